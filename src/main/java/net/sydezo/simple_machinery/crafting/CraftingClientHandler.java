/*
 * Passes a received storage inventory sync payload's entries to the advanced crafting screen when
 * that screen is open on the client.
 */
package net.sydezo.simple_machinery.crafting;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CraftingClientHandler {
    public static void handleSync(InventorySyncPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // If another screen or no screen is open, the entries are ignored.
        if (mc.screen instanceof AdvancedCraftingScreen screen) {
            screen.receiveInventorySync(payload.entries());
        }
    }
}
