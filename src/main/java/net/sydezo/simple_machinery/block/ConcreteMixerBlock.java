/*
 * Ties the Concrete Mixer block to its block entity: the block creates the entity, ticks it on the
 * server through MachineBlock.serverTicker, and opens the entity's menu on an empty-handed use.
 * The machine's contents and progress live in ConcreteMixerBlockEntity, not in the block.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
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
 * Turns concrete powder into concrete; using it opens its menu.
 */
public class ConcreteMixerBlock extends MachineBlock {

    /**
     * Properties go to MachineBlock, which adds FACING and defaults it to NORTH.
     */
    public ConcreteMixerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // A fresh entity for each placed mixer.
        return new ConcreteMixerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The cast to ConcreteMixerBlockEntity inside the ticker is reached only when the type
        // equals CONCRETE_MIXER_BE on the server.
        return serverTicker(level, type, ModBlockEntities.CONCRETE_MIXER_BE.get(), ConcreteMixerBlockEntity::tick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Returns SUCCESS on both sides; only the server actually opens the menu and writes the
        // position for the client menu.
        return openMenu(level, pos, player);
    }
}
