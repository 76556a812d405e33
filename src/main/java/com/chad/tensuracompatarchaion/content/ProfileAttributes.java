/*
 * Adds the Tensura max aura, max magicule and max spiritual health attributes to every entity type
 * in the archaion namespace during the attribute-modification event, so the base values set by
 * ContentProfiles have an attribute to land on. Each attribute is added only when the type lacks
 * it, leaving any existing default untouched.
 */
package com.chad.tensuracompatarchaion.content;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

public final class ProfileAttributes {
    private ProfileAttributes() {}

    public static void register(EntityAttributeModificationEvent event) {
        for (var type : event.getTypes()) {
            if (!BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals("archaion")) continue;
            if (!event.has(type, TensuraAttributes.MAX_AURA))
                event.add(type, TensuraAttributes.MAX_AURA);
            if (!event.has(type, TensuraAttributes.MAX_MAGICULE))
                event.add(type, TensuraAttributes.MAX_MAGICULE);
            if (!event.has(type, TensuraAttributes.MAX_SPIRITUAL_HEALTH))
                event.add(type, TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        }
    }
}
