/*
 * Renders the stone lithofier's block item with GeckoLib from the stone lithofier resources. Once
 * GeckoLib's base pose is set, it rescales and offsets the model per display context so it sits
 * sensibly in slots, frames, on the ground and in hand.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.StoneLithofierBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class StoneLithofierItemRenderer extends GeoItemRenderer<StoneLithofierBlockItem> {

    public StoneLithofierItemRenderer() {
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_stone_lithofier")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // Calls the base pose adjustment first so these transforms layer on top of it.
        super.adjustRenderPose(renderPassInfo);

        // Fetches the perspective from GeckoLib's render data. An unmatched or null value takes
        // the final else.
        ItemDisplayContext perspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);

        // For GUI slots and frames the model is scaled to 0.55 and then tilted 30° and turned 45°.
        // The 0.4 drop is applied after scaling, giving 0.22 in parent units.
        if(perspective == ItemDisplayContext.GUI || perspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45));
        } else if(perspective == ItemDisplayContext.GROUND) {
            // Ground items are only shrunk to 0.25.
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
        } else if(perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // Either first-person hand gets 0.4 scale and a 0.4 drop, which is 0.16 in parent
            // units.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
        } else {
            // Every other context gets the same 0.4 scale with a 0.3 drop instead.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        }
    }
}
