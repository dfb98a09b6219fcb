/*
 * Client-side screen for the lava well: a vertical lava gauge under a framed GUI texture, with a
 * tooltip for the stored amount. The background pass first blacks out the tank rectangle, then
 * tiles the lava sprite upward from the bottom in proportion to the menu's stored lava. It draws
 * the GUI texture last, so the lava only shows where that texture leaves the tank area
 * see-through. The tooltip is added after the default render so it sits above the slots.
 */
package net.sydezo.simple_machinery.client;

import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.sydezo.simple_machinery.menu.LavaWellMenu;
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

@OnlyIn(Dist.CLIENT)
public class LavaWellScreen extends AbstractContainerScreen<LavaWellMenu> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "simple_machinery", "textures/gui/alkafirs_simple_machinery_lava_well_gui_texture.png");

    private static final Identifier BLOCK_ATLAS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final Identifier LAVA_STILL  = Identifier.withDefaultNamespace("block/lava_still");

    // Tank fill area in the texture: x=159..164 (6px), y=13..76 (64px)
    // Fill grows upward from the bottom (y=76)
    private static final int TANK_X = 159;
    /**
     * The same rectangle is used for the black clear, the lava fill and the hover test.
     */
    private static final int TANK_Y = 13;
    private static final int TANK_W = 6;
    private static final int TANK_H = 64;

    public LavaWellScreen(LavaWellMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
    }

    @Override
    protected void init() {
        super.init();
        // Moving the labels to -999 pushes them off-screen so the default labels do not cover the
        // texture.
        titleLabelX = -999;          // hide title and "Inventory" labels
        titleLabelY = -999;
        inventoryLabelX = -999;
        inventoryLabelY = -999;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        // Clear the tank fill area before drawing the texture on top
        graphics.fill(leftPos + TANK_X, topPos + TANK_Y,
                      leftPos + TANK_X + TANK_W, topPos + TANK_Y + TANK_H, 0xFF000000);

        // Draw lava fill from the bottom up — stacked vertically
        int lavaStored = menu.getLavaStored();
        if (lavaStored > 0) {
            // The fill is proportional and truncated, so a quarter of capacity gives 16 px.
            // Amounts below 1/64 of capacity give 0, and no lava is drawn.
            int fillHeight = (int)((lavaStored / (float) LavaWellBlockEntity.TANK_CAPACITY) * TANK_H);
            int x = leftPos + TANK_X;
            // The top of the fill is the tank bottom minus its height, which keeps the gauge
            // anchored at the bottom.
            int y = topPos + TANK_Y + TANK_H - fillHeight;

            TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager()
                    .get(new SpriteId(BLOCK_ATLAS, LAVA_STILL));

            // Blit vertically: each call draws one tile of at most 16 px at (x, currentY, 6, tileH)
            int remaining = fillHeight;
            int currentY = y;
            // Tiles go downward from the fill's top. For example, 40 px becomes 16, 16 and 8 px,
            // with the short tile at the bottom.
            while (remaining > 0) {
                int tileH = Math.min(remaining, 16);
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite,
                        x, currentY, TANK_W, tileH, 0xFFFFFFFF);
                currentY += tileH;
                remaining -= tileH;
            }
        }

        // Draw GUI frame on top of lava
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int tankScreenX = leftPos + TANK_X;
        int tankScreenY = topPos + TANK_Y;
        // Half-open bounds match the drawn 6x64 area exactly, with no extra margin.
        if (mouseX >= tankScreenX && mouseX < tankScreenX + TANK_W
                && mouseY >= tankScreenY && mouseY < tankScreenY + TANK_H) {
            int lavaStored = menu.getLavaStored();
            String text = lavaStored + " / 64 Buckets";
            int tw = font.width(text);
            int tx = mouseX + 8;
            // The tooltip sits right of and above the cursor, on a 2 px padded dark background.
            int ty = mouseY - 12;
            graphics.fill(tx - 2, ty - 2, tx + tw + 2, ty + 10, 0xEE222222);
            graphics.text(font, text, tx, ty, 0xFFFFAA00, false);
        }
    }
}
