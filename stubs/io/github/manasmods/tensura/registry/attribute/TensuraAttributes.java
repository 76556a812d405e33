// Replacement for Tensura's TensuraAttributes: the maxima of its three entity resources.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TensuraAttributes {
    public static final Holder<Attribute> MAX_AURA = new Holder<>(new Attribute(0));
    public static final Holder<Attribute> MAX_MAGICULE = new Holder<>(new Attribute(0));
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = new Holder<>(new Attribute(0));

    private TensuraAttributes() {}
}
