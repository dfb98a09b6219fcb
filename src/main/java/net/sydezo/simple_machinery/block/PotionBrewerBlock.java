/*
 * Ties the Potion Brewer block to its block entity and splits a use into two paths. A water bucket
 * is offered to the entity's tank on the server and comes back empty; any other use, including a
 * refused bucket, opens the menu. The entity ticks only on the server. When a neighbouring block
 * changes, the block tells the entity so it can refresh what it cached about its neighbours.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Brews potions from water and ingredients; a water bucket fills its tank, otherwise using it
 * opens its menu.
 */
public class PotionBrewerBlock extends MachineBlock {

    /**
     * Properties go to MachineBlock, which adds FACING and defaults it to NORTH.
     */
    public PotionBrewerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One PotionBrewerBlockEntity per placed brewer; neighborChanged below finds the same
        // entity by position.
        return new PotionBrewerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client or for any type other than POTION_BREWER_BE; otherwise
        // PotionBrewerBlockEntity.tick runs each server tick.
        return serverTicker(level, type, ModBlockEntities.POTION_BREWER_BE.get(), PotionBrewerBlockEntity::tick);
    }

    /**
     * A bucket the tank cannot take in full falls through to opening the menu.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // The amount comes from the entity's own WATER_PER_BUCKET, so the block and the tank agree
        // on what one bucket holds. addWater is reached only on the server, for a water bucket, on
        // a brewer entity, and its boolean result decides whether the bucket is used.
        if (stack.is(Items.WATER_BUCKET) && !level.isClientSide()
                && level.getBlockEntity(pos) instanceof PotionBrewerBlockEntity be && be.addWater(PotionBrewerBlockEntity.WATER_PER_BUCKET)) {
            // The water bucket becomes an empty bucket only after addWater has returned true.
            player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            return InteractionResult.SUCCESS;
        }
        // TRY_WITH_EMPTY_HAND sends the game on to useWithoutItem, so any other item, a refused
        // bucket and every client-side click end at the menu.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // SUCCESS on both sides; only the server opens the menu and writes the position for the
        // client.
        return openMenu(level, pos, player);
    }

    /**
     * The block entity caches its neighbours' handlers; a change next to it makes it look again.
     */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        // The base Block handling runs first, before the entity is told.
        super.neighborChanged(state, level, pos, neighborBlock, orientation, movedByPiston);
        // There is no side check here, so the entity is notified on whichever side the update
        // arrives; a missing or different entity at pos is skipped.
        if (level.getBlockEntity(pos) instanceof PotionBrewerBlockEntity be) be.onNeighborChanged();
    }
}
