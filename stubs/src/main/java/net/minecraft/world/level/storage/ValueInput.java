// Stand-in for Minecraft: where a block entity reads its saved values back.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    int getIntOr(String key, int defaultValue);

    boolean getBooleanOr(String key, boolean defaultValue);
}
