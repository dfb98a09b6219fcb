/*
 * Renders the clay dehydrater's block item through GeckoLib and sets its scale, offset and
 * rotation for each display context. These adjustments are applied after the library's base pose.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.ClayDehydraterBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClayDehydraterItemRenderer extends GeoItemRenderer<ClayDehydraterBlockItem> {
    public ClayDehydraterItemRenderer() {
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery", "alkafirs_simple_machinery_clay_dehydrater")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        super.adjustRenderPose(renderPassInfo);
        ItemDisplayContext perspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // The pose calls take effect in reverse on the model: a 45° Y turn, then a 30° X tilt,
        // then a 0.4 drop, then the 0.55 scale. After scaling the drop is 0.22.
        if (perspective == ItemDisplayContext.GUI || perspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0, -0.4, 0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45));
        } else if (perspective == ItemDisplayContext.GROUND) {
            // On the ground the item is scaled only, with no offset or rotation.
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
        } else if (perspective != ItemDisplayContext.FIRST_PERSON_LEFT_HAND && perspective != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0, -0.3, 0);
        } else {
            // First-person hands use the same scale but a deeper shift, 0.4*0.4 = 0.16.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0, -0.4, 0);
        }

    }
}
