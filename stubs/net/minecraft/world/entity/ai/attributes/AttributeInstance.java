// Stand-in for Minecraft's AttributeInstance: one entity's base value and modifiers of an attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    // Every modifier here is ADD_MULTIPLIED_TOTAL, which multiplies the total by (1 + amount).
    public double getValue() {
        double value = baseValue;
        for (var modifier : modifiers.values()) value *= 1 + modifier.amount();
        // The value is not clamped to the attribute's range, unlike Minecraft.
        return value;
    }
}
