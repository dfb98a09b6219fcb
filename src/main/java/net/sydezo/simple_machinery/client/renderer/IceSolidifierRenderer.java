/*
 * Draws ice solidifier block entities through GeckoLib with an IceSolidifierModel, and attaches
 * one extra render layer when the renderer is built.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.IceSolidifierBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class IceSolidifierRenderer extends GeoBlockRenderer<IceSolidifierBlockEntity, BlockEntityRenderState> {

    public IceSolidifierRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new IceSolidifierModel());
        // The WaterBoneLayer receives this renderer and is kept for every draw, added once here.
        withRenderLayer(new WaterBoneLayer(this));
    }

}
