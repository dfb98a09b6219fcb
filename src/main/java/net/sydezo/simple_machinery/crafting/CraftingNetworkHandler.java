/*
 * Handles the advanced crafting block's network traffic: client requests that edit its four grids
 * of nine slots, the cursor stack or connected storage, and server snapshots sent back to the open
 * screen. Each server handler runs its work on the main thread, checks that the sender has an
 * AdvancedCraftingMenu open, changes the menu or storage, and then resends the grid snapshot, the
 * storage snapshot or both. Shared helpers move items to and from the block entity's connected
 * inventory positions, writing plain Containers directly and using the block item capability with
 * transactions for everything else.
 */
package net.sydezo.simple_machinery.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public class CraftingNetworkHandler {

    /**
     * Registers every payload under the mod's namespace: six client-to-server requests and two
     * server-to-client snapshots. Each payload's codec decodes it, and the network layer routes it
     * to the matching handler method below.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar("simple_machinery");

        r.playToServer(GridPlacePayload.TYPE, GridPlacePayload.STREAM_CODEC, CraftingNetworkHandler::handleGridPlace);
        r.playToServer(GridClearPayload.TYPE, GridClearPayload.STREAM_CODEC, CraftingNetworkHandler::handleGridClear);
        r.playToServer(GridActionPayload.TYPE, GridActionPayload.STREAM_CODEC, CraftingNetworkHandler::handleGridAction);
        r.playToServer(GridSplitPayload.TYPE, GridSplitPayload.STREAM_CODEC, CraftingNetworkHandler::handleGridSplit);
        r.playToServer(RecipeTransferPayload.TYPE, RecipeTransferPayload.STREAM_CODEC, CraftingNetworkHandler::handleRecipeTransfer);
        r.playToServer(ToggleAutoInvPayload.TYPE, ToggleAutoInvPayload.STREAM_CODEC, CraftingNetworkHandler::handleToggleAutoInv);

        r.playToClient(InventorySyncPayload.TYPE, InventorySyncPayload.STREAM_CODEC, CraftingNetworkHandler::handleInventorySync);
        r.playToClient(GridSyncPayload.TYPE,      GridSyncPayload.STREAM_CODEC,      CraftingNetworkHandler::handleGridSync);
    }

    /**
     * Client side. enqueueWork defers the screen update to the main thread, and the nested
     * client-only class keeps every reference to Minecraft out of this method's body.
     */
    private static void handleInventorySync(InventorySyncPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientInventorySyncHandler.handle(p));
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientInventorySyncHandler {
        static void handle(InventorySyncPayload p) {
            Minecraft mc = Minecraft.getInstance();
            // If the player has closed the screen or switched to another one, the snapshot is
            // dropped without effect.
            if (mc.screen instanceof AdvancedCraftingScreen screen) {
                screen.receiveInventorySync(p.entries());
            }
        }
    }

    private static void handleGridSync(GridSyncPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientGridSyncHandler.handle(p));
    }

    @OnlyIn(Dist.CLIENT)
    private static class ClientGridSyncHandler {
        static void handle(GridSyncPayload p) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.screen instanceof AdvancedCraftingScreen screen) {
                screen.receiveGridSync(p.gridItems(), p.results());
            }
        }
    }

    /**
     * Builds the storage listing from the block entity's aggregated adjacent materials, copying
     * each entry's stack and its separate count, and sends it to this one player only.
     */
    public static void sendInventorySync(ServerPlayer player, AdvancedCraftingBlockEntity be) {
        List<AdvancedCraftingBlockEntity.MaterialEntry> items = be.getAdjacentItemStacks();
        List<InventorySyncPayload.Entry> entries = new ArrayList<>();
        for (AdvancedCraftingBlockEntity.MaterialEntry e : items) {
            entries.add(new InventorySyncPayload.Entry(e.stack, e.count));
        }
        PacketDistributor.sendToPlayer(player, new InventorySyncPayload(entries));
    }

    /**
     * Flattens the four grids into one 36-element array at index grid * 9 + slot, so grid 2 slot 4
     * lands at 22, with one result per grid. The client receives a full snapshot rather than a
     * change.
     */
    public static void sendGridSync(ServerPlayer player, AdvancedCraftingMenu menu) {
        ItemStack[] gridItems = new ItemStack[36];
        ItemStack[] results = new ItemStack[4];
        for (int g = 0; g < 4; g++) {
            for (int i = 0; i < 9; i++) gridItems[g * 9 + i] = menu.getGridItem(g, i);
            results[g] = menu.getResult(g);
        }
        PacketDistributor.sendToPlayer(player, new GridSyncPayload(gridItems, results));
    }

    private static void handleGridAction(GridActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Drops the request if the sender is not a server player, has a different menu open,
            // or the menu has no block entity.
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof AdvancedCraftingMenu menu)) return;
            AdvancedCraftingBlockEntity be = menu.getBlockEntity();
            if (be == null) return;

            int g = payload.gridIdx();
            if (g < 0 || g >= 4) return;

            // Action codes outside these five cases do nothing and send no sync.
            switch (payload.action()) {
                case GridActionPayload.PLACE_FROM_PLAYER -> { // PLACE
                    // Only the grid slot is range-checked here; the player slot is passed through
                    // to the menu unchanged.
                    if (payload.gridSlot() < 0 || payload.gridSlot() >= 9) return;
                    menu.placeInGrid(g, payload.gridSlot(), payload.playerSlot());
                    sendGridSync(player, menu);
                }
                case GridActionPayload.REMOVE_FROM_GRID -> { // REMOVE
                    if (payload.gridSlot() < 0 || payload.gridSlot() >= 9) return;
                    menu.removeFromGrid(g, payload.gridSlot(), payload.playerSlot());
                    sendGridSync(player, menu);
                    // Only when the player slot is -3 is the storage listing resent as well.
                    if (payload.playerSlot() == -3) sendInventorySync(player, be);
                }
                case GridActionPayload.CRAFT_SINGLE -> { // CRAFT_CURSOR
                    // A single craft resends only the grid, while a bulk craft below also resends
                    // the storage listing.
                    menu.performCraft(g, false, true);
                    sendGridSync(player, menu);
                }
                case GridActionPayload.CRAFT_BULK -> { // CRAFT_INV
                    menu.performCraft(g, true, false);
                    sendGridSync(player, menu);
                    sendInventorySync(player, be);
                }
                // Same steps as handleGridClear: each item goes to connected storage first, then
                // to the player inventory, and anything left over is dropped at the player.
                case GridActionPayload.CLEAR_GRID -> { // CLEAR
                    for (int i = 0; i < 9; i++) {
                        ItemStack stack = menu.getGridItem(g, i);
                        if (stack.isEmpty()) continue;
                        menu.setGridItem(g, i, ItemStack.EMPTY);
                        // returnItemToConnectedStorage leaves the stack's count unchanged and
                        // reports how many it placed, so the stack is shrunk by that amount here.
                        int returned = returnItemToConnectedStorage(be, stack);
                        stack.shrink(returned);
                        if (!stack.isEmpty()) {
                            if (!player.getInventory().add(stack)) player.drop(stack, false);
                        }
                    }
                    // Recomputes the result only after every slot is emptied, so the result
                    // reflects the cleared grid.
                    menu.updateResult(g);
                    sendGridSync(player, menu);
                    sendInventorySync(player, be);
                }
            }
        });
    }

    /**
     * The slots array holds (grid, slot) pairs, and a trailing odd element is ignored. A first
     * pass gathers matching items from the listed slots onto the cursor, and a second pass spreads
     * the cursor evenly back over those slots.
     */
    private static void handleGridSplit(GridSplitPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof AdvancedCraftingMenu menu)) return;

            ItemStack carried = menu.getCarried();
            int[] slots = payload.slots();
            int numSlots = slots.length / 2;
            if (numSlots <= 0) return;

            for (int i = 0; i < slots.length - 1; i += 2) {
                int grid = slots[i], slot = slots[i + 1];
                if (grid < 0 || grid >= 4 || slot < 0 || slot >= 9) continue;
                ItemStack existing = menu.getGridItem(grid, slot);
                // When the cursor is empty, the first non-empty listed slot sets the item type,
                // and later slots must match it. Slots holding a different item are left in place.
                if (!existing.isEmpty() && (carried.isEmpty() || ItemStack.isSameItemSameComponents(carried, existing))) {
                    if (carried.isEmpty()) carried = existing.copy();
                    else carried.grow(existing.getCount());
                    menu.setGridItem(grid, slot, ItemStack.EMPTY);
                }
            }
            // Nothing on the cursor and nothing gathered means there is nothing to spread.
            if (carried.isEmpty()) return;
            menu.setCarried(carried);

            // Integer division leaves the remainder on the cursor. For example, 10 items over 3
            // slots places 3, 3 and 3 and keeps 1. With fewer items than slots, perSlot is forced
            // to 1, so 2 items over 3 slots fill the first two slots and leave the third empty.
            int perSlot = carried.getCount() / numSlots;
            if (perSlot <= 0) perSlot = 1;

            for (int i = 0; i < slots.length - 1; i += 2) {
                int grid = slots[i], slot = slots[i + 1];
                if (grid < 0 || grid >= 4 || slot < 0 || slot >= 9) continue;
                if (carried.isEmpty()) break;
                int toPlace = Math.min(perSlot, carried.getCount());
                ItemStack existing = menu.getGridItem(grid, slot);
                if (existing.isEmpty()) {
                    // A new stack in an empty slot is also capped at the item's max stack size.
                    menu.setGridItem(grid, slot, carried.split(Math.min(toPlace, carried.getMaxStackSize())));
                } else if (ItemStack.isSameItemSameComponents(existing, carried)) {
                    // A matching stack is topped up only as far as its remaining space, and the
                    // rest stays on the cursor.
                    int space = existing.getMaxStackSize() - existing.getCount();
                    int add = Math.min(toPlace, space);
                    if (add > 0) { existing.grow(add); carried.shrink(add); }
                }
            }
            // Slots that hold another item take nothing, so the pulled items may not all fit back;
            // what the cursor cannot hold goes to the inventory.
            if (carried.getCount() > carried.getMaxStackSize()) {
                // Splits off everything above one full stack, for example 70 carried with a max of
                // 64 moves 6 to the inventory.
                ItemStack excess = carried.split(carried.getCount() - carried.getMaxStackSize());
                if (!player.getInventory().add(excess)) player.drop(excess, false);
            }
            // An emptied cursor is replaced with the shared EMPTY stack.
            if (carried.isEmpty()) menu.setCarried(ItemStack.EMPTY);
            // Recomputes the result of every grid named in the request, once for each pair that
            // names it.
            for (int i = 0; i < slots.length - 1; i += 2) {
                int grid = slots[i];
                if (grid >= 0 && grid < 4) menu.updateResult(grid);
            }
            // Only grid contents changed, so only the grid snapshot is sent.
            sendGridSync(player, menu);
        });
    }

    /**
     * Empties one whole grid: each stack goes to connected storage first, then to the player
     * inventory, and the remainder is dropped at the player. Both snapshots are resent afterward.
     */
    private static void handleGridClear(GridClearPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof AdvancedCraftingMenu menu)) return;
            AdvancedCraftingBlockEntity be = menu.getBlockEntity();
            if (be == null) return;
            int g = payload.gridIndex();
            if (g < 0 || g >= 4) return;
            for (int i = 0; i < 9; i++) {
                ItemStack stack = menu.getGridItem(g, i);
                if (stack.isEmpty()) continue;
                menu.setGridItem(g, i, ItemStack.EMPTY);
                int returned = returnItemToConnectedStorage(be, stack);
                stack.shrink(returned);
                if (!stack.isEmpty()) {
                    if (!player.getInventory().add(stack)) player.drop(stack, false);
                }
            }
            menu.updateResult(g);
            sendGridSync(player, menu);
            sendInventorySync(player, be);
        });
    }

    /**
     * Flips the block entity's per-grid flag for the given grid. Indexes outside 0 to 3 are
     * ignored, and no snapshot is sent back.
     */
    private static void handleToggleAutoInv(ToggleAutoInvPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof AdvancedCraftingMenu menu)) return;
            AdvancedCraftingBlockEntity be = menu.getBlockEntity();
            if (be == null) return;
            int idx = payload.gridIndex();
            if (idx >= 0 && idx < 4) {
                be.setAutoToInventory(idx, !be.getAutoToInventory(idx));
            }
        });
    }

    /**
     * Replaces a grid's contents with a recipe layout. The grid is emptied first, then each slot
     * receives one item matching that slot's list of acceptable item ids.
     */
    private static void handleRecipeTransfer(RecipeTransferPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (!(player.containerMenu instanceof AdvancedCraftingMenu menu)) return;
            AdvancedCraftingBlockEntity be = menu.getBlockEntity();
            if (be == null) return;

            int g = payload.gridIndex();
            if (g < 0 || g >= 4) return;

            List<List<Identifier>> ingredients = payload.ingredients();

            // Return existing grid items to player / storage
            for (int i = 0; i < 9; i++) {
                ItemStack existing = menu.getGridItem(g, i);
                if (existing.isEmpty()) continue;
                menu.setGridItem(g, i, ItemStack.EMPTY);
                // The order here is the reverse of clearing: the player inventory comes first,
                // then connected storage, and any remainder is dropped at the player.
                if (!player.getInventory().add(existing)) {
                    int returned = returnItemToConnectedStorage(be, existing);
                    existing.shrink(returned);
                    if (!existing.isEmpty()) player.drop(existing, false);
                }
            }

            // Place one item per slot from matching item options
            for (int i = 0; i < Math.min(ingredients.size(), 9); i++) {
                List<Identifier> validIds = ingredients.get(i);
                if (validIds.isEmpty()) continue;

                ItemStack found = findAndTakeOne(player, be, validIds);
                if (!found.isEmpty()) {
                    menu.setGridItem(g, i, found);
                }
            }

            menu.updateResult(g);
            sendGridSync(player, menu);
            sendInventorySync(player, be);
        });
    }

    /**
     * Takes one item whose registry id is in the list, comparing only ids and ignoring components.
     * The player inventory is searched first, in slot order, and then each connected position in
     * order. Returns EMPTY if nothing matches.
     */
    private static ItemStack findAndTakeOne(ServerPlayer player, AdvancedCraftingBlockEntity be, List<Identifier> validIds) {
        List<String> validIdStrings = new ArrayList<>();
        for (Identifier id : validIds) validIdStrings.add(id.toString());
        if (validIdStrings.isEmpty()) return ItemStack.EMPTY;

        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            String stackId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            if (validIdStrings.contains(stackId)) {
                // The one-item copy is made before shrinking, because shrink changes the stack
                // held in the inventory.
                ItemStack result = stack.copyWithCount(1);
                stack.shrink(1);
                return result;
            }
        }
        if (be.getLevel() == null) return ItemStack.EMPTY;
        for (BlockPos pos : be.getConnectedInventoryPositions()) {
            BlockEntity blockEntity = be.getLevel().getBlockEntity(pos);
            // Containers are read and decremented directly; setChanged marks the container as
            // modified.
            if (blockEntity instanceof Container container) {
                for (int i = 0; i < container.getContainerSize(); i++) {
                    ItemStack slot = container.getItem(i);
                    if (slot.isEmpty()) continue;
                    String slotId = BuiltInRegistries.ITEM.getKey(slot.getItem()).toString();
                    if (validIdStrings.contains(slotId)) {
                        ItemStack result = slot.copyWithCount(1);
                        slot.shrink(1);
                        container.setChanged();
                        return result;
                    }
                }
            } else {
                // Tries the side-less capability first, then each direction in order, and keeps
                // the first handler found.
                ResourceHandler<ItemResource> handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, null);
                
                if (handler == null) {
                    for (Direction dir : Direction.values()) {
                        handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, dir);
                        if (handler != null) break;
                    }
                }
                
                if (handler != null) {
                    for (int i = 0; i < handler.size(); i++) {
                        ItemResource resource = handler.getResource(i);
                        if (resource.isEmpty()) continue;
                        // The one-item stack serves both for the id comparison and as the returned
                        // item.
                        ItemStack test = resource.toStack(1);
                        String testId = BuiltInRegistries.ITEM.getKey(test.getItem()).toString();
                        if (validIdStrings.contains(testId)) {
                            // The extraction happens in its own root transaction, which is
                            // committed only if an item came out; closing it uncommitted discards
                            // it.
                            try (Transaction transaction = Transaction.openRoot()) {
                                int extracted = handler.extract(i, resource, 1, transaction);
                                if (extracted > 0) {
                                    transaction.commit();
                                    return test;
                                }
                            }
                        }
                    }
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Has three modes. RETURN sends the cursor stack to storage, STORE sends a player inventory
     * slot to storage, and the pick actions pull items matching the payload stack out of storage
     * onto the cursor or into the inventory, either a full or a half stack.
     */
    private static void handleGridPlace(GridPlacePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            if (!(player.containerMenu instanceof AdvancedCraftingMenu menu)) return;

            AdvancedCraftingBlockEntity be = menu.getBlockEntity();
            if (be == null) return;

            ItemStack targetStack = payload.stack();
            // An empty payload stack ends the request, even for RETURN and STORE, which do not
            // otherwise use it.
            if (targetStack.isEmpty()) return;

            ItemStack carried = menu.getCarried();

            if (payload.action() == GridPlacePayload.Action.RETURN) {
                if (carried.isEmpty()) return;
                // Anything storage cannot hold stays on the cursor.
                int returned = returnItemToConnectedStorage(be, carried);
                if (returned > 0) {
                    carried.shrink(returned);
                    if (carried.isEmpty()) menu.setCarried(ItemStack.EMPTY);
                }
                sendInventorySync(player, be);
                return;
            }

            if (payload.action() == GridPlacePayload.Action.STORE) {
                int slotIdx = payload.slotIndex();
                // An out-of-range slot index means the first inventory slot matching the payload
                // stack is stored instead. Only that one slot is tried, even if storage takes just
                // part of it.
                if (slotIdx < 0 || slotIdx >= player.getInventory().getContainerSize()) {
                    for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                        ItemStack slot = player.getInventory().getItem(i);
                        // An empty inventory slot never matches, because the payload stack is
                        // known to be non-empty.
                        if (ItemStack.isSameItemSameComponents(slot, targetStack)) {
                            int returned = returnItemToConnectedStorage(be, slot);
                            if (returned > 0) {
                                slot.shrink(returned);
                            }
                            break;
                        }
                    }
                } else {
                    ItemStack slot = player.getInventory().getItem(slotIdx);
                    if (!slot.isEmpty()) {
                        int returned = returnItemToConnectedStorage(be, slot);
                        if (returned > 0) {
                            slot.shrink(returned);
                        }
                    }
                }
                sendInventorySync(player, be);
                return;
            }

            boolean toInventory = payload.action() == GridPlacePayload.Action.PICK_STACK_TO_INV
                    || payload.action() == GridPlacePayload.Action.PICK_HALF_TO_INV;
            boolean halfStack = payload.action() == GridPlacePayload.Action.PICK_HALF
                    || payload.action() == GridPlacePayload.Action.PICK_HALF_TO_INV;

            // Picks onto the cursor require the cursor to be empty or to hold the same item and
            // components; picks into the inventory ignore the cursor.
            if (!toInventory && !carried.isEmpty()) {
                if (!ItemStack.isSameItemSameComponents(carried, targetStack)) return;
            }

            // With a max stack of 64, a full pick takes up to 64 and a half pick up to 32. For an
            // item that stacks to 1, a half pick still takes 1.
            int maxTake = targetStack.getMaxStackSize();
            if (halfStack) {
                maxTake = Math.max(1, maxTake / 2);
            }
            if (!toInventory && !carried.isEmpty()) {
                // For example, with 50 of 64 on the cursor, at most 14 more are taken, for both a
                // full pick and a half pick.
                maxTake = Math.min(maxTake, carried.getMaxStackSize() - carried.getCount());
            }

            // A full cursor allows nothing to be taken.
            if (maxTake <= 0) return;

            int taken = 0;
            // A one-element array serves as an out parameter, receiving a copy of the first
            // matching stored stack.
            ItemStack[] actualStack = {null};

            int fromStorage = takeFromConnectedStorageMatching(be, targetStack, maxTake, actualStack);
            taken += fromStorage;

            if (taken > 0) {
                // The result is built from the stored stack when one was recorded, and from the
                // payload stack otherwise.
                ItemStack result = (actualStack[0] != null ? actualStack[0] : targetStack).copyWithCount(taken);
                if (toInventory) {
                    if (!player.getInventory().add(result)) {
                        player.drop(result, false);
                    }
                } else {
                    if (carried.isEmpty()) {
                        menu.setCarried(result);
                    } else {
                        // Growing in place is possible because the cursor was already checked to
                        // match the payload stack.
                        carried.grow(taken);
                    }
                }
                // The storage listing is resent only when something was actually taken.
                sendInventorySync(player, be);
            }
        });
    }

    /**
     * Takes one item of the given type from connected storage, matching on item only, and returns
     * EMPTY if none is found.
     */
    public static ItemStack takeOneFromConnectedStorage(AdvancedCraftingBlockEntity be, Item item) {
        return takeFromConnectedStorage(be, item, 1);
    }

    /**
     * Same as the four-argument form, without reporting which stored stack matched.
     */
    private static int takeFromConnectedStorageMatching(AdvancedCraftingBlockEntity be, ItemStack target, int maxTake) {
        return takeFromConnectedStorageMatching(be, target, maxTake, null);
    }

    /**
     * Takes up to maxTake items that match the target in item and components, visiting connected
     * positions in order, and returns the count taken. The first matching stack is copied into
     * outActualStack[0] only while that element is null.
     */
    private static int takeFromConnectedStorageMatching(AdvancedCraftingBlockEntity be, ItemStack target, int maxTake, ItemStack[] outActualStack) {
        if (be.getLevel() == null) return 0;
        int taken = 0;
        for (BlockPos pos : be.getConnectedInventoryPositions()) {
            if (taken >= maxTake) break;
            BlockEntity blockEntity = be.getLevel().getBlockEntity(pos);
            if (blockEntity instanceof Container container) {
                for (int i = 0; i < container.getContainerSize() && taken < maxTake; i++) {
                    ItemStack slot = container.getItem(i);
                    if (ItemStack.isSameItemSameComponents(slot, target)) {
                        if (outActualStack != null && outActualStack[0] == null) {
                            outActualStack[0] = slot.copy();
                        }
                        // For example, wanting 20 with 12 in this slot takes 12; the next matching
                        // slot then supplies at most 8.
                        int take = Math.min(maxTake - taken, slot.getCount());
                        slot.shrink(take);
                        container.setChanged();
                        taken += take;
                    }
                }
            } else {
                ResourceHandler<ItemResource> handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, null);
                if (handler == null) {
                    for (Direction dir : Direction.values()) {
                        handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, dir);
                        if (handler != null) break;
                    }
                }
                if (handler != null) {
                    for (int i = 0; i < handler.size() && taken < maxTake; i++) {
                        ItemResource resource = handler.getResource(i);
                        if (resource.isEmpty()) continue;
                        ItemStack test = resource.toStack(1);
                        if (ItemStack.isSameItemSameComponents(test, target)) {
                            if (outActualStack != null && outActualStack[0] == null) {
                                outActualStack[0] = test.copy();
                            }
                            // The stored amount is a long; taking the minimum with the int
                            // remainder keeps the value within int range before the cast.
                            int available = (int) Math.min(handler.getAmountAsLong(i), maxTake - taken);
                            if (available > 0) {
                                try (Transaction transaction = Transaction.openRoot()) {
                                    // Extract can return less than requested, so only the amount
                                    // actually extracted is counted.
                                    int extracted = handler.extract(i, resource, available, transaction);
                                    if (extracted > 0) {
                                        transaction.commit();
                                        taken += extracted;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return taken;
    }

    /**
     * Matches on the item alone, ignoring components, and gathers up to maxTake across connected
     * positions.
     */
    private static ItemStack takeFromConnectedStorage(AdvancedCraftingBlockEntity be, Item item, int maxTake) {
        if (be.getLevel() == null) return ItemStack.EMPTY;
        int taken = 0;
        ItemStack firstTaken = ItemStack.EMPTY;
        for (BlockPos pos : be.getConnectedInventoryPositions()) {
            if (taken >= maxTake) break;
            BlockEntity blockEntity = be.getLevel().getBlockEntity(pos);
            if (blockEntity instanceof Container container) {
                for (int i = 0; i < container.getContainerSize() && taken < maxTake; i++) {
                    ItemStack slot = container.getItem(i);
                    if (slot.is(item)) {
                        // The returned stack copies the components of the first container stack
                        // taken from.
                        if (firstTaken.isEmpty()) firstTaken = slot.copy();
                        int take = Math.min(maxTake - taken, slot.getCount());
                        slot.shrink(take);
                        container.setChanged();
                        taken += take;
                    }
                }
            } else {
                ResourceHandler<ItemResource> handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, null);
                if (handler == null) {
                    for (Direction dir : Direction.values()) {
                        handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, dir);
                        if (handler != null) break;
                    }
                }
                if (handler != null) {
                    // Capability storage is drained through extractFromHandler up to the remaining
                    // amount.
                    taken += extractFromHandler(handler, item, maxTake - taken);
                }
            }
        }
        if (taken > 0 && !firstTaken.isEmpty()) {
            return firstTaken.copyWithCount(taken);
        }
        // If only capability storage supplied items, the result is a plain stack of the item
        // without copied components.
        return taken > 0 ? new ItemStack(item, taken) : ItemStack.EMPTY;
    }

    /**
     * Walks the handler's slots in order and extracts items whose one-item stack is the given
     * item, each in its own committed transaction, until maxTake is reached. Returns the total
     * extracted.
     */
    private static int extractFromHandler(ResourceHandler<ItemResource> handler, Item item, int maxTake) {
        int taken = 0;
        for (int i = 0; i < handler.size() && taken < maxTake; i++) {
            ItemResource resource = handler.getResource(i);
            if (resource.isEmpty()) continue;
            if (!resource.toStack(1).is(item)) continue;
            int available = (int) Math.min(handler.getAmountAsLong(i), maxTake - taken);
            if (available > 0) {
                try (Transaction transaction = Transaction.openRoot()) {
                    int extracted = handler.extract(i, resource, available, transaction);
                    if (extracted > 0) {
                        transaction.commit();
                        taken += extracted;
                    }
                }
            }
        }
        return taken;
    }

    /**
     * Places copies of the stack into connected storage in position order and returns how many
     * were placed, leaving toReturn's count unchanged, so callers shrink it themselves. For
     * example, returning 40 where the first chest has room for 30 and the next has plenty places
     * 30 and then 10, and returns 40.
     */
    public static int returnItemToConnectedStorage(AdvancedCraftingBlockEntity be, ItemStack toReturn) {
        if (be.getLevel() == null) return 0;
        int remaining = toReturn.getCount();
        for (BlockPos pos : be.getConnectedInventoryPositions()) {
            if (remaining <= 0) break;
            BlockEntity blockEntity = be.getLevel().getBlockEntity(pos);
            // Plain containers are written to directly, in the slots that accept the item. Empty
            // slots take up to the container's stack limit each, and partial stacks of the same
            // item and components are topped up, in slot order.
            if (blockEntity instanceof Container container) {
                for (int i = 0; i < container.getContainerSize() && remaining > 0; i++) {
                    ItemStack slot = container.getItem(i);
                    // Slots whose container rejects the item are skipped entirely.
                    if (!container.canPlaceItem(i, toReturn)) continue;
                    if (slot.isEmpty()) {
                        int toPlace = Math.min(remaining, container.getMaxStackSize(toReturn));
                        container.setItem(i, toReturn.copyWithCount(toPlace));
                        remaining -= toPlace;
                    } else if (ItemStack.isSameItemSameComponents(slot, toReturn)
                            && slot.getCount() < container.getMaxStackSize(slot)) {
                        int put = Math.min(remaining, container.getMaxStackSize(slot) - slot.getCount());
                        slot.grow(put);
                        // The grown stack is written back through setItem so the container sees
                        // the change.
                        container.setItem(i, slot);
                        remaining -= put;
                    }
                }
                // setChanged is called for every container visited, even when nothing was placed.
                container.setChanged();
            } else {
                ResourceHandler<ItemResource> handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, null);
                if (handler == null) {
                    for (Direction dir : Direction.values()) {
                        handler = be.getLevel().getCapability(Capabilities.Item.BLOCK, pos, dir);
                        if (handler != null) break;
                    }
                }
                if (handler != null) {
                    // Capability storage is offered everything still remaining in one insert. The
                    // transaction is committed only if something went in, and the accepted amount
                    // is subtracted.
                    ItemResource resource = ItemResource.of(toReturn);
                    try (Transaction transaction = Transaction.openRoot()) {
                        int inserted = handler.insert(resource, remaining, transaction);
                        if (inserted > 0) {
                            transaction.commit();
                            remaining -= inserted;
                        }
                    }
                }
            }
        }
        // The difference between the original count and what is left is the number placed.
        return toReturn.getCount() - remaining;
    }
}
