// Stand-in for Minecraft's MobSpawnType: the spawn reasons the mod tells apart.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, MOB_SUMMONED, TRIGGERED
}
