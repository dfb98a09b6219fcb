/*
 * Runs a machine that fills with water from buckets, spreads dirt evenly over five input slots,
 * and, once two buckets are in, turns each dirt into mud over a fixed number of ticks. The mud is
 * then pushed into neighbouring ClayDehydraterBlockEntity inputs. All of this happens in tick() on
 * the server, in that fixed order, over one shared thirteen-slot container whose edits also mark
 * the block entity dirty. Per-slot progress and the water level are saved with the items and
 * exposed to the menu through getContainerData(). The same tick sends the triggers for the water
 * and run animation controllers.
 */
package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.menu.MudHydrationChamberMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Serves as its own WorldlyContainer by forwarding each Container call to the inner inventory, so
 * automation and the menu see the same slots.
 */
public class MudHydrationChamberBlockEntity extends BlockEntity
        implements GeoBlockEntity, MenuProvider, WorldlyContainer {

    // ===== Animační systém GeckoLib =====

    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

    /**
     * WATER_UP and WATER_DOWN hold their last frame, so the water stays raised or lowered until
     * the other one is triggered; RUN loops.
     */
    private static final RawAnimation WATER_UP = RawAnimation.begin().thenPlayAndHold("water_up");
    private static final RawAnimation WATER_DOWN = RawAnimation.begin().thenPlayAndHold("water_down");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("run_animation");

    // ===== Konstanty pro sloty =====
    public static final int BUCKET_SLOT = 0;
    /**
     * Slots 1 and 2 are emptied when the matching water level is reached, and they are left out of
     * ALL_SLOTS, so no face exposes them.
     */
    public static final int WATER_SLOT_1 = 1; // první voda
    public static final int WATER_SLOT_2 = 2; // druhá voda
    public static final int INPUT_START = 3; // dirt (vstup)
    public static final int INPUT_COUNT = 5;
    public static final int OUTPUT_START = 8; // mud (výstup)
    public static final int OUTPUT_COUNT = 5;
    /**
     * Must equal OUTPUT_START + OUTPUT_COUNT, because the save and load loops walk every slot up
     * to this count.
     */
    public static final int TOTAL_SLOTS = 13; // 3 + 5 + 5

    /**
     * Each input slot needs this many consecutive working ticks per dirt, so at 20 ticks per
     * second one slot makes one mud each second.
     */
    public static final int PROCESS_TIME = 20; // ticků na jeden item

    // ===== Inventář =====
    private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Forwarding to the block entity means any slot edit made through the container,
            // whether by the menu or by automation, gets the chunk saved.
            MudHydrationChamberBlockEntity.this.setChanged();
        }
    };

    // ===== Zpracování itemů =====
    private final int[] progress = new int[INPUT_COUNT];

    // ===== Úroveň vody =====
    private int waterLevel = 0; // 0, 1, nebo 2

    // ===== Animační stav =====
    private boolean wasWaterFull = false;
    /**
     * Flags from the previous tick, so animations fire only when a state changes.
     */
    private boolean wasRunning = false;
    /**
     * Not saved, so a reloaded entity starts again at zero and repeats the tick-5 animation sync.
     */
    private int tickCount = 0;

    public MudHydrationChamberBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MUD_HYDRATION_CHAMBER_BE.get(), pos, state);
    }

    // ===== Hlavní tick logika =====

    public void tick() {
        // Everything below runs only on the server.
        if (level == null || level.isClientSide())
            return;

        // === 1) Voda z kbelíku ===
        ItemStack bucketStack = inventory.getItem(BUCKET_SLOT);
        // A water bucket is used only while fewer than two are stored; a third one stays in the
        // slot. It is replaced by an empty bucket, which canTakeItemThroughFace then lets
        // automation pull out.
        if (bucketStack.is(Items.WATER_BUCKET) && waterLevel < 2) {
            waterLevel++;
            inventory.setItem(BUCKET_SLOT, new ItemStack(Items.BUCKET));
            // Level 1 clears the first water slot and level 2 the second, which keeps those slots
            // in step with waterLevel.
            if (waterLevel == 1) {
                inventory.setItem(WATER_SLOT_1, ItemStack.EMPTY);
            } else {
                inventory.setItem(WATER_SLOT_2, ItemStack.EMPTY);
            }
            setChanged();
        }

        // === 2) Rovnoměrné rozdělení dirtu do 5 slotů ===
        int totalDirt = 0;
        // Sums the dirt in the five input slots and then rewrites them every tick so their counts
        // differ by at most one; for example, 12 dirt gives perSlot 2 and remainder 2, so the
        // slots hold 3, 3, 2, 2, 2.
        for (int i = 0; i < INPUT_COUNT; i++) {
            ItemStack stack = inventory.getItem(INPUT_START + i);
            if (stack.is(Blocks.DIRT.asItem())) {
                totalDirt += stack.getCount();
            }
        }
        if (totalDirt > 0) {
            int perSlot = totalDirt / INPUT_COUNT;
            int remainder = totalDirt % INPUT_COUNT;
            for (int i = 0; i < INPUT_COUNT; i++) {
                int amount = perSlot + (i < remainder ? 1 : 0);
                // A slot whose share is zero is emptied; for example, 3 dirt leaves the last two
                // slots empty.
                if (amount > 0) {
                    inventory.setItem(INPUT_START + i, new ItemStack(Blocks.DIRT.asItem(), amount));
                } else {
                    inventory.setItem(INPUT_START + i, ItemStack.EMPTY);
                }
            }
        }

        // === 3) Konverze dirt → mud (jen při plné vodě) ===
        boolean isWaterFull = waterLevel >= 2;
        boolean isRunning = false;

        // Conversion runs only when both buckets are in. No water is used up here; waterLevel
        // changes only through bucket intake, ContainerData.set and loading.
        if (isWaterFull) {
            boolean changed = false;

            // Input slot i feeds output slot i and no other.
            for (int i = 0; i < INPUT_COUNT; i++) {
                int inputSlot = INPUT_START + i;
                int outputSlot = OUTPUT_START + i;

                ItemStack input = inventory.getItem(inputSlot);

                if (!input.isEmpty() && input.is(Blocks.DIRT.asItem())) {
                    ItemStack outputStack = inventory.getItem(outputSlot);
                    ItemStack resultStack = new ItemStack(Blocks.MUD.asItem());

                    // Progress advances only while output slot i can take one more mud; a blocked
                    // or foreign output resets that slot's timer to zero.
                    if (outputStack.isEmpty() || (ItemStack.isSameItem(outputStack, resultStack)
                            && outputStack.getCount() < outputStack.getMaxStackSize())) {
                        isRunning = true;
                        progress[i]++;
                        if (progress[i] >= PROCESS_TIME) {
                            progress[i] = 0;
                            // shrink and grow change the stacks in place without going through the
                            // container's setChanged, so changed triggers the explicit call after
                            // the loop.
                            input.shrink(1);
                            if (outputStack.isEmpty()) {
                                inventory.setItem(outputSlot, resultStack);
                            } else {
                                outputStack.grow(1);
                            }
                            changed = true;
                        }
                    } else {
                        progress[i] = 0;
                    }
                } else {
                    progress[i] = 0;
                }
            }

            if (changed) {
                setChanged();
            }
        }

        // === 4) Odesílání výstupu do Clay Dehydrateru ===
        for (Direction dir : Direction.values()) {
            BlockEntity neighbor = level.getBlockEntity(worldPosition.relative(dir));
            if (neighbor instanceof ClayDehydraterBlockEntity clay) {
                for (int i = 0; i < OUTPUT_COUNT; i++) {
                    ItemStack outputStack = inventory.getItem(OUTPUT_START + i);
                    if (outputStack.isEmpty())
                        continue;
                    if (!outputStack.is(Blocks.MUD.asItem()))
                        continue;

                    // vstupní sloty Clay Dehydrateru 0..6
                    for (int j = 0; j < ClayDehydraterBlockEntity.INPUT_COUNT; j++) {
                        ItemStack clayInput = clay.getInventory().getItem(j);
                        if (clayInput.isEmpty()) {
                            // split(1) removes one mud from the output stack and returns it as the
                            // new input stack.
                            clay.getInventory().setItem(j, outputStack.split(1));
                            setChanged();
                            clay.setChanged();
                            break;
                        } else if (clayInput.is(Blocks.MUD.asItem())
                                && clayInput.getCount() < 64) {
                            clayInput.grow(1);
                            outputStack.shrink(1);
                            setChanged();
                            clay.setChanged();
                            break;
                        }
                    }
                }
            }
        }

        // === 5) Animace ===
        tickCount++;

        // On the fifth tick the water animation is set to match the current level whatever the
        // flags say, and the flags are seeded, so later ticks only react to changes.
        if (tickCount == 5) {
            if (isWaterFull) {
                triggerAnim("water", "water_up");
            } else {
                triggerAnim("water", "water_down");
            }
            wasWaterFull = isWaterFull;
            wasRunning = isRunning;
            return;
        }

        if (tickCount <= 5)
            return;

        // After start-up, water_up or water_down fires only on the tick the full state flips.
        if (isWaterFull && !wasWaterFull) {
            triggerAnim("water", "water_up");
        } else if (!isWaterFull && wasWaterFull) {
            triggerAnim("water", "water_down");
        }

        // run is triggered only on the tick work starts.
        if (isRunning && !wasRunning) {
            triggerAnim("run", "run");
        }

        wasWaterFull = isWaterFull;
        wasRunning = isRunning;
    }

    // ===== Gettery =====

    public SimpleContainer getInventory() {
        return inventory;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    // ===== MenuProvider =====

    public ContainerData getContainerData() {
        // Indices 0 to 4 map to each input slot's progress and any higher index to waterLevel; the
        // count of 6 covers exactly these. A new view is built on each call, but it reads and
        // writes this entity's live fields.
        return new ContainerData() {
            @Override
            public int get(int index) {
                return index < INPUT_COUNT ? progress[index] : waterLevel;
            }

            @Override
            public void set(int index, int value) {
                if (index < INPUT_COUNT)
                    progress[index] = value;
                else
                    waterLevel = value;
            }

            @Override
            public int getCount() {
                return 6;
            }
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.simple_machinery.mud_hydration_chamber");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        // Passes this entity so the menu can reach its inventory and container data.
        return new MudHydrationChamberMenu(containerId, playerInv, this);
    }

    // ===== Ukládání / Načítání =====

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Empty slots are skipped, so on load a slot with no key keeps whatever it already held.
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                output.store("Slot" + i, ItemStack.CODEC, stack);
            }
        }
        for (int i = 0; i < INPUT_COUNT; i++) {
            output.putInt("Progress" + i, progress[i]);
        }
        output.putInt("WaterLevel", waterLevel);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            final int slot = i;
            input.read("Slot" + i, ItemStack.CODEC).ifPresent(stack -> inventory.setItem(slot, stack));
        }
        for (int i = 0; i < INPUT_COUNT; i++) {
            // Missing keys default to zero progress and an empty tank.
            progress[i] = input.getIntOr("Progress" + i, 0);
        }
        waterLevel = input.getIntOr("WaterLevel", 0);
    }

    // ===== WorldlyContainer =====

    private static final int[] ALL_SLOTS = { BUCKET_SLOT,
            INPUT_START, INPUT_START + 1, INPUT_START + 2, INPUT_START + 3, INPUT_START + 4,
            OUTPUT_START, OUTPUT_START + 1, OUTPUT_START + 2, OUTPUT_START + 3, OUTPUT_START + 4 };

    /**
     * Every face exposes the bucket, input and output slots, never the two water slots.
     */
    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // Only water buckets go into slot 0 and only dirt into the inputs; the outputs and water
        // slots refuse every item.
        if (slot == BUCKET_SLOT) {
            return stack.is(Items.WATER_BUCKET);
        }
        if (slot >= INPUT_START && slot < INPUT_START + INPUT_COUNT) {
            return stack.is(Blocks.DIRT.asItem());
        }
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // The bucket slot gives up only an empty bucket, so a water bucket waiting to be used
        // stays put. Any slot from 8 up can be taken, while input slots cannot.
        if (slot == BUCKET_SLOT) {
            return stack.is(Items.BUCKET);
        }
        return slot >= OUTPUT_START;
    }

    @Override
    public int getContainerSize() {
        // These Container methods pass straight through to inventory, so its setChanged override
        // still fires.
        return inventory.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return inventory.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return inventory.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return inventory.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return inventory.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inventory.setItem(slot, stack);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        inventory.clearContent();
    }

    // ===== GeckoLib =====

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Both controllers return STOP from their state handler and play only what triggerAnim
        // starts; the controller and animation names match those used in tick().
        controllers.add(
                new AnimationController<>("water", 0, state -> PlayState.STOP)
                        .triggerableAnim("water_up", WATER_UP)
                        .triggerableAnim("water_down", WATER_DOWN));
        controllers.add(
                new AnimationController<>("run", 0, state -> PlayState.STOP)
                        .triggerableAnim("run", RUN));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
