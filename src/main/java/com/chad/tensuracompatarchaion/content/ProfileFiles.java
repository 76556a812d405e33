/*
 * Produces the profile JSON for one namespace from layered sources. An existing per-owner config
 * file wins outright; otherwise the bundled defaults are overlaid with same-namespace entries from
 * a shared config file, and the result is written as the new per-owner file. Every path goes
 * through only, so other namespaces' entries are dropped and a readme line is added before
 * pretty-printing.
 */
package com.chad.tensuracompatarchaion.content;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public final class ProfileFiles {
    private ProfileFiles() {}

    public static String load(Path configRoot, String ownerId, String namespace, String bundledJson)
            throws IOException {
        var target = configRoot.resolve(ownerId).resolve("content_profiles.json");
        // The existing file is returned filtered but not rewritten, so foreign entries stay on
        // disk.
        if (Files.isRegularFile(target)) return encode(only(Files.readString(target), namespace));

        JsonObject merged = only(bundledJson, namespace);
        Path shared = configRoot.resolve("tensura_rebalanced/content_profiles.json");
        if (Files.isRegularFile(shared)) {
            // Shared entries replace bundled ones with the same key.
            for (var profile : only(Files.readString(shared), namespace).getAsJsonObject("mobs").entrySet())
                merged.getAsJsonObject("mobs").add(profile.getKey(), profile.getValue().deepCopy());
        }
        Files.createDirectories(target.getParent());
        String json = encode(merged);
        try {
            // CREATE_NEW refuses to overwrite; if the file appeared after the check, its contents
            // are read and used instead.
            Files.writeString(target, json, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
            return json;
        } catch (FileAlreadyExistsException alreadyCreated) {
            return encode(only(Files.readString(target), namespace));
        }
    }

    /**
     * Keeps only mobs keys starting with the namespace and a colon, so archaion keeps
     * "archaion:x"; throws when the root has no mobs object.
     */
    public static JsonObject only(String source, String namespace) {
        JsonObject root = JsonParser.parseString(source).getAsJsonObject();
        JsonObject mobs = root.getAsJsonObject("mobs");
        if (mobs == null) throw new IllegalArgumentException("content_profiles.json has no mobs object");
        JsonObject filtered = new JsonObject();
        for (var profile : mobs.entrySet())
            if (profile.getKey().startsWith(namespace + ":")) filtered.add(profile.getKey(), profile.getValue().deepCopy());
        JsonObject result = new JsonObject();
        result.addProperty("_readme", "Profiles owned by " + namespace
                + " only. Increment revision to migrate existing mobs without refilling health/resources.");
        result.add("mobs", filtered);
        return result;
    }

    private static String encode(JsonObject object) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(object) + "\n";
    }
}
