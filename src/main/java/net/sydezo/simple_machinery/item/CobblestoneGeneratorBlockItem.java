/*
 * Places the Cobblestone Generator block as a GeckoLib-drawn item, passing a lambda so
 * MachineBlockItem creates its item renderer lazily, on the first render request.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.CobblestoneGeneratorItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class CobblestoneGeneratorBlockItem extends MachineBlockItem {

    public CobblestoneGeneratorBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new CobblestoneGeneratorItemRenderer());
    }
}
