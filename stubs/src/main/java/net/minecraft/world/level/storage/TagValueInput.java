// Stand-in for Minecraft: a ValueInput that reads from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueInput create(HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(tag);
    }

    /** Empty when the key is missing or the value does not decode. */
    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object value = tag.get(key);
        return value == null ? Optional.empty() : Optional.ofNullable(codec.decode(value));
    }

    @Override
    public int getIntOr(String key, int defaultValue) {
        return tag.get(key) instanceof Integer i ? i : defaultValue;
    }

    @Override
    public boolean getBooleanOr(String key, boolean defaultValue) {
        return tag.get(key) instanceof Boolean b ? b : defaultValue;
    }
}
