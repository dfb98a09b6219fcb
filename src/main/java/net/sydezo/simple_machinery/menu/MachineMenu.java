package net.sydezo.simple_machinery.menu;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Common part of the machine menus. The machine's slots come first, menu slot i over container
 * slot i, then the 27 inventory slots and the 9 hotbar slots. The data slots are the block
 * entity's ContainerData on the server and a plain SimpleContainerData of the same size on the
 * client, which the server's values overwrite.
 */
public abstract class MachineMenu<T extends BlockEntity> extends AbstractContainerMenu {

    protected final T blockEntity;
    protected final ContainerData data;

    /** Number of machine slots, which is also the menu index of the first inventory slot. */
    private int machineSlots;

    protected MachineMenu(MenuType<?> type, int containerId, T be, ContainerData data) {
        super(type, containerId);
        this.blockEntity = be;
        this.data = data;
        addDataSlots(data);
    }

    /**
     * The client constructors read what the block writes when it opens the menu: the block
     * position, whose block entity in the client level is the one the menu shows.
     */
    protected static <B extends BlockEntity> B readBlockEntity(Inventory playerInv, RegistryFriendlyByteBuf buf,
                                                                Class<B> type) {
        BlockPos pos = buf.readBlockPos();
        BlockEntity be = playerInv.player.level().getBlockEntity(pos);
        if (type.isInstance(be)) return type.cast(be);
        throw new IllegalStateException(type.getSimpleName() + " not found at " + pos);
    }

    /**
     * A machine slot takes only what the rule allows, by hand or by shift-click. Taking out is
     * always allowed.
     */
    protected void addMachineSlot(Container container, int index, int x, int y, Predicate<ItemStack> mayPlace) {
        addSlot(new Slot(container, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return mayPlace.test(stack);
            }
        });
    }

    /**
     * Adds the 27 inventory slots with their top-left at (x, y) and the hotbar 58 px lower. Must
     * be called after the last machine slot.
     */
    protected void addPlayerInventory(Inventory playerInv, int x, int y) {
        machineSlots = slots.size();
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInv, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInv, col, x + col * 18, y + 58));
    }

    public T getBlockEntity() {
        return blockEntity;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int invStart = machineSlots;
        int hotbarStart = machineSlots + 27;
        int end = machineSlots + 36;

        if (index < machineSlots) {
            // Machine to player, hotbar end first, as vanilla containers do.
            if (!moveItemStackTo(stack, invStart, end, true)) return ItemStack.EMPTY;
        } else if (!moveIntoMachine(stack)) {
            // Nothing the machine takes moves between the inventory and the hotbar instead.
            boolean moved = index < hotbarStart
                    ? moveItemStackTo(stack, hotbarStart, end, false)
                    : moveItemStackTo(stack, invStart, hotbarStart, false);
            if (!moved) return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // An unchanged count returns EMPTY, which ends the repeated shift-click.
        return stack.getCount() == original.getCount() ? ItemStack.EMPTY : original;
    }

    /**
     * Only slots whose mayPlace accepts the stack are tried, so a stack never merges into an
     * output of the same item. Slots already holding items are filled before empty ones.
     */
    private boolean moveIntoMachine(ItemStack stack) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < machineSlots && !stack.isEmpty(); i++) {
                Slot target = slots.get(i);
                if (target.hasItem() != (pass == 0) || !target.mayPlace(stack)) continue;
                moved |= moveItemStackTo(stack, i, i + 1, false);
            }
        }
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes once the block entity is gone from its position or the player is more than 8
        // blocks from the block's centre.
        BlockPos pos = blockEntity.getBlockPos();
        return player.level().getBlockEntity(pos) == blockEntity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
