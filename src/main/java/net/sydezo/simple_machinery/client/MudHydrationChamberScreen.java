package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.sydezo.simple_machinery.menu.MudHydrationChamberMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Shows the water level as two water cells under the bucket slot, one per bucket, and a progress
 * bar between each dirt slot and its mud slot. Nothing is sent to the server.
 */
@OnlyIn(Dist.CLIENT)
public class MudHydrationChamberScreen extends AbstractContainerScreen<MudHydrationChamberMenu> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "simple_machinery", "textures/gui/mud_hydration_chamber_gui.png");

    // Water cells: the item areas of menu slots 1 and 2
    private static final int[] CELL_X = { 11, 29 };
    private static final int CELL_Y = 56;
    private static final int CELL_SIZE = 16;

    // Progress bars: slot x of the five dirt/mud columns + 7, between the two rows
    private static final int[] PROG_X = { 69, 90, 111, 132, 153 };
    private static final int PROG_Y = 35;
    private static final int PROG_H = 19;
    private static final int PROG_W = 2;
    private static final int PROCESS_TIME = MudHydrationChamberBlockEntity.PROCESS_TIME;

    private static final Identifier BLOCK_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final Identifier WATER_STILL = Identifier.withDefaultNamespace("block/water_still");
    private static final int WATER_TINT = 0xFF3F76E4;

    private static final int PROGRESS_COLOR = 0xFF00CC00;

    public MudHydrationChamberScreen(MudHydrationChamberMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
    }

    @Override
    protected void init() {
        super.init();
        // Moving the labels to -999 draws them off-screen.
        inventoryLabelY = -999;  // hide title and "Inventory" labels
        inventoryLabelX = -999;
        titleLabelY = -999;
        titleLabelX = -999;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        super.extractBackground(g, mx, my, pt);

        // The frame is drawn first so the water cells are painted over it.
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);

        drawWaterCells(g);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        super.extractRenderState(g, mx, my, pt);
        // Drawn after super so they appear above the slots and items.
        drawProgressBars(g);
        drawTooltips(g, mx, my);
    }

    private void drawWaterCells(GuiGraphicsExtractor g) {
        // Cell i fills once the level reaches i + 1 buckets, so a level of 2 fills both.
        int level = menu.getWaterLevel();
        if (level <= 0) return;

        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager()
                .get(new SpriteId(BLOCK_ATLAS, WATER_STILL));
        for (int i = 0; i < CELL_X.length && i < level; i++) {
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite,
                    leftPos + CELL_X[i], topPos + CELL_Y, CELL_SIZE, CELL_SIZE, WATER_TINT);
        }
    }

    private void drawProgressBars(GuiGraphicsExtractor g) {
        // Five dirt slots, one per PROG_X entry.
        for (int i = 0; i < PROG_X.length; i++) {
            int progress = menu.getProgress(i);
            if (progress <= 0) continue;

            // Progress runs 0..20 and grows downward toward the mud slot. For example, 10 gives
            // 9 px.
            int fillPx = Math.min(PROG_H, (int) ((progress / (float) PROCESS_TIME) * PROG_H));
            int x = leftPos + PROG_X[i];
            int y = topPos + PROG_Y;
            g.fill(x, y, x + PROG_W, y + fillPx, PROGRESS_COLOR);
        }
    }

    private void drawTooltips(GuiGraphicsExtractor g, int mx, int my) {
        // One hover area over both cells and the gap between them.
        int left   = leftPos + CELL_X[0];
        int right  = leftPos + CELL_X[CELL_X.length - 1] + CELL_SIZE;
        int top    = topPos + CELL_Y;
        if (mx >= left && mx < right && my >= top && my < top + CELL_SIZE) {
            String text = "Water: " + menu.getWaterLevel() + " / 2 Buckets";
            int tw = font.width(text) + 8;
            int tx = mx + 12;
            int ty = my - 4;
            g.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xEE1A1A2E);
            g.fill(tx - 2, ty - 2, tx + tw + 2, ty + 11, 0xEE222222);
            g.text(font, text, tx, ty, -1, false);
        }
    }
}
