/*
 * Gives the Dew Collector a block entity and a server ticker and nothing more. With no use
 * handler, a click on it gets the base Block behaviour.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.DewCollectorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Gathers water for its neighbours; it has nothing to use.
 */
public class DewCollectorBlock extends MachineBlock {

    /**
     * Properties go to MachineBlock, which sets the default FACING.
     */
    public DewCollectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One DewCollectorBlockEntity per placed block.
        return new DewCollectorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client or for a different entity type; otherwise
        // DewCollectorBlockEntity.tick runs each server tick.
        return serverTicker(level, type, ModBlockEntities.DEW_COLLECTOR_BE.get(), DewCollectorBlockEntity::tick);
    }
}
