// Stand-in for GeckoLib: the data tickets the mod reads from render states.
package com.geckolib.constant;

import net.minecraft.world.item.ItemDisplayContext;

public final class DataTickets {
    public static final DataTicket<ItemDisplayContext> ITEM_RENDER_PERSPECTIVE = new DataTicket<>("item_render_perspective");

    private DataTickets() {}
}
