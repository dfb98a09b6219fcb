/*
 * Draws the stone lithofier block entity through GeckoLib, pairing the block renderer with a
 * StoneLithofierModel.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.StoneLithofierBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class StoneLithofierRenderer extends GeoBlockRenderer<StoneLithofierBlockEntity, BlockEntityRenderState> {

    /**
     * Takes the context from block entity renderer creation and builds a fresh model, so no model
     * instance is shared between renderers.
     */
    public StoneLithofierRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new StoneLithofierModel());
    }
}
