/*
 * Applies per-entity-type stat profiles to living entities on the logical server. Profiles are
 * read and validated at server start and published in one shared immutable map that the event
 * handlers and apply read. Spawning records the spawn reason in persistent data, joining queues
 * the entity, and the next server tick runs apply, which sets aura, magicule, spiritual health and
 * EP, grants and toggles skills, and scales health and attack. Entities whose profile has
 * regeneration are healed every 20 of their own ticks. Server stop clears queued entities and
 * profiles.
 */
package com.chad.tensuracompatarchaion.content;

import com.google.gson.Gson;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.LoggerFactory;

public final class ContentProfiles {
    /**
     * Persistent-data key for the profile revision last applied, so an entity is upgraded once per
     * revision and not again on every load.
     */
    private static final String MARK = "trb.content_profile";
    /**
     * Persistent-data key for the MobSpawnType name captured at spawn, so the reason survives
     * saving and reloading.
     */
    private static final String REASON = "trb.content_spawn_reason";
    /**
     * Entities waiting for apply on the next tick, mapped to whether they were loaded from disk;
     * identity keys keep distinct entities from merging through equals.
     */
    private static final Map<LivingEntity, Boolean> PENDING = new IdentityHashMap<>();
    /**
     * Entities with a regenerating profile, mapped to the tickCount at which they were last
     * considered for healing.
     */
    private static final Map<LivingEntity, Integer> REGENERATING = new IdentityHashMap<>();
    private static Map<String, Profile> profiles = Map.of();

    public record Profile(int revision, double ep, double auraFraction, double healthMultiplier,
                          double attackMultiplier, boolean noRewards, List<String> skills, String rationale,
                          double regenerationPercentPerSecond) {}

    private record FileData(Map<String, Profile> mobs) {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(ContentProfiles::load);
        NeoForge.EVENT_BUS.addListener(ContentProfiles::join);
        NeoForge.EVENT_BUS.addListener(ContentProfiles::spawn);
        NeoForge.EVENT_BUS.addListener(ContentProfiles::tick);
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
            PENDING.clear();
            REGENERATING.clear();
            profiles = Map.of();
        });
    }

    /**
     * Merges the bundled defaults with config files through ProfileFiles.load, then checks every
     * entry. One bad entry rejects the whole file, and the exception is rethrown with the config
     * path; profiles keeps its previous value because it is only assigned at the end.
     */
    private static void load(ServerAboutToStartEvent event) {
        var path = FMLPaths.CONFIGDIR.get().resolve("tensura_compat_archaion/content_profiles.json");
        try (InputStream stream = ContentProfiles.class.getResourceAsStream(
                "/tensura_compat_archaion/content_profiles.json")) {
            String defaultJson = new String(Objects.requireNonNull(stream).readAllBytes(), StandardCharsets.UTF_8);
            String merged = ProfileFiles.load(FMLPaths.CONFIGDIR.get(), "tensura_compat_archaion", "archaion",
                    defaultJson);
            FileData data = new Gson().fromJson(merged, FileData.class);
            LinkedHashMap<String, Profile> accepted = new LinkedHashMap<>();
            for (var entry : data.mobs.entrySet()) {
                var id = ResourceLocation.parse(entry.getKey());
                var profile = entry.getValue();
                if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id))
                    throw new IllegalArgumentException("Unknown entity " + id);
                // Accepted ranges: revision at least 1, ep in (0, 100,000,000], auraFraction and
                // regeneration percent in [0, 1], both multipliers in [1, 4]; NaN and infinities
                // fail through Double.isFinite.
                if (profile.revision < 1 || !Double.isFinite(profile.ep) || profile.ep <= 0
                        || profile.ep > 100_000_000D || !Double.isFinite(profile.auraFraction)
                        || profile.auraFraction < 0 || profile.auraFraction > 1
                        || !Double.isFinite(profile.healthMultiplier) || profile.healthMultiplier < 1
                        || profile.healthMultiplier > 4 || !Double.isFinite(profile.attackMultiplier)
                        || profile.attackMultiplier < 1 || profile.attackMultiplier > 4
                        || !Double.isFinite(profile.regenerationPercentPerSecond)
                        || profile.regenerationPercentPerSecond < 0
                        || profile.regenerationPercentPerSecond > 1)
                    throw new IllegalArgumentException("Invalid profile " + id);
                // Every listed skill must already be registered, so apply can look skills up
                // without checking for null.
                for (String skill : profile.skills) {
                    var skillId = ResourceLocation.parse(skill);
                    if (SkillAPI.getSkillRegistry().get(skillId) == null)
                        throw new IllegalArgumentException("Unknown profile skill " + skill + " for " + id);
                }
                accepted.put(entry.getKey(), profile);
            }
            // Published in a single assignment, so readers see either the old map or the complete
            // new one.
            profiles = Map.copyOf(accepted);
            LoggerFactory.getLogger("TensuraCompatArchaion/Content")
                    .info("Validated {} content profiles", profiles.size());
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load " + path, exception);
        }
    }

    private static String id(LivingEntity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
    }

    private static void spawn(FinalizeSpawnEvent event) {
        if (profiles.containsKey(id(event.getEntity()))) {
            event.getEntity().getPersistentData().putString(REASON, event.getSpawnType().name());
        }
    }

    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity living)
                || living instanceof Player || !profiles.containsKey(id(living))) return;
        PENDING.put(living, event.loadedFromDisk());
        // Seeding with the current tickCount means no heal happens while the entity's count still
        // equals the value it had at join.
        if (profiles.get(id(living)).regenerationPercentPerSecond > 0)
            REGENERATING.put(living, living.tickCount);
    }

    private static void tick(ServerTickEvent.Post event) {
        if (!PENDING.isEmpty()) {
            // Copied and cleared before applying, so an entity that joins while apply runs is
            // queued for the next tick instead of changing the map being walked.
            var pending = new IdentityHashMap<>(PENDING);
            PENDING.clear();
            pending.forEach((entity, loaded) -> {
                if (!entity.isRemoved() && entity.isAlive()) apply(entity, loaded);
            });
        }
        REGENERATING.keySet().removeIf(entity -> entity.isRemoved() || !entity.isAlive());
        for (var entry : REGENERATING.entrySet()) {
            var entity = entry.getKey();
            // Heals only when tickCount is a multiple of 20 and differs from the stored value, so
            // a count that has not advanced since the last server tick cannot heal twice.
            if (entity.tickCount % 20 != 0 || entry.getValue() == entity.tickCount) continue;
            entry.setValue(entity.tickCount);
            if (entity.getHealth() <= 1 || entity.deathTime > 0 || entity.isDeadOrDying()
                    || entity.getHealth() >= entity.getMaxHealth()) continue;
            var profile = profiles.get(id(entity));
            if (profile != null)
                entity.heal(regenerationAmount(entity.getMaxHealth(), profile.regenerationPercentPerSecond));
        }
    }

    /**
     * Heals percentPerSecond percent of max health, clamped to [0, 2]; max health 40 at 0.5 gives
     * 40 * 0.5 / 100 = 0.2, while 400 at 1 gives 4, capped to 2.
     */
    public static float regenerationAmount(float maxHealth, double percentPerSecond) {
        return (float) Math.min(2.0, Math.max(0.0, maxHealth * percentPerSecond / 100.0));
    }

    public static Map<String, Profile> profiles() {
        return profiles;
    }

    /**
     * Spawn type and EP-drop skipping are set on every call; the stat changes run only when the
     * stored revision is below the profile's. keepRatios keeps aura, magicule, spiritual health
     * and health at their old fractions of the new maxima; otherwise each starts full.
     */
    public static void apply(LivingEntity entity, boolean keepRatios) {
        var profile = profiles.get(id(entity));
        if (profile == null) return;
        var data = entity.getPersistentData();
        var existence = TensuraStorages.getExistenceFrom(entity);
        String saved = data.getString(REASON);
        // A saved reason takes precedence over the mob's own spawn type; an unknown name is
        // ignored and leaves the existence spawn type as it was.
        if (!saved.isEmpty()) {
            try {
                existence.setSpawnType(MobSpawnType.valueOf(saved));
            } catch (IllegalArgumentException ignored) {
            }
        } else if (entity instanceof Mob mob && mob.getSpawnType() != null) existence.setSpawnType(mob.getSpawnType());
        boolean contentSummon = entity instanceof ContentSummon summon && summon.trb$isContentSummon();
        if (profile.noRewards || contentSummon
                || existence.getSpawnType() == MobSpawnType.MOB_SUMMONED
                || existence.getSpawnType() == MobSpawnType.TRIGGERED)
            existence.setSkippingEPDrop(true);
        // A missing key reads as 0 and revision is at least 1, so a new entity always passes; an
        // entity at this revision or a higher one is left alone.
        if (data.getInt(MARK) >= profile.revision) return;
        // Fractions are taken before any maximum changes; health 10 of 20 gives 0.5, so after max
        // health doubles to 40 a reloaded entity gets 20. Math.max(1, ...) avoids dividing by
        // zero.
        float healthFraction = entity.getHealth() / Math.max(1, entity.getMaxHealth());
        double auraFraction = ratio(existence.getAura(), entity.getAttributeValue(TensuraAttributes.MAX_AURA));
        double magiculeFraction = ratio(existence.getMagicule(),
                entity.getAttributeValue(TensuraAttributes.MAX_MAGICULE));
        double spiritFraction = ratio(existence.getSpiritualHealth(),
                entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        // ep is split between the two pools; ep 1000 with auraFraction 0.3 gives max aura 300 and
        // max magicule 700, and max spiritual health later becomes 1000 / 400 = 2.5.
        base(entity, TensuraAttributes.MAX_AURA, profile.ep * profile.auraFraction);
        base(entity, TensuraAttributes.MAX_MAGICULE, profile.ep * (1.0 - profile.auraFraction));
        for (String skillName : profile.skills) {
            ManasSkill skill = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(skillName));
            if (SkillAPI.getSkillsFrom(entity).getSkill(skill).isEmpty()) {
                ManasSkillInstance instance = skill.createDefaultInstance();
                instance.setMastery(1_000);
                SkillHelper.learnSkill(entity, instance, -1);
            }
            ManasSkillInstance instance = SkillAPI.getSkillsFrom(entity).getSkill(skill)
                    .orElseThrow(() -> new IllegalStateException("Could not grant " + skillName + " to " + id(entity)));
            if (!instance.isToggled()) {
                instance.setToggled(true);
                instance.onToggleOn(entity);
                instance.markDirty();
            }
        }
        // Written again after the skills are toggled on, so the profile's base values hold even if
        // a toggle changed them.
        base(entity, TensuraAttributes.MAX_AURA, profile.ep * profile.auraFraction);
        base(entity, TensuraAttributes.MAX_MAGICULE, profile.ep * (1.0 - profile.auraFraction));
        base(entity, TensuraAttributes.MAX_SPIRITUAL_HEALTH, profile.ep / 400.0);
        existence.setEP(profile.ep);
        // Entities loaded from disk keep their previous fill ratios; fresh ones start full.
        existence.setAura(entity.getAttributeValue(TensuraAttributes.MAX_AURA) * (keepRatios ? auraFraction : 1));
        existence.setMagicule(entity.getAttributeValue(TensuraAttributes.MAX_MAGICULE)
                * (keepRatios ? magiculeFraction : 1));
        existence.setSpiritualHealth(entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH)
                * (keepRatios ? spiritFraction : 1));
        scale(entity, Attributes.MAX_HEALTH, "content_health", profile.healthMultiplier);
        scale(entity, Attributes.ATTACK_DAMAGE, "content_attack", profile.attackMultiplier);
        entity.setHealth(entity.getMaxHealth() * (keepRatios ? healthFraction : 1));
        existence.markDirty();
        data.putInt(MARK, profile.revision);
    }

    /**
     * Fill fraction of a pool, clamped to [0, 1]; 30 of 60 gives 0.5, and a non-positive maximum
     * counts as full.
     */
    private static double ratio(double current, double maximum) {
        return maximum <= 0 ? 1 : Math.clamp(current / maximum, 0, 1);
    }

    private static void base(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null)
            throw new IllegalStateException("Missing Tensura attribute on " + id(entity));
        instance.setBaseValue(value);
    }

    /**
     * Adds value - 1 as ADD_MULTIPLIED_TOTAL under a fixed key, so 1.5 multiplies the final value
     * by 1.5. Removing the old modifier first stops repeated applies from stacking, and exactly 1
     * leaves no modifier.
     */
    private static void scale(LivingEntity entity, Holder<Attribute> attribute, String suffix, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance == null) return;
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", suffix);
        instance.removeModifier(key);
        if (value != 1)
            instance.addPermanentModifier(new AttributeModifier(key, value - 1,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}
