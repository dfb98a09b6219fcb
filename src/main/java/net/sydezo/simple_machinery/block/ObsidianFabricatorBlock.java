/*
 * Ties the Obsidian Fabricator block to its block entity and splits a use into two paths. A lava
 * bucket is offered to the entity on the server and comes back empty. Any other use, including a
 * refused bucket, goes on to useWithoutItem, which takes finished items out. The entity ticks on
 * the server only, and the block keeps no state of its own.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.ObsidianFabricatorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Turns lava into obsidian; a lava bucket feeds it, otherwise using it hands the obsidian to the
 * player.
 */
public class ObsidianFabricatorBlock extends MachineBlock {

    /**
     * Properties go to MachineBlock, which adds FACING.
     */
    public ObsidianFabricatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A new ObsidianFabricatorBlockEntity for each placed block.
        return new ObsidianFabricatorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker only for OBSIDIAN_FABRICATOR_BE on the server; the client and every other type
        // get null.
        return serverTicker(level, type, ModBlockEntities.OBSIDIAN_FABRICATOR_BE.get(), ObsidianFabricatorBlockEntity::tick);
    }

    /**
     * A refused lava bucket (no room for obsidian) falls through to taking items out.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Evaluated left to right, so addLavaBucket, the only step that changes the entity, runs
        // only on the server, only for a lava bucket and only on a fabricator entity.
        if (stack.is(Items.LAVA_BUCKET) && !level.isClientSide()
                && level.getBlockEntity(pos) instanceof ObsidianFabricatorBlockEntity be && be.addLavaBucket()) {
            // The lava bucket in that hand becomes an empty bucket, and only once the entity has
            // accepted it.
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            return InteractionResult.SUCCESS;
        }
        // TRY_WITH_EMPTY_HAND hands control to useWithoutItem. Any other held item, and every
        // client-side click, goes this way.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /**
     * One item per use, or up to a stack while sneaking.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server moves items; on the client the entity is not touched.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ObsidianFabricatorBlockEntity be) {
            // The sneak state at the moment of use is passed straight through; extractItems picks
            // the amount from it.
            be.extractItems(player, player.isShiftKeyDown());
        }
        // SUCCESS even if nothing was moved or no matching entity was found, so a click here never
        // falls through.
        return InteractionResult.SUCCESS;
    }
}
