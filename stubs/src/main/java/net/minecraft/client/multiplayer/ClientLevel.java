// Stand-in for Minecraft: the client's copy of the level, which screens and renderers read.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
