// Stand-in for Minecraft's Attributes: the two vanilla stats the mod scales.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = new Holder<>(new Attribute(20));
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder<>(new Attribute(2));

    private Attributes() {}
}
