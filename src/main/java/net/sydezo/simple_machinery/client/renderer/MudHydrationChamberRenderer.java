/*
 * Draws mud hydration chamber block entities through GeckoLib with a MudHydrationChamberModel; the
 * provider context comes from the game when it instantiates this renderer.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class MudHydrationChamberRenderer extends GeoBlockRenderer<MudHydrationChamberBlockEntity, BlockEntityRenderState> {

    public MudHydrationChamberRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new MudHydrationChamberModel());
    }

}
