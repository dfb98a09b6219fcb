// Stand-in for Minecraft: a point or vector in the world.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
