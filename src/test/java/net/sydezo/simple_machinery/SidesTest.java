/*
 * Checks what each machine's item handler lets a neighbour do on one face: which items go in, that
 * inserted items cannot be pulled back out, and that a product in an output slot can be taken out
 * whole. A second test uses one-item moves to check per-slot rules. The erosion chamber spreads
 * single items over its inputs or stacks them, depending on split mode. The mud chamber and super
 * smelter keep a water or lava bucket until it is used, then release the empty bucket. move works
 * through the level's item capability, and count reads the block entity's Container view.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import org.junit.jupiter.api.Test;

class SidesTest {

    /**
     * What a neighbour on face {@code side} may do: put {@code accepted} in (null: nothing goes in),
     * never {@code refused} (null: anything may); take {@code product} out of {@code outSlot}.
     */
    private record Rule(Block block, Direction side, Item accepted, Item refused, int outSlot, Item product) {}

    @Test
    void neighboursInsertAndExtractOnlyAsTheFacesAllow() {
        StandInHost game = StandInHost.boot();
        // Generators have accepted null, so nothing is inserted, and they must refuse their own
        // product. The super smelter has two rules because its bottom face takes fuel and its top
        // face takes ore.
        List<Rule> rules = List.of(
                new Rule(ModBlocks.STONE_LITHOFIER.get(), Direction.UP, null, Items.STONE, 0, Items.STONE),
                new Rule(ModBlocks.COBBLESTONE_GENERATOR.get(), Direction.NORTH, null, Items.COBBLESTONE, 4, Items.COBBLESTONE),
                new Rule(ModBlocks.BASALT_VOLCANIZER.get(), Direction.DOWN, null, Items.BASALT, 2, Items.BASALT),
                new Rule(ModBlocks.SNOWBALL_COMPACTER.get(), Direction.UP, null, Items.SNOWBALL, 6, Items.SNOWBALL),
                new Rule(ModBlocks.ICE_SOLIDIFIER.get(), Direction.EAST, null, Items.ICE, 3, Items.ICE),
                new Rule(ModBlocks.OBSIDIAN_FABRICATOR.get(), Direction.UP, null, Items.OBSIDIAN, 0, Items.OBSIDIAN),
                new Rule(ModBlocks.EROSION_CHAMBER.get(), Direction.UP, Items.STONE, Items.DIRT, 7, Items.COBBLESTONE),
                new Rule(ModBlocks.CONCRETE_MIXER.get(), Direction.UP, Items.RED_CONCRETE_POWDER, Items.STONE, 9, Items.RED_CONCRETE),
                new Rule(ModBlocks.CLAY_DEHYDRATER.get(), Direction.WEST, Items.MUD, Items.DIRT, 13, Items.CLAY),
                new Rule(ModBlocks.MUD_HYDRATION_CHAMBER.get(), Direction.UP, Items.DIRT, Items.MUD, 8, Items.MUD),
                new Rule(ModBlocks.LAVA_WELL.get(), Direction.UP, Items.BUCKET, Items.POINTED_DRIPSTONE, 7, Items.LAVA_BUCKET),
                new Rule(ModBlocks.POTION_BREWER.get(), Direction.UP, Items.GLASS_BOTTLE, Items.STONE, 11, Items.POTION),
                new Rule(ModBlocks.SUPER_SMELTER.get(), Direction.UP, Items.RAW_IRON, null, 12, Items.IRON_INGOT),
                // From below, a smelter takes only fuel: nothing goes into its inputs.
                new Rule(ModBlocks.SUPER_SMELTER.get(), Direction.DOWN, Items.COAL, Items.RAW_IRON, 17, Items.IRON_INGOT));
        int x = 0;
        for (Rule r : rules) {
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            game.place(pos, r.block());
            String what = r.block() + " from " + r.side();
            // A machine with no item handler on the rule's face fails at the next assertion.
            var handler = game.level().getCapability(Capabilities.Item.BLOCK, pos, r.side());
            assertNotNull(handler, what);
            Container machine = (Container) game.level().getBlockEntity(pos);
            // The accepted and refused inserts share one transaction, so the refused item must be
            // rejected even after the accepted one went in.
            try (Transaction tx = Transaction.openRoot()) {
                if (r.accepted() != null) {
                    assertEquals(4, handler.insert(ItemResource.of(new ItemStack(r.accepted())), 4, tx), what + " takes " + r.accepted());
                }
                if (r.refused() != null) {
                    assertEquals(0, handler.insert(ItemResource.of(new ItemStack(r.refused())), 4, tx), what + " refuses " + r.refused());
                }
                tx.commit();
            }
            if (r.accepted() != null) {
                // count sums matching stacks over all slots, so the four items may land in any
                // slot or be spread over several.
                assertEquals(4, count(machine, r.accepted()), what);
                // This transaction is never committed, so it is rolled back on close and cannot
                // change the contents checked next.
                try (Transaction tx = Transaction.openRoot()) {
                    assertEquals(0, handler.extract(ItemResource.of(new ItemStack(r.accepted())), 4, tx),
                            what + ": what went in cannot be pulled back out");
                }
            }
            // At most five of the product, fewer if it stacks lower: a lava bucket or potion
            // stacks to 1, so n is 1 for those.
            int n = Math.min(5, new ItemStack(r.product()).getMaxStackSize());
            machine.setItem(r.outSlot(), new ItemStack(r.product(), n));
            try (Transaction tx = Transaction.openRoot()) {
                // Asking for 64 shows that the face gives exactly the n items in the output slot
                // and no more.
                assertEquals(n, handler.extract(ItemResource.of(new ItemStack(r.product())), 64, tx), what + " gives " + r.product());
                tx.commit();
            }
            // The output slot must be empty afterwards, so the extracted items came from outSlot.
            assertTrue(machine.getItem(r.outSlot()).isEmpty(), what);
        }
    }

    /**
     * Moves one item in or out through the face's item handler in its own committed transaction
     * and returns how many moved, 0 or 1; the handler is not null-checked.
     */
    private static int move(StandInHost game, BlockPos pos, Direction side, Item item, boolean in) {
        var handler = game.level().getCapability(Capabilities.Item.BLOCK, pos, side);
        try (Transaction tx = Transaction.openRoot()) {
            ItemResource res = ItemResource.of(new ItemStack(item));
            int n = in ? handler.insert(res, 1, tx) : handler.extract(res, 1, tx);
            tx.commit();
            return n;
        }
    }

    @Test
    void splitModeAndBucketSlotRules() {
        StandInHost game = StandInHost.boot();
        // Split mode: a hopper's items (one at a time) spread over the inputs; without it they stack.
        BlockPos chamber = new BlockPos(0, 64, 0);
        game.place(chamber, ModBlocks.EROSION_CHAMBER.get());
        Container c = (Container) game.level().getBlockEntity(chamber);
        // Three single stones into an empty chamber land one per slot in slots 0, 1 and 2.
        for (int i = 0; i < 3; i++) assertEquals(1, move(game, chamber, Direction.UP, Items.STONE, true));
        assertEquals(List.of(1, 1, 1), List.of(c.getItem(0).getCount(), c.getItem(1).getCount(), c.getItem(2).getCount()));
        ((ErosionChamberBlockEntity) c).toggleSplitMode();
        // After the toggle, three more stones join existing stacks, so the total is 6 and slot 3
        // stays empty.
        for (int i = 0; i < 3; i++) assertEquals(1, move(game, chamber, Direction.UP, Items.STONE, true));
        assertEquals(6, count(c, Items.STONE));
        assertTrue(c.getItem(3).isEmpty(), "without split mode the stone joins an existing stack");

        // Mud chamber: a water bucket stays in until used, then the empty bucket comes out.
        BlockPos mud = new BlockPos(16, 64, 0);
        game.place(mud, ModBlocks.MUD_HYDRATION_CHAMBER.get());
        // A water bucket goes in from the north and cannot be taken back out straight away.
        assertEquals(1, move(game, mud, Direction.NORTH, Items.WATER_BUCKET, true));
        assertEquals(0, move(game, mud, Direction.NORTH, Items.WATER_BUCKET, false));
        // After one tick the chamber has used the water, and the empty bucket can be pulled from
        // the same face.
        game.tick();
        assertEquals(1, move(game, mud, Direction.NORTH, Items.BUCKET, false));

        // Super Smelter: fuel can be pushed in from below, only the emptied bucket pulled out there.
        BlockPos smelter = new BlockPos(32, 64, 0);
        game.place(smelter, ModBlocks.SUPER_SMELTER.get());
        // A lava bucket goes in as fuel from below, and the empty bucket can be extracted there
        // only after two ticks.
        assertEquals(1, move(game, smelter, Direction.DOWN, Items.LAVA_BUCKET, true));
        assertEquals(0, move(game, smelter, Direction.DOWN, Items.LAVA_BUCKET, false));
        game.tick(2);
        assertEquals(1, move(game, smelter, Direction.DOWN, Items.BUCKET, false));
    }

    /**
     * Sums the counts of all stacks of the item across the container's slots; returns 0 if there
     * are none.
     */
    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }
}
