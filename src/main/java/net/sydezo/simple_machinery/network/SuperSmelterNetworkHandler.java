package net.sydezo.simple_machinery.network;

import net.sydezo.simple_machinery.menu.SuperSmelterMenu;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the Super Smelter's button payload. The action applies to the group of the smelter
 * whose menu the sending player has open; without one it is dropped.
 */
public class SuperSmelterNetworkHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("simple_machinery");
        r.playToServer(SuperSmelterActionPayload.TYPE, SuperSmelterActionPayload.STREAM_CODEC,
                SuperSmelterNetworkHandler::handleAction);
    }

    private static void handleAction(SuperSmelterActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof SuperSmelterMenu menu)) return;
            // Only the master's mode is used by the group's tick, and the menu shows the master's
            // data. Other action codes do nothing.
            if (payload.action() == SuperSmelterActionPayload.TOGGLE_SPLIT_MODE) {
                menu.getBlockEntity().getMaster().toggleSplitMode();
            }
        });
    }
}
