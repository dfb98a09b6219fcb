package net.sydezo.simple_machinery.block.entity;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Stone Lithofier's machine making cobblestone: five slots filled over time, which other blocks
 * may only pull from.
 */
public class CobblestoneGeneratorBlockEntity extends StoneLithofierBlockEntity {

    public CobblestoneGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COBBLESTONE_GENERATOR_BE.get(), pos, state, Blocks.COBBLESTONE);
    }
}
