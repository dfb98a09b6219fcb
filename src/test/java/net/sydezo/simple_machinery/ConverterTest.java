/*
 * Tests the Mud Hydration Chamber, Clay Dehydrater and Concrete Mixer in a booted StandInHost
 * game. Each test places blocks, opens a screen by using the block, clicks or shift-clicks in it,
 * lets ticks pass, then checks container slots, menu values and drawn text. The helpers turn
 * GUI-relative points into mouse events and sum item counts over slot ranges. Menu slot numbers
 * assume the machine's slots come first, then 27 main-inventory slots, then the hotbar, so
 * TOTAL_SLOTS + 27 + i is hotbar slot i.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ClayDehydraterBlockEntity;
import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.sydezo.simple_machinery.client.ClayDehydraterScreen;
import net.sydezo.simple_machinery.client.ConcreteMixerScreen;
import net.sydezo.simple_machinery.client.MudHydrationChamberScreen;
import org.junit.jupiter.api.Test;

class ConverterTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * Uses the block and lets one tick pass before reading the screen; the cast throws
     * ClassCastException if a screen of another type is showing.
     */
    private static <S> S open(StandInHost game, BlockPos pos, Class<S> type) {
        game.use(pos);
        game.tick();
        return type.cast(game.screen());
    }

    /**
     * x and y are relative to the GUI's top-left corner. Button 0 is the left button and modifier
     * 1 is the shift bit, so shift turns the click into a shift-click.
     */
    private static void click(AbstractContainerScreen<?> s, int x, int y, boolean shift) {
        s.mouseClicked(new MouseButtonEvent(s.getGuiLeft() + x, s.getGuiTop() + y, 0, shift ? 1 : 0), false);
    }

    /**
     * slot.x and slot.y are the slot's top-left within the GUI, so adding 8 clicks the middle of
     * the 16-pixel item square.
     */
    private static void shiftClickSlot(AbstractContainerScreen<?> s, int menuSlot) {
        Slot slot = s.getMenu().slots.get(menuSlot);
        click(s, slot.x + 8, slot.y + 8, true);
    }

    /**
     * Sums the item's counts over indices from (inclusive) to to (exclusive); for example, 3 and 8
     * cover slots 3 to 7.
     */
    private static int count(Container c, Item item, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    @Test
    void mudHydrationChamberWetsDirtAndFeedsDehydrater() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.MUD_HYDRATION_CHAMBER.get());
        game.place(POS.relative(Direction.EAST), ModBlocks.CLAY_DEHYDRATER.get());
        var inv = game.player().getInventory();
        inv.setItem(1, new ItemStack(Items.WATER_BUCKET));
        inv.setItem(2, new ItemStack(Items.WATER_BUCKET));
        inv.setItem(3, new ItemStack(Items.DIRT, 10));
        MudHydrationChamberScreen screen = open(game, POS, MudHydrationChamberScreen.class);
        int hotbar = MudHydrationChamberBlockEntity.TOTAL_SLOTS + 27 + 1; // slot 0, the hand, stays empty

        shiftClickSlot(screen, hotbar);     // first water bucket into slot 0
        game.tick();
        shiftClickSlot(screen, 0);          // take the empty bucket back
        shiftClickSlot(screen, hotbar + 1); // second water bucket
        game.tick();
        shiftClickSlot(screen, hotbar + 2); // dirt
        game.tick(10);

        assertEquals(2, screen.getMenu().getWaterLevel());
        assertTrue(screen.getMenu().getProgress(4) > 0, "the last dirt slot is busy too, dirt was spread");
        // Renders with the pointer at 20, 60 inside the GUI and looks for the water line in the
        // drawn text.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, screen.getGuiLeft() + 20, screen.getGuiTop() + 60, 0f);
        assertTrue(g.shownText().contains("Water: 2 / 2 Buckets"), g.shownText().toString());

        // After 12 more ticks, 25 since opening, half of the 10 dirt is left. Slots 3 to 7 hold
        // dirt and 8 to 12 mud, and all 5 mud have already moved into the dehydrater to the east.
        game.tick(12);
        var chamber = (MudHydrationChamberBlockEntity) game.level().getBlockEntity(POS);
        var clay = (ClayDehydraterBlockEntity) game.level().getBlockEntity(POS.relative(Direction.EAST));
        assertEquals(5, count(chamber, Items.DIRT, 3, 8));
        assertEquals(0, count(chamber, Items.MUD, 8, 13), "mud moved on to the dehydrater");
        assertEquals(5, count(clay, Items.MUD, 0, 7));
        // The first bucket went back to the player and the second stays empty in the chamber's
        // slot 0, so exactly one bucket is in the 36 player slots.
        assertEquals(1, count(game.player().getInventory(), Items.BUCKET, 0, 36));
        assertTrue(chamber.getItem(0).is(Items.BUCKET), "the second bucket was emptied too");
    }

    @Test
    void clayDehydraterDriesHopperMudIntoClay() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.CLAY_DEHYDRATER.get());
        // Inserts through the item capability on the top face inside a root transaction; the mud
        // is accepted, the dirt refused, and commit keeps the inserts.
        var handler = game.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(2, handler.insert(ItemResource.of(new ItemStack(Items.MUD)), 2, tx));
            assertEquals(0, handler.insert(ItemResource.of(new ItemStack(Items.DIRT)), 1, tx));
            tx.commit();
        }
        ClayDehydraterScreen screen = open(game, POS, ClayDehydraterScreen.class);
        // open() already ticked once, so 29 more ticks make 30, which the menu reports as slot 0's
        // progress.
        game.tick(29);
        assertEquals(30, screen.getMenu().getProgress(0), "the screen follows slot 0's progress");

        // At 60 ticks one mud has turned into clay. The bottom face offers the clay but not mud,
        // and slot 0 still holds the other mud.
        game.tick(30);
        var below = game.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.DOWN);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, below.extract(ItemResource.of(new ItemStack(Items.MUD)), 1, tx));
            assertEquals(1, below.extract(ItemResource.of(new ItemStack(Items.CLAY)), 64, tx));
            tx.commit();
        }
        assertEquals(1, ((ClayDehydraterBlockEntity) game.level().getBlockEntity(POS)).getItem(0).getCount());
    }

    @Test
    void concreteMixerSetsPowderOfEachColourInFillOneMode() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.CONCRETE_MIXER.get());
        game.player().getInventory().setItem(1, new ItemStack(Items.RED_CONCRETE_POWDER, 3));
        game.player().getInventory().setItem(2, new ItemStack(Items.BLUE_CONCRETE_POWDER, 2));
        ConcreteMixerScreen screen = open(game, POS, ConcreteMixerScreen.class);
        var mixer = (ConcreteMixerBlockEntity) game.level().getBlockEntity(POS);
        assertTrue(screen.getMenu().isSplitMode());

        // The tick lets the server apply the toggle before the block entity is checked.
        click(screen, 10, 21, false); // the split button: now fill one
        game.tick();
        assertFalse(mixer.isSplitMode());
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, screen.getGuiLeft() + 10, screen.getGuiTop() + 21, 0f);
        assertTrue(g.shownText().contains("Mode: Fill One"), g.shownText().toString());

        int hotbar = ConcreteMixerBlockEntity.TOTAL_SLOTS + 27 + 1;
        shiftClickSlot(screen, hotbar);
        shiftClickSlot(screen, hotbar + 1);
        // After 60 ticks one red powder has become concrete in slot 7 and the blue has become
        // concrete in slot 8. Slot 2 stays empty because fill one mode does not spread a colour
        // over more slots.
        game.tick(60);
        assertEquals(2, mixer.getItem(0).getCount(), "fill one mode leaves the red powder in one slot");
        assertTrue(mixer.getItem(7).is(Items.RED_CONCRETE));
        assertTrue(mixer.getItem(8).is(Items.BLUE_CONCRETE));
        assertTrue(mixer.getItem(2).isEmpty());
    }

    @Test
    void menusShiftClickOnlyWhereSlotRulesAllow() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.CLAY_DEHYDRATER.get());
        var dehydrater = (ClayDehydraterBlockEntity) game.level().getBlockEntity(POS);
        // Slot 7 is a clay output already holding 5, so any merge of the shift-clicked clay would
        // change its count.
        dehydrater.setItem(7, new ItemStack(Items.CLAY, 5));
        var inv = game.player().getInventory();
        inv.setItem(1, new ItemStack(Items.CLAY, 10));
        inv.setItem(2, new ItemStack(Items.MUD, 4));
        ClayDehydraterScreen screen = open(game, POS, ClayDehydraterScreen.class);
        int hotbar = ClayDehydraterBlockEntity.TOTAL_SLOTS + 27 + 1;

        shiftClickSlot(screen, hotbar);     // clay is no input: it never merges into the clay output
        shiftClickSlot(screen, hotbar + 1); // mud goes into the first input
        assertEquals(5, dehydrater.getItem(7).getCount());
        // Indices 9 to 35 are the main inventory above the hotbar.
        assertEquals(10, count(inv, Items.CLAY, 9, 36), "clay moved from the hotbar to the inventory");
        assertEquals(4, dehydrater.getItem(0).getCount());
        game.closeMenu();

        // The chamber's water cells and bucket slot refuse dirt; dirt lands in the first dirt slot.
        game.place(POS.relative(Direction.EAST), ModBlocks.MUD_HYDRATION_CHAMBER.get());
        inv.setItem(3, new ItemStack(Items.DIRT, 3));
        MudHydrationChamberScreen chamberScreen = open(game, POS.relative(Direction.EAST), MudHydrationChamberScreen.class);
        // TOTAL_SLOTS + 27 + 3 is hotbar slot 3, which holds the dirt.
        shiftClickSlot(chamberScreen, MudHydrationChamberBlockEntity.TOTAL_SLOTS + 27 + 3);
        var chamber = (MudHydrationChamberBlockEntity) game.level().getBlockEntity(POS.relative(Direction.EAST));
        assertTrue(chamber.getItem(0).isEmpty() && chamber.getItem(1).isEmpty() && chamber.getItem(2).isEmpty());
        assertEquals(3, chamber.getItem(3).getCount());
    }
}
