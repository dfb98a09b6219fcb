/*
 * Draws the client window for the smelter menu and turns clicks on a small mode button into a
 * request to the server. Every value shown is read from the menu on each frame: energy and group
 * size, per-slot progress and smelt time, burn state, split mode, and the block entity's fuel
 * slot. extractBackground paints the energy bar, the texture, the fuel column and the button, and
 * extractRenderState then adds progress bars and hover tooltips above the slots. The button's
 * drawing, tooltip and click hit tests all use BTN_X, BTN_Y and BTN_SIZE, so moving the button
 * only needs those constants changed.
 */
package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.sydezo.simple_machinery.menu.SuperSmelterMenu;
import net.sydezo.simple_machinery.network.SuperSmelterActionPayload;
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
 * Client-only screen. Every position below is an offset from leftPos/topPos, the top-left corner
 * of the 256x166 image.
 */
@OnlyIn(Dist.CLIENT)
public class SuperSmelterScreen extends AbstractContainerScreen<SuperSmelterMenu> {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("simple_machinery", "textures/gui/super_smelter_gui.png");
    /**
     * The energy bar is a 10x70 rectangle whose fill grows upward from its bottom edge.
     */
    private static final int ENERGY_X = 6;
    private static final int ENERGY_Y = 6;
    private static final int ENERGY_W = 10;
    private static final int ENERGY_H = 70;
    private static final int ENERGY_COLOR = 0xFFFF4444;
    /**
     * The mode button is a 7x7 square. Hit tests treat it as half-open, so x runs from BTN_X to
     * BTN_X+6.
     */
    private static final int BTN_X = 26;
    private static final int BTN_Y = 70;
    private static final int BTN_SIZE = 7;
    private static final int PROGRESS_COLOR = 0xFF00CC00;

    public SuperSmelterScreen(SuperSmelterMenu menu, Inventory playerInv, Component title) {
        // The 256 and 166 become imageWidth and imageHeight, which size both the texture blit and
        // the centring of leftPos/topPos.
        super(menu, playerInv, title, 256, 166);
    }

    @Override
    protected void init() {
        super.init();
        // Setting these after super.init moves the vanilla title and inventory labels far outside
        // the image, so they are never visible.
        this.inventoryLabelY = -999;
        this.inventoryLabelX = -999;
        this.titleLabelY = -999;
        this.titleLabelX = -999;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        // Opaque black background for energy bar
        graphics.fill(leftPos + ENERGY_X, topPos + ENERGY_Y,
                leftPos + ENERGY_X + ENERGY_W, topPos + ENERGY_Y + ENERGY_H, 0xFF000000);

        // Energy bar (on top)
        renderEnergyBar(graphics);

        // GUI texture
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0,
                imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);

        // Fuel indicator + mode button
        drawFuelIndicator(graphics);
        // Drawn after the texture so the fuel column and the button sit on top of it.
        drawModeButton(graphics, mouseX, mouseY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Progress bars and tooltips are drawn after super, so they appear over slots and items.
        // The tooltips come last so they cover the bars.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Progress bars (centered in x-axis of each slot)
        drawProgressBars(graphics);

        // Tooltips
        drawEnergyTooltip(graphics, mouseX, mouseY);
        drawModeTooltip(graphics, mouseX, mouseY);
        drawFuelSlotTooltip(graphics, mouseX, mouseY);
    }

    private void renderEnergyBar(GuiGraphicsExtractor graphics) {
        int energy = menu.getEnergy();
        // Returns before any capacity maths, so an empty machine draws only the black background.
        if (energy <= 0) return;

        int capacity = SuperSmelterBlockEntity.ENERGY_CAPACITY
                * menu.getGroupSize();
        // If the group size is zero or negative, the product is not positive, so the capacity of a
        // single machine is used instead and the division below stays valid.
        if (capacity <= 0) capacity = SuperSmelterBlockEntity.ENERGY_CAPACITY;

        // The ratio is clamped at 1 so excess energy never draws above the bar. For example, with
        // a capacity of 20000 and 5000 stored, the ratio is 0.25 and fillH is (int)17.5 = 17. The
        // bar then starts 17 pixels above its bottom edge.
        float ratio = Math.min(1.0f, (float) energy / capacity);
        int fillH = (int) (ratio * ENERGY_H);

        int x = leftPos + ENERGY_X;
        int y = topPos + ENERGY_Y + ENERGY_H - fillH;
        graphics.fill(x, y, x + ENERGY_W, y + fillH, ENERGY_COLOR);
    }

    private void drawProgressBars(GuiGraphicsExtractor graphics) {
        // Slot x-coordinates in menu
        int[] slotX = {27, 48, 69, 90, 111, 132, 153, 174, 195};
        for (int i = 0; i < SuperSmelterBlockEntity.INPUT_COUNT; i++) {
            int progress = menu.getProgress(i);
            // Idle slots draw nothing.
            if (progress <= 0) continue;

            float ratio = (float) progress / menu.getSmeltTime();
            // The height scales to 9 pixels and is truncated. With progress 50 of a smelt time of
            // 100, it is (int)4.5 = 4. The bar grows downward from topPos+35.
            int barH = (int) (ratio * 9);
            // The +7 puts the 2-pixel-wide bar in the middle of a slot whose x is slotX[i].
            int x = leftPos + slotX[i] + 7;
            int y = topPos + 35;
            graphics.fill(x, y, x + 2, y + barH, PROGRESS_COLOR);
        }
    }

    private void drawFuelIndicator(GuiGraphicsExtractor graphics) {
        int burnProgress = menu.getBurnProgress();
        int burnTime = menu.getBurnTime();

        // A 1-pixel-wide, 18-pixel-tall column. Its dark gray track is always drawn, even when
        // nothing is burning.
        int x = leftPos + 193;
        int y = topPos + 82;
        int barH = 18;

        // Background (dark gray)
        graphics.fill(x, y, x + 1, y + barH, 0xFF333333);

        // Fill based on burn progress
        if (burnProgress > 0 && burnTime > 0) {
            float ratio = (float) burnProgress / burnTime;
            int fillH = (int) (ratio * barH);
            graphics.fill(x, y + barH - fillH, x + 1, y + barH, 0xFFFF8800);
        }
    }

    private void drawModeTooltip(GuiGraphicsExtractor graphics, int mx, int my) {
        int bx = leftPos + BTN_X;
        int by = topPos + BTN_Y;
        // Uses the same half-open hit box as drawModeButton and mouseClicked.
        if (mx >= bx && mx < bx + BTN_SIZE && my >= by && my < by + BTN_SIZE) {
            String text = menu.isSplitMode() ? "Mode: Split Evenly" : "Mode: Fill One";
            // The box sits 12 px right of and 4 px above the cursor. It is a 1-pixel outer frame
            // followed by an inner panel, sized to the text width plus 8.
            int tw = font.width(text) + 8;
            int tx = mx + 12;
            int ty = my - 4;
            graphics.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xEE1A1A2E);
            graphics.fill(tx - 2, ty - 2, tx + tw + 2, ty + 11, 0xEE222222);
            graphics.text(font, text, tx, ty, 0xFFFFFFFF, false);
        }
    }

    private void drawModeButton(GuiGraphicsExtractor graphics, int mx, int my) {
        int x = leftPos + BTN_X;
        int y = topPos + BTN_Y;
        // Hovering only changes the outer color. The inner fill below always leaves a 1-pixel
        // border of it showing.
        boolean hover = mx >= x && mx < x + BTN_SIZE && my >= y && my < y + BTN_SIZE;

        // Button background: lighter gray when hovering
        int bgColor = hover ? 0xFF555555 : 0xFF373737;
        graphics.fill(x, y, x + BTN_SIZE, y + BTN_SIZE, bgColor);

        // Darker inner fill so the button appears with a border
        int innerColor = 0xFF222222;
        graphics.fill(x + 1, y + 1, x + BTN_SIZE - 1, y + BTN_SIZE - 1, innerColor);

        // Mode letter inside
        String icon = menu.isSplitMode() ? "S" : "1";
        int textColor = menu.isSplitMode() ? 0xFF55FF55 : 0xFFFFAA00;
        graphics.text(font, icon, x + 1, y, textColor, false);
    }

    private void drawEnergyTooltip(GuiGraphicsExtractor graphics, int mx, int my) {
        // Uses a half-open test over the same 10x70 rectangle as the bar.
        if (mx >= leftPos + ENERGY_X && mx < leftPos + ENERGY_X + ENERGY_W
                && my >= topPos + ENERGY_Y && my < topPos + ENERGY_Y + ENERGY_H) {
            int energy = menu.getEnergy();
            int groupSize = menu.getGroupSize();
            // The capacity shown is the raw product of ENERGY_CAPACITY and the group size, without
            // the fallback that renderEnergyBar applies.
            String text = "Energy: " + energy + " / "
                    + (SuperSmelterBlockEntity.ENERGY_CAPACITY * groupSize) + " RF";
            String text2 = "Speed: x" + groupSize + " (" + groupSize + " connected)";
            // The width is set by the wider of the two lines. The box reaches ty+22 to hold the
            // second line, which is drawn 10 px lower.
            int tw = Math.max(font.width(text), font.width(text2)) + 8;
            int tx = mx + 12;
            int ty = my - 4;
            graphics.fill(tx - 3, ty - 3, tx + tw + 3, ty + 22, 0xEE1A1A2E);
            graphics.fill(tx - 2, ty - 2, tx + tw + 2, ty + 21, 0xEE222222);
            graphics.text(font, text, tx, ty, 0xFFFFFFFF, false);
            graphics.text(font, text2, tx, ty + 10, 0xFF55FF55, false);
        }
    }

    // === Click Handling ===

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean wasDoubleClick) {
        // The second click of a double click skips the button and goes straight to default
        // handling.
        if (wasDoubleClick) return super.mouseClicked(event, wasDoubleClick);

        // Hit testing is done on the event's double coordinates, against the same integer box that
        // is drawn.
        double mx = event.x();
        double my = event.y();

        // Mode button
        int bx = leftPos + BTN_X;
        int by = topPos + BTN_Y;
        if (mx >= bx && mx < bx + BTN_SIZE && my >= by && my < by + BTN_SIZE) {
            // The mode is not changed locally. A toggle action is sent to the server, and the
            // displayed mode follows whatever the menu later reports.
            Minecraft mc = Minecraft.getInstance();
            if (mc.getConnection() != null) {
                mc.getConnection().send(new ServerboundCustomPayloadPacket(
                        new SuperSmelterActionPayload(SuperSmelterActionPayload.TOGGLE_SPLIT_MODE)));
            }
            // The click is consumed even when there is no connection, so it never reaches the
            // default slot handling beneath the button.
            return true;
        }

        return super.mouseClicked(event, wasDoubleClick);
    }

    private void drawFuelSlotTooltip(GuiGraphicsExtractor graphics, int mx, int my) {
        int fx = leftPos + 195;
        int fy = topPos + 83;
        // A 16x16 area covering the fuel slot.
        if (mx >= fx && mx < fx + 16 && my >= fy && my < fy + 16) {
            SuperSmelterBlockEntity be = menu.getBlockEntity();
            // The hint appears only while the slot is empty, and it is skipped when the menu has
            // no block entity.
            if (be != null && be.getItem(SuperSmelterBlockEntity.FUEL_SLOT).isEmpty()) {
                String text = "Solid Fuel - Pipe from bottom";
                int tw = font.width(text) + 8;
                int tx = mx + 12;
                int ty = my - 4;
                graphics.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xEE1A1A2E);
                graphics.fill(tx - 2, ty - 2, tx + tw + 2, ty + 11, 0xEE222222);
                graphics.text(font, text, tx, ty, 0xFFFFFFFF, false);
            }
        }
    }
}
