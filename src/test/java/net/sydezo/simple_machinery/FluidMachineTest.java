/*
 * Exercises the ice solidifier, obsidian fabricator, dew collector and lava well through their
 * fluid handlers, item slots and, for the well, its screen. Fluid moves through the handler on a
 * block's UP side inside transactions. Committed moves go through move; uncommitted ones check
 * that closing a transaction without a commit rolls every count back. Ticks are advanced to exact
 * cycle boundaries, so a test can assert both the last tick before output and the tick that makes
 * it.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.sydezo.simple_machinery.client.LavaWellScreen;
import org.junit.jupiter.api.Test;

class FluidMachineTest {

    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private static final FluidResource WATER = FluidResource.of(Fluids.WATER);
    private static final FluidResource LAVA = FluidResource.of(Fluids.LAVA);

    @SuppressWarnings("unchecked")
    private static <T> T place(StandInHost game, BlockPos pos, Block block) {
        game.place(pos, block);
        return (T) game.level().getBlockEntity(pos);
    }

    private static ResourceHandler<FluidResource> fluid(StandInHost game, BlockPos pos) {
        // Gives null when the block has no fluid handler on that side; the tests read tank
        // contents through index 0 of the returned handler.
        return game.level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
    }

    /** Inserts (positive) or extracts (negative) through the capability in a committed transaction. */
    private static int move(StandInHost game, BlockPos pos, FluidResource res, int amount) {
        try (Transaction tx = Transaction.openRoot()) {
            var h = fluid(game, pos);
            // The sign picks the call: move(game, pos, LAVA, -300) extracts 300, and an amount of
            // 0 goes down the extract branch.
            int moved = amount > 0 ? h.insert(res, amount, tx) : h.extract(res, -amount, tx);
            // Committing before the try closes is what makes the move stick; without it the close
            // rolls it back.
            tx.commit();
            return moved;
        }
    }

    private static int count(Container c, Item item) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    private static void hand(StandInHost game, ItemStack stack) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    @Test
    void iceSolidifierFreezesInsertedWater() {
        StandInHost game = StandInHost.boot();
        Container ice = place(game, POS, ModBlocks.ICE_SOLIDIFIER.get());
        // All 4500 mB are accepted. After one 30-tick cycle four ice exist, one per slot, and 500
        // mB remain, so each ice costs 1000 mB.
        assertEquals(4500, move(game, POS, WATER, 4500));
        game.tick(29);
        assertTrue(ice.isEmpty());
        game.tick();
        for (int i = 0; i < 4; i++) assertEquals(1, ice.getItem(i).getCount(), "slot " + i);
        assertEquals(4, count(ice, Items.ICE));
        assertEquals(500, fluid(game, POS).getAmountAsLong(0));
    }

    @Test
    void obsidianFabricatorTurnsLavaFromBucketCapabilityAndWellIntoObsidian() {
        StandInHost game = StandInHost.boot();
        Container fab = place(game, POS, ModBlocks.OBSIDIAN_FABRICATOR.get());
        LavaWellBlockEntity well = place(game, POS.offset(1, 0, 0), ModBlocks.LAVA_WELL.get());
        well.setLavaStored(1);

        hand(game, new ItemStack(Items.LAVA_BUCKET));
        game.use(POS);
        assertTrue(game.player().getMainHandItem().is(Items.BUCKET), "the bucket empties");
        // The bucket gives 1000 mB and the capability another 1000. By tick 19 the neighbouring
        // well's one stored bucket has also been drawn in, so 3000 mB become three obsidian on
        // tick 20, at 1000 mB each.
        assertEquals(1000, move(game, POS, LAVA, 1000));

        game.tick(19);
        assertEquals(0, well.getLavaStored(), "the well's bucket was pulled");
        assertTrue(fab.isEmpty());
        game.tick();
        for (int i = 0; i < 3; i++) assertEquals(1, fab.getItem(i).getCount(), "slot " + i);
        assertEquals(3, count(fab, Items.OBSIDIAN));
    }

    @Test
    void dewCollectorGathersWaterForNeighbours() {
        StandInHost game = StandInHost.boot();
        BlockPos other = POS.offset(10, 0, 0);
        place(game, POS, ModBlocks.DEW_COLLECTOR.get());
        Container ice = place(game, POS.offset(1, 0, 0), ModBlocks.ICE_SOLIDIFIER.get());
        place(game, other, ModBlocks.DEW_COLLECTOR.get());
        ErosionChamberBlockEntity chamber = place(game, other.offset(1, 0, 0), ModBlocks.EROSION_CHAMBER.get());

        game.tick(240); // 100 mB per 20 ticks: 1000 mB by tick 200, then 30 ticks to freeze
        assertEquals(1, count(ice, Items.ICE));
        // The chamber beside the second collector has received all 12 cycles of 100 mB, 1200 mB in
        // all, leaving the collector nothing to keep.
        assertEquals(1200, chamber.getWaterTank());

        // Another mod pulls through the capability; an aborted transaction changes nothing.
        game.remove(other.offset(1, 0, 0));
        // With its neighbour removed, the collector keeps the 100 mB made in the next cycle.
        game.tick(20);
        try (Transaction tx = Transaction.openRoot()) {
            // A request for 500 yields only the 100 held.
            assertEquals(100, fluid(game, other).extract(WATER, 500, tx));
        }
        assertEquals(100, fluid(game, other).getAmountAsLong(0));
        assertEquals(60, move(game, other, WATER, -60));
        // The committed pull of 60 leaves 40 of the 100.
        assertEquals(40, fluid(game, other).getAmountAsLong(0));
    }

    @Test
    void lavaWellMakesLavaFillsBucketsAndLetsOthersExtract() {
        StandInHost game = StandInHost.boot();
        LavaWellBlockEntity well = place(game, POS, ModBlocks.LAVA_WELL.get());
        var inv = game.player().getInventory();
        for (int i = 1; i <= 6; i++) inv.setItem(i, new ItemStack(Items.POINTED_DRIPSTONE, 64));
        inv.setItem(7, new ItemStack(Items.BUCKET));
        game.use(POS);
        game.tick();
        LavaWellScreen screen = (LavaWellScreen) game.screen();
        // Menu index of hotbar slot 0: the well's slots, then the 27 main-inventory slots.
        int hotbar = LavaWellBlockEntity.TOTAL_SLOTS + 27;
        for (int i = 1; i <= 6; i++) shiftClick(screen, hotbar + i);

        game.tick(90); // 384 dripstone: a bucket every 17500 / 384 = 45 ticks
        // Two 45-tick intervals fit in 90 ticks, so two buckets are stored; the tooltip shows them
        // against the 64-bucket tank.
        assertEquals(2, screen.getMenu().getLavaStored());
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(screen.width, screen.height);
        screen.extractRenderState(g, screen.getGuiLeft() + 161, screen.getGuiTop() + 40, 0f);
        assertTrue(g.shownText().contains("2 / 64 Buckets"), g.shownText().toString());

        // The handler counts in millibuckets: two buckets read as 2000 mB, and pulling 300 leaves
        // 1700.
        assertEquals(300, move(game, POS, LAVA, -300));
        assertEquals(1700, fluid(game, POS).getAmountAsLong(0));

        shiftClick(screen, hotbar + 7); // the empty bucket into slot 6
        game.tick();
        assertTrue(well.getItem(LavaWellBlockEntity.BUCKET_OUT).is(Items.LAVA_BUCKET));
        assertTrue(well.getItem(LavaWellBlockEntity.BUCKET_IN).isEmpty());
        // Filling the bucket took a whole 1000 mB from the 1700, leaving 700.
        assertEquals(700, fluid(game, POS).getAmountAsLong(0));
    }

    private static void shiftClick(LavaWellScreen s, int menuSlot) {
        Slot slot = s.getMenu().slots.get(menuSlot);
        // The point is offset from the GUI corner to the middle of the 16-pixel slot, and modifier
        // value 1 marks shift as held.
        s.mouseClicked(new MouseButtonEvent(s.getGuiLeft() + slot.x + 8, s.getGuiTop() + slot.y + 8, 0, 1), false);
    }

    @Test
    void lavaFluidHandlerBreaksBucketsPartFirstAndRollsBack() {
        StandInHost game = StandInHost.boot();
        LavaWellBlockEntity well = place(game, POS, ModBlocks.LAVA_WELL.get());
        // The well now holds 2 whole buckets plus a 300 mB part-bucket, 2300 mB in all.
        well.setLavaStored(2);
        well.setLavaMillibuckets(300);
        var h = fluid(game, POS);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, h.insert(LAVA, 1000, tx), "nothing can be put in");
            assertEquals(0, h.extract(WATER, 1000, tx), "only lava comes out");
            assertEquals(200, h.extract(LAVA, 200, tx));
            assertEquals(2, well.getLavaStored(), "the part-bucket goes first");
            try (Transaction inner = Transaction.open(tx)) {
                // The nested 1500 mB take the 100 left in the part-bucket and then break both
                // buckets, and the remaining 600 mB become the new part-bucket.
                assertEquals(1500, h.extract(LAVA, 1500, inner));
                assertEquals(0, well.getLavaStored());
                assertEquals(600, well.getLavaMillibuckets());
            }
            assertEquals(2, well.getLavaStored(), "aborted: both counts back");
            assertEquals(100, well.getLavaMillibuckets());
            // After the rollback the well holds 2 × 1000 + 100 = 2100 mB, so a request for 5000
            // returns 2100.
            assertEquals(2100, h.extract(LAVA, 5000, tx), "clamped to what is held");
            tx.commit();
        }
        // Once the outer transaction commits, the well is empty and reports an empty resource.
        assertEquals(0, h.getAmountAsLong(0));
        assertTrue(h.getResource(0).isEmpty());
    }

    @Test
    void fluidHandlersRefuseOtherFluidsAndAbortedTransactionsChangeNothing() {
        StandInHost game = StandInHost.boot();
        BlockPos fab = POS.offset(3, 0, 0), dew = POS.offset(6, 0, 0);
        place(game, POS, ModBlocks.ICE_SOLIDIFIER.get());
        place(game, fab, ModBlocks.OBSIDIAN_FABRICATOR.get());
        place(game, dew, ModBlocks.DEW_COLLECTOR.get());
        // Twenty ticks give the dew collector 100 mB of water, so its refusal to hand out lava is
        // checked against a tank that is not empty.
        game.tick(20);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(0, fluid(game, POS).insert(LAVA, 1000, tx));
            assertEquals(0, fluid(game, fab).insert(WATER, 1000, tx));
            assertEquals(0, fluid(game, dew).insert(WATER, 1000, tx));
            assertEquals(0, fluid(game, dew).extract(LAVA, 1000, tx));
            // Water into the solidifier and lava into the fabricator are both accepted in this
            // transaction, and the uncommitted close undoes both.
            assertEquals(1000, fluid(game, POS).insert(WATER, 1000, tx));
            assertEquals(1000, fluid(game, fab).insert(LAVA, 1000, tx));
        }
        assertEquals(0, fluid(game, POS).getAmountAsLong(0));
        assertEquals(0, fluid(game, fab).getAmountAsLong(0));
    }

    @Test
    void fullMachinesStop() {
        StandInHost game = StandInHost.boot();
        Container ice = place(game, POS, ModBlocks.ICE_SOLIDIFIER.get());
        for (int i = 0; i < 4; i++) ice.setItem(i, new ItemStack(Items.ICE, 64));
        // Four slots of 64 give 256 ice; the 2000 mB that follows shows whether any water gets
        // used.
        move(game, POS, WATER, 2000);

        BlockPos fabPos = POS.offset(3, 0, 0);
        Container fab = place(game, fabPos, ModBlocks.OBSIDIAN_FABRICATOR.get());
        // Five stacks of 64 give the fabricator 320 obsidian.
        for (int i = 0; i < 5; i++) fab.setItem(i, new ItemStack(Items.OBSIDIAN, 64));
        LavaWellBlockEntity feeder = place(game, fabPos.offset(1, 0, 0), ModBlocks.LAVA_WELL.get());
        feeder.setLavaStored(1);

        LavaWellBlockEntity well = place(game, POS.offset(8, 0, 0), ModBlocks.LAVA_WELL.get());
        for (int i = 0; i < 6; i++) well.setItem(i, new ItemStack(Items.POINTED_DRIPSTONE, 64));
        well.setLavaStored(LavaWellBlockEntity.TANK_CAPACITY);

        // Sixty ticks cover two ice cycles and three obsidian cycles, so every machine gets full
        // cycles in which to act.
        game.tick(60);
        assertEquals(2000, fluid(game, POS).getAmountAsLong(0), "no ice made, no water used");
        assertEquals(256, count(ice, Items.ICE));
        assertEquals(1, feeder.getLavaStored(), "a full fabricator pulls no lava");
        assertEquals(0, move(game, fabPos, LAVA, 1000));
        assertEquals(64, well.getLavaStored(), "a full tank stops the well");

        hand(game, new ItemStack(Items.LAVA_BUCKET));
        game.use(fabPos); // refused bucket: the use takes an obsidian instead
        assertTrue(game.player().getMainHandItem().is(Items.LAVA_BUCKET));
        // 320 less the one obsidian handed out leaves 319.
        assertEquals(319, count(fab, Items.OBSIDIAN));
    }
}
