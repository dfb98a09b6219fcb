/*
 * Wires a machine block to SnowballCompacterBlockEntity: newBlockEntity creates the entity,
 * getTicker passes that entity's static tick to MachineBlock's serverTicker helper, and an
 * empty-handed use forwards the player and sneak state to the entity's extractItems.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.SnowballCompacterBlockEntity;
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
 * Generates snowballs; using it hands the output to the player.
 */
public class SnowballCompacterBlock extends MachineBlock {

    public SnowballCompacterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SnowballCompacterBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The requested type, the registered SNOWBALL_COMPACTER_BE type and the static tick method
        // all go to serverTicker, whose result, possibly null, is returned unchanged.
        return serverTicker(level, type, ModBlockEntities.SNOWBALL_COMPACTER_BE.get(), SnowballCompacterBlockEntity::tick);
    }

    /**
     * One item per use, or up to a stack while sneaking.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Extraction runs only when the level is not client-side, and only if the entity at pos
        // has the expected type; otherwise nothing is taken.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SnowballCompacterBlockEntity be) {
            be.extractItems(player, player.isShiftKeyDown());
        }
        // SUCCESS is returned on both sides, even when nothing was extracted.
        return InteractionResult.SUCCESS;
    }
}
