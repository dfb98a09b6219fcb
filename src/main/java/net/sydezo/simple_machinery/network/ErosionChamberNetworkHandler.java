package net.sydezo.simple_machinery.network;

import net.sydezo.simple_machinery.menu.ErosionChamberMenu;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the Erosion Chamber's button payload. The action applies to the chamber whose menu the
 * sending player has open; without one it is dropped.
 */
public class ErosionChamberNetworkHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("simple_machinery");
        r.playToServer(ErosionChamberActionPayload.TYPE, ErosionChamberActionPayload.STREAM_CODEC,
                ErosionChamberNetworkHandler::handleAction);
    }

    private static void handleAction(ErosionChamberActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof ErosionChamberMenu menu)) return;
            // Each chamber keeps its own mode; the new one reaches the screen through data index 7.
            // Other action codes do nothing.
            if (payload.action() == ErosionChamberActionPayload.TOGGLE_SPLIT_MODE) {
                menu.getBlockEntity().toggleSplitMode();
            }
        });
    }
}
