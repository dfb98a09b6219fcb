/*
 * Renders the obsidian fabricator block item through GeckoLib. After the base pose is set,
 * adjustRenderPose chooses a scale, a downward shift and, in inventory slots and item frames, a
 * tilt and turn, so the same model sits well in slots, frames, on the ground and in hand.
 */
package net.sydezo.simple_machinery.client.renderer;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.DefaultedItemGeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.sydezo.simple_machinery.item.ObsidianFabricatorBlockItem;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ObsidianFabricatorItemRenderer extends GeoItemRenderer<ObsidianFabricatorBlockItem> {

    public ObsidianFabricatorItemRenderer() {
        // Same identifier as ObsidianFabricatorModel, so the item and the block share assets.
        super(new DefaultedItemGeoModel<>(Identifier.fromNamespaceAndPath("simple_machinery","tovrins_simple_machinery_obsidian_fabricator")));
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        // The base pose comes first; every transform below composes on top of it.
        super.adjustRenderPose(renderPassInfo);
        ItemDisplayContext renderPerspective = renderPassInfo.renderState().getGeckolibData(DataTickets.ITEM_RENDER_PERSPECTIVE);
        // Slots and frames: 0.55 scale, a -0.4 shift in scaled units (about -0.22 after scaling),
        // then 30 degrees about X and 45 about Y for a three-quarter view.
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
