package net.sydezo.simple_machinery.block.entity;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Stone Lithofier's machine making basalt: five slots filled over time, which other blocks
 * may only pull from.
 */
public class BasaltVolcanizerBlockEntity extends StoneLithofierBlockEntity {

    public BasaltVolcanizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BASALT_VOLCANIZER_BE.get(), pos, state, Blocks.BASALT);
    }
}
