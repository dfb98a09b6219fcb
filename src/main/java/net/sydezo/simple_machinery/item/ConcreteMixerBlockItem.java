/*
 * Places the Concrete Mixer block as a GeckoLib-drawn item; its item renderer is created through
 * the lambda only when MachineBlockItem first needs it.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.ConcreteMixerItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ConcreteMixerBlockItem extends MachineBlockItem {

    public ConcreteMixerBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new ConcreteMixerItemRenderer());
    }
}
