/*
 * Places the Clay Dehydrater block as a GeckoLib-drawn item; the lambda delays creating its item
 * renderer until MachineBlockItem's provider first asks.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.ClayDehydraterItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ClayDehydraterBlockItem extends MachineBlockItem {

    public ClayDehydraterBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new ClayDehydraterItemRenderer());
    }
}
