package net.sydezo.simple_machinery.crafting;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/**
 * Render state extracted from AdvancedCraftingBlockEntity.
 * Holds copies of grid items and their pre-resolved render states.
 */
public class CraftingTableRenderState extends BlockEntityRenderState {

    /** Copies of grid item stacks extracted from the BlockEntity. */
    public final ItemStack[][] gridItems = new ItemStack[4][9];

    /** Pre-resolved render states for each grid slot item. */
    public final ItemStackRenderState[][] itemRenderStates = new ItemStackRenderState[4][9];

    /** The block's FACING direction for rotating slot positions. */
    public Direction facing = Direction.NORTH;

    /**
     * Every slot starts as EMPTY with its own render state, so extract and submit never meet null;
     * the render states are reused and cleared each frame.
     */
    public CraftingTableRenderState() {
        for (int g = 0; g < 4; g++) {
            for (int s = 0; s < 9; s++) {
                gridItems[g][s] = ItemStack.EMPTY;
                itemRenderStates[g][s] = new ItemStackRenderState();
            }
        }
    }
}
