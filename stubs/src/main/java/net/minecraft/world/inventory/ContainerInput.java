// Stand-in for Minecraft: the kinds of click a screen sends to a menu.
package net.minecraft.world.inventory;

public enum ContainerInput {
    PICKUP,
    QUICK_MOVE
}
