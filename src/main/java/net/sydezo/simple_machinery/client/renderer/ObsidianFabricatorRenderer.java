/*
 * Draws the obsidian fabricator block entity through GeckoLib, pairing the block renderer with an
 * ObsidianFabricatorModel.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.ObsidianFabricatorBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class ObsidianFabricatorRenderer extends GeoBlockRenderer<ObsidianFabricatorBlockEntity, BlockEntityRenderState> {

    /**
     * Receives the block entity renderer context and builds a new model here, so each renderer
     * instance holds its own model object.
     */
    public ObsidianFabricatorRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new ObsidianFabricatorModel());
    }
}
