/*
 * Redraws the model bone named "Water" with the vanilla still-water texture and a fixed blue tint.
 * The tint overrides whatever color the renderer passes in for that bone's cubes.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.cache.model.cuboid.GeoCube;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.builtin.CustomBoneTextureGeoLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class WaterBoneLayer extends CustomBoneTextureGeoLayer {
    /**
     * Packed ARGB with alpha 0xFF, fully opaque, and the same blue as the translucent layer: red
     * 0x3F, green 0x76, blue 0xE4.
     */
    private static final int WATER_COLOR = (0xFF << 24) | (0x3F << 16) | (0x76 << 8) | 0xE4;

    public WaterBoneLayer(GeoRenderer renderer) {
        super(renderer,
                "Water",
                Identifier.withDefaultNamespace("textures/block/water_still.png")
                );
    }

    /**
     * Still uses the translucent entity type, but with alpha 0xFF the tint adds no transparency of
     * its own.
     */
    protected RenderType getRenderType(GeoRenderState renderState, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    @Override
    public void renderCube(GeoCube cube, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color, float widthRatio, float heightRatio) {
        // Discards the caller's color and substitutes WATER_COLOR for every cube this layer draws.
        super.renderCube(cube, poseStack, buffer, packedLight, packedOverlay, WATER_COLOR, widthRatio, heightRatio);
    }
}
