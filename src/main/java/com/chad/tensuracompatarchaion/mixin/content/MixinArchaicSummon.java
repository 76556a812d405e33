/*
 * Makes five entity classes from another mod implement ContentSummon, treating each as a summon
 * whenever it has an owner UUID. @Pseudo lets the mixin build without those classes present.
 */
package com.chad.tensuracompatarchaion.mixin.content;

import com.chad.tensuracompatarchaion.content.ContentSummon;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(
        targets = {
                "com.ratrod.archaion.entities.Brave",
                "com.ratrod.archaion.entities.DeepslateSentinel",
                "com.ratrod.archaion.entities.Haunter",
                "com.ratrod.archaion.entities.Slated",
                "com.ratrod.archaion.entities.Wight",
        }, remap = false
)
public abstract class MixinArchaicSummon implements ContentSummon {

    @Shadow(remap = false)
    public abstract UUID getOwnerUUID();

    @Override
    public boolean trb$isContentSummon() {
        // An unowned entity returns null here, so it is not counted as a summon.
        return getOwnerUUID() != null;
    }
}
