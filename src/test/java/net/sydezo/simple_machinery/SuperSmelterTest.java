/*
 * Tests groups of super smelters, in which adjacent smelters share the inventory and split mode of
 * one master, with speed scaled by group size. The tests drive the host by placing and removing
 * blocks, inserting energy and items through capabilities, and opening the smelter screen. They
 * click the screen with mouse events, tick, and then read the master's inventory, the text
 * rendered on screen and the menu state. They also cover regrouping after a middle smelter is
 * broken and replaced, a line of ten smelters, and shift-click routing of fuel versus logs that
 * smelt.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ClayDehydraterBlockEntity;
import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.sydezo.simple_machinery.client.SuperSmelterScreen;
import org.junit.jupiter.api.Test;

class SuperSmelterTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * x and y are relative to the screen's top-left corner; the event uses button 0, the left
     * button, and modifier 1, GLFW's shift flag, when shift is set.
     */
    private static void click(AbstractContainerScreen<?> s, int x, int y, boolean shift) {
        s.mouseClicked(new MouseButtonEvent(s.getGuiLeft() + x, s.getGuiTop() + y, 0, shift ? 1 : 0), false);
    }

    /**
     * Throws ClassCastException if the block at pos is not a super smelter.
     */
    private static SuperSmelterBlockEntity at(StandInHost game, BlockPos pos) {
        return (SuperSmelterBlockEntity) game.level().getBlockEntity(pos);
    }

    @Test
    void superSmelterGroupSmeltsWithRfAndFuelFromBelow() {
        StandInHost game = StandInHost.boot();
        // The lower smelter at POS is asserted below to become the master, and the dehydrater
        // under it holds 8 coal to be drawn as fuel.
        BlockPos top = POS.relative(Direction.UP);
        game.place(POS.below(), ModBlocks.CLAY_DEHYDRATER.get()); // any container below serves as the fuel store
        ((ClayDehydraterBlockEntity) game.level().getBlockEntity(POS.below())).setItem(0, new ItemStack(Items.COAL, 8));
        game.place(POS, ModBlocks.SUPER_SMELTER.get());
        game.place(top, ModBlocks.SUPER_SMELTER.get());
        // Energy goes into the upper member, and all 1000 units must be accepted.
        var energy = game.level().getCapability(Capabilities.Energy.BLOCK, top, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(1000, energy.insert(1000, tx));
            tx.commit();
        }
        game.player().getInventory().setItem(1, new ItemStack(Items.RAW_IRON, 4));
        game.use(top);
        game.tick();
        var screen = (SuperSmelterScreen) game.screen();
        // The index assumes the menu lists the machine's TOTAL_SLOTS, then 27 main inventory
        // slots, then the hotbar, so + 1 picks hotbar slot 1 with the raw iron.
        Slot iron = screen.getMenu().slots.get(SuperSmelterBlockEntity.TOTAL_SLOTS + 27 + 1);
        // Adding 8 clicks the centre of the 16-pixel slot.
        click(screen, iron.x + 8, iron.y + 8, true);

        game.tick(90); // a group of two smelts in 90 ticks
        SuperSmelterBlockEntity master = at(game, POS);
        assertSame(master, at(game, top).getMaster());
        int ingots = 0;
        // Slots 9 to 17 are summed as outputs; four ingots mean all four ores were spread over the
        // inputs and smelted together.
        for (int i = 9; i < 18; i++) if (master.getInventory().getItem(i).is(Items.IRON_INGOT)) ingots += master.getInventory().getItem(i).getCount();
        assertEquals(4, ingots, "the four ores were spread over the inputs and smelted in one cycle");
        // The fuel slot holds coal and the dehydrater's slot is empty, so all 8 coal were moved
        // up.
        assertTrue(master.getInventory().getItem(SuperSmelterBlockEntity.FUEL_SLOT).is(Items.COAL), "coal pulled from below");
        assertTrue(((ClayDehydraterBlockEntity) game.level().getBlockEntity(POS.below())).getItem(0).isEmpty());

        // Rendering with the mouse at (11, 41) inside the screen records the strings drawn, and
        // the assertions search them.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, screen.getGuiLeft() + 11, screen.getGuiTop() + 41, 0f);
        // For this pair the text must show the speed with its connection count, and an energy line
        // ending in a capacity of 2000000 RF.
        assertTrue(g.shownText().contains("Speed: x2 (2 connected)"), g.shownText().toString());
        assertTrue(g.shownText().stream().anyMatch(t -> t.startsWith("Energy: ") && t.endsWith(" / 2000000 RF")));

        click(screen, 29, 73, false); // mode button
        game.tick();
        // After one tick both the block entity and the screen's menu report split mode off.
        assertFalse(master.isSplitMode());
        assertFalse(screen.getMenu().isSplitMode());
    }

    @Test
    void smeltersRegroupAroundTheLowestMasterWhenPlacedAndBroken() {
        StandInHost game = StandInHost.boot();
        // a, b and c run east in a line, with a at the western end.
        BlockPos a = POS, b = POS.relative(Direction.EAST), c = b.relative(Direction.EAST);
        game.place(a, ModBlocks.SUPER_SMELTER.get());
        game.place(b, ModBlocks.SUPER_SMELTER.get());
        game.place(c, ModBlocks.SUPER_SMELTER.get());
        // After one tick each member reports a group of 3, with a as master.
        game.tick();
        assertEquals(3, at(game, a).getGroupSize());
        assertEquals(3, at(game, c).getGroupSize());
        assertSame(at(game, a), at(game, c).getMaster());
        var handler = game.level().getCapability(Capabilities.Item.BLOCK, c, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            // Two raw iron inserted through c's top face land in slot 0 of the master a.
            assertEquals(2, handler.insert(ItemResource.of(new ItemStack(Items.RAW_IRON)), 2, tx));
            tx.commit();
        }
        assertEquals(2, at(game, a).getInventory().getItem(0).getCount(), "a member's inventory is the master's");
        at(game, a).toggleSplitMode(); // the master's mode decides what a member's faces take
        // All 100 raw gold must be taken, but the transaction is never committed, so the insert is
        // rolled back.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(100, handler.insert(ItemResource.of(new ItemStack(Items.RAW_GOLD)), 100, tx));
        }

        // Removing the middle smelter leaves a and c as groups of one, with c as its own master.
        game.remove(b);
        game.tick();
        assertEquals(1, at(game, a).getGroupSize());
        assertEquals(1, at(game, c).getGroupSize());
        assertSame(at(game, c), at(game, c).getMaster());

        // Putting b back rejoins all three under a without any tick in between.
        game.place(b, ModBlocks.SUPER_SMELTER.get());
        assertEquals(3, at(game, c).getGroupSize());
        assertSame(at(game, a), at(game, c).getMaster());
    }

    @Test
    void aLineOfTenSmeltersSmeltsWhatItsFarEndTakes() {
        StandInHost game = StandInHost.boot();
        // Ten smelters along x from 0 to 9 form one line.
        for (int x = 0; x < 10; x++) game.place(new BlockPos(x, 64, 0), ModBlocks.SUPER_SMELTER.get());
        BlockPos end = new BlockPos(9, 64, 0);
        try (Transaction tx = Transaction.openRoot()) {
            // Energy and one raw iron both go into the far end at x = 9, in one committed
            // transaction.
            assertEquals(1000, game.level().getCapability(Capabilities.Energy.BLOCK, end, Direction.UP).insert(1000, tx));
            assertEquals(1, game.level().getCapability(Capabilities.Item.BLOCK, end, Direction.UP).insert(ItemResource.of(new ItemStack(Items.RAW_IRON)), 1, tx));
            tx.commit();
        }
        game.tick(30); // a group of nine or more smelts in 20 ticks
        // The ingot must be readable from the far end's own OUTPUT_START slot.
        assertTrue(at(game, end).getItem(SuperSmelterBlockEntity.OUTPUT_START).is(Items.IRON_INGOT));
    }

    @Test
    void shiftClickPutsFuelInTheFuelSlotButLogsThatSmeltInTheInputs() {
        StandInHost game = StandInHost.boot();
        game.place(POS, ModBlocks.SUPER_SMELTER.get());
        game.player().getInventory().setItem(1, new ItemStack(Items.COAL, 3));
        game.player().getInventory().setItem(2, new ItemStack(Items.OAK_LOG, 2)); // fuel, and smelts to charcoal
        game.use(POS);
        game.tick();
        var screen = (SuperSmelterScreen) game.screen();
        // Shift-clicks hotbar slot 1, with the coal, and then slot 2, with the oak logs.
        for (int i = 1; i <= 2; i++) {
            Slot slot = screen.getMenu().slots.get(SuperSmelterBlockEntity.TOTAL_SLOTS + 27 + i);
            click(screen, slot.x + 8, slot.y + 8, true);
        }
        // Coal goes to the fuel slot, while the logs go to input slot 0 even though they are also
        // fuel.
        assertTrue(at(game, POS).getInventory().getItem(SuperSmelterBlockEntity.FUEL_SLOT).is(Items.COAL));
        assertTrue(at(game, POS).getInventory().getItem(0).is(Items.OAK_LOG));
    }
}
