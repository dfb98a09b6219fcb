package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.Items;

/**
 * Slots 0-7 are the well's own: six pointed dripstone slots, the empty bucket input and the lava
 * bucket output. Data index 0 is the stored lava in buckets, index 1 the ticks toward the next.
 */
public class LavaWellMenu extends MachineMenu<LavaWellBlockEntity> {

    public LavaWellMenu(int containerId, Inventory playerInv, LavaWellBlockEntity be) {
        this(containerId, playerInv, be, be.getContainerData());
    }

    public LavaWellMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, LavaWellBlockEntity.class),
                new SimpleContainerData(2));
    }

    private LavaWellMenu(int containerId, Inventory playerInv, LavaWellBlockEntity be, ContainerData data) {
        super(ModMenuTypes.LAVA_WELL_MENU.get(), containerId, be, data);

        // Dripstones in two rows of three; only pointed dripstone counts toward the lava rate.
        for (int i = 0; i < LavaWellBlockEntity.DRIPSTONE_COUNT; i++) {
            addMachineSlot(be, LavaWellBlockEntity.DRIPSTONE_START + i, 26 + (i % 3) * 18, 26 + (i / 3) * 18,
                    stack -> stack.is(Items.POINTED_DRIPSTONE));
        }
        // The bucket slots follow the well's face rules: empty buckets in, nothing into the output.
        for (int slot = LavaWellBlockEntity.BUCKET_IN; slot <= LavaWellBlockEntity.BUCKET_OUT; slot++) {
            int s = slot;
            addMachineSlot(be, s, 116, s == LavaWellBlockEntity.BUCKET_IN ? 26 : 53,
                    stack -> be.canPlaceItemThroughFace(s, stack, null));
        }

        addPlayerInventory(playerInv, 8, 84);
    }

    public int getLavaStored() {
        return data.get(0);
    }
}
