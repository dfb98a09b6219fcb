/*
 * Checks the stone lithofier, snowball compacter, cobblestone generator and basalt volcanizer by
 * placing one at POS, advancing whole cycles and counting the product per slot. Output leaves
 * through an empty-handed use, which hands out one item or everything when sneaking, or through
 * the item capability, which only lets product out. Other cases cover transaction rollback, save
 * and load, full slots and a full player inventory.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.SnowballCompacterBlockEntity;
import org.junit.jupiter.api.Test;

class GeneratorTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);

    private static Container place(StandInHost game, Block block) {
        game.place(POS, block);
        // Clearing the main hand makes each later use in these tests an empty-handed take.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return (Container) game.level().getBlockEntity(POS);
    }

    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    private static int held(StandInHost game, Item item) {
        // Sums over every slot of the player's inventory.
        return count(game.player().getInventory(), item);
    }

    /** Five slots of product after one 20-tick cycle, none before; one use hands the player one item. */
    private static void checkFiveSlotGenerator(Supplier<? extends Block> block, Item product) {
        StandInHost game = StandInHost.boot();
        // block.get() runs only after boot(), once the host is up.
        Container machine = place(game, block.get());
        game.tick(19);
        assertTrue(machine.isEmpty(), "nothing before the 20th tick");
        game.tick();
        for (int i = 0; i < 5; i++) assertEquals(1, machine.getItem(i).getCount(), "slot " + i);
        assertEquals(5, count(machine, product));
        game.use(POS);
        assertEquals(1, held(game, product));
        assertEquals(4, count(machine, product));
    }

    @Test
    void stoneLithofierFillsSlotsOverTime() {
        StandInHost game = StandInHost.boot();
        Container machine = place(game, ModBlocks.STONE_LITHOFIER.get());
        game.tick(19);
        assertTrue(machine.isEmpty());
        // After 19 + 21 = 40 ticks, two 20-tick cycles have each added five stone, 10 in all.
        game.tick(21); // two cycles
        assertEquals(10, count(machine, Items.STONE));

        game.player().setShiftKeyDown(true);
        game.use(POS); // sneaking with an empty hand: all of it, gathered across the slots
        assertEquals(10, held(game, Items.STONE));
        assertTrue(machine.isEmpty());

        game.player().setShiftKeyDown(false);
        game.tick(20);
        game.use(POS); // one item
        assertEquals(11, held(game, Items.STONE));
        // One more cycle adds five stone; the plain use takes one, so 10 + 1 = 11 are held and 4
        // are left.
        assertEquals(4, count(machine, Items.STONE));
    }

    @Test
    void snowballCompacterFillsSevenSlotsAndNeighboursOnlyPull() {
        StandInHost game = StandInHost.boot();
        Container machine = place(game, ModBlocks.SNOWBALL_COMPACTER.get());
        game.tick(3);
        assertTrue(machine.isEmpty());
        game.tick(5); // two 4-tick cycles
        // Eight ticks make two 4-tick cycles, each adding one snowball to each of the seven slots,
        // 14 in all.
        for (int i = 0; i < 7; i++) assertEquals(2, machine.getItem(i).getCount(), "slot " + i);

        var items = game.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.DOWN);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, items.insert(ItemResource.of(new ItemStack(Items.SNOWBALL)), 1, tx), "insert refused");
            assertEquals(5, items.extract(ItemResource.of(new ItemStack(Items.SNOWBALL)), 5, tx));
            tx.commit();
        }
        // 14 less the 5 extracted leaves 9; the refused insert added nothing.
        assertEquals(9, count(machine, Items.SNOWBALL));
        game.use(POS);
        assertEquals(1, held(game, Items.SNOWBALL));
    }

    @Test
    void snowballSlotsKeepTheSixtyFourTheTickMakesThroughPullsAbortsAndSaves() {
        StandInHost game = StandInHost.boot();
        Container machine = place(game, ModBlocks.SNOWBALL_COMPACTER.get());
        // 256 ticks are 64 cycles of 4 ticks at one snowball per slot each, so all seven slots
        // reach 64, 448 in total.
        game.tick(256); // 64 cycles: every slot full
        var items = game.level().getCapability(Capabilities.Item.BLOCK, POS, Direction.DOWN);
        var snowball = ItemResource.of(new ItemStack(Items.SNOWBALL));
        try (Transaction tx = Transaction.openRoot()) {
            items.extract(snowball, 4, tx); // aborted
        }
        // The uncommitted close puts back the 4 snowballs the extract took.
        assertEquals(7 * 64, count(machine, Items.SNOWBALL));
        try (Transaction tx = Transaction.openRoot()) {
            items.extract(snowball, 4, tx);
            tx.commit();
        }
        assertEquals(7 * 64 - 4, count(machine, Items.SNOWBALL));

        var be = (BlockEntity) machine;
        var loaded = new SnowballCompacterBlockEntity(POS, be.getBlockState());
        // Saving this entity and loading the data into a fresh one must carry over the committed
        // count of 444.
        loaded.loadWithComponents(be.saveWithoutMetadata(game.level().registryAccess()), game.level().registryAccess());
        assertEquals(7 * 64 - 4, count(loaded, Items.SNOWBALL));
    }

    @Test
    void cobblestoneGeneratorFillsSlotsOverTime() {
        checkFiveSlotGenerator(ModBlocks.COBBLESTONE_GENERATOR, Items.COBBLESTONE);
    }

    @Test
    void basaltVolcanizerFillsSlotsOverTime() {
        checkFiveSlotGenerator(ModBlocks.BASALT_VOLCANIZER, Items.BASALT);
    }

    @Test
    void fullGeneratorStopsAndResumesAndItemsWithoutRoomAreDropped() {
        StandInHost game = StandInHost.boot();
        Container machine = place(game, ModBlocks.STONE_LITHOFIER.get());
        // With all five slots at 64, the two cycles in the next 40 ticks have nowhere to put
        // stone.
        for (int i = 0; i < 5; i++) machine.setItem(i, new ItemStack(Items.STONE, 64));
        game.tick(40);
        for (int i = 0; i < 5; i++) assertEquals(64, machine.getItem(i).getCount(), "full slots stay at 64");

        var inv = game.player().getInventory();
        // Indices 0 to 35 are the hotbar and the main inventory; filling them leaves no space for
        // the stone.
        for (int i = 0; i < 36; i++) inv.setItem(i, new ItemStack(Items.DIRT, 64));
        game.use(POS); // no room in the inventory: the stone is dropped
        assertEquals(1, game.level().getDroppedItems().size());
        assertTrue(game.level().getDroppedItems().get(0).stack().is(Items.STONE));
        // The dropped stone still leaves the machine, so slot 0 falls from 64 to 63.
        assertEquals(63, machine.getItem(0).getCount());

        game.tick(20); // room again: a new cycle refills slot 0
        // The next cycle refills slot 0 to 64, while slot 1 stays at its cap.
        assertEquals(64, machine.getItem(0).getCount());
        assertEquals(64, machine.getItem(1).getCount());
    }
}
