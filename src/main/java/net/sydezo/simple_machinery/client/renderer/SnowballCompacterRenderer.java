/*
 * Draws the snowball compacter block entity through GeckoLib, using a SnowballCompacterModel for
 * geometry and texture.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.renderer.GeoBlockRenderer;

import net.sydezo.simple_machinery.block.entity.SnowballCompacterBlockEntity;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

public class SnowballCompacterRenderer extends GeoBlockRenderer<SnowballCompacterBlockEntity, BlockEntityRenderState> {

    /**
     * Gets the provider context when block entity renderers are built, and creates a dedicated
     * model for this renderer instance.
     */
    public SnowballCompacterRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new SnowballCompacterModel());
    }
}
