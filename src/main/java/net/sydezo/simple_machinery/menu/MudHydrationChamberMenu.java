package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.MudHydrationChamberBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Slot 0 takes water buckets, 1 and 2 are the two water cells (they take nothing; the screen
 * fills them with water as the level rises), 3-7 the dirt row and 8-12 the mud row below it. Data
 * 0-4 are the progress per dirt slot and 5 the water level in buckets.
 */
public class MudHydrationChamberMenu extends MachineMenu<MudHydrationChamberBlockEntity> {

    /** Slot x of the five dirt/mud columns. */
    private static final int[] COLUMN_X = { 62, 83, 104, 125, 146 };
    private static final int DIRT_Y = 17;
    private static final int MUD_Y = 56;
    private static final int BUCKET_X = 20;
    private static final int BUCKET_Y = 17;
    /** Slot x of the two water cells, both at WATER_Y. */
    private static final int[] WATER_X = { 11, 29 };
    private static final int WATER_Y = 56;

    public MudHydrationChamberMenu(int containerId, Inventory playerInv, MudHydrationChamberBlockEntity be) {
        this(containerId, playerInv, be, be.getContainerData());
    }

    public MudHydrationChamberMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, MudHydrationChamberBlockEntity.class),
                new SimpleContainerData(6));
    }

    private MudHydrationChamberMenu(int containerId, Inventory playerInv, MudHydrationChamberBlockEntity be,
                                    ContainerData data) {
        super(ModMenuTypes.MUD_HYDRATION_CHAMBER_MENU.get(), containerId, be, data);

        // Every slot follows the chamber's face rules: water buckets into 0, dirt into 3-7 (the
        // chamber rewrites those slots as dirt or empty each tick), nothing into the others.
        for (int slot = 0; slot < MudHydrationChamberBlockEntity.TOTAL_SLOTS; slot++) {
            int s = slot;
            int x;
            int y;
            if (s == MudHydrationChamberBlockEntity.BUCKET_SLOT) {
                x = BUCKET_X;
                y = BUCKET_Y;
            } else if (s < MudHydrationChamberBlockEntity.INPUT_START) {
                x = WATER_X[s - MudHydrationChamberBlockEntity.WATER_SLOT_1];
                y = WATER_Y;
            } else if (s < MudHydrationChamberBlockEntity.OUTPUT_START) {
                x = COLUMN_X[s - MudHydrationChamberBlockEntity.INPUT_START];
                y = DIRT_Y;
            } else {
                x = COLUMN_X[s - MudHydrationChamberBlockEntity.OUTPUT_START];
                y = MUD_Y;
            }
            addMachineSlot(be, s, x, y, stack -> be.canPlaceItemThroughFace(s, stack, null));
        }

        addPlayerInventory(playerInv, 8, 84);
    }

    public int getProgress(int index) {
        return data.get(index);
    }

    public int getWaterLevel() {
        return data.get(5);
    }
}
