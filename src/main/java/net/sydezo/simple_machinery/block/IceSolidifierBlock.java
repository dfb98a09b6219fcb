/*
 * Ties the Ice Solidifier block to its block entity: the block creates the entity, ticks it only
 * on the server, and on use asks the entity to move its output to the player. There is no menu, so
 * openMenu is never called here.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.IceSolidifierBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Freezes piped-in water into ice; using it hands the ice to the player.
 */
public class IceSolidifierBlock extends MachineBlock {

    /**
     * Properties go to MachineBlock, which adds FACING.
     */
    public IceSolidifierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One IceSolidifierBlockEntity per placed block.
        return new IceSolidifierBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client or for any type other than ICE_SOLIDIFIER_BE.
        return serverTicker(level, type, ModBlockEntities.ICE_SOLIDIFIER_BE.get(), IceSolidifierBlockEntity::tick);
    }

    /**
     * One item per use, or up to a stack while sneaking.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server moves items; the client skips the entity, and the inventory change
        // reaches it from the server.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof IceSolidifierBlockEntity be) {
            // The sneak state at the moment of use is passed as the flag; extractItems decides how
            // many items move.
            be.extractItems(player, player.isShiftKeyDown());
        }
        // SUCCESS even when no matching entity is found or nothing is moved, so the use never
        // falls through to other handling.
        return InteractionResult.SUCCESS;
    }
}
