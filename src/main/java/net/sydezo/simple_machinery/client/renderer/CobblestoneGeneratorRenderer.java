/*
 * Draws the cobblestone generator block entity through GeckoLib with the model defined above. No
 * behavior is added beyond the constructor.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.CobblestoneGeneratorBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class CobblestoneGeneratorRenderer extends GeoBlockRenderer<CobblestoneGeneratorBlockEntity, BlockEntityRenderState> {
    public CobblestoneGeneratorRenderer(BlockEntityRendererProvider.Context context) {
        // The provider's context is passed through, and each renderer gets a fresh model.
        super(context, new CobblestoneGeneratorModel());
    }
}
