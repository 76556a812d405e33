// Stand-in for Minecraft's EntityType: the attributes, with their defaults, that its entities start with.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class EntityType<T extends Entity> {
    private final Map<Holder<Attribute>, Double> attributes = new HashMap<>(Map.of(
            Attributes.MAX_HEALTH, Attributes.MAX_HEALTH.value().getDefaultValue(),
            Attributes.ATTACK_DAMAGE, Attributes.ATTACK_DAMAGE.value().getDefaultValue()));

    public Map<Holder<Attribute>, Double> getAttributes() {
        return attributes;
    }
}
