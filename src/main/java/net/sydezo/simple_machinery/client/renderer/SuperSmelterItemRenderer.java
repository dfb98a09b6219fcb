/*
 * Renders the super smelter's block item with GeckoLib, using the super smelter resource
 * identifier. It applies a per-context scale, offset and, for slots and frames, rotation, so the
 * model fits each place it appears.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.SuperSmelterBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SuperSmelterItemRenderer extends GeoItemRenderer<SuperSmelterBlockItem> {

    public SuperSmelterItemRenderer() {
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery", "tovrins_simple_machinery_super_smelter")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // The base adjustment runs before these transforms so they multiply onto it.
        super.adjustRenderPose(renderPassInfo);

        // Reads the display perspective. Any value the branches miss, null included, uses the last
        // case.
        ItemDisplayContext perspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);

        // GUI and frame views use 0.55 scale, a 30° tilt and a 45° turn. The 0.4 drop comes after
        // the scale, so it is 0.22 in parent units.
        if(perspective == ItemDisplayContext.GUI || perspective == ItemDisplayContext.FIXED) {
            renderPassInfo.poseStack().scale(0.55f, 0.55f, 0.55f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
            renderPassInfo.poseStack().mulPose(Axis.XP.rotationDegrees(30));
            renderPassInfo.poseStack().mulPose(Axis.YP.rotationDegrees(45));
        } else if(perspective == ItemDisplayContext.GROUND) {
            // On the ground the model is a quarter size and not shifted.
            renderPassInfo.poseStack().scale(0.25f, 0.25f, 0.25f);
        } else if(perspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || perspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            // First-person hands get 0.4 scale and a 0.4 drop (0.16 in parent units).
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.4, 0.0);
        } else {
            // All other contexts use 0.4 scale and a 0.3 drop.
            renderPassInfo.poseStack().scale(0.4f, 0.4f, 0.4f);
            renderPassInfo.poseStack().translate(0.0, -0.3, 0.0);
        }
    }
}
