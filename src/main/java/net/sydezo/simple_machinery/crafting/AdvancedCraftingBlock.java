package net.sydezo.simple_machinery.crafting;

import net.sydezo.simple_machinery.block.MachineBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Advanced Crafting Table. FACING turns the grid items drawn on top (AdvancedCraftingTableRenderer).
 * It needs no ticker: the open menu drives its own syncing.
 */
public class AdvancedCraftingBlock extends MachineBlock {

    public AdvancedCraftingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AdvancedCraftingBlockEntity(pos, state);
    }

    /**
     * The block entity is no MenuProvider, so the block supplies one around it. The client menu
     * finds the block entity again from the position in the buffer.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AdvancedCraftingBlockEntity be) {
            Component title = Component.translatable(getDescriptionId());
            player.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return title;
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player p) {
                    return new AdvancedCraftingMenu(containerId, playerInv, be);
                }
            }, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }
}
