// Stand-in for Minecraft: a menu of slots and data values with a carried stack; clicks move items, and the server menu copies its state to its client twin.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    private record DataRef(ContainerData data, int index) {
    }

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    private final List<DataRef> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    // Set on the server menu only: the client menu that broadcastChanges copies into.
    private @Nullable AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Menu has no type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) dataSlots.add(new DataRef(data, i));
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void setClientMenu(AbstractContainerMenu clientMenu) {
        this.clientMenu = clientMenu;
    }

    // Each server tick: copies slot contents, data values and the carried stack to the client menu where they differ.
    public void broadcastChanges() {
        sendAllDataToRemote();
    }

    // The same copy when the menu opens, without the tick's overrides.
    public final void sendAllDataToRemote() {
        if (clientMenu == null) return;
        for (int i = 0; i < slots.size() && i < clientMenu.slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            Slot remote = clientMenu.slots.get(i);
            if (!matches(stack, remote.getItem())) remote.set(stack.copy());
        }
        for (int i = 0; i < dataSlots.size() && i < clientMenu.dataSlots.size(); i++) {
            // The game sends data values as shorts.
            int value = (short) dataSlots.get(i).data().get(dataSlots.get(i).index());
            DataRef remote = clientMenu.dataSlots.get(i);
            if (remote.data().get(remote.index()) != value) remote.data().set(remote.index(), value);
        }
        if (!matches(carried, clientMenu.carried)) clientMenu.carried = carried.copy();
    }

    private static boolean matches(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    // A closing server menu hands the carried stack back to the player.
    public void removed(Player player) {
        if (player.level().isClientSide() || carried.isEmpty()) return;
        if (!player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    // Left button moves whole stacks, right button one item (or half a stack when picking up).
    private void pickup(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int count = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.set(carried.split(count));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(count);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    int count = Math.min(button == 0 ? carried.getCount() : 1,
                            slot.getMaxStackSize(carried) - inSlot.getCount());
                    if (count > 0) {
                        inSlot.grow(count);
                        carried.shrink(count);
                        slot.setChanged();
                    }
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)
                    && inSlot.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
                // A take-only slot (an output) adds its stack to the one carried.
                ItemStack taken = slot.remove(inSlot.getCount());
                carried.grow(taken.getCount());
                slot.onTake(player, taken);
            }
        }
    }

    // Shift-click: the menu's quickMoveStack runs until it moves nothing more of that item.
    private void quickMove(int slotId, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        ItemStack moved = quickMoveStack(player, slotId);
        for (int guard = 0; guard < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); guard++) {
            moved = quickMoveStack(player, slotId);
        }
    }



    // Merges into matching stacks of slots [start, end), then puts the rest into the first empty slot that takes it.
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack current = slot.getItem();
                if (current.isEmpty() || !ItemStack.isSameItemSameComponents(stack, current)) continue;
                int count = Math.min(stack.getCount(), slot.getMaxStackSize(current) - current.getCount());
                if (count > 0) {
                    current.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }
}
