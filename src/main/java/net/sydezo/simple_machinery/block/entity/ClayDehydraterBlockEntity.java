package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.menu.ClayDehydraterMenu;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Dries mud into clay: each of the seven input slots turns one mud into one clay in its paired
 * output slot every PROCESS_TIME ticks. The Mud Hydration Chamber pushes its mud straight into the
 * input slots.
 */
public class ClayDehydraterBlockEntity extends BlockEntity
        implements GeoBlockEntity, MenuProvider, WorldlyContainer {

    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

    /**
     * thenPlay runs the animation once, so tick() triggers it again every cycle while running.
     */
    private static final RawAnimation RUN = RawAnimation.begin().thenPlay("run animation");

    // Slots: 0-6 mud in, 7-13 clay out; output 7+i belongs to input i
    public static final int INPUT_START = 0;
    public static final int INPUT_COUNT = 7;
    public static final int OUTPUT_START = 7;
    public static final int OUTPUT_COUNT = 7;
    public static final int TOTAL_SLOTS = 14;
    public static final int PROCESS_TIME = 60; // 3 seconds per mud

    /**
     * Forwarding setChanged marks the block entity dirty on any inventory edit, including the mud
     * the chamber writes in and menu clicks.
     */
    private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
        @Override
        public void setChanged() {
            super.setChanged();
            ClayDehydraterBlockEntity.this.setChanged();
        }
    };

    /**
     * One progress counter per input slot. wasRunning and tickCount are not saved.
     */
    private final int[] progress = new int[INPUT_COUNT];
    private boolean wasRunning = false;
    private int tickCount = 0;

    public ClayDehydraterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CLAY_DEHYDRATER_BE.get(), pos, state);
    }

    public void tick() {
        if (level == null || level.isClientSide()) return;

        boolean isRunning = false;
        boolean changed = false;
        for (int i = 0; i < INPUT_COUNT; i++) {
            ItemStack input = inventory.getItem(INPUT_START + i);
            ItemStack output = inventory.getItem(OUTPUT_START + i);
            // A slot waits, and loses its progress, without mud or when its output cannot take one
            // more clay.
            boolean outputFull = !output.isEmpty()
                    && (!output.is(Blocks.CLAY.asItem()) || output.getCount() >= output.getMaxStackSize());
            if (!input.is(Blocks.MUD.asItem()) || outputFull) {
                progress[i] = 0;
                continue;
            }
            isRunning = true;
            progress[i]++;
            if (progress[i] >= PROCESS_TIME) {
                progress[i] = 0;
                input.shrink(1);
                if (output.isEmpty()) {
                    inventory.setItem(OUTPUT_START + i, new ItemStack(Blocks.CLAY, 1));
                } else {
                    output.grow(1);
                }
                changed = true;
            }
        }
        // shrink and grow change the stacks in place, hence the single setChanged.
        if (changed) setChanged();

        // Animation: at tick 5 if running, when running starts, then every cycle.
        tickCount++;
        if (tickCount == 5) {
            if (isRunning) triggerAnim("run", "run");
            wasRunning = isRunning;
            return;
        }
        if (tickCount <= 5) return;

        if (isRunning && !wasRunning) {
            triggerAnim("run", "run");
        } else if (isRunning && tickCount % PROCESS_TIME == 0) {
            triggerAnim("run", "run");
        }
        wasRunning = isRunning;
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public ContainerData getContainerData() {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Indices 0-6 are the progress of each input slot.
                return index < INPUT_COUNT ? progress[index] : 0;
            }

            @Override
            public void set(int index, int value) {
                if (index < INPUT_COUNT) progress[index] = value;
            }

            @Override
            public int getCount() {
                return INPUT_COUNT;
            }
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.simple_machinery.clay_dehydrater");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        return new ClayDehydraterMenu(containerId, playerInv, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) output.store("Slot" + i, ItemStack.CODEC, stack);
        }
        for (int i = 0; i < INPUT_COUNT; i++) output.putInt("Progress" + i, progress[i]);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            final int slot = i;
            input.read("Slot" + i, ItemStack.CODEC).ifPresent(stack -> inventory.setItem(slot, stack));
        }
        for (int i = 0; i < INPUT_COUNT; i++) progress[i] = input.getIntOr("Progress" + i, 0);
    }

    // --- WorldlyContainer ---

    private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    /**
     * Every face exposes all slots: mud goes into the inputs, clay comes out of the outputs.
     */
    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        return slot >= INPUT_START && slot < INPUT_START + INPUT_COUNT && stack.is(Blocks.MUD.asItem());
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        return slot >= OUTPUT_START;
    }

    @Override public int getContainerSize() { return inventory.getContainerSize(); }
    @Override public boolean isEmpty() { return inventory.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { inventory.clearContent(); }

    // --- GeckoLib ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The state handler always returns STOP, so the only playback is what triggerAnim starts.
        controllers.add(new AnimationController<>("run", 0, state -> PlayState.STOP)
                .triggerableAnim("run", RUN));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
