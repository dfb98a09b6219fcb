package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.sydezo.simple_machinery.menu.ConcreteMixerMenu;
import net.sydezo.simple_machinery.network.ConcreteMixerActionPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Shows one progress bar between each powder slot and its concrete slot, and the split-mode
 * button, which asks the server to toggle the mode.
 */
@OnlyIn(Dist.CLIENT)
public class ConcreteMixerScreen extends AbstractContainerScreen<ConcreteMixerMenu> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "simple_machinery", "textures/gui/concrete_mixer_gui.png");

    // Progress bars: slot x of the seven columns + 7, between the two rows
    private static final int[] PROG_X = { 24, 45, 66, 87, 108, 129, 150 };
    private static final int PROG_Y = 35;
    private static final int PROG_H = 19;
    private static final int PROG_W = 2;
    private static final int PROCESS_TIME = ConcreteMixerBlockEntity.PROCESS_TIME;

    private static final int BTN_X    = 7;
    private static final int BTN_Y    = 18;
    private static final int BTN_SIZE = 7;

    private static final int PROGRESS_COLOR = 0xFF00CC00;

    public ConcreteMixerScreen(ConcreteMixerMenu menu, Inventory playerInv, Component title) {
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
        // The frame is drawn first so the button is painted over it.
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);
        drawSplitButton(g, mx, my);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        super.extractRenderState(g, mx, my, pt);
        // Drawn after super so they appear above the slots and items.
        drawProgressBars(g);
        drawTooltips(g, mx, my);
    }

    private void drawProgressBars(GuiGraphicsExtractor g) {
        // Seven powder slots, one per PROG_X entry.
        for (int i = 0; i < PROG_X.length; i++) {
            int progress = menu.getProgress(i);
            if (progress <= 0) continue;

            // Progress runs 0..60 and grows downward toward the concrete slot. For example, 30
            // gives 9 px.
            int fillPx = Math.min(PROG_H, (int) ((progress / (float) PROCESS_TIME) * PROG_H));
            int x = leftPos + PROG_X[i];
            int y = topPos + PROG_Y;
            g.fill(x, y, x + PROG_W, y + fillPx, PROGRESS_COLOR);
        }
    }

    private boolean isOverButton(double mx, double my) {
        // The one hit box for drawing, tooltip and click.
        int x = leftPos + BTN_X;
        int y = topPos + BTN_Y;
        return mx >= x && mx < x + BTN_SIZE && my >= y && my < y + BTN_SIZE;
    }

    private void drawSplitButton(GuiGraphicsExtractor g, int mx, int my) {
        int x = leftPos + BTN_X;
        int y = topPos + BTN_Y;
        g.fill(x, y, x + BTN_SIZE, y + BTN_SIZE,
                isOverButton(mx, my) ? 0xFF555555 : 0xFF373737);
        g.fill(x + 1, y + 1, x + BTN_SIZE - 1, y + BTN_SIZE - 1,
                0xFF222222);

        String icon = menu.isSplitMode() ? "S" : "1";
        int color   = menu.isSplitMode() ? 0xFF55FF55 : 0xFFFFAA00;
        // The glyph is drawn one pixel inside the 7 px box.
        g.text(font, icon, x + 1, y, color, false);
    }

    private void drawTooltips(GuiGraphicsExtractor g, int mx, int my) {
        if (isOverButton(mx, my)) {
            String text = menu.isSplitMode() ? "Mode: Split Evenly" : "Mode: Fill One";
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
        // The second click of a double click goes to super, so a fast double click sends only one
        // toggle.
        if (wasDoubleClick) return super.mouseClicked(event, wasDoubleClick);
        if (isOverButton(event.x(), event.y())) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.getConnection() != null) {
                // Action 0 toggles the split mode; the icon changes once the menu data report it.
                mc.getConnection().send(new ServerboundCustomPayloadPacket(
                        new ConcreteMixerActionPayload(ConcreteMixerActionPayload.TOGGLE_SPLIT_MODE)));
            }
            // The click is consumed even when there is no connection, so it never reaches slot
            // handling.
            return true;
        }
        return super.mouseClicked(event, wasDoubleClick);
    }
}
