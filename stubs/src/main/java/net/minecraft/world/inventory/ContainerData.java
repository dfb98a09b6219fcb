// Stand-in for Minecraft: a row of int values a menu syncs to the client (as 16-bit values, like the game).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
