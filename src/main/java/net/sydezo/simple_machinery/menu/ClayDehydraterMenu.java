/*
 * Builds the clay dehydrater's menu. The server constructor passes the block entity's live
 * container data. The client constructor reads the block position from the buffer and starts with
 * a blank SimpleContainerData of INPUT_COUNT values, which the server's values then overwrite.
 * Both constructors lead to the private one, which lays out the machine slots and then the player
 * inventory.
 */
package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.ClayDehydraterBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Slots 0-6 are the mud inputs in a row and 7-13 their clay outputs below, one column per input.
 * Data 0-6 are the progress per input.
 */
public class ClayDehydraterMenu extends MachineMenu<ClayDehydraterBlockEntity> {

    public ClayDehydraterMenu(int containerId, Inventory playerInv, ClayDehydraterBlockEntity be) {
        this(containerId, playerInv, be, be.getContainerData());
    }

    public ClayDehydraterMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, ClayDehydraterBlockEntity.class),
                new SimpleContainerData(ClayDehydraterBlockEntity.INPUT_COUNT));
    }

    private ClayDehydraterMenu(int containerId, Inventory playerInv, ClayDehydraterBlockEntity be, ContainerData data) {
        super(ModMenuTypes.CLAY_DEHYDRATER_MENU.get(), containerId, be, data);

        // The face rules decide: mud into the inputs, nothing into the outputs.
        for (int slot = 0; slot < ClayDehydraterBlockEntity.TOTAL_SLOTS; slot++) {
            // The lambda below can capture only an effectively final variable, so the loop counter
            // is copied into one for each slot.
            int s = slot;
            boolean input = s < ClayDehydraterBlockEntity.OUTPUT_START;
            // The column counts from the start of the slot's own row, so input n and output n
            // share an x. For example, column 2 sits at x = 17 + 21 * 2 = 59.
            int column = input ? s - ClayDehydraterBlockEntity.INPUT_START : s - ClayDehydraterBlockEntity.OUTPUT_START;
            addMachineSlot(be, s, 17 + 21 * column, input ? 17 : 56,
                    stack -> be.canPlaceItemThroughFace(s, stack, null));
        }

        addPlayerInventory(playerInv, 8, 84);
    }

    /**
     * The index is the data index of one input's progress; on the client it holds whatever the
     * server last sent.
     */
    public int getProgress(int index) {
        return data.get(index);
    }
}
