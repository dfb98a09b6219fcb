// Stand-in for Minecraft: a potion type (its base name, e.g. "swiftness" for both swiftness variants, and its colour).
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;
    private final int color;

    public Potion(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String name() {
        return name;
    }

    public int color() {
        return color;
    }

    @Override
    public String toString() {
        return "Potion[" + name + "]";
    }
}
