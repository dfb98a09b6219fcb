package net.sydezo.simple_machinery.crafting;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renders 3D items on the Advanced Crafting Table.
 *
 * <b>Coordinate system:</b>
 * All slot positions are specified in 16×16 block-space coordinates.
 * [x, y, z] maps to block-space [x/16, y/16, z/16].
 * The 3D item is rotated 22.5° around a pivot at (0.5, 0.625, 1.0) then flattened via -90° X rotation.
 * The Z depth follows the rotated surface. Items are scaled at 0.15625.
 */
@OnlyIn(Dist.CLIENT)
public class AdvancedCraftingTableRenderer implements BlockEntityRenderer<AdvancedCraftingBlockEntity, CraftingTableRenderState> {

    // ── Slot positions per grid: [x, y, z] in block-space units ──
    private static final float[][][] SLOT_POSITIONS = {
        // Grid 0 (top-left)
        { {2.5f,10.1f,1.65f}, {4f,10.1f,1.65f}, {5.5f,10.1f,1.65f},
          {2.5f,10.1f,3.25f}, {4f,10.1f,3.25f}, {5.5f,10.1f,3.25f},
          {2.5f,10.1f,4.85f}, {4f,10.1f,4.85f}, {5.5f,10.1f,4.85f} },
        // Grid 1 (top-right)
        { {10.5f,10.1f,1.65f}, {12f,10.1f,1.65f}, {13.5f,10.1f,1.65f},
          {10.5f,10.1f,3.25f}, {12f,10.1f,3.25f}, {13.5f,10.1f,3.25f},
          {10.5f,10.1f,4.85f}, {12f,10.1f,4.85f}, {13.5f,10.1f,4.85f} },
        // Grid 2 (bottom-left)
        { {2.5f,10.1f,10.15f}, {4f,10.1f,10.15f}, {5.5f,10.1f,10.15f},
          {2.5f,10.1f,11.75f}, {4f,10.1f,11.75f}, {5.5f,10.1f,11.75f},
          {2.5f,10.1f,13.35f}, {4f,10.1f,13.35f}, {5.5f,10.1f,13.35f} },
        // Grid 3 (bottom-right)
        { {10.5f,10.1f,10.15f}, {12f,10.1f,10.15f}, {13.5f,10.1f,10.15f},
          {10.5f,10.1f,11.75f}, {12f,10.1f,11.75f}, {13.5f,10.1f,11.75f},
          {10.5f,10.1f,13.35f}, {12f,10.1f,13.35f}, {13.5f,10.1f,13.35f} },
    };

    // ── Scale & rotation constants ──
    private static final float ITEM_SCALE     = 0.15625f;
    private static final float ROTATION_ANGLE = 22.5f;   // degrees
    /**
     * PIVOT_Y 0.625 is 10/16, near the 10.1 height of the slot positions. The slots step 1.5 in x
     * and 1.6 in z, and the grids are offset by 8 in x and 8.5 in z.
     */
    private static final float PIVOT_X        = 0.5f;
    private static final float PIVOT_Y        = 0.625f;
    private static final float PIVOT_Z        = 1.0f;
    // Small depth offset so items sit just above the table surface
    private static final float Z_OFFSET       = 0.015625f;

    public AdvancedCraftingTableRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public CraftingTableRenderState createRenderState() {
        return new CraftingTableRenderState();
    }

    @Override
    public void extractRenderState(AdvancedCraftingBlockEntity be, CraftingTableRenderState state,
                                    float partialTick, Vec3 cameraPos,
                                    ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(be, state, crumbling);
        // The block state must carry FACING; getValue throws otherwise.
        state.facing = be.getBlockState().getValue(AdvancedCraftingBlock.FACING);

        Minecraft mc = Minecraft.getInstance();
        ItemModelResolver resolver = mc.getItemModelResolver();

        for (int g = 0; g < 4; g++) {
            for (int slot = 0; slot < 9; slot++) {
                ItemStack stack = be.getGridItem(g, slot);
                // Copied so rendering never holds the block entity's live stacks.
                state.gridItems[g][slot] = stack.copy();
                // Cleared every frame so a slot that became empty does not keep drawing its
                // previous model.
                state.itemRenderStates[g][slot].clear();
                if (!stack.isEmpty()) {
                    resolver.updateForTopItem(state.itemRenderStates[g][slot], stack,
                            ItemDisplayContext.GROUND, mc.level, null, 0);
                }
            }
        }
    }

    @Override
    public void submit(CraftingTableRenderState state, PoseStack poseStack,
                       SubmitNodeCollector collector, CameraRenderState camera) {

        for (int grid = 0; grid < 4; grid++) {
            for (int slot = 0; slot < 9; slot++) {
                // Skips empty slots and items whose model resolved to nothing.
                if (state.gridItems[grid][slot].isEmpty()) continue;

                ItemStackRenderState itemState = state.itemRenderStates[grid][slot];
                if (itemState.isEmpty()) continue;

                float[] pos = SLOT_POSITIONS[grid][slot];

                poseStack.pushPose();

                // Apply facing rotation around block center
                poseStack.translate(0.5, 0, 0.5);
                // NORTH and any other value use the base orientation at 0°.
                float facingAngle = switch (state.facing) {
                    case SOUTH -> 180f;
                    case WEST  -> 90f;
                    case EAST  -> 270f;
                    default    -> 0f;
                };
                poseStack.mulPose(Axis.YP.rotationDegrees(facingAngle));
                poseStack.translate(-0.5, 0, -0.5);

                // ── Translate to slot position in block-space ──
                float bx = pos[0] / 16f;
                float by = pos[1] / 16f;
                float bz = pos[2] / 16f;

                // Rotate around pivot (0.5, 0.625, 1.0)
                poseStack.translate(PIVOT_X, PIVOT_Y, PIVOT_Z);
                // Tilts the whole layout 22.5° about the pivot so the slot offsets follow the
                // sloped surface.
                poseStack.mulPose(Axis.XP.rotationDegrees(ROTATION_ANGLE));
                poseStack.translate(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);

                // Translate to slot position
                // Block items are pushed slightly deeper
                float blockZExtra = itemState.usesBlockLight() ? 0.01875f : 0f;
                // Added after the tilt, so the depth offset runs along the tilted surface rather
                // than straight down.
                poseStack.translate(bx, by, bz + Z_OFFSET + blockZExtra);

                // Scale the item
                poseStack.scale(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);

                // Flatten: -90° X rotation makes items lie flat on the table surface
                poseStack.mulPose(Axis.XP.rotationDegrees(-90f));

                itemState.submit(poseStack, collector, state.lightCoords,
                        OverlayTexture.NO_OVERLAY, 0);

                // Popped per slot so facing, tilt and scale never pile up across items.
                poseStack.popPose();
            }
        }
    }
}
