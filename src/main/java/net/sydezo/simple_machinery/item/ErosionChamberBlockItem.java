/*
 * Places the Erosion Chamber block as a GeckoLib-drawn item, supplying through a lambda the item
 * renderer that MachineBlockItem creates once, on first use.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.ErosionChamberItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ErosionChamberBlockItem extends MachineBlockItem {

    public ErosionChamberBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new ErosionChamberItemRenderer());
    }
}
