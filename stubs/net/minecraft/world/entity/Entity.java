// Stand-in for Minecraft's Entity: its type, saved data, age in ticks and removal.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;

public class Entity {
    public int tickCount;
    private final EntityType<?> type;
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void tick() {
        // In Minecraft the level increments tickCount before calling tick; here tick does only
        // that.
        tickCount++;
    }

    public void discard() {
        removed = true;
    }
}
