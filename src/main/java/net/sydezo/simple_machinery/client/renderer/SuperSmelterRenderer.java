/*
 * Draws the super smelter block entity through GeckoLib, pairing the block renderer with a
 * SuperSmelterModel.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class SuperSmelterRenderer extends GeoBlockRenderer<SuperSmelterBlockEntity, BlockEntityRenderState> {

    /**
     * Receives the provider context and builds a new model, so each renderer instance owns its
     * model.
     */
    public SuperSmelterRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new SuperSmelterModel());
    }
}
