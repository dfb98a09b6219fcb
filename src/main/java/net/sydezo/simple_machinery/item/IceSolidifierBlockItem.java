/*
 * Places the Ice Solidifier block as a GeckoLib-drawn item; the lambda defers building its item
 * renderer until MachineBlockItem's provider is first asked.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.IceSolidifierItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class IceSolidifierBlockItem extends MachineBlockItem {

    public IceSolidifierBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new IceSolidifierItemRenderer());
    }
}
