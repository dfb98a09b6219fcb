/*
 * Client-side screen for the potion brewer menu: it draws a water tank and a potion tank, a brew
 * progress bar along a pipe path, a fill indicator, start and discard buttons, a searchable recipe
 * dropdown and dimmed ghost items in empty ingredient slots. The dropdown and selection state
 * lives in a few shared fields (dropdownOpen, searchText, filteredEntries, scrollOffset,
 * selectedEntry, variantIndex). Mouse and key handlers change that state and the draw methods read
 * it each frame. Choices are sent to the server as custom payload packets, and init rebuilds the
 * selection from the ingredients the menu reports back. The background pass draws the tanks under
 * the texture frame, and the render-state pass draws progress, the open list and tooltips on top.
 */
package net.sydezo.simple_machinery.client;

import java.util.ArrayList;
import java.util.List;

import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.sydezo.simple_machinery.client.PotionRecipeCache.PotionEntry;
import net.sydezo.simple_machinery.menu.PotionBrewerMenu;
import net.sydezo.simple_machinery.network.PotionBrewerActionPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Image size is 256x166 (set in the constructor), and every coordinate constant below is an offset
 * from leftPos/topPos inside that image.
 */
@OnlyIn(Dist.CLIENT)
public class PotionBrewerScreen extends AbstractContainerScreen<PotionBrewerMenu> {

    /**
     * Blitted at full image size out of a 256x256 sheet.
     */
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("simple_machinery", "textures/gui/potion_brewer_gui.png");
    /**
     * Both tanks draw the still-water sprite from the block atlas; the potion tank tints it with
     * the potion colour instead of WATER_TINT.
     */
    private static final Identifier BLOCK_ATLAS =
            Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final Identifier WATER_STILL =
            Identifier.withDefaultNamespace("block/water_still");
    /**
     * ARGB with full alpha, used as the tint for the water tank sprite.
     */
    private static final int WATER_TINT = 0xFF3F76E4;

    /**
     * Tank interior is 10 px wide and 150 px tall; the fill height scales against WATER_TANK_H.
     */
    private static final int WATER_TANK_X = 7;
    private static final int WATER_TANK_Y = 9;
    private static final int WATER_TANK_W = 10;
    private static final int WATER_TANK_H = 150;

    /**
     * Mirror of the water tank on the right edge, with the same 10x150 size.
     */
    private static final int POTION_TANK_X = 241;
    private static final int POTION_TANK_Y = 9;
    private static final int POTION_TANK_W = 10;
    private static final int POTION_TANK_H = 150;

    /**
     * Start button is a 7x7 square; BTN_SIZE is shared with the discard button for both drawing
     * and hit tests.
     */
    private static final int START_BTN_X = 20;
    private static final int START_BTN_Y = 38;
    private static final int BTN_SIZE = 7;

    private static final int DISCARD_BTN_X = 230;
    private static final int DISCARD_BTN_Y = 152;

    // Blue gradient colors for brew progress
    private static final int COLD_BLUE = 0xFF4488CC;
    private static final int WARM_BLUE = 0xFF6644AA;

    /**
     * Opaque fallback used when neither the machine nor the selection gives a potion colour.
     */
    private static final int DEFAULT_POTION_COLOR = 0xFFCC44FF;
    /**
     * Sum of the segment lengths in drawBrewProgress: 3 + 197 + 1 + 1 + 1 + 1 + 6 = 210.
     */
    private static final int BREW_TOTAL_PX = 210;
    /**
     * 16 px of horizontal pipe plus 5 px of vertical pipe in drawFillProgress.
     */
    private static final int FILL_TOTAL_PX = 21;

    // Color of the brewing potion, or of the selected recipe's result
    private int getPotionColor() {
        // The block entity can be null on the client, so the default colour is returned.
        PotionBrewerBlockEntity be = menu.getBlockEntity();
        if (be == null) return DEFAULT_POTION_COLOR;

        // The potion actually in the machine wins; the selected recipe's result is only a preview
        // when the machine holds nothing.
        ItemStack potionType = be.getPotionType();
        if (potionType.isEmpty() && selectedEntry != null) {
            potionType = selectedEntry.result();
        }

        if (!potionType.isEmpty()) {
            PotionContents contents = potionType.get(DataComponents.POTION_CONTENTS);
            if (contents != null) {
                // The potion colour is treated as RGB, so the OR forces full alpha to keep the
                // fill opaque.
                return 0xFF000000 | contents.getColor();
            }
        }
        return DEFAULT_POTION_COLOR;
    }

    /**
     * Interpolates each ARGB channel on its own and truncates toward zero. Example: the red
     * channel of COLD_BLUE is 0x44 (68); toward 0x33 (51) at t = 0.5 it gives 68 - 8.5 = 59.5,
     * stored as 59.
     */
    private int lerpColor(int from, int to, float t) {
        int fA = (from >> 24) & 0xFF, fR = (from >> 16) & 0xFF, fG = (from >> 8) & 0xFF, fB = from & 0xFF;
        int tA = (to >> 24) & 0xFF, tR = (to >> 16) & 0xFF, tG = (to >> 8) & 0xFF, tB = to & 0xFF;
        int a = (int)(fA + (tA - fA) * t), r = (int)(fR + (tR - fR) * t), g = (int)(fG + (tG - fG) * t), b = (int)(fB + (tB - fB) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // Dropdown: upper left corner of field
    private static final int DROPDOWN_X = 28;
    /**
     * The search field is 10 px tall, and the open list starts 11 px below this y.
     */
    private static final int DROPDOWN_Y = 49;
    /**
     * Rows are 12 px tall, and at most 8 are shown at once, so the list is at most 96 px tall.
     */
    private static final int ENTRY_HEIGHT = 12;
    private static final int MAX_VISIBLE = 8;

    /**
     * While true, keyboard input goes to the search text, and ghost ingredients are hidden.
     */
    private boolean dropdownOpen = false;
    private String searchText = "";
    /**
     * Rebuilt by updateFilter; after any rebuild its first element is the "Nothing selected"
     * placeholder. It stays empty until the dropdown is first opened.
     */
    private List<PotionEntry> filteredEntries = new ArrayList<>();
    /**
     * Index in filteredEntries of the first visible row; updateFilter resets it to 0.
     */
    private int scrollOffset = 0;
    /**
     * Null means no recipe; it can also hold a temporary entry built by restoreSelection.
     */
    private PotionEntry selectedEntry = null;

    /**
     * Index into selectedEntry.variants(); sendRecipeSelection resets it to 0, and
     * getCurrentVariant clamps it.
     */
    private int variantIndex = 0;

    public PotionBrewerScreen(PotionBrewerMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title, 256, 166);
    }

    @Override
    protected void init() {
        super.init();
        // -999 pushes the default title and inventory labels off screen so they do not draw over
        // the custom layout.
        titleLabelX = -999;
        titleLabelY = -999;
        inventoryLabelX = -999;
        inventoryLabelY = -999;

        // Runs on every init, including window resizes, so selectedEntry is rebuilt from what the
        // menu reports rather than kept from before.
        restoreSelection();
    }

    private void restoreSelection() {
        // Reads up to 9 expected ingredients and stops at the first empty one, so an empty slot
        // ends the list even if later slots hold items.
        List<ItemStack> serverIngredients = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            ItemStack exp = menu.getExpectedIngredient(i);
            if (exp.isEmpty()) break;
            serverIngredients.add(exp);
        }

        if (serverIngredients.isEmpty()) {
            selectedEntry = null;
            return;
        }

        // Search cache for a matching entry
        List<PotionEntry> entries = PotionRecipeCache.getEntries();
        // A match needs the same count and the same item at each position in order; isSameItem
        // compares items only, not their components. The first matching cache entry wins.
        for (PotionEntry entry : entries) {
            if (entry.ingredients().size() != serverIngredients.size()) continue;

            boolean match = true;
            for (int i = 0; i < serverIngredients.size(); i++) {
                if (!ItemStack.isSameItem(entry.ingredients().get(i), serverIngredients.get(i))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                selectedEntry = entry;
                return;
            }
        }

        // Fallback: create temporary entry from server ingredients (no correct variant info)
        selectedEntry = new PotionEntry("Selected Recipe", ItemStack.EMPTY, serverIngredients, DEFAULT_POTION_COLOR);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the tanks are filled before the texture is blitted, so the frame's opaque
        // parts cover the tank edges.
        super.extractBackground(graphics, mouseX, mouseY, partialTick);

        // 1. Black background for tanks
        graphics.fill(leftPos + WATER_TANK_X, topPos + WATER_TANK_Y,
                leftPos + WATER_TANK_X + WATER_TANK_W, topPos + WATER_TANK_Y + WATER_TANK_H,
                0xFF000000);
        graphics.fill(leftPos + POTION_TANK_X, topPos + POTION_TANK_Y,
                leftPos + POTION_TANK_X + POTION_TANK_W, topPos + POTION_TANK_Y + POTION_TANK_H,
                0xFF000000);

        // 2. Tank fills
        renderWaterTank(graphics);
        renderPotionTank(graphics);

        // 3. GUI texture (frame overlaps tanks)
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, imageWidth, imageHeight, 256, 256);

        // 4. Buttons and search bar
        drawButtons(graphics, mouseX, mouseY);
        drawSearchField(graphics);
        // 5. Ghost ingredients
        if (selectedEntry != null && !dropdownOpen) {
            // Ghost items are skipped while the dropdown is open, as well as when nothing is
            // selected.
            drawGhostIngredients(graphics);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // These layers are drawn after the superclass pass, so they appear above the background,
        // slots and items.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // 6. Progress indicators
        drawBrewProgress(graphics);
        drawFillProgress(graphics);

        // 7. Dropdown list (open)
        if (dropdownOpen && !filteredEntries.isEmpty()) {
            drawDropdownList(graphics);
        }

        // 8. Tooltips
        drawTankTooltips(graphics, mouseX, mouseY);
        if (dropdownOpen) {
            drawDropdownTooltip(graphics, mouseX, mouseY);
        }
    }

    /**
     * Either value at zero or below means no active brew, which also guards the division. Example:
     * progress 100 of brewTime 400 gives ratio 0.25 and 52 px: 3 px in the first segment and 49 px
     * in the second.
     */
    private void drawBrewProgress(GuiGraphicsExtractor graphics) {
        int progress = menu.getBrewProgress();
        int brewTime = menu.getBrewTime();
        if (progress <= 0 || brewTime <= 0) return;

        float ratio = (float) progress / brewTime;
        int filledPx = (int) (ratio * BREW_TOTAL_PX);
        int potionColor = getPotionColor();
        int drawn = 0;

        // Each row is {x, y, length} of a 3 px tall run. The gaps between runs (x 20 to 26, then
        // 224, 226, 228, 230, 232) leave the frame texture visible between them.
        int[][] segments = {
            {17, 40, 3},
            {27, 40, 197},
            {225, 40, 1},
            {227, 40, 1},
            {229, 40, 1},
            {231, 40, 1},
            {233, 40, 6},
        };

        for (int[] seg : segments) {
            int sx = seg[0], sy = seg[1], len = seg[2];
            // drawn carries over between segments, so the fill can stop partway through any
            // segment.
            for (int px = 0; px < len && drawn < filledPx; px++, drawn++) {
                // Colour depends on pixel position, not elapsed time. The first 105 px fade from
                // COLD_BLUE to dark purple, and the rest fade from that purple to the potion
                // colour.
                float t = (float) drawn / BREW_TOTAL_PX;
                int color;
                if (t < 0.5f) {
                    color = lerpColor(COLD_BLUE, 0xFF331155, t * 2f);
                } else {
                    color = lerpColor(0xFF331155, potionColor, (t - 0.5f) * 2f);
                }
                graphics.fill(leftPos + sx + px, topPos + sy,
                        leftPos + sx + px + 1, topPos + sy + 3, color);
            }
        }
    }

    private void drawFillProgress(GuiGraphicsExtractor graphics) {
        int fillProgress = menu.getFillProgress();
        boolean reversing = menu.isFillReversing();
        // While reversing, the indicator is drawn even at progress 0, because the inverted ratio
        // is then 1 (fully drawn).
        if (fillProgress <= 0 && !reversing) return;

        int fillTime = PotionBrewerBlockEntity.FILL_TIME;
        float ratio;
        if (reversing) {
            // Reversing inverts the ratio, so the indicator drains as fillProgress rises.
            ratio = 1f - (float) fillProgress / fillTime;
        } else {
            ratio = (float) fillProgress / fillTime;
        }

        // Example: fillProgress at half of FILL_TIME gives 10 px, all in the straight part, which
        // spans x 229 to 239.
        int filledPx = (int) (ratio * FILL_TOTAL_PX);
        if (filledPx <= 0) return;

        int remaining = filledPx;
        int potionColor = getPotionColor();

        // Straight: 16px ending at x=239, filling leftwards
        if (remaining > 0) {
            int fill = Math.min(remaining, 16);
            // The straight run is anchored at its right end (x 239) and grows leftward as fill
            // increases.
            int x = leftPos + 223 + 16 - fill;
            graphics.fill(x, topPos + 69, x + fill, topPos + 69 + 3, potionColor);
            remaining -= fill;
        }

        // Vertical: 2px wide at x=201, filling downwards from y=78
        if (remaining > 0) {
            // The vertical run takes at most 5 px, matching FILL_TOTAL_PX - 16.
            int fill = Math.min(remaining, 5);
            graphics.fill(leftPos + 201, topPos + 78, leftPos + 201 + 2, topPos + 78 + fill, potionColor);
        }
    }

    private void renderWaterTank(GuiGraphicsExtractor graphics) {
        int waterAmount = menu.getWaterTank();
        if (waterAmount <= 0) return;

        // Height is proportional to capacity and truncated. Example: half capacity gives 75 px,
        // drawn downward from the top of the fill as tiles of 16, 16, 16, 16 and 11 px.
        int fillH = (int) ((float) waterAmount / PotionBrewerBlockEntity.TANK_CAPACITY * WATER_TANK_H);
        int x = leftPos + WATER_TANK_X;
        int y = topPos + WATER_TANK_Y + WATER_TANK_H - fillH;

        // The sprite is looked up from the atlas manager on every frame.
        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager().get(new SpriteId(BLOCK_ATLAS, WATER_STILL));
        for (int dy = 0; dy < fillH; dy += 16) {
            int h = Math.min(16, fillH - dy);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y + dy, WATER_TANK_W, h, WATER_TINT);
        }
    }

    private void renderPotionTank(GuiGraphicsExtractor graphics) {
        int potionAmount = menu.getPotionTank();
        if (potionAmount <= 0) return;

        int fillH = (int) ((float) potionAmount / PotionBrewerBlockEntity.TANK_CAPACITY * POTION_TANK_H);
        int x = leftPos + POTION_TANK_X;
        int y = topPos + POTION_TANK_Y + POTION_TANK_H - fillH;

        // Same water sprite as the water tank, tinted with the current potion colour.
        int potionColor = getPotionColor();
        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager().get(new SpriteId(BLOCK_ATLAS, WATER_STILL));
        for (int dy = 0; dy < fillH; dy += 16) {
            int h = Math.min(16, fillH - dy);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y + dy, POTION_TANK_W, h, potionColor);
        }
    }

    private void drawSearchField(GuiGraphicsExtractor graphics) {
        int x = leftPos + DROPDOWN_X;
        int y = topPos + DROPDOWN_Y;
        int dropW = getDropdownWidth();
        int h = 10;
        // Bevelled inset border: dark top and left edges, white bottom and right edges, grey
        // corner pixels, then a black interior.
        graphics.fill(x, y, x + dropW - 1, y + 1, 0xFF373737);
        graphics.fill(x, y + 1, x + 1, y + h - 1, 0xFF373737);
        graphics.fill(x + 1, y + h - 1, x + dropW, y + h, 0xFFFFFFFF);
        graphics.fill(x + dropW - 1, y + 1, x + dropW, y + h - 1, 0xFFFFFFFF);
        graphics.fill(x + dropW - 1, y, x + dropW, y + 1, 0xFF8B8B8B);
        graphics.fill(x, y + h - 1, x + 1, y + h, 0xFF8B8B8B);
        graphics.fill(x + 1, y + 1, x + dropW - 1, y + h - 1, 0xFF000000);

        // When closed with no text, it shows the selected name or a placeholder. Otherwise it
        // shows the typed text, with "_" as a caret only while open. Closing by clicking elsewhere
        // keeps searchText, which is then shown without the caret.
        String display = searchText.isEmpty() && !dropdownOpen
                ? (selectedEntry != null ? selectedEntry.name() : "Select potion...")
                : searchText + (dropdownOpen ? "_" : "");
        // Grey is used only for the "Select potion..." placeholder.
        int textColor = (searchText.isEmpty() && !dropdownOpen && selectedEntry == null)
                ? 0xFF888888 : 0xFFFFFFFF;

        // Clipped to the field width minus padding, so long names do not overflow the border.
        String clipped = font.plainSubstrByWidth(display, dropW - 6);
        graphics.text(font, clipped, x + 3, y + 1, textColor, false);
    }

    private void drawDropdownList(GuiGraphicsExtractor graphics) {
        int x = leftPos + DROPDOWN_X;
        int y = topPos + DROPDOWN_Y + 11;
        int dropW = getDropdownWidth();
        // Visible rows are what remains after scrollOffset, capped at 8.
        int visible = Math.min(filteredEntries.size() - scrollOffset, MAX_VISIBLE);
        int listH = visible * ENTRY_HEIGHT;

        graphics.fill(x, y, x + dropW, y + listH, 0xFF111111);
        graphics.fill(x, y, x + 1, y + listH, 0xFF555555);
        graphics.fill(x + dropW - 1, y, x + dropW, y + listH, 0xFF555555);
        graphics.fill(x, y + listH, x + dropW, y + listH + 1, 0xFF555555);

        for (int i = 0; i < visible; i++) {
            PotionEntry entry = filteredEntries.get(scrollOffset + i);
            int ey = y + i * ENTRY_HEIGHT;

            // This method gets no mouse coordinates, so hover is taken from the raw cursor
            // position scaled into GUI coordinates.
            var mc = Minecraft.getInstance();
            double mx = mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getWidth();
            double my = mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getHeight();
            if (mx >= x && mx < x + dropW && my >= ey && my < ey + ENTRY_HEIGHT) {
                graphics.fill(x + 1, ey, x + dropW - 1, ey + ENTRY_HEIGHT, 0x44FFFFFF);
            }

            // A 3 px swatch of the entry's colour at the left of each row.
            graphics.fill(x + 2, ey + 2, x + 5, ey + ENTRY_HEIGHT - 2, entry.color());

            // Clipped 10 px short of the width to leave room for the swatch and padding.
            String name = font.plainSubstrByWidth(entry.name(), dropW - 10);
            graphics.text(font, name, x + 7, ey + 2, 0xFFFFFFFF, false);
        }
    }


    private void drawGhostIngredients(GuiGraphicsExtractor graphics) {
        PotionBrewerBlockEntity be = menu.getBlockEntity();
        if (be == null || selectedEntry == null) return;

        List<ItemStack> chain = getCurrentVariant();
        // Ingredient slot positions, 21 px apart starting at x 27; index i matches block entity
        // slot i.
        int[][] slotPos = {{27,17},{48,17},{69,17},{90,17},{111,17},{132,17},{153,17},{174,17},{195,17}};

        for (int i = 0; i < Math.min(chain.size(), 9); i++) {
            // A ghost is drawn only where the real slot is empty, and at most 9 ghosts are drawn.
            if (be.getItem(i).isEmpty()) {
                int sx = leftPos + slotPos[i][0];
                int sy = topPos + slotPos[i][1];
                graphics.pose().pushMatrix();
                graphics.item(chain.get(i), sx, sy);
                // A translucent black overlay over the rendered item marks it as a ghost.
                graphics.fill(sx, sy, sx + 16, sy + 16, 0x99000000);
                graphics.pose().popMatrix();
            }
        }

        // The arrows and counter appear only when there is more than one variant to cycle through.
        if (selectedEntry.variants().size() > 1) {
            int ax = leftPos + 19;
            int ay = topPos + 17;
            graphics.text(font, "▲", ax, ay + 1, 0xFF333333, false);
            graphics.text(font, "▼", ax, ay + 9, 0xFF333333, false);

            // The counter reads like "2/3", 1-based for display.
            String counter = (variantIndex + 1) + "/" + selectedEntry.variants().size();
            float scale = 0.5f;
            graphics.pose().pushMatrix();
            graphics.pose().scale(scale, scale);
            // The pose is scaled by 0.5, so target coordinates are divided by the scale; the x
            // offset centres the text around ax + 3.
            int textX = (int)((ax + 3 - font.width(counter) * scale / 2f) / scale);
            int textY = (int)((ay - 6) / scale);
            graphics.text(font, counter, textX, textY, 0xFF555555, false);
            graphics.pose().popMatrix();
        }
    }

    private List<ItemStack> getCurrentVariant() {
        if (selectedEntry == null) return List.of();
        List<List<ItemStack>> variants = selectedEntry.variants();
        if (variants.isEmpty()) return selectedEntry.ingredients();
        // When there are no variants, the plain ingredient list is used. The clamp keeps a stale
        // variantIndex within range, for example after restoreSelection picks a different entry
        // without resetting it.
        return variants.get(Math.min(variantIndex, variants.size() - 1));
    }

    /**
     * Uses the widest name in the whole cache plus 12, at least 80 and capped at 206. Because it
     * measures all entries and not the filtered ones, the width stays fixed while typing.
     */
    private int getDropdownWidth() {
        List<PotionEntry> entries = PotionRecipeCache.getEntries();
        int maxW = 80;
        for (PotionEntry e : entries) {
            maxW = Math.max(maxW, font.width(e.name()) + 12);
        }
        return Math.min(maxW, 206);
    }

    private void updateFilter() {
        List<PotionEntry> all = PotionRecipeCache.getEntries();
        filteredEntries = new ArrayList<>();

        // The placeholder has an empty result; mouseClicked turns picking it into a null
        // selection, and it stays listed even when no name matches.
        filteredEntries.add(new PotionEntry("Nothing selected", ItemStack.EMPTY, new ArrayList<>(), 0xFF888888));
        if (searchText.isEmpty()) {
            filteredEntries.addAll(all);
        } else {
            // Case-insensitive substring match on entry names, using the default locale's
            // lowercasing.
            String lower = searchText.toLowerCase();
            for (PotionEntry e : all) {
                if (e.name().toLowerCase().contains(lower)) {
                    filteredEntries.add(e);
                }
            }
        }
        // Resetting scroll keeps scrollOffset within the new, possibly shorter, list.
        scrollOffset = 0;
    }

    private void drawButtons(GuiGraphicsExtractor graphics, int mx, int my) {
        int sx = leftPos + START_BTN_X, sy = topPos + START_BTN_Y;
        boolean startHover = mx >= sx && mx < sx + BTN_SIZE && my >= sy && my < sy + BTN_SIZE;
        graphics.fill(sx, sy, sx + BTN_SIZE, sy + BTN_SIZE, startHover ? 0xFF555555 : 0xFF373737);
        graphics.fill(sx + 1, sy + 1, sx + BTN_SIZE - 1, sy + BTN_SIZE - 1, 0xFF222222);

        boolean running = menu.isRunning();
        // Shows a stop icon while the machine runs and a play icon otherwise; the server decides
        // the actual state.
        String icon = running ? "■" : "▶";
        int color = running ? 0xFFFF5555 : 0xFF55FF55;
        graphics.text(font, icon, sx + 1, sy, color, false);

        int dx = leftPos + DISCARD_BTN_X, dy = topPos + DISCARD_BTN_Y;
        boolean discardHover = mx >= dx && mx < dx + BTN_SIZE && my >= dy && my < dy + BTN_SIZE;
        graphics.fill(dx, dy, dx + BTN_SIZE, dy + BTN_SIZE, discardHover ? 0xFF555555 : 0xFF373737);
        graphics.fill(dx + 1, dy + 1, dx + BTN_SIZE - 1, dy + BTN_SIZE - 1, 0xFF222222);
        graphics.text(font, "X", dx + 1, dy, 0xFFFF5555, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean wasDoubleClick) {
        // Double clicks skip all custom handling and go straight to the superclass.
        if (wasDoubleClick) return super.mouseClicked(event, wasDoubleClick);
        double mx = event.x();
        double my = event.y();

        int ddX = leftPos + DROPDOWN_X;
        int ddY = topPos + DROPDOWN_Y;
        int dropW = getDropdownWidth();
        // A click on the 10 px field toggles the list and refreshes the filter when opening.
        if (mx >= ddX && mx < ddX + dropW && my >= ddY && my < ddY + 10) {
            dropdownOpen = !dropdownOpen;
            if (dropdownOpen) updateFilter();
            return true;
        }

        if (dropdownOpen && !filteredEntries.isEmpty()) {
            int listY = ddY + 11;
            int visible = Math.min(filteredEntries.size() - scrollOffset, MAX_VISIBLE);
            if (mx >= ddX && mx < ddX + dropW && my >= listY && my < listY + visible * ENTRY_HEIGHT) {
                // The row index is offset by scrollOffset to reach the list index.
                int idx = (int)((my - listY) / ENTRY_HEIGHT) + scrollOffset;
                if (idx >= 0 && idx < filteredEntries.size()) {
                    PotionEntry picked = filteredEntries.get(idx);
                    // Picking the placeholder clears the selection.
                    selectedEntry = picked.result().isEmpty() ? null : picked;
                    searchText = "";
                    dropdownOpen = false;
                    // The server is told about every pick, including a clear, which sends an empty
                    // ingredient list.
                    sendRecipeSelection(selectedEntry);
                }
                return true;
            }
        }

        // A click anywhere else while the list is open only closes it and is consumed, so buttons
        // underneath are not triggered.
        if (dropdownOpen) {
            dropdownOpen = false;
            return true;
        }

        // ▲▼ variant arrows when there are multiple variants
        if (selectedEntry != null && selectedEntry.variants().size() > 1) {
            int ax = leftPos + 19;
            int ay = topPos + 17;
            // The up arrow's hit box is 7x8 at (19,17); the down arrow's box starts 9 px lower.
            if (mx >= ax && mx < ax + 7 && my >= ay && my < ay + 8) {
                // Wraps backward. Example with 3 variants: index 0 becomes (0 - 1 + 3) % 3 = 2.
                variantIndex = (variantIndex - 1 + selectedEntry.variants().size()) % selectedEntry.variants().size();
                sendRecipeVariant();
                return true;
            }
            if (mx >= ax && mx < ax + 7 && my >= ay + 9 && my < ay + 17) {
                // Wraps forward. Example with 3 variants: index 2 becomes 0.
                variantIndex = (variantIndex + 1) % selectedEntry.variants().size();
                sendRecipeVariant();
                return true;
            }
        }

        int sx = leftPos + START_BTN_X, sy = topPos + START_BTN_Y;
        if (mx >= sx && mx < sx + BTN_SIZE && my >= sy && my < sy + BTN_SIZE) {
            // The click only sends a toggle request; the shown state changes once the menu reports
            // isRunning.
            sendAction(PotionBrewerActionPayload.TOGGLE_RUNNING);
            return true;
        }

        int dx = leftPos + DISCARD_BTN_X, dy = topPos + DISCARD_BTN_Y;
        if (mx >= dx && mx < dx + BTN_SIZE && my >= dy && my < dy + BTN_SIZE) {
            sendAction(PotionBrewerActionPayload.DISCARD_POTION);
            return true;
        }

        return super.mouseClicked(event, wasDoubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (dropdownOpen) {
            // The offset is capped so the last page stays full. Example: 12 entries allow offsets
            // 0 to 4.
            int maxScroll = Math.max(0, filteredEntries.size() - MAX_VISIBLE);
            // A positive vertical scroll (wheel up) moves the list toward its start; the
            // horizontal amount is ignored.
            int delta = sy > 0 ? -1 : 1;
            scrollOffset = Math.max(0, Math.min(scrollOffset + delta, maxScroll));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (dropdownOpen) {
            // Backspace removes the last character and re-filters; it is consumed even when the
            // text is already empty.
            if (event.key() == 259) { // GLFW_KEY_BACKSPACE
                if (!searchText.isEmpty()) {
                    searchText = searchText.substring(0, searchText.length() - 1);
                    updateFilter();
                }
                return true;
            }
            // Escape only closes the dropdown here, because it returns before the superclass can
            // close the screen.
            if (event.key() == 256) { // GLFW_KEY_ESCAPE
                dropdownOpen = false;
                return true;
            }
            // Every other key is consumed while the list is open, so typing does not trigger
            // inventory or other key bindings.
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (dropdownOpen) {
            char c = (char) event.codepoint();
            // Control characters below 32 are ignored, but the event is still consumed.
            if (c >= 32) {
                searchText += c;
                updateFilter();
            }
            return true;
        }
        return super.charTyped(event);
    }

    private void sendAction(int action) {
        Minecraft mc = Minecraft.getInstance();
        // Without a connection, the action is dropped.
        if (mc.getConnection() != null) {
            mc.getConnection().send(new ServerboundCustomPayloadPacket(new PotionBrewerActionPayload(action)));
        }
    }

    private void sendRecipeSelection(PotionEntry entry) {
        // variantIndex is reset before getCurrentVariant is read, so a new selection always sends
        // its first variant.
        variantIndex = 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            // A null entry sends an empty list, which asks the server to clear the expected
            // ingredients.
            List<ItemStack> ingredients = entry != null ? getCurrentVariant() : List.of();
            mc.getConnection().send(new ServerboundCustomPayloadPacket(
                    new PotionBrewerActionPayload(PotionBrewerActionPayload.SET_INGREDIENTS, ingredients)));
        }
    }

    private void sendRecipeVariant() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            // Sends the variant chosen by the arrows, after variantIndex has been updated.
            List<ItemStack> ingredients = getCurrentVariant();
            mc.getConnection().send(new ServerboundCustomPayloadPacket(
                    new PotionBrewerActionPayload(PotionBrewerActionPayload.SET_INGREDIENTS, ingredients)));
        }
    }

    private void drawTankTooltips(GuiGraphicsExtractor graphics, int mx, int my) {
        if (mx >= leftPos + WATER_TANK_X && mx < leftPos + WATER_TANK_X + WATER_TANK_W
                && my >= topPos + WATER_TANK_Y && my < topPos + WATER_TANK_Y + WATER_TANK_H) {
            int water = menu.getWaterTank();
            // The raw menu amount is shown against a fixed 15000 mB label.
            String text = "Water: " + water + " / 15000 mB";
            drawTooltip(graphics, mx, my, text);
        }
        if (mx >= leftPos + POTION_TANK_X && mx < leftPos + POTION_TANK_X + POTION_TANK_W
                && my >= topPos + POTION_TANK_Y && my < topPos + POTION_TANK_Y + POTION_TANK_H) {
            int potion = menu.getPotionTank();
            // The label comes from the client-side selection, not from the machine's potion type;
            // the placeholder or fallback entry, whose result is empty, shows "Empty".
            String name = (selectedEntry != null && !selectedEntry.result().isEmpty())
                    ? selectedEntry.name() : "Empty";
            String text = name + ": " + potion + " / 15000 mB";
            drawTooltip(graphics, mx, my, text);
        }
    }

    private void drawDropdownTooltip(GuiGraphicsExtractor graphics, int mx, int my) {
        int x = leftPos + DROPDOWN_X;
        int y = topPos + DROPDOWN_Y + 11;
        int dropW = getDropdownWidth();
        int visible = Math.min(filteredEntries.size() - scrollOffset, MAX_VISIBLE);
        // Same hit test as the row click in mouseClicked, using int mouse coordinates.
        if (mx < x || mx >= x + dropW || my < y || my >= y + visible * ENTRY_HEIGHT) return;

        int idx = (my - y) / ENTRY_HEIGHT + scrollOffset;
        if (idx < 0 || idx >= filteredEntries.size()) return;

        PotionEntry entry = filteredEntries.get(idx);
        // Entries with an empty result, such as the placeholder, get no tooltip.
        if (entry.result().isEmpty()) return;

        // Uses the result item's own tooltip lines with an empty context and the normal tooltip
        // flag.
        List<Component> lines = entry.result().getTooltipLines(
                Item.TooltipContext.EMPTY,
                Minecraft.getInstance().player,
                TooltipFlag.NORMAL);
        int tw = 0;
        for (Component line : lines) tw = Math.max(tw, font.width(line));
        tw += 8;
        // Each line takes 10 px, plus 4 px of padding.
        int th = lines.size() * 10 + 4;
        int tx = mx + 12, ty = my - 4;
        graphics.fill(tx - 3, ty - 3, tx + tw + 3, ty + th + 1, 0xF0100010);
        graphics.fill(tx - 2, ty - 2, tx + tw + 2, ty + th, 0xF0282828);
        for (int i = 0; i < lines.size(); i++) {
            graphics.text(font, lines.get(i).getString(), tx, ty + i * 10, 0xFFFFFFFF, false);
        }
    }

    private void drawTooltip(GuiGraphicsExtractor graphics, int mx, int my, String text) {
        // A single-line box offset 12 px right and 4 px up from the cursor, with 4 px of padding
        // on each side of the text.
        int tw = font.width(text) + 8;
        int tx = mx + 12, ty = my - 4;
        graphics.fill(tx - 3, ty - 3, tx + tw + 3, ty + 12, 0xEE1A1A2E);
        graphics.fill(tx - 2, ty - 2, tx + tw + 2, ty + 11, 0xEE222222);
        graphics.text(font, text, tx, ty, 0xFFFFFFFF, false);
    }
}
