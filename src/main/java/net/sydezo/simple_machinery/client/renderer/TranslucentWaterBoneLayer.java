/*
 * Redraws the model bone named "Water" with the vanilla still-water texture. It uses the
 * translucent entity render type and replaces the caller's tint with a fixed, partly transparent
 * blue.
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

public class TranslucentWaterBoneLayer extends CustomBoneTextureGeoLayer {
    /**
     * Packed ARGB: alpha 0x88 (136 of 255, about half opaque) in the top byte, then red 0x3F,
     * green 0x76 and blue 0xE4.
     */
    private static final int WATER_COLOR = (0x88 << 24) | (0x3F << 16) | (0x76 << 8) | 0xE4;

    public TranslucentWaterBoneLayer(GeoRenderer renderer) {
        super(renderer,
                "Water",
                Identifier.withDefaultNamespace("textures/block/water_still.png")
        );
    }

    /**
     * Uses the translucent entity type so the alpha in WATER_COLOR blends with whatever is behind
     * the bone.
     */
    protected RenderType getRenderType(GeoRenderState renderState, Identifier texture) {
        return RenderTypes.entityTranslucent(texture);
    }

    @Override
    public void renderCube(GeoCube cube, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color, float widthRatio, float heightRatio) {
        // Passes WATER_COLOR in place of the incoming color, so every cube of the bone gets this
        // tint whatever the caller supplies.
        super.renderCube(cube, poseStack, buffer, packedLight, packedOverlay, WATER_COLOR, widthRatio, heightRatio);
    }
}
