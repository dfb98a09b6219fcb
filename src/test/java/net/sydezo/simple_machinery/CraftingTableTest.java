/*
 * Drives the Advanced Crafting Table through its screen with presses, drags, releases, typed
 * characters and scrolls. It then checks the four crafting grids, the cursor stack, the player's
 * inventory, connected storage and what gets drawn. Each test boots a new game with the table at
 * TABLE; Clay Dehydraters placed east of it, and chained further east, act as storage. Every click
 * ends with release(), which ticks once so the server has applied it before the next assertion.
 * Points are GUI-relative pixels built from the GRID, RESULT, hotbar and cell layouts.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;
import net.sydezo.simple_machinery.crafting.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static net.minecraft.world.item.Items.*;

class CraftingTableTest {
    private static final BlockPos TABLE = new BlockPos(0, 64, 0), EAST = TABLE.relative(Direction.EAST);
    /**
     * Top-left corners of the four 3x3 grids. slot() adds a 20-pixel step per column and row plus
     * 9 to reach the middle, so slot(0, 4) is (35, 46).
     */
    private static final int[][] GRID = {{6, 17}, {110, 17}, {6, 100}, {110, 100}};
    /**
     * Top-left corners of each grid's result slot. result() adds 9 to click its middle, and
     * shownResult() reads the 18-pixel box from here.
     */
    private static final int[][] RESULT = {{67, 57}, {89, 57}, {67, 100}, {89, 100}};
    /**
     * Grid 0's clear button, which moves that grid's contents to storage.
     */
    private static final int[] CLEAR_0 = {70, 19};
    /**
     * Both are set again for each test: game by boot(), and screen each time open() runs.
     */
    private StandInHost game;
    private AdvancedCraftingScreen screen;

    @BeforeEach
    void boot() {
        game = StandInHost.boot();
        game.place(TABLE, ModBlocks.ADVANCED_CRAFTING_TABLE.get());
    }

    // A Clay Dehydrater as storage; the stacks go to its output slots.
    private Container storage(BlockPos pos, ItemStack... stacks) {
        // Stack i goes to slot 7 + i, so two stacks fill slots 7 and 8.
        game.place(pos, ModBlocks.CLAY_DEHYDRATER.get());
        Container c = (Container) game.level().getBlockEntity(pos);
        for (int i = 0; i < stacks.length; i++) c.setItem(7 + i, stacks[i]);
        return c;
    }

    private void give(int slot, Item item, int n) { game.player().getInventory().setItem(slot, new ItemStack(item, n)); }

    private void open() {
        game.use(TABLE);
        screen = (AdvancedCraftingScreen) game.screen();
        game.tick();
    }

    /**
     * Taken from the player's current container menu rather than from the screen.
     */
    private AdvancedCraftingMenu menu() { return (AdvancedCraftingMenu) game.player().containerMenu; }
    private int carried() { return menu().getCarried().getCount(); }
    private MouseButtonEvent at(int[] p, int button, boolean shift) { return new MouseButtonEvent(screen.getGuiLeft() + p[0], screen.getGuiTop() + p[1], button, shift ? 1 : 0); }

    /**
     * Sets the client's shift flag as well as the event's modifier, so shift holds for both
     * checks; release() clears the flag again.
     */
    private void press(int[] p, int button, boolean shift) {
        Minecraft.getInstance().setShiftDown(shift);
        screen.mouseClicked(at(p, button, shift), false);
    }

    private void drag(int[] p, int button) { screen.mouseDragged(at(p, button, false), 0, 0); }

    /**
     * Releases at (0, 0), clears the shift flag and ticks once, so every click or drag is applied
     * on the server before the caller asserts.
     */
    private void release(int button) {
        screen.mouseReleased(new MouseButtonEvent(0, 0, button, 0));
        Minecraft.getInstance().setShiftDown(false);
        game.tick();
    }

    private void click(int[] p, int button, boolean shift) { press(p, button, shift); release(button); }

    private static int[] slot(int g, int s) { return new int[]{GRID[g][0] + s % 3 * 20 + 9, GRID[g][1] + s / 3 * 20 + 9}; }
    private static int[] result(int g) { return new int[]{RESULT[g][0] + 9, RESULT[g][1] + 9}; }
    private static int[] hotbar(int i) { return new int[]{16 + i * 18, 240}; }
    /**
     * The storage panel is 4 cells wide at 18 pixels each, so cell(5) is (201, 34). The box in
     * panel() is 72 by 216 pixels, 4 by 12 cells, which is why 48 items fit.
     */
    private static int[] cell(int i) { return new int[]{183 + i % 4 * 18, 16 + i / 4 * 18}; }
    private int grid(int g, int s) { return menu().getGridItem(g, s).getCount(); }

    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    private int inv(Item item) { return count(game.player().getInventory(), item); }

    /**
     * Renders with the pointer at screen (0, 0) and returns the recorded drawing.
     */
    private GuiGraphicsExtractor render() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, 0, 0, 0f);
        return g;
    }

    // Items drawn in the GUI-relative box [x0,x1)x[y0,y1), in drawing order.
    private List<Item> drawn(int x0, int y0, int x1, int y1) {
        List<Item> items = new ArrayList<>();
        for (var d : render().drawnItems()) {
            // Drawn positions are absolute, so the GUI's origin is subtracted before the half-open
            // bounds check.
            int x = d.x() - screen.getGuiLeft(), y = d.y() - screen.getGuiTop();
            if (x >= x0 && x < x1 && y >= y0 && y < y1) items.add(d.stack().getItem());
        }
        return items;
    }

    private List<Item> shownResult(int g) { return drawn(RESULT[g][0], RESULT[g][1], RESULT[g][0] + 18, RESULT[g][1] + 18); }
    private List<Item> panel() { return drawn(174, 7, 246, 223); }

    /**
     * Characters are typed in one at a time; search("") only clears the field.
     */
    private void search(String text) {
        click(new int[]{180, 242}, 1, false); // right click focuses and clears the field
        for (char c : text.toCharArray()) screen.charTyped(new CharacterEvent(c));
    }

    /**
     * Picks up the planks from hotbar slot 0 and splits them with a left drag over slots 0 and 3,
     * one above the other: 6 planks give 3 per slot, 2 give 1.
     */
    private void sticksInGrid0(int planks) {
        give(0, OAK_PLANKS, planks);
        open();
        click(hotbar(0), 0, false);
        press(slot(0, 0), 0, false); // split over the stick pattern
        drag(slot(0, 3), 0);
        release(0);
    }

    @Test
    void openAndCraftOneToCursorAndAStackWithRefill() {
        // Storage holds 2 planks and hotbar slot 1 another 2, for the refills after the grid runs
        // out.
        Container chest = storage(EAST, new ItemStack(OAK_PLANKS, 2));
        give(1, OAK_PLANKS, 2);
        sticksInGrid0(6);
        assertEquals(List.of(STICK), shownResult(0));

        click(result(0), 0, false);
        assertTrue(menu().getCarried().is(STICK));
        // One craft takes a plank from each slot, so 3 become 2 and 4 sticks sit on the cursor.
        assertArrayEquals(new int[]{4, 2}, new int[]{carried(), grid(0, 0)});

        click(result(0), 0, true); // 2 from the grid, 1 refilled from storage, 1 from the inventory
        // Four crafts of 4 sticks put 16 in the inventory and use every plank from grid, storage
        // and inventory, so no result is shown afterwards.
        assertEquals(16, inv(STICK));
        assertEquals(0, count(chest, OAK_PLANKS) + inv(OAK_PLANKS));
        assertEquals(List.of(), shownResult(0));
    }

    @Test
    void gridClicksDragsClearAndShiftClickFromInventory() {
        Container chest = storage(EAST);
        give(0, OAK_PLANKS, 10);
        open();
        click(hotbar(0), 0, true); // shift-click: whole stack into the first grid slot
        assertEquals(10, grid(0, 0));

        click(slot(0, 0), 1, false); // right, empty cursor: half
        assertArrayEquals(new int[]{5, 5}, new int[]{grid(0, 0), carried()});
        press(slot(0, 1), 1, false); // right with items: one per slot, dragged
        drag(slot(0, 2), 1);
        release(1);
        assertArrayEquals(new int[]{1, 1, 3}, new int[]{grid(0, 1), grid(0, 2), carried()});
        press(slot(0, 3), 0, false); // left with items: split evenly over the drag
        drag(slot(0, 4), 0);
        drag(slot(0, 5), 0);
        release(0);
        assertArrayEquals(new int[]{1, 1, 1, 0}, new int[]{grid(0, 3), grid(0, 4), grid(0, 5), carried()});
        press(slot(0, 0), 0, false); // left, empty cursor: take, dragging takes more
        drag(slot(0, 1), 0);
        release(0);
        // Taking slot 0's 5 and dragging over slot 1's 1 gives 6 on the cursor.
        assertArrayEquals(new int[]{6, 0}, new int[]{carried(), grid(0, 1)});

        click(slot(0, 6), 0, false);
        click(slot(0, 6), 0, true); // shift-left: to the inventory
        // The 6 were first put into slot 6 and then shift-clicked out of it.
        assertEquals(6, inv(OAK_PLANKS));
        press(slot(0, 2), 1, true); // shift-right, dragged: to storage
        drag(slot(0, 3), 1);
        release(1);
        // Slots 2 and 3 held 1 each, so 2 reach storage; the clear then adds the 1s from slots 4
        // and 5.
        assertEquals(2, count(chest, OAK_PLANKS));
        click(CLEAR_0, 0, false);
        assertEquals(4, count(chest, OAK_PLANKS));
        assertEquals(0, menu().getFirstEmptyGrid()); // grid 0 is empty again
    }

    @Test
    void connectedStoragePanelPickReturnStoreSearchSortScroll() {
        Container a = storage(EAST, new ItemStack(OAK_PLANKS, 20), new ItemStack(COAL, 5));
        BlockPos next = EAST.relative(Direction.EAST);
        Item mod = ModItems.CLAY_DEHYDRATER.get();
        Container b = storage(next, new ItemStack(IRON_INGOT, 40), new ItemStack(mod));
        open();
        assertEquals(List.of(mod, COAL, IRON_INGOT, OAK_PLANKS), panel()); // b is chained through a

        a.setItem(0, new ItemStack(STICK, 3));
        game.tick(4);
        assertFalse(panel().contains(STICK));
        game.tick(); // the sync 5 ticks after the last
        assertEquals(List.of(mod, COAL, IRON_INGOT, OAK_PLANKS, STICK), panel());

        click(cell(3), 0, false); // pick the stack of planks
        assertArrayEquals(new int[]{20, 0}, new int[]{carried(), count(a, OAK_PLANKS)});
        click(cell(0), 0, false); // a click with a cursor returns it
        assertArrayEquals(new int[]{0, 20}, new int[]{carried(), count(a, OAK_PLANKS)});
        click(cell(2), 1, false); // right: half a stack
        // Right takes half of a full stack, 32, not half of the 40 iron, which leaves 8.
        assertArrayEquals(new int[]{32, 8}, new int[]{carried(), count(b, IRON_INGOT)});
        click(cell(0), 0, false);
        click(cell(1), 0, true); // shift: to the inventory
        assertEquals(5, inv(COAL));
        click(hotbar(0), 1, true); // shift-right on an inventory slot stores it
        // The coal had gone into hotbar slot 0, which shift-right sends back to storage.
        assertArrayEquals(new int[]{0, 5}, new int[]{inv(COAL), count(a, COAL) + count(b, COAL)});

        // Each prefix narrows the panel to one entry here: the mod's namespace, a match for
        // planks, and a match for iron.
        search("@simple_machinery");
        assertEquals(List.of(mod), panel());
        search("$planks");
        assertEquals(List.of(OAK_PLANKS), panel());
        search("#iron");
        assertEquals(List.of(IRON_INGOT), panel());
        search("");
        // Counts ascending: the mod item 1, sticks 3, coal 5, planks 20, iron 40, since the 32
        // iron were returned before the shift-click.
        click(new int[]{162, 9}, 0, false); // count sort, ascending then descending
        assertEquals(List.of(mod, STICK, COAL, OAK_PLANKS, IRON_INGOT), panel());
        click(new int[]{162, 9}, 0, false);
        assertEquals(List.of(IRON_INGOT, OAK_PLANKS, COAL, STICK, mod), panel());

        // Collects 50 registry items not yet shown, skipping AIR and MUD. They are spread over new
        // dehydraters east of b, 14 per block in slots 0 to 13, so i = 0, 14, 28 and 42 place four
        // more blocks.
        List<Item> more = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM)
            if (item != AIR && item != MUD && !panel().contains(item) && more.size() < 50) more.add(item);
        for (int i = 0; i < 50; i++) {
            if (i % 14 == 0) storage(next = next.relative(Direction.EAST));
            ((Container) game.level().getBlockEntity(next)).setItem(i % 14, new ItemStack(more.get(i)));
        }
        // Five ticks reach the next sync; 55 entries exist, but only 48 are drawn.
        game.tick(5);
        List<Item> top = panel();
        assertEquals(48, top.size());
        // Scrolling down one notch moves by one row of 4 cells, so the old entries 4 to 47 now
        // come first.
        screen.mouseScrolled(screen.getGuiLeft() + 200, screen.getGuiTop() + 100, 0, -1);
        assertEquals(top.subList(4, 48), panel().subList(0, 44));
    }

    @Test
    void autoStoreSendsCraftsToStorageAndPersists() {
        Container chest = storage(EAST);
        sticksInGrid0(2);
        int[] box = {81, 81}; // grid 0's Auto Store box
        click(box, 0, false); // the click ticks, so the server has the toggle
        AdvancedCraftingBlockEntity be = (AdvancedCraftingBlockEntity) game.level().getBlockEntity(TABLE);
        // Checks both the level's block entity and the one the screen's menu holds.
        assertArrayEquals(new boolean[]{true, true}, new boolean[]{be.getAutoToInventory(0), screen.getMenu().getBlockEntity().getAutoToInventory(0)});
        assertTrue(render().shownText().contains("✓"));
        click(result(0), 0, false);
        // With Auto Store on, the 4 sticks from the craft go to storage and the cursor stays
        // empty.
        assertEquals(4, count(chest, STICK));
        assertEquals(0, carried());

        game.closeMenu();
        open();
        assertTrue(render().shownText().contains("✓"));
        // A fresh block entity loaded from the saved tag keeps the flag, so it persists.
        AdvancedCraftingBlockEntity loaded = new AdvancedCraftingBlockEntity(TABLE, be.getBlockState());
        loaded.loadWithComponents(be.saveWithoutMetadata(game.level().registryAccess()), game.level().registryAccess());
        assertTrue(loaded.getAutoToInventory(0));

        click(box, 0, false);
        assertArrayEquals(new boolean[]{false, false}, new boolean[]{be.getAutoToInventory(0), screen.getMenu().getBlockEntity().getAutoToInventory(0)});
        assertFalse(render().shownText().contains("✓"));
    }

    @Test
    void recipeTransferFillsGridFromInventoryAndStorage() {
        Container chest = storage(EAST, new ItemStack(OAK_PLANKS, 1));
        give(0, OAK_PLANKS, 1);
        open();
        var planks = BuiltInRegistries.ITEM.getKey(OAK_PLANKS);
        // Grid 1 gets planks at indices 0 and 3, the first column's top two rows; one plank comes
        // from the inventory and one from storage.
        PacketDistributor.sendToServer(new RecipeTransferPayload(1, List.of(List.of(planks), List.of(), List.of(), List.of(planks))));
        game.tick();
        assertArrayEquals(new int[]{1, 1}, new int[]{grid(1, 0), grid(1, 3)});
        assertEquals(0, inv(OAK_PLANKS) + count(chest, OAK_PLANKS));
        assertEquals(List.of(STICK), shownResult(1));
    }

    @Test
    void tableTopShowsGridItemsAsOfLastClose() {
        give(0, OAK_PLANKS, 2);
        open();
        click(hotbar(0), 0, true);
        // While the menu is open the table top still shows the grid as of the last close, which
        // was empty here.
        assertEquals(List.of(), tableTop());
        game.closeMenu();
        assertEquals(List.of(OAK_PLANKS), tableTop());
        // Another client that holds the table follows it through its update packets.
        var table = (AdvancedCraftingBlockEntity) game.level().getBlockEntity(TABLE);
        var other = new AdvancedCraftingBlockEntity(TABLE, table.getBlockState());
        other.loadWithComponents(table.getUpdatePacket().getTag(), game.level().registryAccess());
        assertEquals(List.of(OAK_PLANKS), tableTop(other));
        open();
        click(CLEAR_0, 0, false);
        // The clear done while the menu is open does not change the top until the menu closes.
        assertEquals(List.of(OAK_PLANKS), tableTop());
        game.closeMenu();
        assertEquals(List.of(), tableTop());
        other.loadWithComponents(table.getUpdatePacket().getTag(), game.level().registryAccess());
        assertEquals(List.of(), tableTop(other));
    }

    private List<Item> tableTop() {
        return tableTop((AdvancedCraftingBlockEntity) game.clientLevel().getBlockEntity(TABLE));
    }

    /**
     * Builds the table's renderer, extracts its state and submits it, then returns the item of
     * each submitted stack in order.
     */
    private List<Item> tableTop(AdvancedCraftingBlockEntity table) {
        var renderer = (AdvancedCraftingTableRenderer) BlockEntityRenderers.create(ModBlockEntities.ADVANCED_CRAFTING_BE.get());
        var state = renderer.createRenderState();
        renderer.extractRenderState(table, state, 0f, new Vec3(0, 0, 0), null);
        SubmitNodeCollector out = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), out, new CameraRenderState());
        return out.submittedItems().stream().map(i -> i.stack().getItem()).toList();
    }

    @Test
    void stacksNeverPassTheirMaximumOnGridOrCursor() {
        give(1, OAK_PLANKS, 40);
        give(2, STICK, 62);
        give(0, OAK_PLANKS, 40);
        open();
        click(hotbar(0), 0, true);
        click(hotbar(1), 0, false);
        click(slot(0, 0), 0, false); // 40 onto 40: the slot fills to 64
        assertArrayEquals(new int[]{64, 16}, new int[]{grid(0, 0), carried()});
        click(slot(0, 3), 0, false);
        press(slot(0, 0), 0, false); // take 64; dragging over the 16 sends them to the inventory
        drag(slot(0, 3), 0);
        release(0);
        assertArrayEquals(new int[]{64, 16}, new int[]{carried(), inv(OAK_PLANKS)});

        click(slot(1, 0), 1, false); // a stick recipe in grid 1
        click(slot(1, 3), 1, false);
        click(new int[]{168, 222}, 0, false); // the rest into an empty inventory slot
        click(hotbar(2), 0, false);
        click(result(1), 0, false); // 4 more do not fit onto 62 sticks
        assertArrayEquals(new int[]{62, 4}, new int[]{carried(), inv(STICK)});

        click(slot(2, 0), 0, false); // the 62 sticks into grid 2, planks beside them
        give(4, OAK_PLANKS, 2);
        click(hotbar(4), 0, false);
        click(slot(2, 1), 1, false);
        click(slot(2, 2), 1, false);
        give(3, STICK, 64);
        click(hotbar(3), 0, false);
        press(slot(2, 0), 0, false); // splitting 126 sticks over three slots, two of them planks
        drag(slot(2, 1), 0);
        drag(slot(2, 2), 0);
        release(0);
        // There are 126 sticks, 62 in slot 0 and 64 carried, split over three slots, but only slot
        // 0 takes sticks. It keeps 42, the cursor keeps 64, and the other 20 join the earlier 4 in
        // the inventory.
        assertArrayEquals(new int[]{42, 64, 24}, new int[]{grid(2, 0), carried(), inv(STICK)});
    }

    @Test
    void aStackedIngredientsRemainderGoesToTheInventory() {
        give(0, HONEY_BOTTLE, 2);
        open();
        click(hotbar(0), 0, true);
        click(result(0), 0, false); // 3 sugar; one honey bottle stays in the slot
        // The glass bottle left by the used honey bottle goes to the inventory.
        assertArrayEquals(new int[]{3, 1, 1}, new int[]{carried(), grid(0, 0), inv(GLASS_BOTTLE)});
    }

    @Test
    void closingAnOutdatedMenuKeepsWhatAnotherPlayerTookFromTheGrid() {
        give(0, OAK_PLANKS, 2);
        open();
        click(hotbar(0), 0, true);
        game.closeMenu();
        var table = (AdvancedCraftingBlockEntity) game.level().getBlockEntity(TABLE);
        ServerPlayer other = new ServerPlayer(game.level());
        // A menu opened for another player on the table while the grid still held the planks.
        AdvancedCraftingMenu outdated = new AdvancedCraftingMenu(1, other.getInventory(), table);
        open();
        click(slot(0, 0), 0, true); // shift-left: to the inventory
        game.closeMenu();
        // Closing that older menu afterwards must not put the 2 planks back into the grid; the
        // player keeps them.
        outdated.removed(other);
        assertArrayEquals(new int[]{0, 2}, new int[]{table.getGridItem(0, 0).getCount(), inv(OAK_PLANKS)});
    }
}
