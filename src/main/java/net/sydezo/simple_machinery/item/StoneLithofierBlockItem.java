/*
 * Ties the stone lithofier block to its item and passes the shared machine item base a supplier
 * that builds the lithofier's item renderer.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.StoneLithofierItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class StoneLithofierBlockItem extends MachineBlockItem {

    public StoneLithofierBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new StoneLithofierItemRenderer());
    }
}
