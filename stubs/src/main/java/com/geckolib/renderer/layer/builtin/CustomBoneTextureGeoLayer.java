// Stand-in for GeckoLib: redraws one named bone with its own texture; drawing draws nothing.
package com.geckolib.renderer.layer.builtin;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.cache.model.cuboid.GeoCube;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public class CustomBoneTextureGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    protected final String boneName;
    protected final Identifier texture;

    public CustomBoneTextureGeoLayer(GeoRenderer<T> renderer, String boneName, Identifier texture) {
        super(renderer);
        this.boneName = boneName;
        this.texture = texture;
    }

    public String getBoneName() {
        return boneName;
    }

    // Null keeps the renderer's own render type for the bone.
    protected @Nullable RenderType getRenderType(GeoRenderState renderState, Identifier texture) {
        return null;
    }

    public void renderCube(GeoCube cube, PoseStack poseStack, VertexConsumer buffer, int packedLight,
                           int packedOverlay, int color, float widthRatio, float heightRatio) {}
}
