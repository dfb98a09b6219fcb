package net.sydezo.simple_machinery.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Menu with four 3x3 crafting grids beside the player inventory. Only the 36 inventory slots are
 * real menu slots; the grids are plain containers that the server copies out of the block entity
 * on open and writes back in removed().
 */
public class AdvancedCraftingMenu extends AbstractContainerMenu {

    // ── Data ──────────────────────────────────────────────────────────────────
    private final AdvancedCraftingBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final Player player;

    /** One TransientCraftingContainer per grid (0-3). Changes do NOT auto-save. */
    private final TransientCraftingContainer[] craftGrids = new TransientCraftingContainer[4];

    /** Cached recipe per grid, passed as a hint to the next recipe lookup. */
    private final RecipeHolder<CraftingRecipe>[] lastRecipes = new RecipeHolder[4];

    /** The grids as this menu opened them; removed() writes back only slots that differ. */
    private final ItemStack[][] openedGrids = new ItemStack[4][9];

    /** Current computed output per grid — updated on every grid change. */
    private final ItemStack[] results = new ItemStack[4];

    // ── Player inventory slot range ───────────────────────────────────────────
    public static final int INV_START = 0;
    /**
     * Menu slot indices, not inventory indices: menu slots 0-26 map to inventory 9-35 and menu
     * slots 27-35 map to hotbar 0-8. INV_END is exclusive.
     */
    public static final int INV_END   = 36;   // 0-35 player inv (27 main + 9 hotbar)

    // Ticks until next inventory sync to the client
    private int syncCooldown = 0;

    // ── Cached storage items (from InventorySyncPayload) ──────────────────────
    private List<AdvancedCraftingBlockEntity.MaterialEntry> cachedStorageItems = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy, so later changes to it by the caller show
     * through getCachedStorageItems.
     */
    public void setCachedStorageItems(List<AdvancedCraftingBlockEntity.MaterialEntry> items) {
        this.cachedStorageItems = items;
    }

    public List<AdvancedCraftingBlockEntity.MaterialEntry> getCachedStorageItems() {
        return cachedStorageItems;
    }

    // ── Constructors ─────────────────────────────────────────────────────────
    public AdvancedCraftingMenu(int containerId, Inventory playerInv, AdvancedCraftingBlockEntity be) {
        super(ModMenuTypes.ADVANCED_CRAFTING_MENU.get(), containerId);
        this.blockEntity = be;
        this.player = playerInv.player;
        this.access = ContainerLevelAccess.create(be.getLevel(), be.getBlockPos());

        // Set up 4 temporary crafting containers (one per grid)
        for (int g = 0; g < 4; g++) {
            // The grids are never added as slots, so normal slot sync does not carry them; the
            // client gets grid contents only through sendGridSync in broadcastChanges.
            this.craftGrids[g] = new TransientCraftingContainer(this, 3, 3);
            this.results[g]    = ItemStack.EMPTY;
        }

        // Player inventory (3 rows of 9)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 174 + row * 18));

        // Player hotbar
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, 8 + col * 18, 232));

        // Load initial grid items from BlockEntity's per-menu transient state
        for (int g = 0; g < 4; g++) {
            for (int i = 0; i < 9; i++) {
                // Copied so the menu never shares stacks with the block entity; edits stay here
                // until removed() writes them back.
                openedGrids[g][i] = be.getGridItem(g, i).copy();
                craftGrids[g].setItem(i, openedGrids[g][i].copy());
            }
            // Only fills results on the server (see updateResult); on the client every result
            // stays EMPTY.
            updateResult(g);
        }
    }

    public AdvancedCraftingMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        // Client-side constructor: the buffer must start with the block position the server wrote
        // when opening the menu.
        this(containerId, playerInv, getBlockEntity(playerInv, buf));
    }

    private static AdvancedCraftingBlockEntity getBlockEntity(Inventory playerInv, RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        BlockEntity be = playerInv.player.level().getBlockEntity(pos);
        if (be instanceof AdvancedCraftingBlockEntity crafting) return crafting;
        // Fails menu creation outright instead of building a menu around a null block entity.
        throw new IllegalStateException("Advanced Crafting Table not found at " + pos);
    }

    // ── Grid accessors ────────────────────────────────────────────────────────
    public ItemStack getGridItem(int grid, int slot) { return craftGrids[grid].getItem(slot); }
    public void setGridItem(int grid, int slot, ItemStack stack) {
        // Does not recompute the result; callers must call updateResult(grid) afterwards.
        craftGrids[grid].setItem(slot, stack);
    }

    public ItemStack getResult(int grid) { return results[grid]; }

    public TransientCraftingContainer getCraftGrid(int grid) { return craftGrids[grid]; }

    // ── Update computed result for one grid ───────────────────────────────────
    public void updateResult(int gridIdx) {
        // Returns on the client, so results and lastRecipes are only maintained server-side.
        if (!(player instanceof ServerPlayer sp)) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        CraftingInput input = craftGrids[gridIdx].asCraftInput();
        RecipeManager rm = serverLevel.recipeAccess();
        // Passing the previous recipe lets the lookup check it first before searching all crafting
        // recipes.
        Optional<RecipeHolder<CraftingRecipe>> recipe =
                rm.getRecipeFor(RecipeType.CRAFTING, input, serverLevel, lastRecipes[gridIdx]);

        if (recipe.isPresent()) {
            lastRecipes[gridIdx] = recipe.get();
            // Each assemble gives a new stack, so results never alias a recipe's output.
            results[gridIdx] = lastRecipes[gridIdx].value().assemble(input);
        } else {
            lastRecipes[gridIdx] = null;
            results[gridIdx] = ItemStack.EMPTY;
        }
    }

    public RecipeHolder<CraftingRecipe> getLastRecipe(int gridIdx) { return lastRecipes[gridIdx]; }

    // ── Craft ────────────────────────────────────────────────────────────────

    /**
     * Server-side craft. Consumes one output's worth of ingredients from the given grid,
     * refills from connected storage first, then inventory, and gives the output to the player.
     *
     * @param gridIdx which grid to craft (0-3)
     * @param bulk    true = shift-click, keep crafting until result changes or inputs run out
     * @param toCursor true = send output to player's carried item (pick up on cursor)
     * @return the result stack given to the player (may be empty if nothing crafted)
     */
    public ItemStack performCraft(int gridIdx, boolean bulk, boolean toCursor) {
        // Crafting only happens on the server; on the client this always returns EMPTY.
        if (!(player instanceof ServerPlayer sp)) return ItemStack.EMPTY;
        if (results[gridIdx].isEmpty()) return ItemStack.EMPTY;

        ItemStack result = results[gridIdx].copy();
        // Bulk crafts up to one full stack of output, otherwise exactly one craft. With 4 per
        // craft and a max of 64, bulk runs 16 crafts. The cap can be passed by less than one
        // craft's yield: 3 per craft against 64 gives 22 crafts and 66 items.
        int max = bulk ? result.getMaxStackSize() : result.getCount();
        int crafted = 0;

        // Safety limit to prevent an endless loop
        int safetyLimit = max + 16;
        int iterations = 0;

        while (crafted < max && iterations < safetyLimit) {
            iterations++;
            // A previous pass or refill may have left the grid without a matching recipe.
            if (results[gridIdx].isEmpty()) break;

            // Capture the grid contents (before shrinking) for refill
            ItemStack[] pattern = new ItemStack[9];
            for (int i = 0; i < 9; i++) {
                // Copied before shrinking so refillGrid still knows which item each slot held once
                // it empties.
                pattern[i] = craftGrids[gridIdx].getItem(i).copy();
            }

            // Consume ingredients with container awareness
            for (int i = 0; i < 9; i++) {
                ItemStack ingredient = craftGrids[gridIdx].getItem(i);
                if (!ingredient.isEmpty()) {
                    // The remainder takes the slot when this was its last item; if items remain,
                    // it goes to the inventory, or is dropped when that is full.
                    ItemStackTemplate remainderTemplate = ingredient.getCraftingRemainder();
                    ItemStack remainder = remainderTemplate != null ? remainderTemplate.create() : ItemStack.EMPTY;
                    ingredient.shrink(1);
                    if (!remainder.isEmpty() && ingredient.isEmpty()) {
                        craftGrids[gridIdx].setItem(i, remainder);
                    } else if (!remainder.isEmpty() && !player.getInventory().add(remainder)) {
                        player.drop(remainder, false);
                    }
                }
            }

            // Counts by the output captured before the loop, so every pass adds the first recipe's
            // yield.
            crafted += result.getCount();
            // Refill must come before updateResult so the next pass and the same-output check see
            // the refilled grid.
            refillGrid(gridIdx, player, pattern);
            updateResult(gridIdx);

            // A single craft stops here even when refilling made another craft possible.
            if (!bulk) break;

            // In bulk mode: stop if recipe changed (different output)
            if (!ItemStack.isSameItemSameComponents(results[gridIdx], result)) break;
        }

        if (crafted > 0) {
            // All crafts are delivered together as one stack after the loop.
            ItemStack output = result.copyWithCount(crafted);
            // Auto → Inventory: try network first
            if (blockEntity != null && blockEntity.getAutoToInventory(gridIdx)) {
                // The returned count is how many items storage accepted; only the rest goes to the
                // player.
                int returned = CraftingNetworkHandler.returnItemToConnectedStorage(blockEntity, output);
                output.shrink(returned);
            }
            if (!output.isEmpty()) {
                // Cursor delivery: an empty cursor takes the output, a matching cursor grows up to
                // a full stack, otherwise it goes to the inventory and what does not fit is dropped.
                if (toCursor) {
                    ItemStack carried = getCarried();
                    if (carried.isEmpty()) {
                        setCarried(output);
                    } else if (ItemStack.isSameItemSameComponents(carried, output)
                            && carried.getCount() + output.getCount() <= carried.getMaxStackSize()) {
                        carried.grow(output.getCount());
                    } else if (!player.getInventory().add(output)) {
                        player.drop(output, false);
                    }
                } else {
                    if (!player.getInventory().add(output)) {
                        player.drop(output, false);
                    }
                }
            }
        }
        // Reports the total crafted, including any part that went into connected storage.
        return result.copyWithCount(crafted);
    }

    public ItemStack performCraft(int gridIdx, boolean bulk) {
        return performCraft(gridIdx, bulk, false);
    }

    /**
     * Refills grid slots after crafting, using the original pattern to know which items were consumed.
     * Checks connected storage first, then player inventory, preferring non-enchanted items.
     */
    private void refillGrid(int gridIdx, Player p, ItemStack[] pattern) {
        // Only slots emptied by this craft are refilled; slots that still hold items or were empty
        // in the pattern are left alone.
        for (int i = 0; i < 9; i++) {
            ItemStack current = craftGrids[gridIdx].getItem(i);
            if (current.isEmpty() && !pattern[i].isEmpty()) {
                ItemStack needed = pattern[i];

                // ── 1. Try connected storage first ──
                boolean found = false;
                if (blockEntity != null) {
                    // Storage is matched by item type alone, so components of the original stack
                    // are not required to match.
                    ItemStack taken = CraftingNetworkHandler.takeOneFromConnectedStorage(blockEntity, needed.getItem());
                    if (!taken.isEmpty()) {
                        craftGrids[gridIdx].setItem(i, taken);
                        found = true;
                    }
                }

                // ── 2. Fall back to player inventory ──
                if (!found) {
                    int bestSlot = -1;
                    // Starting as true lets the first non-enchanted match replace an earlier
                    // enchanted one; if none exists, the first enchanted match is used.
                    boolean bestEnchanted = true;
                    for (int j = 0; j < p.getInventory().getContainerSize(); j++) {
                        ItemStack invStack = p.getInventory().getItem(j);
                        if (ItemStack.isSameItem(invStack, needed)) {
                            // Prefer the first non-enchanted stack
                            boolean enchanted = invStack.isEnchanted();
                            if (bestSlot == -1 || (!enchanted && bestEnchanted)) {
                                bestSlot = j;
                                bestEnchanted = enchanted;
                                if (!enchanted) break;
                            }
                        }
                    }
                    if (bestSlot >= 0) {
                        // Takes one item out of the inventory stack in place.
                        craftGrids[gridIdx].setItem(i, p.getInventory().getItem(bestSlot).split(1));
                    }
                }
            }
        }
    }


    // ── Cursor / slot interaction with grids ───────────────────────────────────

    /**
     * Places items from the player's source into the specified grid slot.
     * @param playerSlot player inventory slot index, -2 for the carried stack, or -3 for a single carried item
     */
    public boolean placeInGrid(int gridIdx, int gridSlot, int playerSlot) {
        // Rejects out-of-range grid or slot before any stack is touched.
        if (gridIdx < 0 || gridIdx >= 4 || gridSlot < 0 || gridSlot >= 9) return false;

        // From carried item (cursor)
        if (playerSlot == -2) {
            ItemStack carried = getCarried();
            if (carried.isEmpty()) return false;
            ItemStack existing = craftGrids[gridIdx].getItem(gridSlot);
            if (existing.isEmpty()) {
                // The whole cursor stack moves into the grid, even beyond what a crafting slot
                // would normally hold.
                craftGrids[gridIdx].setItem(gridSlot, carried.copyAndClear());
                setCarried(ItemStack.EMPTY);
            } else if (ItemStack.isSameItemSameComponents(existing, carried)) {
                // Stack up to max stack size
                int space = existing.getMaxStackSize() - existing.getCount();
                int toAdd = Math.min(space, carried.getCount());
                if (toAdd > 0) {
                    existing.grow(toAdd);
                    carried.shrink(toAdd);
                    if (carried.isEmpty()) setCarried(ItemStack.EMPTY);
                }
            } else {
                // Swap
                craftGrids[gridIdx].setItem(gridSlot, carried);
                // Swap: the old grid stack goes back onto the cursor.
                setCarried(existing);   // returns the old item to the cursor
            }
        }
        // Single item placement (carried item)
        else if (playerSlot == -3) {
            ItemStack carried = getCarried();
            if (carried.isEmpty()) return false;
            ItemStack existing = craftGrids[gridIdx].getItem(gridSlot);
            if (existing.isEmpty()) {
                // One item moves into the empty slot. A non-matching or full slot is left
                // unchanged, yet the call still returns true.
                craftGrids[gridIdx].setItem(gridSlot, carried.split(1));
                if (carried.isEmpty()) setCarried(ItemStack.EMPTY);
            } else if (ItemStack.isSameItemSameComponents(existing, carried) && existing.getCount() < existing.getMaxStackSize()) {
                existing.grow(1);
                carried.shrink(1);
                if (carried.isEmpty()) setCarried(ItemStack.EMPTY);
            }
        }
        // From player inventory slot
        else {
            // playerSlot is an inventory index here, not a menu slot index.
            if (playerSlot < 0 || playerSlot >= player.getInventory().getContainerSize()) return false;
            ItemStack source = player.getInventory().getItem(playerSlot);
            if (source.isEmpty()) return false;
            ItemStack existing = craftGrids[gridIdx].getItem(gridSlot);
            if (!existing.isEmpty()) {
                // Replace existing with new one — return old to inventory
                if (!player.getInventory().add(existing)) {
                    player.drop(existing, false);
                }
            }
            craftGrids[gridIdx].setItem(gridSlot, source.copyAndClear());
        }
        updateResult(gridIdx);
        return true;
    }

    /**
     * Removes the stack from the specified grid slot.
     * @param playerSlot -1 to add to inventory, -2 to put on cursor, -3 to return to connected storage then inventory, -4 half stack to cursor
     * @return the removed stack (may be empty if slot was empty)
     */
    public ItemStack removeFromGrid(int gridIdx, int gridSlot, int playerSlot) {
        if (gridIdx < 0 || gridIdx >= 4 || gridSlot < 0 || gridSlot >= 9) return ItemStack.EMPTY;
        ItemStack stack = craftGrids[gridIdx].getItem(gridSlot);
        if (stack.isEmpty()) return ItemStack.EMPTY;

        // Take half stack to cursor
        if (playerSlot == -4) {
            // Half rounded up: from 5 items, 3 go to the cursor and 2 stay.
            int half = (stack.getCount() + 1) / 2;
            ItemStack taken = stack.split(half);
            if (stack.isEmpty()) craftGrids[gridIdx].setItem(gridSlot, ItemStack.EMPTY);
            updateResult(gridIdx);
            ItemStack carried = getCarried();
            if (carried.isEmpty()) {
                setCarried(taken);
            } else if (ItemStack.isSameItemSameComponents(carried, taken)
                    && carried.getCount() + taken.getCount() <= carried.getMaxStackSize()) {
                carried.grow(taken.getCount());
            } else {
                if (!player.getInventory().add(taken)) player.drop(taken, false);
            }
            return taken;
        }

        // The slot is cleared before delivery; stack is the removed object itself, not a copy.
        craftGrids[gridIdx].setItem(gridSlot, ItemStack.EMPTY);
        updateResult(gridIdx);

        if (playerSlot == -2) {
            // Put on cursor
            ItemStack carried = getCarried();
            if (carried.isEmpty()) {
                setCarried(stack);
            } else if (ItemStack.isSameItemSameComponents(carried, stack)
                    && carried.getCount() + stack.getCount() <= carried.getMaxStackSize()) {
                carried.grow(stack.getCount());
            } else {
                // Can't merge — add to inventory
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
        } else if (playerSlot == -3) {
            // Return to connected storage first, then inventory
            if (blockEntity != null) {
                // Storage may accept only part of the stack; the rest falls through to the
                // inventory.
                int returned = CraftingNetworkHandler.returnItemToConnectedStorage(blockEntity, stack);
                stack.shrink(returned);
            }
            if (!stack.isEmpty()) {
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
        } else {
            // Try to add to inventory
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
        // For -3 the returned stack has already been shrunk by what storage accepted.
        return stack;
    }

    public ItemStack removeFromGrid(int gridIdx, int gridSlot) {
        return removeFromGrid(gridIdx, gridSlot, -1);
    }

    public AdvancedCraftingBlockEntity getBlockEntity() { return blockEntity; }

    /**
     * Returns the first grid with all nine slots empty, or -1 if every grid holds something.
     */
    public int getFirstEmptyGrid() {
        for (int g = 0; g < 4; g++) {
            boolean empty = true;
            for (int i = 0; i < 9; i++) {
                if (!craftGrids[g].getItem(i).isEmpty()) { empty = false; break; }
            }
            if (empty) return g;
        }
        return -1;
    }

    public int getNextAvailableGrid() {
        int empty = getFirstEmptyGrid();
        // When no grid is empty, falls back to grid 0.
        return empty >= 0 ? empty : 0;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (player instanceof ServerPlayer sp && blockEntity != null) {
            // Syncs on the first call, then once every 5 calls. The cooldown is set to 5 and
            // decremented right away, so it reaches 0 again on the sixth call.
            if (syncCooldown <= 0) {
                CraftingNetworkHandler.sendInventorySync(sp, blockEntity);
                CraftingNetworkHandler.sendGridSync(sp, this);
                syncCooldown = 5;
            }
            syncCooldown--;
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking a slot moves nothing; grid transfers go only through placeInGrid and
        // removeFromGrid.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Limit of 64 is 8 blocks squared, measured to the block centre. With no level the menu
        // stays valid.
        return access.evaluate(
                (level, pos) -> player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0,
                true);
    }

    @Override
    public void removed(Player player) {
        // Copies back only the slots this menu changed, emptied ones included, so closing a menu
        // that another player's menu has since outdated does not undo that player's changes.
        super.removed(player);
        // Save all grid items back to BlockEntity's per-menu transient state
        if (blockEntity != null) {
            for (int g = 0; g < 4; g++) {
                for (int i = 0; i < 9; i++) {
                    if (!ItemStack.matches(craftGrids[g].getItem(i), openedGrids[g][i]))
                        blockEntity.setGridItem(g, i, craftGrids[g].getItem(i).copy());
                }
            }
        }
    }
}
