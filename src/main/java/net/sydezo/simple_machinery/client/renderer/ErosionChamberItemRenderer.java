/*
 * Renders the erosion chamber block item through GeckoLib from the "erosion_chamber" identifier
 * shared with the block model. After the base pose, adjustRenderPose shrinks, lowers and turns the
 * model according to where it is shown.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.ErosionChamberBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ErosionChamberItemRenderer extends GeoItemRenderer<ErosionChamberBlockItem> {

    public ErosionChamberItemRenderer() {
        // A defaulted item model resolves geometry, texture and animation files under the item
        // folder for this identifier.
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery","erosion_chamber")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // The base pose must run first; everything below composes on top of it.
        super.adjustRenderPose(renderPassInfo);
        ItemDisplayContext renderPerspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // Slots and frames: 0.55 scale, a -0.4 shift (about -0.22 once scaled), then 30 degrees
        // about X and 45 about Y.
        if(renderPerspective == ItemDisplayContext.GUI || renderPerspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30.0F));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45.0F));
        } else if( renderPerspective == ItemDisplayContext.GROUND) {
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        } else if(renderPerspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || renderPerspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
        } else {
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        }
    }

}
