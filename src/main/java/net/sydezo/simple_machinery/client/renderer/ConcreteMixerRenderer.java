/*
 * Draws concrete mixer block entities through GeckoLib with a ConcreteMixerModel; the game
 * supplies the provider context when it builds the renderer, and each renderer instance owns its
 * own model.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class ConcreteMixerRenderer extends GeoBlockRenderer<ConcreteMixerBlockEntity, BlockEntityRenderState> {

    public ConcreteMixerRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new ConcreteMixerModel());
    }

}
