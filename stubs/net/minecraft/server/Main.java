// Stand-in for the Minecraft server with NeoForge: Main GAME_DIR ENTITY_ID... [--skills SKILL_ID...]
package net.minecraft.server;

import com.chad.tensuracompatarchaion.TensuraCompat;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Main {
    private Main() {}

    /**
     * Unlike Minecraft's server Main, which boots a dedicated server, this one only registers the
     * entity types and skills given as arguments. It fires the mod's attribute and start events,
     * spawns one natural mob per type, runs 100 ticks and prints each mob's stats.
     */
    public static void main(String[] args) {
        FMLPaths.setGameDir(Path.of(args[0]));
        List<String> rest = Arrays.asList(args).subList(1, args.length);
        int split = rest.contains("--skills") ? rest.indexOf("--skills") : rest.size();
        List<String> skillIds = rest.subList(Math.min(split + 1, rest.size()), rest.size());
        List<EntityType<Mob>> types = new ArrayList<>();
        for (String id : rest.subList(0, split))
            types.add(BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>()));
        for (String id : skillIds) SkillAPI.getSkillRegistry().register(ResourceLocation.parse(id), new ManasSkill());

        var modBus = BusBuilder.builder().build();
        new TensuraCompat(modBus);
        modBus.post(new EntityAttributeModificationEvent(List.copyOf(types)));
        try {
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
        } catch (IllegalStateException exception) {
            System.err.println(exception.getMessage() + ": " + exception.getCause().getMessage());
            System.exit(1);
        }

        Level level = new Level(false);
        List<Mob> mobs = new ArrayList<>();
        for (var type : types) {
            Mob mob = new Mob(type);
            mob.setSpawnType(MobSpawnType.NATURAL);
            NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, MobSpawnType.NATURAL));
            NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, level, false));
            mobs.add(mob);
        }
        for (int tick = 0; tick < 100; tick++) {
            mobs.forEach(Mob::tick);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
            // Halved once after the profiles apply, so regeneration has something to restore.
            if (tick == 0) mobs.forEach(mob -> mob.setHealth(mob.getHealth() / 2));
        }

        for (Mob mob : mobs) {
            var existence = TensuraStorages.getExistenceFrom(mob);
            List<String> skills = new ArrayList<>();
            for (String id : skillIds)
                SkillAPI.getSkillsFrom(mob).getSkill(SkillAPI.getSkillRegistry().get(ResourceLocation.parse(id)))
                        .ifPresent(skill -> skills.add(id + (skill.isToggled() ? " (on)" : " (off)")));
            System.out.printf("%s: EP %.0f, aura %.0f, magicule %.0f, spiritual health %.1f, health %.1f/%.1f,"
                            + " attack %.1f, skills %s, EP drop skipped %s%n",
                    BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()), existence.getEP(), existence.getAura(),
                    existence.getMagicule(), existence.getSpiritualHealth(), mob.getHealth(), mob.getMaxHealth(),
                    mob.getAttributeValue(Attributes.ATTACK_DAMAGE), skills, existence.isSkippingEPDrop());
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
