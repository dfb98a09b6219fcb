/*
 * Draws lava well block entities through GeckoLib with a LavaWellModel; the game passes the
 * provider context when it creates each renderer.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class LavaWellRenderer extends GeoBlockRenderer<LavaWellBlockEntity, BlockEntityRenderState> {

    public LavaWellRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new LavaWellModel());
    }

}
