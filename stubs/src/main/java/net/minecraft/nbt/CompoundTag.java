// Stand-in for Minecraft NBT: a map of keys to tag values (Integer, Long, Double, Boolean, String, CompoundTag, List).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class CompoundTag {
    /**
     * Values are plain Java objects such as Integer, String or List, not the game's Tag
     * subclasses, and put does not check their type the way the game's put(String, Tag) does.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public @Nullable Object get(String key) {
        return values.get(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, copyValue(v)));
        return copy;
    }

    private static Object copyValue(Object v) {
        if (v instanceof CompoundTag c) return c.copy();
        if (v instanceof List<?> l) {
            List<Object> copy = new ArrayList<>();
            for (Object o : l) copy.add(copyValue(o));
            return copy;
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /** SNBT-like text; TagParser reads it back. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        TagParser.write(this, sb);
        return sb.toString();
    }

    Map<String, Object> values() {
        return values;
    }
}
