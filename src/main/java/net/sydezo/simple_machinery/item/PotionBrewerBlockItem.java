/*
 * Ties the potion brewer block to its item and hands the shared machine item base a supplier that
 * builds the brewer's item renderer.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.PotionBrewerItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class PotionBrewerBlockItem extends MachineBlockItem {

    public PotionBrewerBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new PotionBrewerItemRenderer());
    }
}
