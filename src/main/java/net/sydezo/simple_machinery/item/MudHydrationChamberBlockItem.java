/*
 * Places the Mud Hydration Chamber block as a GeckoLib-drawn item, handing MachineBlockItem a
 * lambda so its item renderer is built lazily and cached.
 */
package net.sydezo.simple_machinery.item;

import net.sydezo.simple_machinery.client.renderer.MudHydrationChamberItemRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class MudHydrationChamberBlockItem extends MachineBlockItem {

    public MudHydrationChamberBlockItem(Block block, Item.Properties properties) {
        super(block, properties, () -> new MudHydrationChamberItemRenderer());
    }
}
