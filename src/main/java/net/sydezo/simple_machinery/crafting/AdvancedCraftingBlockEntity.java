/*
 * Holds four 3×3 item grids plus one auto-to-inventory flag per grid, saves them to the block's
 * data and sends them to clients in full. Both setters mark the block dirty, then push a block
 * update on the server so clients reload via getUpdateTag. It also finds nearby inventories with a
 * breadth-first search from its six neighbours, following only Container block entities. The three
 * collectors walk that position list and share a seen-set, so a Container reached at several
 * positions contributes once.
 */
package net.sydezo.simple_machinery.crafting;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Stores items in the 4 crafting grids (9 slots each) of the Advanced Crafting Table,
 * along with a per-grid auto-to-inventory flag.
 */
public class AdvancedCraftingBlockEntity extends BlockEntity {

    /**
     * Every slot starts as ItemStack.EMPTY rather than null, so getGridItem and the isEmpty check
     * in saveAdditional never meet a null.
     */
    public AdvancedCraftingBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ADVANCED_CRAFTING_BE.get(), pos, state);
        for (int g = 0; g < 4; g++)
            for (int i = 0; i < 9; i++) gridItems[g][i] = ItemStack.EMPTY;
    }

    // ── Grid item accessors ────────────────────────────────────────────────────

    public ItemStack getGridItem(int grid, int slot) {
        // No range check: grid must be 0–3 and slot 0–8, or the array access throws.
        return gridItems[grid][slot];
    }

    public void setGridItem(int grid, int slot, ItemStack stack) {
        // The given stack is stored as-is, so later changes to that object change the grid too.
        gridItems[grid][slot] = stack;
        setChanged();
        // Only the server pushes the update; on the client the change stays local until the
        // server's data arrives.
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    // ── Auto mode per grid ─────────────────────────────────────────────────────

    public boolean getAutoToInventory(int grid) { return autoToInventory[grid]; }

    public void setAutoToInventory(int grid, boolean value) {
        // Same save-and-sync steps as setGridItem.
        autoToInventory[grid] = value;
        setChanged();
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    // ── NBT ────────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only non-empty slots are written, keyed by grid and slot, e.g. grid 2 slot 5 becomes
        // "Grid2_5".
        for (int g = 0; g < 4; g++)
            for (int i = 0; i < 9; i++)
                if (!gridItems[g][i].isEmpty())
                    output.store("Grid" + g + "_" + i, ItemStack.CODEC, gridItems[g][i]);
        // Every flag is written, whether true or false.
        for (int g = 0; g < 4; g++)
            output.putBoolean("AutoInv" + g, autoToInventory[g]);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Every slot is reassigned, so items held before the load never survive it.
        for (int g = 0; g < 4; g++)
            for (int i = 0; i < 9; i++) {
                // A slot whose key is absent was empty when written, so it loads as empty.
                gridItems[g][i] = input.read("Grid" + g + "_" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY);
            }
        // A missing flag reads as false.
        for (int g = 0; g < 4; g++)
            autoToInventory[g] = input.getBooleanOr("AutoInv" + g, false);
    }

    // ── Sync ───────────────────────────────────────────────────────────────────

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the same data saveAdditional writes, so the client restores grids and flags
        // through loadAdditional.
        return saveWithoutMetadata(registries);
    }

    // ── Recipe access ──────────────────────────────────────────────────────────

    public RecipeManager getRecipeManager() {
        // Returns null on the client, so callers must check for it.
        if (level instanceof ServerLevel sl) return sl.recipeAccess();
        return null;
    }

    // ── Adjacent inventory access ──────────────────────────────────────────────

    public Map<Item, Integer> getAdjacentItemCounts() {
        // Counts are keyed by Item alone, so stacks that differ only in components add into one
        // total.
        Map<Item, Integer> items = new HashMap<>();
        if (level == null) return items;
        // Shared across all positions so a Container met twice is summed once.
        Set<Container> counted = new HashSet<>();
        for (BlockPos pos : getConnectedInventoryPositions())
            collectItemsAt(pos, items, counted);
        return items;
    }

    /**
     * Unlike getAdjacentItemCounts, stacks stay apart when their components differ.
     */
    public List<MaterialEntry> getAdjacentItemStacks() {
        List<MaterialEntry> result = new ArrayList<>();
        if (level == null) return result;
        Set<Container> counted = new HashSet<>();
        for (BlockPos pos : getConnectedInventoryPositions())
            collectItemStacksAt(pos, result, counted);
        return result;
    }

    public List<Container> getConnectedContainers() {
        List<Container> containers = new ArrayList<>();
        if (level == null) return containers;
        Set<Container> seen = new HashSet<>();
        for (BlockPos pos : getConnectedInventoryPositions()) {
            BlockEntity be = level.getBlockEntity(pos);
            // The set's add fails for a repeat, so each Container appears once, in search order.
            if (be instanceof Container c && seen.add(c))
                containers.add(c);
        }
        return containers;
    }

    /**
     * Finds inventory positions connected to this controller by adjacency or chains of
     * inventory blocks, up to MAX_INVENTORIES. Only Container block entities extend the
     * search further; capability-only inventories are included but not traversed.
     */
    public List<BlockPos> getConnectedInventoryPositions() {
        List<BlockPos> result = new ArrayList<>();
        if (level == null) return result;

        // Marking the controller's own position visited first keeps it out of the result and stops
        // the search from looping back through it.
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        visited.add(worldPosition);
        for (Direction dir : Direction.values()) {
            BlockPos start = worldPosition.relative(dir);
            if (visited.add(start))
                queue.add(start);
        }

        // Stops at MAX_INVENTORIES found; positions still queued are then ignored.
        while (!queue.isEmpty() && result.size() < MAX_INVENTORIES) {
            BlockPos pos = queue.poll();
            // A position with no inventory is dropped and does not extend the search.
            if (!hasInventoryAt(pos))
                continue;
            result.add(pos);
            BlockEntity be = level.getBlockEntity(pos);
            // Only Containers enqueue their six neighbours; capability-only inventories end a
            // chain.
            if (be instanceof Container) {
                for (Direction dir : Direction.values()) {
                    BlockPos next = pos.relative(dir);
                    if (visited.add(next))
                        queue.add(next);
                }
            }
        }
        return result;
    }

    private boolean hasInventoryAt(BlockPos pos) {
        // Checks the side-less capability first, then each side in Direction order; any hit
        // counts, and Container is the last resort.
        if (level.getCapability(Capabilities.Item.BLOCK, pos, null) != null)
            return true;
        for (Direction dir : Direction.values()) {
            if (level.getCapability(Capabilities.Item.BLOCK, pos, dir) != null)
                return true;
        }
        return level.getBlockEntity(pos) instanceof Container;
    }

    private void collectItemsAt(BlockPos pos,
                                 Map<Item, Integer> items, Set<Container> counted) {
        BlockEntity be = level.getBlockEntity(pos);
        // A Container is read slot by slot and its capability is never consulted.
        if (be instanceof Container container) {
            // Already summed through another position, so it is skipped.
            if (!counted.add(container)) return;
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack stack = container.getItem(i);
                if (!stack.isEmpty())
                    items.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
            return;
        }
        // Takes the first handler found, side-less before the sides; only that one is read, so
        // other sides are never added.
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, null);
        if (handler == null) {
            for (Direction dir : Direction.values()) {
                handler = level.getCapability(Capabilities.Item.BLOCK, pos, dir);
                if (handler != null) break;
            }
        }
        if (handler != null) {
            for (int i = 0; i < handler.size(); i++) {
                ItemResource resource = handler.getResource(i);
                long amount = handler.getAmountAsLong(i);
                if (!resource.isEmpty() && amount > 0) {
                    // The amount is cast to int before summing; the stack of one is built only to
                    // get its Item.
                    items.merge(resource.toStack(1).getItem(), (int)amount, Integer::sum);
                }
            }
        }
    }

    // ── Internal ───────────────────────────────────────────────────────────────

    private final ItemStack[][] gridItems = new ItemStack[4][9];
    /**
     * Defaults to false for each grid until set or loaded.
     */
    private final boolean[]     autoToInventory = new boolean[4];

    private void collectItemStacksAt(BlockPos pos,
                                     List<MaterialEntry> result, Set<Container> counted) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof Container container) {
            // Skips a Container already listed through another position.
            if (!counted.add(container)) return;
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack stack = container.getItem(i);
                if (!stack.isEmpty()) mergeIntoList(result, stack);
            }
            return;
        }
        ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, null);
        if (handler == null) {
            for (Direction dir : Direction.values()) {
                handler = level.getCapability(Capabilities.Item.BLOCK, pos, dir);
                if (handler != null) break;
            }
        }
        if (handler != null) {
            for (int i = 0; i < handler.size(); i++) {
                ItemResource resource = handler.getResource(i);
                long amount = handler.getAmountAsLong(i);
                if (!resource.isEmpty() && amount > 0)
                    mergeIntoList(result, resource.toStack((int)amount));
            }
        }
    }

    /**
     * Linear search for an entry with the same item and components; with an entry of 16 iron and
     * an incoming 5 iron, that entry is replaced by one counting 21.
     */
    private void mergeIntoList(List<MaterialEntry> list, ItemStack stack) {
        for (MaterialEntry entry : list) {
            if (ItemStack.isSameItemSameComponents(entry.stack, stack)) {
                // indexOf finds the entry by identity, since MaterialEntry does not override
                // equals; set only replaces an element, and the loop returns right after.
                list.set(list.indexOf(entry),
                    new MaterialEntry(entry.stack, entry.count + stack.getCount(), 0, false));
                return;
            }
        }
        // A new entry keeps a one-item copy as its template and the real total in count, so the
        // stored stack's own count is always 1.
        list.add(new MaterialEntry(stack.copyWithCount(1), stack.getCount(), 0, false));
    }

    // ── MaterialEntry ──────────────────────────────────────────────────────────

    public static class MaterialEntry {
        /**
         * Item and components to show; when built by mergeIntoList its count is always 1.
         */
        public final ItemStack stack;
        /**
         * Total quantity summed over every merged stack.
         */
        public final int count;
        /**
         * Always 0 in entries built by mergeIntoList.
         */
        public final int available;
        /**
         * Always false in entries built by mergeIntoList.
         */
        public final boolean missing;

        public MaterialEntry(ItemStack stack, int count, int available, boolean missing) {
            this.stack     = stack;
            this.count     = count;
            this.available = available;
            this.missing   = missing;
        }
    }

    /**
     * Upper bound on positions getConnectedInventoryPositions returns, which limits the search
     * across long chains of Containers.
     */
    private static final int MAX_INVENTORIES = 256;
}
