// Stand-in for Minecraft: the direction info of a neighbour update (placeholder; the stand-in always passes null).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
