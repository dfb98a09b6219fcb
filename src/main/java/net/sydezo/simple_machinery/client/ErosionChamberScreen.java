/*
 * Client-side container screen for the erosion chamber. The background pass draws the GUI texture,
 * a water bar tiled from the block atlas and the mode button. After the default render, it adds
 * one two-segment progress bar per input and the hover tooltips. Every shown value (water,
 * per-input progress, split mode) is read from the menu on each frame, and nothing is stored here.
 * Clicking the button only sends a toggle request to the server, so the icon and tooltip change
 * once the menu reports the new mode.
 */
package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.sydezo.simple_machinery.menu.ErosionChamberMenu;
import net.sydezo.simple_machinery.network.ErosionChamberActionPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ErosionChamberScreen extends AbstractContainerScreen<ErosionChamberMenu> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "simple_machinery", "textures/gui/erosion_chamber_gui.png");

    // Water tank fill area
    private static final int TANK_X = 17;
    /**
     * Tank offsets are relative to leftPos/topPos, and the fill grows left to right across TANK_W
     * pixels.
     */
    private static final int TANK_Y = 42;
    private static final int TANK_W = 142;
    private static final int TANK_H = 5;

    // Progress bar columns (PROG_X per machine)
    private static final int[] PROG_X = { 24, 45, 66, 87, 107, 129, 150 };

    /**
     * Each progress bar is two 7 px vertical segments with a gap between them. The fill runs down
     * the upper segment first, then continues in the lower one.
     */
    private static final int PROG1_Y = 34;  // upper segment fill area
    private static final int PROG1_H = 7;
    private static final int PROG2_Y = 48;  // lower segment fill area
    private static final int PROG2_H = 7;
    private static final int PROG_W   = 2;

    private static final Identifier BLOCK_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final Identifier WATER_STILL = Identifier.withDefaultNamespace("block/water_still");
    /**
     * Opaque ARGB tint applied to the water sprite when it is blitted.
     */
    private static final int WATER_TINT = 0xFF3F76E4;

    /**
     * This square is shared by the button drawing, the tooltip hit test and the click hit test, so
     * all three move together when these change.
     */
    private static final int BTN_X    = 7;
    private static final int BTN_Y    = 18;
    private static final int BTN_SIZE = 7;

    private static final int PROGRESS_COLOR = 0xFF00CC00;

    public ErosionChamberScreen(ErosionChamberMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
    }

    @Override
    protected void init() {
        super.init();
        // Moving the labels to -999 pushes them off-screen, so the default label drawing never
        // shows over the texture.
        inventoryLabelY = -999;  // hide title and "Inventory" labels
        inventoryLabelX = -999;
        titleLabelY = -999;
        titleLabelX = -999;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        super.extractBackground(g, mx, my, pt);

        // The whole texture is drawn at image size from a 256x256 sheet before the bar and button,
        // which paint over it.
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);

        drawWaterTank(g);
        drawSplitButton(g, mx, my);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Bars and tooltips are drawn after super so they appear above the slots and items.
        super.extractRenderState(g, mx, my, pt);
        drawProgressBars(g);
        drawTooltips(g, mx, my);
    }

    private void drawWaterTank(GuiGraphicsExtractor g) {
        int water = menu.getWaterTank();
        if (water <= 0) return;

        // The fill is proportional and truncated, so a half-full tank gives 71 px. Any amount
        // worth less than one pixel gives 0, and nothing is drawn.
        int fillW = (int) ((water / (float) ErosionChamberBlockEntity.TANK_CAPACITY) * TANK_W);
        int x = leftPos + TANK_X;
        int y = topPos + TANK_Y;

        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager()
                .get(new SpriteId(BLOCK_ATLAS, WATER_STILL));

        // Tiles at most 16 px wide avoid stretching the sprite. For example, 71 px is drawn as
        // four 16 px tiles and one 7 px tile.
        for (int dx = 0; dx < fillW; dx += 16) {
            int w = Math.min(16, fillW - dx);
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x + dx, y, w, TANK_H, WATER_TINT);
        }
    }

    private void drawProgressBars(GuiGraphicsExtractor g) {
        int totalH = PROG1_H + PROG2_H;
        for (int i = 0; i < ErosionChamberBlockEntity.INPUT_COUNT; i++) {
            int progress = menu.getProgress(i);
            if (progress <= 0) continue;

            // totalH is 14. At half of PROCESS_TIME the fill is 7 px, which fills only the upper
            // segment. At 10 px the fill is 7 px above and 3 px below.
            int fillPx = (int) ((progress / (float) ErosionChamberBlockEntity.PROCESS_TIME) * totalH);
            int x = leftPos + PROG_X[i];

            int part1Fill = Math.min(fillPx, PROG1_H);
            if (part1Fill > 0) {
                g.fill(x, topPos + PROG1_Y, x + PROG_W, topPos + PROG1_Y + part1Fill, PROGRESS_COLOR);
            }
            // This is negative or zero until the upper segment is full, and the check below skips
            // it.
            int part2Fill = fillPx - PROG1_H;
            if (part2Fill > 0) {
                g.fill(x, topPos + PROG2_Y, x + PROG_W, topPos + PROG2_Y + part2Fill, PROGRESS_COLOR);
            }
        }
    }

    private void drawSplitButton(GuiGraphicsExtractor g, int mx, int my) {
        int x = leftPos + BTN_X;
        int y = topPos + BTN_Y;
        // Half-open bounds make the hover area exactly BTN_SIZE pixels on each side.
        boolean hover = mx >= x && mx < x + BTN_SIZE && my >= y && my < y + BTN_SIZE;

        g.fill(x, y, x + BTN_SIZE, y + BTN_SIZE,
                hover ? 0xFF555555 : 0xFF373737);
        g.fill(x + 1, y + 1, x + BTN_SIZE - 1, y + BTN_SIZE - 1,
                0xFF222222);

        // "S" in green means split mode, and "1" in orange means filling one.
        String icon = menu.isSplitMode() ? "S" : "1";
        int color   = menu.isSplitMode() ? 0xFF55FF55 : 0xFFFFAA00;
        g.text(font, icon, x + 1, y, color, false);
    }

    private void drawTooltips(GuiGraphicsExtractor g, int mx, int my) {
        int bx = leftPos + BTN_X;
        int by = topPos + BTN_Y;
        // Same hit box as the button drawing and the click handler.
        if (mx >= bx && mx < bx + BTN_SIZE && my >= by && my < by + BTN_SIZE) {
            String text = menu.isSplitMode() ? "Mode: Split Evenly" : "Mode: Fill One";
            int tw = font.width(text) + 8;
            int tx = mx + 12;
            int ty = my - 4;
            g.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xEE1A1A2E);
            g.fill(tx - 2, ty - 2, tx + tw + 2, ty + 11, 0xEE222222);
            g.text(font, text, tx, ty, -1, false);
        }

        // The hover area reaches one pixel past the fill area on every side.
        int tankLeft = leftPos + TANK_X - 1;
        int tankTop  = topPos + TANK_Y - 1;
        if (mx >= tankLeft && mx < tankLeft + TANK_W + 2
                && my >= tankTop && my < tankTop + TANK_H + 2) {
            String text = "Water: " + menu.getWaterTank() + " / 5000 mB";
            int tw = font.width(text) + 8;
            int tx = mx + 12;
            int ty = my - 4;
            g.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xEE1A1A2E);
            g.fill(tx - 2, ty - 2, tx + tw + 2, ty + 11, 0xEE222222);
            g.text(font, text, tx, ty, -1, false);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean wasDoubleClick) {
        // Double-clicks go to the default handling, so only single clicks send a toggle.
        if (wasDoubleClick) return super.mouseClicked(event, wasDoubleClick);
        double mx = event.x();
        double my = event.y();
        int bx = leftPos + BTN_X;
        int by = topPos + BTN_Y;
        if (mx >= bx && mx < bx + BTN_SIZE && my >= by && my < by + BTN_SIZE) {
            Minecraft mc = Minecraft.getInstance();
            // With no connection no packet is sent, but the click is still consumed because true
            // is returned below.
            if (mc.getConnection() != null) {
                // Action 0 toggles the split mode
                mc.getConnection().send(new ServerboundCustomPayloadPacket(
                        new ErosionChamberActionPayload(ErosionChamberActionPayload.TOGGLE_SPLIT_MODE)));
            }
            return true;
        }
        return super.mouseClicked(event, wasDoubleClick);
    }
}
