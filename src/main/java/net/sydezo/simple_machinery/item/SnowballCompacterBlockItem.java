/*
 * Ties the snowball compacter block to its item, giving the shared machine item base a supplier
 * that constructs the compacter's item renderer.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.SnowballCompacterItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class SnowballCompacterBlockItem extends MachineBlockItem {

    public SnowballCompacterBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new SnowballCompacterItemRenderer());
    }
}
