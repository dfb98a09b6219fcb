package net.sydezo.simple_machinery.network;

import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.sydezo.simple_machinery.menu.PotionBrewerMenu;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the Potion Brewer's control payload. The action applies to the brewer whose menu the
 * sending player has open; without one it is dropped.
 */
public class PotionBrewerNetworkHandler {

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("simple_machinery");
        r.playToServer(PotionBrewerActionPayload.TYPE, PotionBrewerActionPayload.STREAM_CODEC,
                PotionBrewerNetworkHandler::handleAction);
    }

    private static void handleAction(PotionBrewerActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof PotionBrewerMenu menu)) return;
            PotionBrewerBlockEntity be = menu.getBlockEntity();
            // Running state and tanks reach the screen through the menu data; the expected items
            // through the block update that setExpectedIngredients sends. Other codes do nothing.
            switch (payload.action()) {
                case PotionBrewerActionPayload.TOGGLE_RUNNING -> be.toggleRunning();
                case PotionBrewerActionPayload.DISCARD_POTION -> be.discardPotionTank();
                case PotionBrewerActionPayload.SET_INGREDIENTS -> be.setExpectedIngredients(payload.ingredients());
                default -> { }
            }
        });
    }
}
