/*
 * Drives erosion chambers through the host booted by StandInHost.boot(). Blocks are placed and
 * used, ticks advance, and the open ErosionChamberScreen is clicked at points relative to the GUI,
 * so input goes through the menu as a player's would. The first test chains a lithofier, a watered
 * chamber and a second chamber, and checks the water cost per cobblestone, transaction rollback
 * and the screen's tooltips. The other two tests pin down how split mode spreads each kind of
 * input over the seven input slots, read back through the layout string.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.sydezo.simple_machinery.client.ErosionChamberScreen;
import org.junit.jupiter.api.Test;

class ErosionChamberTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * Menu index of hotbar slot 0: the chamber's own slots come first, then the 27 main-inventory
     * slots, so HOTBAR + i reaches the player's inventory index i.
     */
    private static final int HOTBAR = ErosionChamberBlockEntity.TOTAL_SLOTS + 27;

    /**
     * The tick after the use lets the opened menu reach the client so screen() returns it; the
     * cast throws if some other screen is showing.
     */
    private static ErosionChamberScreen open(StandInHost game, BlockPos pos) {
        game.use(pos);
        game.tick();
        return (ErosionChamberScreen) game.screen();
    }

    private static void click(AbstractContainerScreen<?> s, int x, int y, boolean shift) {
        // x and y are offsets from the GUI's top-left corner; button 0 is the left button, and
        // modifier value 1 marks shift as held.
        s.mouseClicked(new MouseButtonEvent(s.getGuiLeft() + x, s.getGuiTop() + y, 0, shift ? 1 : 0), false);
    }

    private static void shiftClickSlot(AbstractContainerScreen<?> s, int menuSlot) {
        Slot slot = s.getMenu().slots.get(menuSlot);
        // Adding 8 to the slot's corner lands in the middle of its 16-pixel square.
        click(s, slot.x + 8, slot.y + 8, true);
    }

    /**
     * Renders input slots 0 to 6 as a count plus a letter (s for stone, g for gravel, c for any
     * other item), or - when a slot is empty; six stone and two gravel in split mode read "2s 2s
     * 1s 1s 1g 1g -".
     */
    private static String layout(ErosionChamberBlockEntity be) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            ItemStack s = be.getItem(i);
            sb.append(s.isEmpty() ? "-" : s.getCount() + (s.is(Items.STONE) ? "s" : s.is(Items.GRAVEL) ? "g" : "c")).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * The range is half-open, so 7, 14 covers slots 7 through 13.
     */
    private static int count(ErosionChamberBlockEntity be, Item item, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) if (be.getItem(i).is(item)) n += be.getItem(i).getCount();
        return n;
    }

    @Test
    void erosionChamberErodesFedStoneAndPassesItOn() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.EROSION_CHAMBER.get());
        game.place(POS.relative(Direction.EAST), ModBlocks.EROSION_CHAMBER.get());
        game.place(POS.relative(Direction.WEST), ModBlocks.STONE_LITHOFIER.get());
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        game.use(POS);
        assertTrue(game.player().getMainHandItem().is(Items.BUCKET), "the bucket was emptied into the tank");

        ErosionChamberScreen screen = open(game, POS);
        game.tick(100);
        var chamber = (ErosionChamberBlockEntity) game.level().getBlockEntity(POS);
        var next = (ErosionChamberBlockEntity) game.level().getBlockEntity(POS.relative(Direction.EAST));
        // Cobblestone shows up in the east chamber's input slots while none stays in this
        // chamber's slots 7 to 13, so the product is passed on rather than kept.
        int cobble = count(next, Items.COBBLESTONE, 0, 7);
        assertTrue(cobble > 0, "cobblestone made of the lithofier's stone went on to the next chamber");
        assertEquals(0, count(chamber, Items.COBBLESTONE, 7, 14));
        // Each cobblestone made costs 100 mB; with 3 made, the tank falls from 1000 to 700.
        assertEquals(1000 - 100 * cobble, chamber.getWaterTank());
        try (Transaction tx = Transaction.openRoot()) { // another mod inserts water, then aborts
            assertEquals(700, game.level().getCapability(Capabilities.Fluid.BLOCK, POS, Direction.UP).insert(FluidResource.of(Fluids.WATER), 700, tx));
        }
        // The transaction closes without a commit, so the 700 mB it reported as accepted is rolled
        // back and only the erosion cost shows.
        assertEquals(1000 - 100 * cobble, chamber.getWaterTank());
        assertTrue(count(chamber, Items.STONE, 0, 7) > 0, "stone keeps being pulled in");

        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        // The mouse at GUI offset 30, 43 hovers the tank, whose tooltip gives the amount against a
        // 5000 mB capacity.
        screen.extractRenderState(g, screen.getGuiLeft() + 30, screen.getGuiTop() + 43, 0f);
        assertTrue(g.shownText().contains("Water: " + chamber.getWaterTank() + " / 5000 mB"), g.shownText().toString());
        assertTrue(screen.getMenu().getProgress(0) > 0);

        click(screen, 10, 21, false); // split button
        game.tick();
        // Split mode starts on, so one click of the button turns it off, and the tooltip then
        // names the fill-one mode.
        assertFalse(chamber.isSplitMode());
        g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, screen.getGuiLeft() + 10, screen.getGuiTop() + 21, 0f);
        assertTrue(g.shownText().contains("Mode: Fill One"), g.shownText().toString());
    }

    @Test
    void splitModeSpreadsEachKindEvenlyAndRespreadsWhenSwitchedBackOn() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.EROSION_CHAMBER.get());
        var inv = game.player().getInventory();
        inv.setItem(1, new ItemStack(Items.STONE, 6));
        inv.setItem(2, new ItemStack(Items.GRAVEL, 2));
        inv.setItem(3, new ItemStack(Items.COBBLESTONE, 5));
        inv.setItem(4, new ItemStack(Items.SAND, 5));
        ErosionChamberScreen screen = open(game, POS);
        var chamber = (ErosionChamberBlockEntity) game.level().getBlockEntity(POS);

        shiftClickSlot(screen, HOTBAR + 1);
        shiftClickSlot(screen, HOTBAR + 2);
        shiftClickSlot(screen, HOTBAR + 4); // sand does not erode: the menu refuses it
        game.tick();
        // Split mode gives stone four slots and gravel two. Six stone become 2, 2, 1, 1, with the
        // earlier slots taking the remainder; two gravel become 1, 1; one slot stays free.
        assertEquals("2s 2s 1s 1s 1g 1g -", layout(chamber));
        assertEquals(0, count(chamber, Items.SAND, 0, 14));

        click(screen, 10, 21, false); // fill one: the cobblestone stays in the free slot
        shiftClickSlot(screen, HOTBAR + 3);
        game.tick();
        // With split off, all five cobblestone land as one stack in slot 6, the slot that was
        // free.
        assertEquals(5, chamber.getItem(6).getCount());

        click(screen, 10, 21, false); // split again: three kinds share the seven slots
        game.tick();
        // Switching split back on respreads every kind: six stone over three slots at 2 each, two
        // gravel over two slots, and five cobblestone over two slots as 3 and 2.
        assertEquals("2s 2s 2s 1g 1g 3c 2c", layout(chamber));
    }

    @Test
    void splitModeLeavesAKindThatItsShareOfSlotsCannotHold() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.EROSION_CHAMBER.get());
        var chamber = (ErosionChamberBlockEntity) game.level().getBlockEntity(POS);
        // The slots are written while fill-one mode is on, so switching split on afterwards is the
        // step that meets six full stone stacks.
        chamber.toggleSplitMode(); // fill one
        for (int i = 0; i < 6; i++) chamber.setItem(i, new ItemStack(Items.STONE, 64));
        chamber.setItem(6, new ItemStack(Items.COBBLESTONE));
        chamber.toggleSplitMode(); // split: stone's four of the seven slots hold 256, not 384
        // Before any tick all 384 stone are still present, so the refused respread has lost
        // nothing.
        assertEquals(384, count(chamber, Items.STONE, 0, 7));
        game.tick();
        assertEquals("64s 64s 64s 64s 64s 64s 1c", layout(chamber));
    }
}
