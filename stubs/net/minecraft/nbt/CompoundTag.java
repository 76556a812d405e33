// Stand-in for Minecraft's CompoundTag: named values saved with an entity.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }
}
