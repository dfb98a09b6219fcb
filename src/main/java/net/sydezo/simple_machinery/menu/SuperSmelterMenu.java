package net.sydezo.simple_machinery.menu;

import net.sydezo.simple_machinery.ModMenuTypes;
import net.sydezo.simple_machinery.block.entity.SuperSmelterBlockEntity;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/**
 * Slots 0-8 are the inputs in a row above the progress bars, 9-17 their outputs below them and 18
 * the fuel. Data: 0-8 progress per input, 9 energy in thousands of RF, 10 split mode, 11 burn
 * progress, 12 burn time, 13 group size, 14 smelt time.
 *
 * A group of smelters shares the inventory and state of its master. On the server the slots go
 * through the opened smelter's Container methods, which already forward to the master, and the
 * data are read from whichever smelter is the master at the moment. On the client the slots fill
 * the opened smelter's own inventory, which the screen reads.
 */
public class SuperSmelterMenu extends MachineMenu<SuperSmelterBlockEntity> {

    private static final int DATA_COUNT = SuperSmelterBlockEntity.INPUT_COUNT + 6;

    public SuperSmelterMenu(int containerId, Inventory playerInv, SuperSmelterBlockEntity be) {
        this(containerId, playerInv, be, masterData(be));
    }

    public SuperSmelterMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv, readBlockEntity(playerInv, buf, SuperSmelterBlockEntity.class),
                new SimpleContainerData(DATA_COUNT));
    }

    private SuperSmelterMenu(int containerId, Inventory playerInv, SuperSmelterBlockEntity be, ContainerData data) {
        super(ModMenuTypes.SUPER_SMELTER_MENU.get(), containerId, be, data);

        // Inputs take anything by hand but fuel that does not smelt, so a shift-click puts coal in
        // the fuel slot; also in split mode (the master spreads them itself). The fuel slot takes
        // fuel and the outputs nothing, as the face rules say.
        for (int i = 0; i < SuperSmelterBlockEntity.INPUT_COUNT; i++) {
            addMachineSlot(be, SuperSmelterBlockEntity.INPUT_START + i, 27 + 21 * i, 17,
                    stack -> !be.canPlaceItemThroughFace(SuperSmelterBlockEntity.FUEL_SLOT, stack, null) || smelts(be, stack));
        }
        for (int i = 0; i < SuperSmelterBlockEntity.OUTPUT_COUNT; i++) {
            addMachineSlot(be, SuperSmelterBlockEntity.OUTPUT_START + i, 27 + 21 * i, 45, stack -> false);
        }
        addMachineSlot(be, SuperSmelterBlockEntity.FUEL_SLOT, 195, 83,
                stack -> be.canPlaceItemThroughFace(SuperSmelterBlockEntity.FUEL_SLOT, stack, null));

        addPlayerInventory(playerInv, 27, 84);
    }

    /** The master can change while the menu is open, when a smelter joins or leaves the group. */
    private static ContainerData masterData(SuperSmelterBlockEntity be) {
        return new ContainerData() {
            @Override
            public int get(int index) {
                return be.getMaster().getContainerData().get(index);
            }

            @Override
            public void set(int index, int value) {
                be.getMaster().getContainerData().set(index, value);
            }

            @Override
            public int getCount() {
                return DATA_COUNT;
            }
        };
    }

    public int getProgress(int index) {
        return data.get(index);
    }

    /** In RF: the data carry thousands. */
    public int getEnergy() {
        return data.get(9) * 1000;
    }

    public boolean isSplitMode() {
        return data.get(10) != 0;
    }

    public int getBurnProgress() {
        return data.get(11);
    }

    public int getBurnTime() {
        return data.get(12);
    }

    public int getGroupSize() {
        return data.get(13);
    }

    public int getSmeltTime() {
        return data.get(14);
    }

    private static boolean smelts(SuperSmelterBlockEntity be, ItemStack stack) {
        Level level = be.getLevel();
        return level != null && level.recipeAccess().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(stack), level).isPresent();
    }
}
