/*
 * Client-side screen for a crafting block: a scrollable, searchable, sortable list of stored
 * materials sits beside four 3x3 crafting grids, each with a result slot, an auto-store checkbox
 * and a clear button. The server pushes data in through receiveInventorySync and receiveGridSync,
 * which fill local mirrors that the drawing and hit-testing code reads. The material list is
 * re-filtered and re-sorted into filteredEntries whenever the list, the search text or the sort
 * mode changes. Mouse and key handlers turn clicks, drags and typing into custom payloads sent
 * over the client connection, leaving grid and storage changes to the server's later syncs. Drag
 * flags set in mouseClicked are read in mouseDragged and reset in mouseReleased, and scrollOffset
 * is kept between 0 and getMaxScroll.
 */
package net.sydezo.simple_machinery.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModList;

/**
 * Restricts the class to the client distribution, since it extends a client screen and draws with
 * client rendering classes.
 */
@OnlyIn(Dist.CLIENT)
public class AdvancedCraftingScreen extends AbstractContainerScreen<AdvancedCraftingMenu> {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("simple_machinery",
                    "textures/gui/advanced_crafting.png");

    /**
     * Passed to the parent constructor and used as the texture size in the background blit, so the
     * whole 256x256 sheet is drawn one-to-one.
     */
    private static final int TEX_W = 256, TEX_H = 256;

    // Grid panel layout (must match PNG)
    private static final int GRID_X = 174, GRID_Y = 7;
    /**
     * Four 18 px cells take 72 px; the remaining width holds the gap and the 3 px scrollbar at x
     * 250, so the panel ends at 253.
     */
    private static final int GRID_W = 79;
    /**
     * Taller than the 12 rows of 18 px (216 px); the scrollbar track and the mouse-wheel area use
     * this full 230 px height, while cell clicks use only the 216 px of cells.
     */
    private static final int GRID_H = 230;
    private static final int SCROLLBAR_W = 3;
    private static final int SCROLLBAR_X = 250; // GRID_X + GRID_W - SCROLLBAR_W
    private static final int CELL_SIZE = 18;
    private static final int GRID_COLS = 4;
    private static final int GRID_ROWS = 12;
    /**
     * Number of entries visible at once; drawItemGrid and drawGridTooltip stop at this count.
     */
    private static final int GRID_VISIBLE = GRID_COLS * GRID_ROWS; // 48

    // Search field (10px tall)
    private static final int SEARCH_X = 172, SEARCH_Y = 238, SEARCH_W = 77, SEARCH_H = 10;

    // Local virtual grid state for rendering
    private final net.minecraft.world.item.ItemStack[] virtualGridItems = new net.minecraft.world.item.ItemStack[36];
    /**
     * Indexed by grid number 0..3, while virtualGridItems is indexed by grid * 9 + slot.
     */
    private final net.minecraft.world.item.ItemStack[] virtualResults = new net.minecraft.world.item.ItemStack[4];

    {
        // Filled with EMPTY so drawing and the shift-click search for a free cell can call isEmpty
        // before the first grid sync arrives.
        for (int i = 0; i < 36; i++) virtualGridItems[i] = net.minecraft.world.item.ItemStack.EMPTY;
        for (int i = 0; i < 4; i++) virtualResults[i] = net.minecraft.world.item.ItemStack.EMPTY;
    }

    // Craft grid slot positions (must match PNG)
    // Each grid is 3x3 (9 slots), positions are top-left of the 3x3 area
    private static final int[][] CRAFT_GRID_POS = {
            {6, 17}, {110, 17}, {6, 100}, {110, 100}
    };
    // Result slot positions, one per craft grid
    private static final int[][] RESULT_POS = {
            {67, 57}, {89, 57}, {67, 100}, {89, 100}
    };

    /**
     * Master material list, kept in case-insensitive name order by receiveInventorySync and never
     * filtered; filteredEntries is rebuilt from it.
     */
    private List<AdvancedCraftingBlockEntity.MaterialEntry> inventoryEntries = new ArrayList<>();

    /**
     * Returns the live list, so callers see later syncs and any change they make affects the next
     * applyFilter.
     */
    public List<AdvancedCraftingBlockEntity.MaterialEntry> getInventoryEntries() {
        return inventoryEntries;
    }

    /**
     * Replaced by a new list on every applyFilter; drawing, tooltips and click indexing all read
     * from it, so indices are only meaningful against the current filter, sort and scrollOffset.
     */
    private List<AdvancedCraftingBlockEntity.MaterialEntry> filteredEntries = new ArrayList<>();

    private String searchText = "";
    /**
     * The first visible entry index is scrollOffset * GRID_COLS, so an offset of 3 starts the grid
     * at entry 12.
     */
    private int scrollOffset = 0; // row offset (each row = GRID_COLS entries)
    private boolean searchFocused = false;
    private boolean draggingScrollbar = false;
    /**
     * Each sort button toggles between the two modes of its own family, as handled in
     * mouseClicked.
     */
    private enum SortMode { ALPHA_ASC, ALPHA_DESC, COUNT_ASC, COUNT_DESC; }
    private SortMode sortMode = SortMode.ALPHA_ASC;

    // Sort buttons: two 9px squares
    private static final int BTN_W = 9, BTN_H = 9;
    /**
     * The sort buttons share this y; all these positions are offsets from leftPos and topPos.
     */
    private static final int BTN_Y = 5; // DOWN
    private static final int BTN2_X = 158; // right button
    private static final int BTN1_X = 147; // left button (BTN2_X - BTN_W - 2)

    /**
     * Passes the texture size as the screen size, so the background blit in extractBackground
     * covers the whole screen area.
     */
    public AdvancedCraftingScreen(AdvancedCraftingMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title, TEX_W, TEX_H);
    }

    /**
     * Both arrays must hold at least 36 and 4 entries or System.arraycopy throws. The stacks are
     * mirrored locally for drawing and tooltips, then each of the 36 grid stacks is also pushed
     * into the menu's container slots, using the same grid * 9 + slot order.
     */
    public void receiveGridSync(net.minecraft.world.item.ItemStack[] gridItems, net.minecraft.world.item.ItemStack[] results) {
        System.arraycopy(gridItems, 0, virtualGridItems, 0, 36);
        System.arraycopy(results, 0, virtualResults, 0, 4);
        // Sync to container slots
        for (int g = 0; g < 4; g++) {
            for (int i = 0; i < 9; i++) {
                menu.setGridItem(g, i, gridItems[g * 9 + i]);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Moving the label positions far off screen keeps the parent class from drawing the labels
        // inside the visible area.
        this.inventoryLabelY = -999; // hide "Inventory" text
        this.inventoryLabelX = -999;
        this.titleLabelY = -999; // hide title text
        this.titleLabelX = -999;
    }

    /**
     * Rebuilds the master list from scratch, skipping empty stacks and passing the synced count
     * for both count arguments. After the name sort it re-applies the current filter and sort,
     * then hands the menu a copy of the list so that the next clear here does not empty the menu's
     * list.
     */
    public void receiveInventorySync(List<InventorySyncPayload.Entry> entries) {
        inventoryEntries.clear();
        for (var e : entries) {
            if (!e.stack().isEmpty()) {
                inventoryEntries.add(new AdvancedCraftingBlockEntity.MaterialEntry(
                        e.stack(), e.count(), e.count(), false));
            }
        }
        // This name order is the base order; applyFilter copies it and applySort then applies the
        // chosen mode, so with a count mode entries of equal count stay in name order because
        // List.sort is stable.
        inventoryEntries.sort((a, b) -> a.stack.getHoverName().getString()
                .compareToIgnoreCase(b.stack.getHoverName().getString()));
        applyFilter();
        menu.setCachedStorageItems(new ArrayList<>(inventoryEntries));
    }

    /**
     * With an empty search, filteredEntries is a copy of every entry; otherwise only matching
     * entries are kept in master-list order. Every path ends in applySort, which also clamps
     * scrollOffset to the new list length.
     */
    private void applyFilter() {
        if (searchText.isEmpty()) {
            filteredEntries = new ArrayList<>(inventoryEntries);
        } else {
            filteredEntries = new ArrayList<>();
            // Lowercasing the query once here, with each target lowercased in matchesSearch, makes
            // every search mode case-insensitive; the prefix character stays in the query and is
            // stripped by matchesSearch.
            String query = searchText.toLowerCase();

            // @ = mod name, $ = tag, # = tooltip, else = item name
            for (var entry : inventoryEntries) {
                if (matchesSearch(entry.stack, query)) {
                    filteredEntries.add(entry);
                }
            }
        }
        applySort();
    }

    /**
     * The first character of the already-lowercased query picks the mode: '@' tests the registry
     * namespace, '$' the item's tag ids, '#' the tooltip text, and anything else the display name.
     * All modes are substring tests, so a bare "@" leaves an empty query, which every namespace
     * contains, and matches everything.
     */
    private boolean matchesSearch(net.minecraft.world.item.ItemStack stack, String query) {
        // Mod search: @modid
        if (query.startsWith("@")) {
            String modQuery = query.substring(1);
            String namespace = net.minecraft.core.registries.BuiltInRegistries.ITEM
                    .getKey(stack.getItem()).getNamespace();
            // For vanilla items the namespace is "minecraft", so "@mine" keeps them and "@craft"
            // does too, since only containment is checked.
            return namespace.toLowerCase().contains(modQuery);
        }
        // Tag search: $tagname
        if (query.startsWith("$")) {
            String tagQuery = query.substring(1);
            net.minecraft.core.Holder<net.minecraft.world.item.Item> holder =
                    net.minecraft.core.registries.BuiltInRegistries.ITEM
                            .wrapAsHolder(stack.getItem());
            // Each tag id is compared as its full "namespace:path" text, so "$log" matches any tag
            // whose id contains "log" anywhere, and the first matching tag ends the loop.
            for (net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tag : holder.tags().toList()) {
                if (tag.location().toString().toLowerCase().contains(tagQuery)) {
                    return true;
                }
            }
            return false;
        }
        // Tooltip search: #text
        if (query.startsWith("#")) {
            String tipQuery = query.substring(1);
            // Unlike getTooltipWithMod, this passes no player, so the searched lines may differ
            // from the tooltip shown on hover.
            List<Component> tooltipLines = stack.getTooltipLines(Item.TooltipContext.EMPTY,
                    null, TooltipFlag.NORMAL);
            for (Component line : tooltipLines) {
                if (line.getString().toLowerCase().contains(tipQuery)) {
                    return true;
                }
            }
            return false;
        }
        // Default: item name search
        return stack.getHoverName().getString().toLowerCase().contains(query);
    }

    /**
     * Name modes compare display names case-insensitively and count modes compare the entry
     * counts. The closing clamp matters when the list shrinks: if scrollOffset was 5 and a new
     * filter leaves 10 entries (3 rows, max scroll 0), the grid jumps back to the top instead of
     * showing empty rows.
     */
    private void applySort() {
        switch (sortMode) {
            case ALPHA_ASC  -> filteredEntries.sort((a, b) ->
                    a.stack.getHoverName().getString().compareToIgnoreCase(b.stack.getHoverName().getString()));
            case ALPHA_DESC -> filteredEntries.sort((a, b) ->
                    b.stack.getHoverName().getString().compareToIgnoreCase(a.stack.getHoverName().getString()));
            case COUNT_ASC  -> filteredEntries.sort((a, b) -> Integer.compare(a.count, b.count));
            case COUNT_DESC -> filteredEntries.sort((a, b) -> Integer.compare(b.count, a.count));
        }
        scrollOffset = Math.min(scrollOffset, getMaxScroll());
    }

    private int getMaxScroll() {
        // Rounds the row count up: 50 entries need ceil(12.5) = 13 rows, so the maximum scroll is
        // 13 - 12 = 1; 48 or fewer entries give 0.
        int totalRows = (int) Math.ceil(filteredEntries.size() / (double) GRID_COLS);
        return Math.max(0, totalRows - GRID_ROWS);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Later draw calls paint over earlier ones, so the texture comes first and the controls
        // and grid items are layered on top of it in the order listed.
        super.extractBackground(g, mx, my, pt);
        // Draw the full background texture
        g.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0, 0,
                imageWidth, imageHeight, imageWidth, imageHeight, TEX_W, TEX_H);
        drawSortButtons(g, mx, my);
        drawItemGrid(g, mx, my);
        drawSearchField(g);
        drawCheckboxes(g, mx, my);
        drawClearButtons(g, mx, my);
        drawVirtualGrids(g, mx, my);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // The tooltips are drawn after the parent's pass so they cover the slots and items drawn
        // beneath them.
        super.extractRenderState(g, mx, my, pt);
        drawGridTooltip(g, mx, my);
        drawVirtualGridTooltips(g, mx, my);
    }

    /**
     * The letter shows the direction of its family: "Z" only in ALPHA_DESC and "9" only in
     * COUNT_DESC. Whichever family is active gets a darker inner fill and green text, and hovering
     * lightens the outer frame.
     */
    private void drawSortButtons(GuiGraphicsExtractor g, int mx, int my) {
        // A/Z button
        int x1 = leftPos + BTN1_X, y1 = topPos + BTN_Y;
        boolean hover1 = mx >= x1 && mx < x1 + BTN_W && my >= y1 && my < y1 + BTN_H;
        boolean active1 = sortMode == SortMode.ALPHA_ASC || sortMode == SortMode.ALPHA_DESC;
        g.fill(x1, y1, x1 + BTN_W, y1 + BTN_H, hover1 ? 0xFF555555 : 0xFF373737);
        g.fill(x1 + 1, y1 + 1, x1 + BTN_W - 1, y1 + BTN_H - 1, active1 ? 0xFF222222 : 0xFF2A2A2A);
        String a = sortMode == SortMode.ALPHA_DESC ? "Z" : "A";
        g.text(font, a, x1 + 2, y1 + 1, active1 ? 0xFF55FF55 : 0xFFAAAAAA, false);

        // #/9 button
        int x2 = leftPos + BTN2_X, y2 = topPos + BTN_Y;
        boolean hover2 = mx >= x2 && mx < x2 + BTN_W && my >= y2 && my < y2 + BTN_H;
        boolean active2 = sortMode == SortMode.COUNT_ASC || sortMode == SortMode.COUNT_DESC;
        g.fill(x2, y2, x2 + BTN_W, y2 + BTN_H, hover2 ? 0xFF555555 : 0xFF373737);
        g.fill(x2 + 1, y2 + 1, x2 + BTN_W - 1, y2 + BTN_H - 1, active2 ? 0xFF222222 : 0xFF2A2A2A);
        String n = sortMode == SortMode.COUNT_DESC ? "9" : "#";
        g.text(font, n, x2 + 2, y2 + 1, active2 ? 0xFF55FF55 : 0xFFAAAAAA, false);
    }

    /**
     * All 48 cell frames are always drawn, even when fewer entries exist, with a dark top-left and
     * light bottom-right edge. Items and hover highlights are inset 1 px so the 16 px icon sits
     * inside the 18 px frame.
     */
    private void drawItemGrid(GuiGraphicsExtractor g, int mx, int my) {
        // Grid cells with border
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                int x = leftPos + GRID_X + col * CELL_SIZE;
                int y = topPos + GRID_Y + row * CELL_SIZE;
                g.fill(x, y, x + CELL_SIZE, y + 1, 0xFF373737);
                g.fill(x, y + 1, x + 1, y + CELL_SIZE - 1, 0xFF373737);
                g.fill(x, y + CELL_SIZE - 1, x + CELL_SIZE, y + CELL_SIZE, 0xFFFFFFFF);
                g.fill(x + CELL_SIZE - 1, y + 1, x + CELL_SIZE, y + CELL_SIZE - 1, 0xFFFFFFFF);
                g.fill(x + 1, y + 1, x + CELL_SIZE - 1, y + CELL_SIZE - 1, 0xFF8B8B8B);
            }
        }

        // Items — aligned to grid cells
        int startIdx = scrollOffset * GRID_COLS;
        // Stops at the 48 visible cells or at the end of the filtered list, whichever comes first,
        // so a partly filled last page leaves cells empty.
        for (int i = 0; i < GRID_VISIBLE && (startIdx + i) < filteredEntries.size(); i++) {
            AdvancedCraftingBlockEntity.MaterialEntry entry = filteredEntries.get(startIdx + i);
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = leftPos + GRID_X + col * CELL_SIZE + 1;
            int y = topPos + GRID_Y + row * CELL_SIZE + 1;

            // Hover highlight (translucent white overlay)
            if (mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                g.fill(x, y, x + 16, y + 16, 0x44FFFFFF);
            }

            g.item(entry.stack, x, y);

            // Counts above 9999 are shown in truncated thousands, so 12345 becomes "12k"; counts
            // from 2 to 9999 are shown in full; a count of 1 or less shows no label.
            String count = entry.count > 9999 ? (entry.count / 1000) + "k"
                    : entry.count > 1 ? String.valueOf(entry.count) : null;
            if (count != null) {
                float scale = 0.5f;
                g.pose().pushMatrix();
                g.pose().scale(scale, scale);
                // Position: right edge of slot, bottom edge (within bounds)
                int textX = (int)((x + 16 - font.width(count) * scale) / scale);
                int textY = (int)((y + 12) / scale);
                // Black drop shadow
                g.text(font, count, textX + 1, textY + 1, 0xFF000000, false);
                g.text(font, count, textX, textY, 0xFFFFFFFF, false);
                g.pose().popMatrix();
            }
        }

        // Scrollbar
        int maxScroll = getMaxScroll();
        // The track and thumb are drawn only when the rows do not all fit, that is when there are
        // more than 12 rows.
        if (maxScroll > 0) {
            int sbX = leftPos + SCROLLBAR_X;
            int sbY = topPos + GRID_Y;
            int sbH = GRID_H;
            // Background
            g.fill(sbX, sbY, sbX + SCROLLBAR_W, sbY + sbH, 0xFF222222);
            // Knob proportional to scroll progress — shorter for more content
            int thumbH = Math.max(8, sbH * GRID_ROWS / (maxScroll + GRID_ROWS));
            int thumbY = sbY + (int) ((float) scrollOffset / maxScroll * (sbH - thumbH));
            g.fill(sbX, thumbY, sbX + SCROLLBAR_W, thumbY + thumbH, 0xFFD8D8D8);
        }
    }

    /**
     * Grid cells are laid out row-major with a 20 px pitch (18 px cell plus 2 px gap), so slot 5
     * sits at column 2, row 1, that is 40 px right and 20 px down from the grid origin. The same
     * geometry is repeated in drawVirtualGridTooltips and getGridSlotAt, so all three must change
     * together.
     */
    private void drawVirtualGrids(GuiGraphicsExtractor g, int mx, int my) {
        // Each craft grid is 3x3
        for (int grid = 0; grid < 4; grid++) {
            int gx = leftPos + CRAFT_GRID_POS[grid][0];
            int gy = topPos + CRAFT_GRID_POS[grid][1];

            // Draw 3x3 slots of this grid
            for (int slot = 0; slot < 9; slot++) {
                int col = slot % 3;
                int row = slot / 3;
                int cx = gx + col * (CELL_SIZE + 2);
                int cy = gy + row * (CELL_SIZE + 2);
                int ix = cx + 1, iy = cy + 1;

                net.minecraft.world.item.ItemStack stack = virtualGridItems[grid * 9 + slot];
                if (!stack.isEmpty()) {
                    g.item(stack, ix, iy);
                    if (stack.getCount() > 1) {
                        String count = String.valueOf(stack.getCount());
                        // Right-aligns the count text to about the icon's right edge and places it
                        // on the icon's lower half, drawn with a shadow.
                        int tx = ix + 17 - font.width(count);
                        int ty = iy + 9;
                        g.text(font, count, tx, ty, 0xFFFFFFFF, true);
                    }
                }

                // Hover highlight
                if (mx >= cx && mx < cx + CELL_SIZE && my >= cy && my < cy + CELL_SIZE) {
                    g.fill(cx, cy, cx + CELL_SIZE, cy + CELL_SIZE, 0x44FFFFFF);
                }
            }

            // Result slot of this grid
            int rcx = leftPos + RESULT_POS[grid][0];
            int rcy = topPos + RESULT_POS[grid][1];
            int rix = rcx + 1, riy = rcy + 1;

            if (!virtualResults[grid].isEmpty()) {
                g.item(virtualResults[grid], rix, riy);
                if (virtualResults[grid].getCount() > 1) {
                    String count = String.valueOf(virtualResults[grid].getCount());
                    g.text(font, count,
                            rix + 17 - font.width(count), riy + 9, 0xFFFFFFFF, true);
                }
            }

            if (mx >= rcx && mx < rcx + CELL_SIZE && my >= rcy && my < rcy + CELL_SIZE) {
                g.fill(rcx, rcy, rcx + CELL_SIZE, rcy + CELL_SIZE, 0x44FFFFFF);
            }
        }
    }

    /**
     * Walks the same cells and result slots as drawVirtualGrids and returns on the first one under
     * the cursor, even when it is empty, so at most one tooltip is drawn per frame.
     */
    private void drawVirtualGridTooltips(GuiGraphicsExtractor g, int mx, int my) {
        for (int grid = 0; grid < 4; grid++) {
            int gx = leftPos + CRAFT_GRID_POS[grid][0];
            int gy = topPos + CRAFT_GRID_POS[grid][1];
            for (int slot = 0; slot < 9; slot++) {
                int col = slot % 3;
                int row = slot / 3;
                int cx = gx + col * (CELL_SIZE + 2);
                int cy = gy + row * (CELL_SIZE + 2);
                if (mx >= cx && mx < cx + CELL_SIZE && my >= cy && my < cy + CELL_SIZE) {
                    net.minecraft.world.item.ItemStack stack = virtualGridItems[grid * 9 + slot];
                    if (!stack.isEmpty()) {
                        renderManualTooltip(g, getTooltipWithMod(stack), mx, my);
                    }
                    return;
                }
            }
            int rcx = leftPos + RESULT_POS[grid][0];
            int rcy = topPos + RESULT_POS[grid][1];
            if (mx >= rcx && mx < rcx + CELL_SIZE && my >= rcy && my < rcy + CELL_SIZE) {
                if (!virtualResults[grid].isEmpty()) {
                    renderManualTooltip(g, getTooltipWithMod(virtualResults[grid]), mx, my);
                }
                return;
            }
        }
    }

    /**
     * Builds the normal tooltip for the current player, then adds a blue italic last line with the
     * display name of the mod that owns the item's namespace, or with the raw namespace when no
     * loaded mod matches it.
     */
    private List<Component> getTooltipWithMod(net.minecraft.world.item.ItemStack stack) {
        var lines = stack.getTooltipLines(Item.TooltipContext.EMPTY,
                minecraft.player, TooltipFlag.NORMAL);
        // Append mod name at the end
        String namespace = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(stack.getItem()).getNamespace();
        String modName = ModList.get().getModContainerById(namespace)
                .map(c -> c.getModInfo().getDisplayName())
                .orElse(namespace);
        lines.add(Component.literal(modName).withStyle(
                net.minecraft.ChatFormatting.BLUE, net.minecraft.ChatFormatting.ITALIC));
        return lines;
    }

    /**
     * Draws the tooltip by hand from the given lines: the box is as wide as the widest line plus
     * padding and grows 10 px per line, and it is placed 12 px right of and 12 px above the
     * cursor. An empty list draws nothing.
     */
    private void renderManualTooltip(GuiGraphicsExtractor g, List<Component> lines, int mx, int my) {
        if (lines.isEmpty()) return;
        // Calculate size from lines directly
        int maxW = 0;
        for (var line : lines) {
            maxW = Math.max(maxW, font.width(line));
        }
        // Vanilla style: offset +12 from cursor, background rectangle + border
        int tx = mx + 12, ty = my - 12;
        // Three lines give a box height of 3 * 10 + 4 = 34 px, and a widest line of 60 px gives a
        // width of 68 px.
        int h = lines.size() * 10 + 4;
        int w = maxW + 8;
        // Background (semi-transparent dark)
        g.fill(tx - 3, ty - 3, tx + w + 3, ty + h, 0xF0100010);
        g.fill(tx - 2, ty - 2, tx + w + 2, ty + h - 1, 0xF0100010);
        // Border
        g.fill(tx - 3, ty - 2, tx - 2, ty + h - 1, 0x505000FF);
        g.fill(tx + w + 2, ty - 2, tx + w + 3, ty + h - 1, 0x505000FF);
        g.fill(tx - 2, ty - 3, tx + w + 2, ty - 2, 0x505000FF);
        g.fill(tx - 2, ty + h - 1, tx + w + 2, ty + h, 0x505000FF);
        // Text
        for (int i = 0; i < lines.size(); i++) {
            g.text(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF, true);
        }
    }

    /**
     * Grey "Search..." placeholder text appears only when the field is both empty and unfocused;
     * while focused, the text is followed by "_" as a cursor, and focus also lightens the frame.
     */
    private void drawSearchField(GuiGraphicsExtractor g) {
        int x = leftPos + SEARCH_X, y = topPos + SEARCH_Y;
        // Background
        g.fill(x, y, x + SEARCH_W, y + SEARCH_H, searchFocused ? 0xFF333333 : 0xFF222222);
        // Inner
        g.fill(x + 1, y + 1, x + SEARCH_W - 1, y + SEARCH_H - 1, 0xFF000000);
        String display = searchText.isEmpty() && !searchFocused ? "Search..." : searchText + (searchFocused ? "_" : "");
        int color = searchText.isEmpty() && !searchFocused ? 0xFF888888 : 0xFFFFFFFF;
        g.text(font, display, x + 3, y + 1, color, false);
    }

    // Tooltip for the hovered storage grid entry
    private void drawGridTooltip(GuiGraphicsExtractor g, int mx, int my) {
        int startIdx = scrollOffset * GRID_COLS;
        for (int i = 0; i < GRID_VISIBLE && (startIdx + i) < filteredEntries.size(); i++) {
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int x = leftPos + GRID_X + col * CELL_SIZE;
            int y = topPos + GRID_Y + row * CELL_SIZE;

            if (mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                AdvancedCraftingBlockEntity.MaterialEntry entry = filteredEntries.get(startIdx + i);
                List<Component> lines = getTooltipWithMod(entry.stack);
                lines.add(Component.literal("Count: " + entry.count)
                        .withStyle(net.minecraft.ChatFormatting.GREEN));

                // Render vanilla-style tooltip box at mouse position
                renderManualTooltip(g, lines, mx, my);
                return;
            }
        }
    }

    // Auto-store checkbox positions, one per craft grid (must match PNG)
    private static final int[][] CHECKBOX_POS = {
            {78, 78}, {90, 78},
            {78, 91}, {90, 91}
    };
    /**
     * The hit area in getClickedCheckbox is this 6 px square; the scaled label beside it is not
     * clickable.
     */
    private static final int CB_SIZE = 6;

    // Clear buttons, one per craft grid
    private static final int CLEAR_BTN_SIZE = 7;
    /**
     * Each 7 px square is both drawn and hit-tested from these positions, so changing one spot
     * moves both.
     */
    private static final int[][] CLEAR_BTN_POS = {
            {67, 16}, {101, 16}, {67, 152}, {101, 152}
    };

    /**
     * Checkbox state is read from the menu's block entity on every frame, and nothing is drawn
     * without one. Grids 0 and 2 put their labels to the left of the box, grids 1 and 3 to the
     * right.
     */
    private void drawCheckboxes(GuiGraphicsExtractor g, int mx, int my) {
        var be = menu.getBlockEntity();
        if (be == null) return;
        for (int i = 0; i < 4; i++) {
            int x = leftPos + CHECKBOX_POS[i][0];
            int y = topPos + CHECKBOX_POS[i][1];
            int s = CB_SIZE;
            // Border + fill
            g.fill(x, y, x + s, y + s, 0xFF555555);
            g.fill(x + 1, y + 1, x + s - 1, y + s - 1, 0xFF000000);
            if (be.getAutoToInventory(i)) {
                // Check mark when enabled
                g.text(font, "✓", x + 2, y - 2, 0xFF55FF55, false);
            }
            // "Auto Store" label at 75% scale, beside the checkbox
            String label = "Auto Store";
            float scale = 0.75f;
            g.pose().pushMatrix();
            g.pose().scale(scale, scale);
            // Left grids (G1, G3 = i 0,2): label to the left, right grids (G2, G4 = i 1,3): label to the right
            if (i == 0 || i == 2) {
                // Draw label to the LEFT of checkbox
                int tx = (int)((x - font.width(label) * scale - 2) / scale);
                int ty = (int)(y / scale);
                g.text(font, label, tx, ty, 0xFF000000, false);
            } else {
                // Draw label to the RIGHT of checkbox
                int tx = (int)((x + s + 2) / scale);
                int ty = (int)(y / scale);
                g.text(font, label, tx, ty, 0xFF000000, false);
            }
            g.pose().popMatrix();
        }
    }

    /**
     * Returns the index of the first checkbox whose square holds the point, or -1 when none does.
     */
    private int getClickedCheckbox(double mx, double my) {
        for (int i = 0; i < 4; i++) {
            int x = leftPos + CHECKBOX_POS[i][0];
            int y = topPos + CHECKBOX_POS[i][1];
            if (mx >= x && mx < x + CB_SIZE && my >= y && my < y + CB_SIZE) {
                return i;
            }
        }
        return -1;
    }

    private void drawClearButtons(GuiGraphicsExtractor g, int mx, int my) {
        for (int i = 0; i < 4; i++) {
            int x = leftPos + CLEAR_BTN_POS[i][0];
            int y = topPos + CLEAR_BTN_POS[i][1];
            boolean hover = mx >= x && mx < x + CLEAR_BTN_SIZE && my >= y && my < y + CLEAR_BTN_SIZE;
            g.fill(x, y, x + CLEAR_BTN_SIZE, y + CLEAR_BTN_SIZE, hover ? 0xFF555555 : 0xFF373737);
            g.fill(x + 1, y + 1, x + CLEAR_BTN_SIZE - 1, y + CLEAR_BTN_SIZE - 1, 0xFF222222);
            g.text(font, "X", x + 1, y, 0xFFFF5555, false);
        }
    }

    /**
     * Same test as getClickedCheckbox, using the clear-button positions and size; -1 means no
     * button was hit.
     */
    private int getClickedClearButton(double mx, double my) {
        for (int i = 0; i < 4; i++) {
            int x = leftPos + CLEAR_BTN_POS[i][0];
            int y = topPos + CLEAR_BTN_POS[i][1];
            if (mx >= x && mx < x + CLEAR_BTN_SIZE && my >= y && my < y + CLEAR_BTN_SIZE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns false only when the cursor is not over a grid cell, so mouseClicked goes on to its
     * remaining checks. Over a cell the click is always consumed, even for buttons other than left
     * and right. Shift with the left or right button, a plain left click and a plain right click
     * each send their own request and set the drag mode that mouseDragged continues.
     */
    private boolean handleVirtualGridClick(double mx, double my, int button) {
        boolean shift = minecraft.hasShiftDown();
        int[] gs = getGridSlotAt(mx, my);
        if (gs == null) return false;
        int grid = gs[0], slot = gs[1];
        if (shift && button == 0) {
            sendToServer(new GridActionPayload(GridActionPayload.REMOVE_FROM_GRID, grid, slot, -1));
        } else if (shift && button == 1) {
            sendToServer(new GridActionPayload(GridActionPayload.REMOVE_FROM_GRID, grid, slot, -3));
            // Starts a separate shift-right drag set, so mouseDragged repeats the same removal
            // request once for each new cell the cursor enters.
            shiftRightDraggingGrid = true;
            shiftRightDraggedGridSlots.clear();
            shiftRightDraggedGridSlots.add(encodeGridSlot(grid, slot));
        } else if (button == 0) {
            // If cursor empty → pick up item
            // If cursor has item → start drag-split
            var carried = menu.getCarried();
            if (carried.isEmpty()) {
                sendToServer(new GridActionPayload(GridActionPayload.REMOVE_FROM_GRID, grid, slot, -2));
                // A left click with an empty cursor starts a pickup drag; mouseDragged sends the
                // same removal request for each further cell entered.
                leftDragPickup = true;
                leftDraggingGrid = false;
                draggedGridSlots.clear();
                draggedGridSlots.add(encodeGridSlot(grid, slot));
            } else {
                // Start drag-split on the first slot
                leftDraggingGrid = true;
                leftDragPickup = false;
                draggedGridSlots.clear();
                draggedGridSlots.add(encodeGridSlot(grid, slot));
                sendToServer(new GridSplitPayload(new int[]{grid, slot}));
            }
        } else if (button == 1) {
            var carried = menu.getCarried();
            if (carried.isEmpty()) {
                // Empty hand: take half
                sendToServer(new GridActionPayload(GridActionPayload.REMOVE_FROM_GRID, grid, slot, -4));
            } else {
                // Has item: return 1
                sendToServer(new GridActionPayload(GridActionPayload.PLACE_FROM_PLAYER, grid, slot, -3));
            }
            // Either way a right drag begins, and mouseDragged then sends the placing request for
            // each new cell, whatever the first click did.
            rightDraggingGrid = true;
            draggedGridSlots.clear();
            draggedGridSlots.add(encodeGridSlot(grid, slot));
        }
        return true;
    }

    // Drag tracking
    private boolean leftDraggingGrid = false;
    private boolean leftDragPickup = false;
    private boolean rightDraggingGrid = false;
    private boolean shiftRightDraggingGrid = false;
    /**
     * Insertion order keeps the split payload's cells in the order they were dragged over, and add
     * returning false for a known cell keeps each cell from being sent twice in one drag.
     */
    private final java.util.LinkedHashSet<Long> draggedGridSlots = new java.util.LinkedHashSet<>();
    private final java.util.LinkedHashSet<Long> shiftRightDraggedGridSlots = new java.util.LinkedHashSet<>();
    private boolean shiftRightDragging = false;
    /**
     * Keyed by Slot.index of the player slots already stored during the current shift-right drag.
     */
    private final java.util.Set<Integer> shiftRightDraggedSlots = new java.util.HashSet<>();

    private long encodeGridSlot(int grid, int slot) {
        // Packs a grid and slot into one key, grid * 9 + slot, so grid 2 slot 4 becomes 22;
        // mouseDragged unpacks it with / 9 and % 9. The range 0..35 matches the index into
        // virtualGridItems.
        return (long) grid * 9 + slot;
    }

    /**
     * Returns the first cell whose 18 px square holds the point as {grid, slot}, or null; the 2 px
     * gaps between cells hit nothing.
     */
    private int[] getGridSlotAt(double mx, double my) {
        for (int grid = 0; grid < 4; grid++) {
            int gx = leftPos + CRAFT_GRID_POS[grid][0];
            int gy = topPos + CRAFT_GRID_POS[grid][1];
            for (int slot = 0; slot < 9; slot++) {
                int col = slot % 3, row = slot / 3;
                int cx = gx + col * (CELL_SIZE + 2);
                int cy = gy + row * (CELL_SIZE + 2);
                if (mx >= cx && mx < cx + CELL_SIZE && my >= cy && my < cy + CELL_SIZE) {
                    return new int[]{grid, slot};
                }
            }
        }
        return null;
    }

    /**
     * Returns the grid whose result slot holds the point, or -1; mouseClicked tests this before
     * anything else.
     */
    private int getResultSlotAt(double mx, double my) {
        for (int grid = 0; grid < 4; grid++) {
            int rcx = leftPos + RESULT_POS[grid][0];
            int rcy = topPos + RESULT_POS[grid][1];
            if (mx >= rcx && mx < rcx + CELL_SIZE && my >= rcy && my < rcy + CELL_SIZE) {
                return grid;
            }
        }
        return -1;
    }

    /**
     * Result slots are tested before the double-click check, so they react to both clicks of a
     * double click. After that, the order decides which control wins where areas
     * overlap.
     */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean wasDoubleClick) {
        double mx = event.x(), my = event.y();

        // Virtual grid result slots — left click = craft once, shift = max
        int resultGrid = getResultSlotAt(mx, my);
        if (resultGrid >= 0) {
            boolean shift = minecraft.hasShiftDown();
            int action = shift ? GridActionPayload.CRAFT_BULK : GridActionPayload.CRAFT_SINGLE;
            sendToServer(new GridActionPayload(action, resultGrid, -1, -1));
            return true;
        }

        // Any other double click goes straight to the parent handler, so a double click does not
        // toggle a sort twice or send a second storage request.
        if (wasDoubleClick) return super.mouseClicked(event, wasDoubleClick);

        // Sort buttons
        int bx1 = leftPos + BTN1_X, by1 = topPos + BTN_Y;
        if (mx >= bx1 && mx < bx1 + BTN_W && my >= by1 && my < by1 + BTN_H) {
            // Repeated clicks alternate ALPHA_ASC and ALPHA_DESC; from either count mode the first
            // click picks ALPHA_ASC.
            sortMode = (sortMode == SortMode.ALPHA_ASC) ? SortMode.ALPHA_DESC : SortMode.ALPHA_ASC;
            applySort();
            return true;
        }
        int bx2 = leftPos + BTN2_X, by2 = topPos + BTN_Y;
        if (mx >= bx2 && mx < bx2 + BTN_W && my >= by2 && my < by2 + BTN_H) {
            // Repeated clicks alternate COUNT_ASC and COUNT_DESC; from either name mode the first
            // click picks COUNT_ASC.
            sortMode = (sortMode == SortMode.COUNT_ASC) ? SortMode.COUNT_DESC : SortMode.COUNT_ASC;
            applySort();
            return true;
        }

        // Clear buttons
        int clearBtn = getClickedClearButton(mx, my);
        if (clearBtn >= 0) {
            sendToServer(new GridClearPayload(clearBtn));
            return true;
        }

        // Auto-store checkboxes
        int cb = getClickedCheckbox(mx, my);
        if (cb >= 0) {
            // The request goes to the server and the local block entity flips its flag at once, so
            // the check mark redraws without waiting for a sync.
            sendToServer(new ToggleAutoInvPayload(cb));
            var be = menu.getBlockEntity();
            if (be != null) be.setAutoToInventory(cb, !be.getAutoToInventory(cb));
            return true;
        }

        // Search field — left click focus, right click clear
        if (mx >= leftPos + SEARCH_X && mx < leftPos + SEARCH_X + SEARCH_W
                && my >= topPos + SEARCH_Y && my < topPos + SEARCH_Y + SEARCH_H) {
            // A right click empties the search and refilters; any click on the field gives it
            // focus, which keyPressed and charTyped then honour.
            if (event.button() == 1) { searchText = ""; applyFilter(); }
            searchFocused = true;
            return true;
        }
        // Any click that gets past the search field removes focus, so keys go back to the parent
        // screen.
        searchFocused = false;

        // Scrollbar
        int sbX = leftPos + SCROLLBAR_X, sbY = topPos + GRID_Y;
        // The scrollbar column at x 250..253 lies outside the 72 px cell area at 174..246, so the
        // two hit areas never overlap.
        if (mx >= sbX && mx < sbX + SCROLLBAR_W && my >= sbY && my < sbY + GRID_H) {
            draggingScrollbar = true;
            // Clicking the track jumps the list at once; mouseDragged keeps updating it while
            // draggingScrollbar is set.
            updateScrollFromMouse(my);
            return true;
        }

        // Virtual craft grid slots
        if (handleVirtualGridClick(mx, my, event.button())) return true;

        // Item grid — left click=take stack, right click=take half, shift=to inventory
        int cellAreaW = GRID_COLS * CELL_SIZE; // 72
        // Covers only the 72 x 216 px of cells, not the scrollbar column or the space below the
        // last row.
        if (mx >= leftPos + GRID_X && mx < leftPos + GRID_X + cellAreaW
                && my >= topPos + GRID_Y && my < topPos + GRID_Y + GRID_ROWS * CELL_SIZE) {
            var carried = menu.getCarried();
            // With an item on the cursor, a left click anywhere over the cells sends the cursor
            // stack back to storage, whatever cell is under it.
            if (!carried.isEmpty() && event.button() == 0) {
                sendToServer(new GridPlacePayload(carried, GridPlacePayload.Action.RETURN));
                return true;
            }
            // Column and row come from the offset into the cell area: 40 px in gives column 2 and
            // 20 px down gives row 1, so with scrollOffset 2 the entry index is (2 + 1) * 4 + 2 =
            // 14.
            int col = (int)((mx - leftPos - GRID_X) / CELL_SIZE);
            int row = (int)((my - topPos - GRID_Y) / CELL_SIZE);
            if (col >= GRID_COLS) return true;

            int idx = (scrollOffset + row) * GRID_COLS + col;
            if (idx >= 0 && idx < filteredEntries.size()) {
                var entry = filteredEntries.get(idx);
                // Reads the shift bit (1) of the event's key modifiers, where the other handlers
                // ask minecraft.hasShiftDown.
                boolean shift = (event.modifiers() & 1) != 0;
                GridPlacePayload.Action action;
                if (event.button() == 1) {
                    action = shift ? GridPlacePayload.Action.PICK_HALF_TO_INV :
                            GridPlacePayload.Action.PICK_HALF;
                } else {
                    action = shift ? GridPlacePayload.Action.PICK_STACK_TO_INV :
                            GridPlacePayload.Action.PICK_STACK;
                }
                sendToServer(new GridPlacePayload(entry.stack, action));
                return true;
            }
            // Cells past the end of the filtered list still consume the click, so it does not
            // reach the parent screen.
            return true; // consume clicks on empty cells
        }

        // Shift+right-click on player inventory → store + start drag
        if (event.button() == 1 && minecraft.hasShiftDown()) {
            // The drag starts even when no slot is under the cursor; only a slot that holds an
            // item and has a non-negative index is stored right away and recorded so mouseDragged
            // skips it.
            shiftRightDragging = true;
            shiftRightDraggedSlots.clear();
            Slot slot = getSlotAt(mx, my);
            if (slot != null && slot.hasItem() && slot.index >= 0) {
                shiftRightDraggedSlots.add(slot.index);
                sendToServer(new GridPlacePayload(slot.getItem(),
                        GridPlacePayload.Action.STORE, slot.getContainerSlot()));
            }
            return true;
        }

        // Everything not claimed above, including plain clicks on player slots, is left to the
        // parent handler.
        return super.mouseClicked(event, wasDoubleClick);
    }

    @Override
    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event) {
        // Each drag mode is ended only by the release of its own button, while scrollbar dragging
        // ends on any release.
        if (leftDraggingGrid && event.button() == 0) {
            leftDraggingGrid = false;
            draggedGridSlots.clear();
        }
        if (leftDragPickup && event.button() == 0) {
            leftDragPickup = false;
            draggedGridSlots.clear();
        }
        if (rightDraggingGrid && event.button() == 1) {
            rightDraggingGrid = false;
            draggedGridSlots.clear();
        }
        if (shiftRightDraggingGrid && event.button() == 1) {
            shiftRightDraggingGrid = false;
            shiftRightDraggedGridSlots.clear();
        }
        if (shiftRightDragging && event.button() == 1) {
            shiftRightDragging = false;
            shiftRightDraggedSlots.clear();
        }
        draggingScrollbar = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(net.minecraft.client.input.MouseButtonEvent event, double dx, double dy) {
        // Only the first active mode in this order handles the drag. Each mode sends a request
        // only when add reports a cell or slot it had not yet seen, so hovering over the same cell
        // sends nothing more.
        if (rightDraggingGrid) {
            int[] gs = getGridSlotAt(event.x(), event.y());
            if (gs != null && draggedGridSlots.add(encodeGridSlot(gs[0], gs[1]))) {
                sendToServer(new GridActionPayload(GridActionPayload.PLACE_FROM_PLAYER, gs[0], gs[1], -3));
            }
            return true;
        }
        if (leftDragPickup) {
            int[] gs = getGridSlotAt(event.x(), event.y());
            if (gs != null && draggedGridSlots.add(encodeGridSlot(gs[0], gs[1]))) {
                sendToServer(new GridActionPayload(GridActionPayload.REMOVE_FROM_GRID, gs[0], gs[1], -2));
            }
            return true;
        }
        if (leftDraggingGrid) {
            int[] gs = getGridSlotAt(event.x(), event.y());
            if (gs != null && draggedGridSlots.add(encodeGridSlot(gs[0], gs[1]))) {
                // The whole ordered set is resent each time: after three cells the payload holds
                // six ints, grid0, slot0, grid1, slot1, grid2, slot2.
                int[] slots = new int[draggedGridSlots.size() * 2];
                int idx = 0;
                for (long l : draggedGridSlots) {
                    slots[idx++] = (int)(l / 9);
                    slots[idx++] = (int)(l % 9);
                }
                sendToServer(new GridSplitPayload(slots));
            }
            return true;
        }
        if (shiftRightDraggingGrid) {
            int[] gs = getGridSlotAt(event.x(), event.y());
            if (gs != null && shiftRightDraggedGridSlots.add(encodeGridSlot(gs[0], gs[1]))) {
                sendToServer(new GridActionPayload(GridActionPayload.REMOVE_FROM_GRID, gs[0], gs[1], -3));
            }
            return true;
        }
        if (shiftRightDragging) {
            Slot slot = getSlotAt(event.x(), event.y());
            if (slot != null && slot.hasItem() && slot.index >= 0
                    && shiftRightDraggedSlots.add(slot.index)) {
                sendToServer(new GridPlacePayload(slot.getItem(),
                        GridPlacePayload.Action.STORE, slot.getContainerSlot()));
            }
            return true;
        }
        if (draggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    /**
     * Maps the cursor's place along the 230 px track to a row: with a maximum scroll of 5, a
     * cursor 115 px below the top gives ratio 0.5 and offset (int) 2.5 = 2. The clamp covers a
     * cursor above or below the track, and nothing changes when there is nothing to scroll.
     */
    private void updateScrollFromMouse(double my) {
        int sbY = topPos + GRID_Y;
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return;
        float ratio = (float)(my - sbY) / GRID_H;
        scrollOffset = Math.max(0, Math.min((int)(ratio * maxScroll), maxScroll));
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // The wheel area spans the full panel, scrollbar included, and moves one row per event
        // whatever the size of sy, clamped to 0..getMaxScroll.
        if (mx >= leftPos + GRID_X && mx < leftPos + GRID_X + GRID_W
                && my >= topPos + GRID_Y && my < topPos + GRID_Y + GRID_H) {
            int delta = sy > 0 ? -1 : 1;
            scrollOffset = Math.max(0, Math.min(scrollOffset + delta, getMaxScroll()));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
        // While the search field has focus every key is consumed, so keys the parent would act on
        // are swallowed; Escape only removes focus instead of closing the screen.
        if (searchFocused) {
            if (event.key() == 259) { // BACKSPACE
                if (!searchText.isEmpty()) {
                    searchText = searchText.substring(0, searchText.length() - 1);
                    applyFilter();
                }
                return true;
            }
            if (event.key() == 256) { // ESCAPE
                searchFocused = false;
                return true;
            }
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(net.minecraft.client.input.CharacterEvent event) {
        if (searchFocused) {
            // Control characters below space are dropped; every accepted character is appended and
            // refilters the list at once.
            char c = (char) event.codepoint();
            if (c >= 32) {
                searchText += c;
                applyFilter();
            }
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public void containerTick() {
        super.containerTick();
    }

    /**
     * Player-slot clicks come here from the parent handler; a null slot or negative index is
     * passed straight to the parent. During a shift-right drag slot clicks do nothing, leaving
     * storage requests to mouseDragged.
     */
    @Override
    protected void slotClicked(Slot slot, int slotIndex, int button,
                               ContainerInput containerInput) {
        if (slot == null || slotIndex < 0) {
            super.slotClicked(slot, slotIndex, button, containerInput);
            return;
        }
        if (shiftRightDragging) return;
        // Right-click with shift: store item
        if (button == 1 && minecraft.hasShiftDown()) {
            if (slot.hasItem()) {
                sendToServer(new GridPlacePayload(slot.getItem(),
                        GridPlacePayload.Action.STORE, slot.getContainerSlot()));
            }
            return; // consume — don't send to vanilla
        }
        // Left-click with shift (MC-native quick-move): send to virtual grid
        if (button == 0 && minecraft.hasShiftDown()
                && containerInput == ContainerInput.QUICK_MOVE) {
            if (slot.hasItem()) {
                // Find first empty grid slot
                for (int g = 0; g < 4; g++) {
                    for (int s = 0; s < 9; s++) {
                        if (virtualGridItems[g * 9 + s].isEmpty()) {
                            sendToServer(new GridActionPayload(GridActionPayload.PLACE_FROM_PLAYER, g, s, slot.getContainerSlot()));
                            return;
                        }
                    }
                }
            }
            return;
        }
        super.slotClicked(slot, slotIndex, button, containerInput);
    }

    // Get the Slot object at mouse position
    private Slot getSlotAt(double mx, double my) {
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            if (mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Wraps the payload in a serverbound custom packet on the current connection; with no
     * connection the payload is dropped without error.
     */
    private void sendToServer(net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) {
            mc.getConnection().send(new net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket(payload));
        }
    }
}
