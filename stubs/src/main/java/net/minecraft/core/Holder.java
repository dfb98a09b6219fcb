// Stand-in for Minecraft: a reference to a registered value, with the tags it belongs to.
package net.minecraft.core;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Stream<TagKey<T>> tags();
}
