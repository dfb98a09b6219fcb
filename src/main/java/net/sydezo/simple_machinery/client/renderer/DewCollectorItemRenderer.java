/*
 * Renders the dew collector block item through GeckoLib from the same identifier as the dew
 * collector block model, then rescales, lowers and turns it per display context so one model fits
 * slots, item frames, the ground and hands.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.DewCollectorBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class DewCollectorItemRenderer extends GeoItemRenderer<DewCollectorBlockItem> {

    public DewCollectorItemRenderer() {
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_dew_collector")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // The base pose is applied first so the transforms below stack on top of it.
        super.adjustRenderPose(renderPassInfo);
        ItemDisplayContext renderPerspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // Slots and item frames: scale 0.55, then a -0.4 shift in scaled units (about -0.22 after
        // scaling), then a 30 degree tilt and a 45 degree turn for a three-quarter view.
        if(renderPerspective == ItemDisplayContext.GUI || renderPerspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30.0F));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45.0F));
        } else if( renderPerspective == ItemDisplayContext.GROUND) {
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
        } else if(renderPerspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || renderPerspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
        } else {
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        }
    }

}
