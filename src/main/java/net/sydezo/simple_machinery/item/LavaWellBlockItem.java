/*
 * Places the Lava Well block as a GeckoLib-drawn item; MachineBlockItem calls the lambda to build
 * its item renderer only on first request.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.LavaWellItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class LavaWellBlockItem extends MachineBlockItem {

    public LavaWellBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new LavaWellItemRenderer());
    }
}
