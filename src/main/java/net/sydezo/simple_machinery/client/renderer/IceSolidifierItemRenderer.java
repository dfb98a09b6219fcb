/*
 * Renders the ice solidifier block item through GeckoLib from the identifier its block model uses.
 * After the base pose is set, adjustRenderPose picks a scale, downward shift and, in slots and
 * frames, a tilt, so the model fits each display context.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.IceSolidifierBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class IceSolidifierItemRenderer extends GeoItemRenderer<IceSolidifierBlockItem> {

    public IceSolidifierItemRenderer() {
        // A defaulted item model reads geometry, texture and animation files from the item folder
        // for this identifier.
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery","tinkerers_simple_machinery_ice_solidifier")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // Runs first so these transforms apply on top of the base pose.
        super.adjustRenderPose(renderPassInfo);
        ItemDisplayContext renderPerspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // Slots and frames: 0.55 scale, a -0.4 shift (about -0.22 after scaling), a 30 degree tilt
        // on X and a 45 degree turn on Y.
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
