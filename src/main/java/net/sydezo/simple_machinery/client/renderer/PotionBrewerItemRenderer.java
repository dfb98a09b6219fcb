/*
 * Renders the potion brewer's block item with GeckoLib from the shared potion brewer resources. It
 * then rescales and shifts the pose for each display context so the block-sized model fits slots,
 * frames, the ground and hands.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.PotionBrewerBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class PotionBrewerItemRenderer extends GeoItemRenderer<PotionBrewerBlockItem> {

    public PotionBrewerItemRenderer() {
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_potion_brewer")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // Runs first so the transforms below are multiplied onto GeckoLib's base pose.
        super.adjustRenderPose(renderPassInfo);

        // Reads the perspective from the render state. A value that matches no branch, null
        // included, falls through to the final else.
        ItemDisplayContext perspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);

        // Slots and item frames get 0.55 scale and then a 30° tilt and a 45° turn. The translate
        // follows the scale, so its 0.4 drop is 0.4 × 0.55 = 0.22 in parent units.
        if(perspective == ItemDisplayContext.GUI || perspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45));
        } else if(perspective == ItemDisplayContext.GROUND) {
            // Dropped items are shrunk to a quarter with no offset.
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
        } else if(perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // Both first-person hands get 0.4 scale and a 0.4 drop, which is 0.16 in parent units.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
        } else {
            // Every other context, such as third person, gets the same scale with a smaller 0.3
            // drop.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        }
    }
}
