package net.sydezo.simple_machinery.network;

import net.sydezo.simple_machinery.menu.ConcreteMixerMenu;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the Concrete Mixer's button payload. The action applies to the mixer whose menu the
 * sending player has open; without one it is dropped.
 */
public class ConcreteMixerNetworkHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("simple_machinery");
        r.playToServer(ConcreteMixerActionPayload.TYPE, ConcreteMixerActionPayload.STREAM_CODEC,
                ConcreteMixerNetworkHandler::handleAction);
    }

    private static void handleAction(ConcreteMixerActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof ConcreteMixerMenu menu)) return;
            // Each mixer keeps its own mode; the new one reaches the screen through data index 7.
            // Other action codes do nothing.
            if (payload.action() == ConcreteMixerActionPayload.TOGGLE_SPLIT_MODE) {
                menu.getBlockEntity().toggleSplitMode();
            }
        });
    }
}
