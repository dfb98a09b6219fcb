// Stand-in for Minecraft: registry lookups; only the Provider type is passed around (to getUpdateTag / saveWithoutMetadata).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
