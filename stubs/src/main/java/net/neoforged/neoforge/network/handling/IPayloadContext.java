// Stand-in for NeoForge: who received a payload, and a way to run work on that side.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    // The stand-in has one thread per side, so the work runs at once.
    default void enqueueWork(Runnable work) {
        work.run();
    }
}
