/*
 * Ties the super smelter block to its item and passes the machine item base a supplier that
 * creates the smelter's item renderer.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.SuperSmelterItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class SuperSmelterBlockItem extends MachineBlockItem {

    public SuperSmelterBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new SuperSmelterItemRenderer());
    }
}
