// Stand-in for Minecraft: a network packet; T names the side's listener that handles it.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
