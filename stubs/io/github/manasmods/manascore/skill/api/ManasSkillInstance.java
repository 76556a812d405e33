// Replacement for ManasCore's ManasSkillInstance: one entity's copy of a skill, its mastery and toggle.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private int mastery;
    private boolean toggled;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public int getMastery() {
        return mastery;
    }

    public void setMastery(int mastery) {
        this.mastery = mastery;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public void onToggleOn(LivingEntity entity) {
        skill.onToggleOn(this, entity);
    }

    // Marks the instance for syncing to clients; there are none here.
    public void markDirty() {}
}
