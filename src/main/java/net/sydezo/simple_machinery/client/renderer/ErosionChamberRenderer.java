/*
 * Draws erosion chamber block entities through GeckoLib with an ErosionChamberModel and registers
 * one extra render layer at construction.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class ErosionChamberRenderer extends GeoBlockRenderer<ErosionChamberBlockEntity, BlockEntityRenderState> {

    public ErosionChamberRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new ErosionChamberModel());
        // The TranslucentWaterBoneLayer is handed this renderer and stays attached for every draw.
        withRenderLayer(new TranslucentWaterBoneLayer(this));
    }

}
