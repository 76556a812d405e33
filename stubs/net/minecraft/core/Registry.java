// Stand-in for Minecraft's Registry: values by id and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> values = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * Unlike Minecraft's registries, this one accepts duplicate ids, overwriting, and never
     * freezes.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        values.put(id, value);
        keys.put(value, id);
        return value;
    }

    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }

    public T get(ResourceLocation id) {
        return values.get(id);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
