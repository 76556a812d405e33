// Stand-in for Minecraft's LivingEntity: attributes, health, healing and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class LivingEntity extends Entity {
    public int deathTime;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type) {
        super(type);
        type.getAttributes().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(value)));
        health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        // Unlike NeoForge, heal here fires no LivingHealEvent, so no listener can change or cancel
        // the amount.
        if (health > 0) setHealth(health + amount);
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }
}
