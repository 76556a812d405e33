// Replacement for ManasCore's ManasSkill: a skill that entities hold as instances.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.world.entity.LivingEntity;

public class ManasSkill {
    public ManasSkillInstance createDefaultInstance() {
        return new ManasSkillInstance(this);
    }

    // A skill with an effect while switched on overrides this.
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}
}
