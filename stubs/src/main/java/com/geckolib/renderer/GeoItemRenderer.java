// Stand-in for GeckoLib: item renderer over a GeoModel; constructing it resolves the model's files, drawing draws nothing.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;

public class GeoItemRenderer<T extends Item & GeoAnimatable> implements GeoRenderer<T> {
    private final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
        // GeckoLib just stores the model; here missing geo or animation files throw.
        model.resolveResources();
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {}

}
