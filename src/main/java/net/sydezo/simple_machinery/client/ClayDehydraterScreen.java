package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.block.entity.ClayDehydraterBlockEntity;
import net.sydezo.simple_machinery.menu.ClayDehydraterMenu;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Shows one progress bar between each mud slot and its clay slot. Nothing is sent to the server.
 */
@OnlyIn(Dist.CLIENT)
public class ClayDehydraterScreen extends AbstractContainerScreen<ClayDehydraterMenu> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "simple_machinery", "textures/gui/clay_dehydrater_gui.png");

    // Progress bars: slot x of the seven columns + 7, between the two rows
    private static final int[] PROG_X = { 24, 45, 66, 87, 108, 129, 150 };
    private static final int PROG_Y = 35;
    private static final int PROG_H = 19;
    private static final int PROG_W = 2;
    private static final int PROCESS_TIME = ClayDehydraterBlockEntity.PROCESS_TIME;

    private static final int PROGRESS_COLOR = 0xFF00CC00;

    public ClayDehydraterScreen(ClayDehydraterMenu menu, Inventory playerInv, Component title) {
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
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        super.extractRenderState(g, mx, my, pt);
        // Drawn after super so they appear above the slots and items.
        drawProgressBars(g);
    }

    private void drawProgressBars(GuiGraphicsExtractor g) {
        // Seven mud slots, one per PROG_X entry.
        for (int i = 0; i < PROG_X.length; i++) {
            int progress = menu.getProgress(i);
            if (progress <= 0) continue;

            // Progress runs 0..60 and grows downward toward the clay slot. For example, 30 gives
            // 9 px.
            int fillPx = Math.min(PROG_H, (int) ((progress / (float) PROCESS_TIME) * PROG_H));
            int x = leftPos + PROG_X[i];
            int y = topPos + PROG_Y;
            g.fill(x, y, x + PROG_W, y + fillPx, PROGRESS_COLOR);
        }
    }
}
