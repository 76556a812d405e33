// Stand-in for NeoForge's EntityAttributeModificationEvent: adds attributes to entity types' defaults.
package net.neoforged.neoforge.event.entity;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's event, which implements IModBusEvent, this stub carries no mod-bus marker.
 */
public class EntityAttributeModificationEvent extends Event {
    private final List<EntityType<? extends LivingEntity>> types;

    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) {
        this.types = types;
    }

    public List<EntityType<? extends LivingEntity>> getTypes() {
        return types;
    }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        return type.getAttributes().containsKey(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        type.getAttributes().put(attribute, attribute.value().getDefaultValue());
    }
}
