/*
 * Draws dew collector block entities with GeckoLib and a DewCollectorModel; the provider context
 * arrives from the game when it creates this renderer, and the renderer keeps that model for every
 * draw.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.DewCollectorBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class DewCollectorRenderer extends GeoBlockRenderer<DewCollectorBlockEntity, BlockEntityRenderState> {

    public DewCollectorRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new DewCollectorModel());
    }

}
