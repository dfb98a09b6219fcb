/*
 * Places the Obsidian Fabricator block as a GeckoLib-drawn item; the lambda defers creating its
 * item renderer until MachineBlockItem first requests one, then reuses it.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.ObsidianFabricatorItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ObsidianFabricatorBlockItem extends MachineBlockItem {

    public ObsidianFabricatorBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new ObsidianFabricatorItemRenderer());
    }
}
