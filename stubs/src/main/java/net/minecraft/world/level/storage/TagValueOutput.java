// Stand-in for Minecraft: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {
    }

    public static TagValueOutput createWithContext(HolderLookup.Provider registries) {
        return new TagValueOutput();
    }

    /** A value the codec cannot encode (e.g. an empty ItemStack) is not written. */
    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        Object encoded = codec.encode(value);
        if (encoded != null) tag.put(key, encoded);
    }

    @Override
    public void putInt(String key, int value) {
        tag.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.put(key, value);
    }

    public CompoundTag buildResult() {
        return tag;
    }
}
