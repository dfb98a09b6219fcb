/*
 * Ties the Mud Hydration Chamber block to its block entity: the block creates the entity, ticks it
 * on the server through serverTicker, and opens the entity's menu on an empty-handed use. The
 * chamber's items and progress are kept in MudHydrationChamberBlockEntity, not in the block.
 */
package net.sydezo.simple_machinery.block;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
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
 * Wets dirt into mud; using it opens its menu.
 */
public class MudHydrationChamberBlock extends MachineBlock {

    /**
     * Properties go to MachineBlock, which adds FACING and defaults it to NORTH.
     */
    public MudHydrationChamberBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // One MudHydrationChamberBlockEntity per placed block.
        return new MudHydrationChamberBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client and for any other entity type; on the server each tick calls
        // MudHydrationChamberBlockEntity.tick.
        return serverTicker(level, type, ModBlockEntities.MUD_HYDRATION_CHAMBER_BE.get(), MudHydrationChamberBlockEntity::tick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // openMenu opens the menu only on the server and only if the entity is a MenuProvider, but
        // returns SUCCESS either way.
        return openMenu(level, pos, player);
    }
}
