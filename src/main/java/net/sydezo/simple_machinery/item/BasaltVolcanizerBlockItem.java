/*
 * Places the Basalt Volcanizer block as a GeckoLib-drawn item, handing MachineBlockItem a lambda
 * so its item renderer is built only when first requested.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.BasaltVolcanizerItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BasaltVolcanizerBlockItem extends MachineBlockItem {

    public BasaltVolcanizerBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new BasaltVolcanizerItemRenderer());
    }
}
