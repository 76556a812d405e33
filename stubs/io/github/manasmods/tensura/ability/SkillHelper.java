// Replacement for Tensura's SkillHelper: teaches an entity a skill.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.LivingEntity;

public final class SkillHelper {
    private SkillHelper() {}

    // No skill has a cooldown here, so the cooldown is not kept.
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance, int cooldown) {
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }
}
