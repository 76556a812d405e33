// Replacement for Tensura's existence storage: one entity's EP, resources, spawn reason and EP drop.
package io.github.manasmods.tensura.storage;

import net.minecraft.world.entity.MobSpawnType;

public class ExistenceStorage {
    private double ep;
    private double aura;
    private double magicule;
    private double spiritualHealth;
    private MobSpawnType spawnType;
    private boolean skippingEPDrop;

    public double getEP() {
        return ep;
    }

    public void setEP(double ep) {
        this.ep = ep;
    }

    public double getAura() {
        return aura;
    }

    public void setAura(double aura) {
        this.aura = aura;
    }

    public double getMagicule() {
        return magicule;
    }

    public void setMagicule(double magicule) {
        this.magicule = magicule;
    }

    public double getSpiritualHealth() {
        return spiritualHealth;
    }

    public void setSpiritualHealth(double spiritualHealth) {
        this.spiritualHealth = spiritualHealth;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public void setSpawnType(MobSpawnType spawnType) {
        this.spawnType = spawnType;
    }

    public boolean isSkippingEPDrop() {
        return skippingEPDrop;
    }

    public void setSkippingEPDrop(boolean skippingEPDrop) {
        this.skippingEPDrop = skippingEPDrop;
    }

    // Marks the storage for syncing to clients; there are none here.
    public void markDirty() {}
}
