/*
 * Places one of each registered block eight blocks apart along x and fills them with items, water,
 * lava, energy and a few toggled settings. After ticking, it saves each block entity's data and
 * loads it into a fresh copy placed 16 blocks higher. The test compares the copy's re-saved tag
 * with the original, then checks item slots, fluid tanks, energy, split mode, water level, stored
 * lava and crafting grid settings on the copy. Both passes walk ModBlocks.BLOCKS in the same order
 * with the same x counter, so the second pass finds each block the first placed.
 */
package net.sydezo.simple_machinery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.sydezo.simple_machinery.crafting.AdvancedCraftingBlockEntity;
import org.junit.jupiter.api.Test;

class SaveLoadTest {

    /** Items a player or a hopper would put in, so that the machines get busy. */
    private record Fill(String machine, Item item, int from, int to) {}

    /**
     * Slot ranges are half-open, from inclusive and to exclusive, so the super smelter gets raw
     * iron in slots 0 to 8 and coal only in slot 18. A machine may have several entries, and they
     * are applied in list order.
     */
    private static final List<Fill> FILLS = List.of(
            new Fill("erosion_chamber", Items.STONE, 0, 7),
            new Fill("concrete_mixer", Items.WHITE_CONCRETE_POWDER, 0, 7),
            new Fill("clay_dehydrater", Items.MUD, 0, 7),
            new Fill("mud_hydration_chamber", Items.WATER_BUCKET, 0, 1),
            new Fill("mud_hydration_chamber", Items.DIRT, 3, 8),
            new Fill("super_smelter", Items.RAW_IRON, 0, 9),
            new Fill("super_smelter", Items.COAL, 18, 19),
            new Fill("potion_brewer", Items.BLAZE_ROD, 9, 10),
            new Fill("potion_brewer", Items.GLASS_BOTTLE, 10, 11),
            new Fill("lava_well", Items.POINTED_DRIPSTONE, 0, 6),
            new Fill("lava_well", Items.BUCKET, 6, 7));

    @Test
    void everyMachineSurvivesSaveAndLoad() {
        StandInHost game = StandInHost.boot();
        var registries = game.level().registryAccess();
        int x = 0;
        // Each registered block is placed, not only those named in FILLS; a block without a
        // matching entry gets no items.
        for (var holder : ModBlocks.BLOCKS.getEntries()) {
            String name = holder.getId().getPath();
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            game.place(pos, holder.get());
            BlockEntity be = game.level().getBlockEntity(pos);
            for (Fill f : FILLS) {
                if (!f.machine().equals(name)) continue;
                // Slot i gets 10 + i items, so the super smelter's coal in slot 18 is a stack of
                // 28, while a water bucket stays at 1. The cast assumes that any machine named in
                // FILLS is a Container.
                for (int i = f.from(); i < f.to(); i++) ((Container) be).setItem(i, new ItemStack(f.item(), f.item() == Items.WATER_BUCKET ? 1 : 10 + i));
            }
            var fluid = game.level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
            if (fluid != null) {
                // Water and lava, 5500 each, are offered in one transaction; the amounts accepted
                // are not checked, so a machine that takes only one fluid, or part of one, passes
                // here.
                try (Transaction tx = Transaction.openRoot()) {
                    fluid.insert(FluidResource.of(Fluids.WATER), 5500, tx);
                    fluid.insert(FluidResource.of(Fluids.LAVA), 5500, tx);
                    tx.commit();
                }
            }
            var energy = game.level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP);
            if (energy != null) {
                try (Transaction tx = Transaction.openRoot()) {
                    // The accepted amount of energy is not checked either.
                    energy.insert(50_000, tx);
                    tx.commit();
                }
            }
            if (be instanceof LavaWellBlockEntity well) well.setLavaStored(7);
            // Each split-mode machine is toggled once here; the second pass expects its loaded
            // copy to report split mode off.
            if (be instanceof ErosionChamberBlockEntity c) c.toggleSplitMode();
            if (be instanceof ConcreteMixerBlockEntity c) c.toggleSplitMode();
            if (be instanceof SuperSmelterBlockEntity c) c.toggleSplitMode();
            if (be instanceof AdvancedCraftingBlockEntity t) {
                // Grid cell (2, 4) gets three oak planks and auto-to-inventory index 1 is set on;
                // both are read back from the copy.
                t.setGridItem(2, 4, new ItemStack(Items.OAK_PLANKS, 3));
                t.setAutoToInventory(1, true);
            }
        }
        // The machines tick for 35 ticks before anything is saved, so they save their worked
        // state.
        game.tick(35);

        x = 0;
        for (var holder : ModBlocks.BLOCKS.getEntries()) {
            String name = holder.getId().getPath();
            BlockPos pos = new BlockPos(x += 8, 64, 0);
            // The copy sits 16 blocks above its original, so the two never share a position.
            BlockPos copyPos = pos.offset(0, 16, 0);
            BlockEntity be = game.level().getBlockEntity(pos);
            // saveWithoutMetadata leaves out the id and position, so the tag can be loaded into a
            // block entity at another position.
            CompoundTag saved = be.saveWithoutMetadata(registries);

            game.place(copyPos, holder.get());
            BlockEntity copy = game.level().getBlockEntity(copyPos);
            copy.loadWithComponents(saved, registries);

            // The copy's re-saved tag must equal the original, so a value that is written but not
            // read back fails here.
            assertEquals(saved, copy.saveWithoutMetadata(registries), name + ": every saved value is read back");
            if (be instanceof Container c) {
                // A container must still hold something after ticking, either its inputs or what
                // it made.
                assertFalse(c.isEmpty(), name + " made or holds something");
                for (int i = 0; i < c.getContainerSize(); i++) {
                    ItemStack a = c.getItem(i), b = ((Container) copy).getItem(i);
                    // Counts must match in each slot, and item and components must match where the
                    // slot is filled; two empty stacks pass because both counts are zero.
                    assertTrue(a.getCount() == b.getCount() && (a.isEmpty() || ItemStack.isSameItemSameComponents(a, b)),
                            name + " slot " + i + ": " + a + " vs " + b);
                }
            }
            var fluid = game.level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
            if (fluid != null) {
                var fluidCopy = game.level().getCapability(Capabilities.Fluid.BLOCK, copyPos, Direction.UP);
                // Tanks are compared index by index; only the sum across tanks must be above zero,
                // so any one tank may hold the fluid.
                long amount = 0;
                for (int i = 0; i < fluid.size(); i++) {
                    amount += fluid.getAmountAsLong(i);
                    assertEquals(fluid.getAmountAsLong(i), fluidCopy.getAmountAsLong(i), name + " fluid tank " + i);
                }
                assertTrue(amount > 0, name + " holds fluid");
            }
            var energy = game.level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP);
            if (energy != null) {
                assertTrue(energy.getAmountAsLong() > 0);
                assertEquals(energy.getAmountAsLong(),
                        game.level().getCapability(Capabilities.Energy.BLOCK, copyPos, Direction.UP).getAmountAsLong());
            }
            if (copy instanceof ErosionChamberBlockEntity c) assertFalse(c.isSplitMode());
            if (copy instanceof ConcreteMixerBlockEntity c) assertFalse(c.isSplitMode());
            if (copy instanceof SuperSmelterBlockEntity c) assertFalse(c.isSplitMode());
            // The mud chamber was given one water bucket, and its copy must report water level 1
            // after the ticks.
            if (copy instanceof MudHydrationChamberBlockEntity c) assertEquals(1, c.getWaterLevel());
            // The original's value is read now, after ticking, so the copy is matched to its
            // current lava rather than the 7 set earlier.
            if (copy instanceof LavaWellBlockEntity c) assertEquals(((LavaWellBlockEntity) be).getLavaStored(), c.getLavaStored());
            if (copy instanceof AdvancedCraftingBlockEntity t) {
                assertEquals(3, t.getGridItem(2, 4).getCount());
                assertTrue(t.getAutoToInventory(1));
            }
        }
    }
}
