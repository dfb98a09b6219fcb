// Stand-in for Minecraft: a fluid kind (compared by identity).
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;

    public Fluid(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Fluid[" + name + "]";
    }
}
