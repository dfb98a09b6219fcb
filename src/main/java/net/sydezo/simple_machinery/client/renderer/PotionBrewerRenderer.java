/*
 * Draws the potion brewer block entity through GeckoLib, pairing the block renderer with a
 * PotionBrewerModel.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class PotionBrewerRenderer extends GeoBlockRenderer<PotionBrewerBlockEntity, BlockEntityRenderState> {

    /**
     * Takes the renderer provider context and builds a new model here, so each renderer owns its
     * own model object.
     */
    public PotionBrewerRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new PotionBrewerModel());
    }
}
