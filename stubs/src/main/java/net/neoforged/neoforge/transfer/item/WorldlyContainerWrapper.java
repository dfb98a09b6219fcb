// Stand-in for NeoForge transfer API: item access to a WorldlyContainer through the slots and rules of one face.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jetbrains.annotations.Nullable;

/** With a null side every slot is reachable and only the container's own canPlaceItem applies. */
public class WorldlyContainerWrapper implements ResourceHandler<ItemResource> {
    private final WorldlyContainer container;
    private final @Nullable Direction side;
    private final int[] slots;
    private final SlotJournal[] journals;

    public WorldlyContainerWrapper(WorldlyContainer container, @Nullable Direction side) {
        this.container = container;
        this.side = side;
        if (side != null) {
            this.slots = container.getSlotsForFace(side);
        } else {
            this.slots = new int[container.getContainerSize()];
            for (int i = 0; i < slots.length; i++) slots[i] = i;
        }
        this.journals = new SlotJournal[slots.length];
        for (int i = 0; i < slots.length; i++) journals[i] = new SlotJournal(slots[i]);
    }

    @Override
    public int size() {
        return slots.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(slots[index]));
    }

    @Override
    public long getAmountAsLong(int index) {
        return container.getItem(slots[index]).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize() : Math.min(container.getMaxStackSize(), resource.getMaxStackSize());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return container.canPlaceItem(slots[index], resource.toStack(1));
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) return 0;
        int slot = slots[index];
        ItemStack probe = resource.toStack(amount);
        if (!container.canPlaceItem(slot, probe)) return 0;
        if (side != null && !container.canPlaceItemThroughFace(slot, probe, side)) return 0;
        ItemStack current = container.getItem(slot);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int inserted = Math.min(amount, (int) getCapacityAsLong(index, resource) - current.getCount());
        if (inserted <= 0) return 0;
        journals[index].updateSnapshots(transaction);
        container.setItem(slot, resource.toStack(current.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) return 0;
        int slot = slots[index];
        ItemStack current = container.getItem(slot);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        if (side != null && !container.canTakeItemThroughFace(slot, current, side)) return 0;
        int extracted = Math.min(amount, current.getCount());
        journals[index].updateSnapshots(transaction);
        container.setItem(slot, current.getCount() == extracted ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted));
        return extracted;
    }

    /** Remembers a slot's stack so an aborted transaction can put it back. */
    private class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int slot;

        SlotJournal(int slot) {
            this.slot = slot;
        }

        @Override
        protected ItemStack createSnapshot() {
            return container.getItem(slot).copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            container.setItem(slot, snapshot);
        }

        @Override
        protected void onRootCommit(ItemStack originalState) {
            container.setChanged();
        }
    }
}
