/*
 * Places the Dew Collector block as a GeckoLib-drawn item; the lambda lets MachineBlockItem build
 * the item renderer lazily and then reuse that instance.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.DewCollectorItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class DewCollectorBlockItem extends MachineBlockItem {

    public DewCollectorBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new DewCollectorItemRenderer());
    }
}
