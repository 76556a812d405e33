/*
 * Exercises TensuraCompat end to end on the stub game: the mod is built once on a private mod bus,
 * and each test then writes a shared profile file and posts ServerAboutToStartEvent. It drives
 * mobs with join, spawn and tick events, then reads their existence storage, skills and
 * attributes. Each start gets a new numbered folder under a per-test temporary directory, so files
 * one start writes stay in its own folder. Every test ends with ServerStoppedEvent, which the stop
 * test expects to clear loaded profiles and pending mobs.
 */
package com.chad.tensuracompatarchaion;

import static org.junit.jupiter.api.Assertions.*;

import com.chad.tensuracompatarchaion.content.ContentProfiles;
import com.chad.tensuracompatarchaion.content.ContentSummon;
import com.chad.tensuracompatarchaion.content.ProfileFiles;
import com.chad.tensuracompatarchaion.mixin.content.MixinArchaicSummon;
import com.google.gson.JsonParser;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TensuraCompatTest {
    /**
     * A bare "id": {...} member, not a whole file; file() wraps members in {"mobs": {...}}. Its
     * 40000 EP, auraFraction 0.25, doubled health, 1.5 times attack and 1 percent regeneration
     * give the expected values below.
     */
    private static final String WIGHT = "\"archaion:wight\": {\"revision\": 1, \"ep\": 40000, \"auraFraction\": 0.25,"
            + " \"healthMultiplier\": 2, \"attackMultiplier\": 1.5, \"noRewards\": false,"
            + " \"skills\": [\"tensura:drain\"], \"regenerationPercentPerSecond\": 1}";
    /**
     * The only profile with noRewards true, used for the no-rewards case of the EP-drop test.
     */
    private static final String BRAVE = "\"archaion:brave\": {\"revision\": 1, \"ep\": 1000, \"auraFraction\": 0.5,"
            + " \"healthMultiplier\": 1, \"attackMultiplier\": 1, \"noRewards\": true, \"skills\": [],"
            + " \"regenerationPercentPerSecond\": 0}";
    /**
     * A server-side world (isClientSide false) that join posts every entity into.
     */
    private static final Level SERVER = new Level(false);
    /**
     * The mod bus handed to TensuraCompat: attribute events go here, while server, spawn, join and
     * tick events go to NeoForge.EVENT_BUS.
     */
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static EntityType<Mob> wight;
    private static EntityType<Mob> brave;
    private static ManasSkill drain;

    /**
     * JUnit makes a new instance and folder for each test, so starts begins at 0 and a test's
     * first start always uses gameDir/0.
     */
    @TempDir
    Path gameDir;
    private int starts;

    /**
     * The attribute event must come before any Mob is built, because a LivingEntity copies its
     * type's attribute map only in its constructor.
     */
    @BeforeAll
    static void loadMod() {
        wight = type("archaion:wight");
        brave = type("archaion:brave");
        drain = SkillAPI.getSkillRegistry().register(ResourceLocation.parse("tensura:drain"), new ManasSkill());
        new TensuraCompat(MOD_BUS);
        MOD_BUS.post(new EntityAttributeModificationEvent(List.of(wight, brave)));
    }

    /**
     * Also called mid-test by two tests, so that a later start begins with no loaded profiles.
     */
    @AfterEach
    void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    /**
     * The types here are registered after loadMod, so only the event posted below reaches them;
     * minecraft:plain keeps just the two vanilla defaults from EntityType, hence size 2.
     */
    @Test
    void attributesGoToArchaionTypesOnlyAndKeepExistingDefaults() {
        var own = type("archaion:attributed");
        own.getAttributes().put(TensuraAttributes.MAX_AURA, 7.0);
        var other = type("minecraft:plain");
        MOD_BUS.post(new EntityAttributeModificationEvent(List.of(own, other)));
        assertEquals(7.0, own.getAttributes().get(TensuraAttributes.MAX_AURA));
        for (var attribute : List.of(TensuraAttributes.MAX_MAGICULE, TensuraAttributes.MAX_SPIRITUAL_HEALTH))
            assertTrue(own.getAttributes().containsKey(attribute));
        assertEquals(2, other.getAttributes().size());
    }

    @Test
    void ownerFileIsWrittenOnceFromBundledAndSharedArchaionEntries() throws IOException {
        // The minecraft:zombie entry must not reach the owner file, whose mobs should list only
        // archaion:wight.
        start(file(WIGHT, "\"minecraft:zombie\": {}"));
        Path config = gameDir.resolve("0/config");
        String written = Files.readString(config.resolve("tensura_compat_archaion/content_profiles.json"));
        var owner = JsonParser.parseString(written).getAsJsonObject();
        assertTrue(owner.has("_readme"));
        assertEquals("[archaion:wight]", owner.getAsJsonObject("mobs").keySet().toString());
        // With the owner file present, load is expected to return it unchanged and ignore the
        // bundled text.
        assertEquals(written, ProfileFiles.load(config, "tensura_compat_archaion", "archaion", file(BRAVE)));
        // For a folder without an owner file, wight should come back at the shared file's revision
        // 1, not the bundled 2, and the bundled-only brave should be added.
        String bundled = file(BRAVE, WIGHT.replace("\"revision\": 1", "\"revision\": 2"));
        var merged = JsonParser.parseString(ProfileFiles.load(config, "other", "archaion", bundled))
                .getAsJsonObject().getAsJsonObject("mobs");
        assertEquals(1, merged.getAsJsonObject("archaion:wight").get("revision").getAsInt());
        assertTrue(merged.has("archaion:brave"));
        assertThrows(IllegalArgumentException.class, () -> ProfileFiles.only("{}", "archaion"));
    }

    @Test
    void validationAcceptsGoodProfilesAndStopsStartOnAnyBadOne() throws IOException {
        start(file(WIGHT, BRAVE));
        assertEquals(2, ContentProfiles.profiles().size());
        // indexOf(':', 10) skips the colon at 9 inside "archaion:wight" and finds the one at 16
        // after the closing quote, so wight's body moves under an unregistered id; the other two
        // files use auraFraction 1.5 and an unregistered skill.
        for (String bad : List.of(file("\"archaion:unknown\"" + WIGHT.substring(WIGHT.indexOf(':', 10))),
                file(WIGHT.replace("0.25", "1.5")), file(WIGHT.replace("tensura:drain", "tensura:none")))) {
            // start increments starts before posting, so each failing start still uses up its own
            // folder.
            var error = assertThrows(IllegalStateException.class, () -> start(bad));
            assertTrue(error.getMessage().startsWith("Cannot load "));
        }
    }

    @Test
    void applyScalesFreshMobsOncePerRevisionAndKeepsRatiosOfLoadedOnes() throws IOException {
        start(file(WIGHT));
        Mob mob = join(new Mob(wight), false);
        var existence = TensuraStorages.getExistenceFrom(mob);
        // Aura is 40000 × 0.25 = 10000 and magicule the remaining 30000.
        assertEquals(List.of(40000.0, 10000.0, 30000.0, 100.0), List.of(existence.getEP(), existence.getAura(),
                existence.getMagicule(), existence.getSpiritualHealth()));
        var skill = SkillAPI.getSkillsFrom(mob).getSkill(drain).orElseThrow();
        assertTrue(skill.isToggled());
        assertEquals(1000, skill.getMastery());
        // Default health 20 doubled is 40, as maximum and current health; attack 2 × 1.5 is 3.
        assertEquals(List.of(40f, 40f, 3.0), List.of(mob.getMaxHealth(), mob.getHealth(),
                mob.getAttributeValue(Attributes.ATTACK_DAMAGE)));

        // A second join at the same revision must leave these changed values alone.
        mob.setHealth(10);
        existence.setAura(5000);
        join(mob, false);
        assertEquals(10, mob.getHealth());
        assertEquals(5000, existence.getAura());

        stop();
        start(file(WIGHT.replace("\"revision\": 1", "\"revision\": 2").replace("40000", "80000")));
        join(mob, true);
        // Aura was 5000 of 10000, so half of the new 80000 × 0.25 = 20000 gives 10000; magicule
        // was full, so it becomes the whole 60000; health stays 10 because the maximum stays 40.
        assertEquals(List.of(10f, 10000.0, 60000.0), List.of(mob.getHealth(), existence.getAura(),
                existence.getMagicule()));

        // A player of the wight type and a mob in a client-side world must both end with 0 EP.
        @SuppressWarnings("unchecked")
        var player = new Player((EntityType<Player>) (EntityType<?>) wight);
        join(player, false);
        Mob clientSide = new Mob(wight);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(clientSide, new Level(true), false));
        tick();
        assertEquals(0, TensuraStorages.getExistenceFrom(player).getEP());
        assertEquals(0, TensuraStorages.getExistenceFrom(clientSide).getEP());
    }

    @Test
    void epDropIsSkippedForNoRewardsSummonedSpawnsAndOwnedSummons() throws IOException {
        start(file(WIGHT, BRAVE));
        Mob summoned = new Mob(wight);
        // This mob's spawn reason reaches the mod only through FinalizeSpawnEvent, while natural
        // only has its spawn type set on the mob.
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(summoned, MobSpawnType.MOB_SUMMONED));
        Mob natural = new Mob(wight);
        natural.setSpawnType(MobSpawnType.NATURAL);
        for (Mob mob : List.of(join(new Mob(brave), false), join(summoned, false), join(new OwnedSummon(), false)))
            assertTrue(TensuraStorages.getExistenceFrom(mob).isSkippingEPDrop());
        assertFalse(TensuraStorages.getExistenceFrom(join(natural, false)).isSkippingEPDrop());
    }

    @Test
    void regenerationHealsOncePerTwentyTicksCappedAndNotAtOneHealth() throws IOException {
        start(file(WIGHT));
        Mob mob = join(new Mob(wight), false);
        // 1 percent of the 40 maximum is 0.4, so health 20 should become 20.4 once the mob reaches
        // 20 ticks; join gave it the first.
        mob.setHealth(20);
        while (mob.tickCount < 20) tick(mob);
        assertEquals(20.4f, mob.getHealth());
        // The server ticks but tickCount stays 20, so no second heal is expected.
        tick();
        assertEquals(20.4f, mob.getHealth());
        mob.setHealth(1);
        while (mob.tickCount < 40) tick(mob);
        assertEquals(1, mob.getHealth());
        assertEquals(2, ContentProfiles.regenerationAmount(1000, 0.5));
    }

    @Test
    void stopForgetsProfilesAndPendingAndRegeneratingMobs() throws IOException {
        // The mob joins but sees no tick before stop, so it is still pending when the server
        // stops.
        start(file(WIGHT));
        Mob mob = new Mob(wight);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(mob, SERVER, false));
        stop();
        assertTrue(ContentProfiles.profiles().isEmpty());
        start(file(WIGHT));
        mob.setHealth(10);
        while (mob.tickCount < 20) tick(mob);
        assertEquals(0, TensuraStorages.getExistenceFrom(mob).getEP());
        // No profile was applied after restart: EP stays 0 and health stays 10 of the default 20,
        // so no regeneration happened either.
        assertEquals(10, mob.getHealth());
    }

    @Test
    void mixinIsRegisteredAndCountsOnlyOwnedSummons() throws IOException {
        String toml = new String(getClass().getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes());
        assertTrue(toml.contains("config = \"tensura_compat_archaion.mixins.json\""));
        var config = JsonParser.parseString(new String(getClass().getResourceAsStream(
                "/tensura_compat_archaion.mixins.json").readAllBytes())).getAsJsonObject();
        assertEquals(MixinArchaicSummon.class.getName(), config.get("package").getAsString() + "."
                + config.getAsJsonArray("mixins").get(0).getAsString());
        // Only a non-null owner from getOwnerUUID should make the mixin count as a content summon.
        for (UUID owner : new UUID[] {null, UUID.randomUUID()}) {
            assertEquals(owner != null, new MixinArchaicSummon() {
                @Override
                public UUID getOwnerUUID() {
                    return owner;
                }
            }.trb$isContentSummon());
        }
    }

    private static EntityType<Mob> type(String id) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<>());
    }

    private static String file(String... profiles) {
        return "{\"mobs\": {" + String.join(", ", profiles) + "}}";
    }

    /**
     * Writes the shared file into config/tensura_rebalanced of a new numbered folder, points
     * FMLPaths there, then fires the start that loads profiles.
     */
    private void start(String shared) throws IOException {
        Path dir = gameDir.resolve(String.valueOf(starts++));
        Files.createDirectories(dir.resolve("config/tensura_rebalanced"));
        Files.writeString(dir.resolve("config/tensura_rebalanced/content_profiles.json"), shared);
        FMLPaths.setGameDir(dir);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
    }

    /**
     * Ticks the entity and the server once after joining, so the checks that follow see the state
     * after that first tick.
     */
    private static <T extends LivingEntity> T join(T entity, boolean loadedFromDisk) {
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, SERVER, loadedFromDisk));
        tick(entity);
        return entity;
    }

    /**
     * With no entities, only the server tick is posted.
     */
    private static void tick(LivingEntity... entities) {
        for (var entity : entities) entity.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    // An owned wight, as the mixin makes Archaion's summons.
    private static final class OwnedSummon extends Mob implements ContentSummon {
        OwnedSummon() {
            super(wight);
        }

        @Override
        public boolean trb$isContentSummon() {
            return true;
        }
    }
}
