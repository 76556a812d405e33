// Replacement for Tensura's TensuraStorages: one existence storage per entity.
package io.github.manasmods.tensura.storage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, ExistenceStorage> EXISTENCE = new WeakHashMap<>();

    private TensuraStorages() {}

    public static ExistenceStorage getExistenceFrom(LivingEntity entity) {
        return EXISTENCE.computeIfAbsent(entity, ignored -> new ExistenceStorage());
    }
}
