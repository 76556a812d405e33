// Replacement for ManasCore's skill storage: the skills one entity has learnt.
package io.github.manasmods.manascore.skill.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class SkillStorage {
    private final Map<ManasSkill, ManasSkillInstance> skills = new HashMap<>();

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return Optional.ofNullable(skills.get(skill));
    }

    public boolean learnSkill(ManasSkillInstance instance) {
        return skills.putIfAbsent(instance.getSkill(), instance) == null;
    }
}
