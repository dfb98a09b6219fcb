/*
 * Gives the Cobblestone Generator its own block entity and server ticker. Everything else, use
 * included, is inherited from StoneLithofierBlock.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.CobblestoneGeneratorBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Generates cobblestone; using it hands the output to the player, as the Stone Lithofier does.
 */
public class CobblestoneGeneratorBlock extends StoneLithofierBlock {

    /**
     * Properties pass unchanged to StoneLithofierBlock.
     */
    public CobblestoneGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One CobblestoneGeneratorBlockEntity per placed block.
        return new CobblestoneGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only an entity of type COBBLESTONE_GENERATOR_BE gets a ticker, and only on the server;
        // every other case returns null, so nothing ticks.
        return serverTicker(level, type, ModBlockEntities.COBBLESTONE_GENERATOR_BE.get(), CobblestoneGeneratorBlockEntity::tick);
    }
}
