/*
 * Renders the snowball compacter's block item with GeckoLib, reading the same resource identifier
 * as the block model. After the base pose, it scales and offsets the model according to where the
 * item is shown: inventory and frames, the ground, first-person hands, or anything else.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.SnowballCompacterBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SnowballCompacterItemRenderer extends GeoItemRenderer<SnowballCompacterBlockItem> {

    public SnowballCompacterItemRenderer() {
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_snowball_compacter")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // Applies GeckoLib's own pose first, so each transform below multiplies onto it.
        super.adjustRenderPose(renderPassInfo);

        // Gets the display perspective. If nothing matches, null included, the last branch handles
        // it.
        ItemDisplayContext perspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);

        // Inventory and item frames get a 0.55 scale, then a 30° pitch and a 45° yaw. The drop
        // comes after the scale, so 0.4 becomes 0.4 × 0.55 = 0.22 units in the parent frame.
        if(perspective == ItemDisplayContext.GUI || perspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45));
        } else if(perspective == ItemDisplayContext.GROUND) {
            // On the ground the model is simply a quarter size with no shift.
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
        } else if(perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // Left and right first-person views share 0.4 scale and a 0.4 drop, which is 0.16 in
            // parent units.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
        } else {
            // Remaining contexts, such as third person or the head slot, use 0.4 scale and a
            // lighter 0.3 drop.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        }
    }
}
