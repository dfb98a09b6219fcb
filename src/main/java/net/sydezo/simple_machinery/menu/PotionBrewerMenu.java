package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.PotionBrewerBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Slots 0-8 are the ingredient chain in a row (the positions the screen draws its ghost items
 * at), 9 the blaze fuel, 10 the glass bottle under the fill pipe and 11 the filled bottle below
 * it. Data: 0 water, 1 potion (mB), 2 brew progress, 3 brew time, 4 fuel left, 5 running, 6 fill
 * progress, 7 fill reversing.
 */
public class PotionBrewerMenu extends MachineMenu<PotionBrewerBlockEntity> {

    public PotionBrewerMenu(int containerId, Inventory playerInv, PotionBrewerBlockEntity be) {
        this(containerId, playerInv, be, be.getContainerData());
    }

    public PotionBrewerMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, PotionBrewerBlockEntity.class),
                new SimpleContainerData(8));
    }

    private PotionBrewerMenu(int containerId, Inventory playerInv, PotionBrewerBlockEntity be, ContainerData data) {
        super(ModMenuTypes.POTION_BREWER_MENU.get(), containerId, be, data);

        // Every slot follows the brewer's face rules: an ingredient slot takes only its expected
        // item, the fuel slot blaze rods and powder, the bottle slot glass bottles, the output
        // nothing.
        for (int slot = 0; slot < PotionBrewerBlockEntity.TOTAL_SLOTS; slot++) {
            int s = slot;
            int x;
            int y;
            if (s <= PotionBrewerBlockEntity.INGREDIENT_9) {
                x = 27 + 21 * (s - PotionBrewerBlockEntity.INGREDIENT_1);
                y = 17;
            } else if (s == PotionBrewerBlockEntity.FUEL_SLOT) {
                x = 216;
                y = 84;
            } else {
                x = 194;
                y = s == PotionBrewerBlockEntity.BOTTLE_SLOT ? 62 : 84;
            }
            addMachineSlot(be, s, x, y, stack -> be.canPlaceItemThroughFace(s, stack, null));
        }

        addPlayerInventory(playerInv, 27, 84);
    }

    /** Read from the block entity, whose expected items reach the client with its update tag. */
    public ItemStack getExpectedIngredient(int index) {
        return blockEntity.getExpectedIngredient(index);
    }

    public int getWaterTank() {
        return data.get(0);
    }

    public int getPotionTank() {
        return data.get(1);
    }

    public int getBrewProgress() {
        return data.get(2);
    }

    public int getBrewTime() {
        return data.get(3);
    }

    public boolean isRunning() {
        return data.get(5) != 0;
    }

    public int getFillProgress() {
        return data.get(6);
    }

    public boolean isFillReversing() {
        return data.get(7) != 0;
    }
}
