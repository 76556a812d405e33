// Stand-in for Minecraft's Mob: a living entity that remembers how it was spawned.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
    private MobSpawnType spawnType;

    public Mob(EntityType<? extends Mob> type) {
        super(type);
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public void setSpawnType(MobSpawnType spawnType) {
        this.spawnType = spawnType;
    }
}
