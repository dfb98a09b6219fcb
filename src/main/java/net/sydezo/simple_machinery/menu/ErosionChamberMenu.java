package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.ErosionChamberBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Slots 0-6 are the inputs in a row above the water tank and 7-13 their outputs below it, one
 * column per progress bar of the screen. Data 0-6 are the progress per input, 7 the split mode and
 * 8 the water in mB.
 */
public class ErosionChamberMenu extends MachineMenu<ErosionChamberBlockEntity> {

    /** Slot x per column: the screen's progress bar x minus 7, which centres the bar on the slot. */
    private static final int[] COLUMN_X = { 17, 38, 59, 80, 100, 122, 143 };

    public ErosionChamberMenu(int containerId, Inventory playerInv, ErosionChamberBlockEntity be) {
        this(containerId, playerInv, be, be.getContainerData());
    }

    public ErosionChamberMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, ErosionChamberBlockEntity.class),
                new SimpleContainerData(9));
    }

    private ErosionChamberMenu(int containerId, Inventory playerInv, ErosionChamberBlockEntity be, ContainerData data) {
        super(ModMenuTypes.EROSION_CHAMBER_MENU.get(), containerId, be, data);

        // Any input takes what erodes, also in split mode; the chamber spreads the inputs itself.
        for (int i = 0; i < ErosionChamberBlockEntity.INPUT_COUNT; i++) {
            addMachineSlot(be, ErosionChamberBlockEntity.INPUT_START + i, COLUMN_X[i], 17,
                    ErosionChamberMenu::erodes);
        }
        for (int i = 0; i < ErosionChamberBlockEntity.OUTPUT_COUNT; i++) {
            addMachineSlot(be, ErosionChamberBlockEntity.OUTPUT_START + i, COLUMN_X[i], 56, stack -> false);
        }

        addPlayerInventory(playerInv, 8, 84);
    }

    private static boolean erodes(ItemStack stack) {
        return stack.is(Items.STONE) || stack.is(Items.COBBLESTONE) || stack.is(Items.GRAVEL);
    }

    public int getProgress(int index) {
        return data.get(index);
    }

    public boolean isSplitMode() {
        return data.get(7) != 0;
    }

    public int getWaterTank() {
        return data.get(8);
    }
}
