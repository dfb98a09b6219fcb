package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.ConcreteMixerBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Slots 0-6 are the powder inputs in a row and 7-13 their concrete outputs below, one column per
 * input. Data 0-6 are the progress per input and 7 the split mode.
 */
public class ConcreteMixerMenu extends MachineMenu<ConcreteMixerBlockEntity> {

    public ConcreteMixerMenu(int containerId, Inventory playerInv, ConcreteMixerBlockEntity be) {
        this(containerId, playerInv, be, be.getContainerData());
    }

    public ConcreteMixerMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, ConcreteMixerBlockEntity.class),
                new SimpleContainerData(ConcreteMixerBlockEntity.INPUT_COUNT + 1));
    }

    private ConcreteMixerMenu(int containerId, Inventory playerInv, ConcreteMixerBlockEntity be, ContainerData data) {
        super(ModMenuTypes.CONCRETE_MIXER_MENU.get(), containerId, be, data);

        // Any input takes powder of any colour, also in split mode; the mixer spreads the inputs
        // itself. The outputs take nothing.
        for (int i = 0; i < ConcreteMixerBlockEntity.INPUT_COUNT; i++) {
            addMachineSlot(be, ConcreteMixerBlockEntity.INPUT_START + i, 17 + 21 * i, 17,
                    ConcreteMixerBlockEntity::isConcretePowder);
        }
        for (int i = 0; i < ConcreteMixerBlockEntity.OUTPUT_COUNT; i++) {
            addMachineSlot(be, ConcreteMixerBlockEntity.OUTPUT_START + i, 17 + 21 * i, 56, stack -> false);
        }

        addPlayerInventory(playerInv, 8, 84);
    }

    public int getProgress(int index) {
        return data.get(index);
    }

    public boolean isSplitMode() {
        return data.get(ConcreteMixerBlockEntity.INPUT_COUNT) != 0;
    }
}
