// Stand-in for Minecraft: what a block-entity renderer extracts before submitting.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderState {
    // Sky and block light 15: the stand-in has no light engine.
    private static final int FULL_BRIGHT = 0xF000F0;

    public @Nullable BlockPos blockPos;
    public @Nullable BlockState blockState;
    public int lightCoords;
    public @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress;

    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
                                   @Nullable ModelFeatureRenderer.CrumblingOverlay crumbling) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.lightCoords = FULL_BRIGHT;
        state.breakProgress = crumbling;
    }
}
