package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import java.util.Map;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.sydezo.simple_machinery.menu.ConcreteMixerMenu;
import net.sydezo.simple_machinery.util.SplitHandler;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Mixes concrete powder of any colour into the concrete of that colour: seven input slots, each
 * paired with an output slot, one item per slot every PROCESS_TIME ticks. Split mode spreads the
 * inputs evenly, as in the Erosion Chamber.
 */
public class ConcreteMixerBlockEntity extends BlockEntity
        implements GeoBlockEntity, MenuProvider, WorldlyContainer {

    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

    /**
     * thenPlay runs the animation once, so tick() triggers it again every cycle while running.
     */
    private static final RawAnimation RUN = RawAnimation.begin().thenPlay("run animation");

    // Slots: 0-6 powder in, 7-13 concrete out; output 7+i belongs to input i
    public static final int INPUT_START = 0;
    public static final int INPUT_COUNT = 7;
    public static final int OUTPUT_START = 7;
    public static final int OUTPUT_COUNT = 7;
    public static final int TOTAL_SLOTS = 14;
    public static final int PROCESS_TIME = 60; // 3 seconds per powder

    private static final Map<Item, Item> CONCRETE_MAP = Map.ofEntries(
            Map.entry(Items.WHITE_CONCRETE_POWDER,      Items.WHITE_CONCRETE),
            Map.entry(Items.ORANGE_CONCRETE_POWDER,     Items.ORANGE_CONCRETE),
            Map.entry(Items.MAGENTA_CONCRETE_POWDER,    Items.MAGENTA_CONCRETE),
            Map.entry(Items.LIGHT_BLUE_CONCRETE_POWDER, Items.LIGHT_BLUE_CONCRETE),
            Map.entry(Items.YELLOW_CONCRETE_POWDER,     Items.YELLOW_CONCRETE),
            Map.entry(Items.LIME_CONCRETE_POWDER,       Items.LIME_CONCRETE),
            Map.entry(Items.PINK_CONCRETE_POWDER,       Items.PINK_CONCRETE),
            Map.entry(Items.GRAY_CONCRETE_POWDER,       Items.GRAY_CONCRETE),
            Map.entry(Items.LIGHT_GRAY_CONCRETE_POWDER, Items.LIGHT_GRAY_CONCRETE),
            Map.entry(Items.CYAN_CONCRETE_POWDER,       Items.CYAN_CONCRETE),
            Map.entry(Items.PURPLE_CONCRETE_POWDER,     Items.PURPLE_CONCRETE),
            Map.entry(Items.BLUE_CONCRETE_POWDER,       Items.BLUE_CONCRETE),
            Map.entry(Items.BROWN_CONCRETE_POWDER,      Items.BROWN_CONCRETE),
            Map.entry(Items.GREEN_CONCRETE_POWDER,      Items.GREEN_CONCRETE),
            Map.entry(Items.RED_CONCRETE_POWDER,        Items.RED_CONCRETE),
            Map.entry(Items.BLACK_CONCRETE_POWDER,      Items.BLACK_CONCRETE));

    private final SimpleContainer inventory = new SimpleContainer(TOTAL_SLOTS) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Slot changes must also mark the block entity, or the level would not save them.
            ConcreteMixerBlockEntity.this.setChanged();
        }
    };

    /**
     * One progress counter per input slot. wasRunning and tickCount are not saved.
     */
    private final int[] progress = new int[INPUT_COUNT];
    private boolean splitMode = true;
    private boolean wasRunning = false;
    private int tickCount = 0;

    /**
     * The input total last seen by tick, compared against the live total to detect outside
     * changes.
     */
    private int lastKnownInputTotal = 0;

    public ConcreteMixerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONCRETE_MIXER_BE.get(), pos, state);
    }

    public static boolean isConcretePowder(ItemStack stack) {
        return CONCRETE_MAP.containsKey(stack.getItem());
    }

    public void tick() {
        if (level == null || level.isClientSide()) return;

        // 1) Split mode: spread the inputs again only when their total changed since last time.
        if (splitMode) {
            int currentTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
            if (currentTotal != lastKnownInputTotal) {
                SplitHandler.autoRedistribute(inventory, INPUT_START, INPUT_COUNT);
                lastKnownInputTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
            }
        }

        // 2) Mix each slot. A slot waits, and loses its progress, without powder or when its
        // output holds another colour or is full.
        boolean isRunning = false;
        boolean changed = false;
        for (int i = 0; i < INPUT_COUNT; i++) {
            ItemStack input = inventory.getItem(INPUT_START + i);
            Item result = CONCRETE_MAP.get(input.getItem());
            ItemStack output = inventory.getItem(OUTPUT_START + i);
            if (result == null || (!output.isEmpty()
                    && (!output.is(result) || output.getCount() >= output.getMaxStackSize()))) {
                progress[i] = 0;
                continue;
            }
            isRunning = true;
            progress[i]++;
            if (progress[i] >= PROCESS_TIME) {
                progress[i] = 0;
                input.shrink(1);
                if (output.isEmpty()) {
                    inventory.setItem(OUTPUT_START + i, new ItemStack(result));
                } else {
                    output.grow(1);
                }
                changed = true;
            }
        }

        if (changed) {
            setChanged();
            // This tick's own use is recorded, so step 1 runs next tick only for outside changes.
            lastKnownInputTotal = SplitHandler.getInputTotal(inventory, INPUT_START, INPUT_COUNT);
        }

        // 3) Animation: at tick 5 if running, when running starts, then every cycle.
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

    public void toggleSplitMode() {
        splitMode = !splitMode;
        if (splitMode) SplitHandler.redistributeAll(inventory, INPUT_START, INPUT_COUNT);
        // No real total is -1, so the next tick redistributes once.
        lastKnownInputTotal = -1;
        setChanged();
    }

    public boolean isSplitMode() { return splitMode; }
    public SimpleContainer getInventory() { return inventory; }

    public ContainerData getContainerData() {
        return new ContainerData() {
            @Override
            public int get(int index) {
                // Indices 0-6 are the progress of each input slot, 7 is split mode as 0/1.
                if (index < INPUT_COUNT) return progress[index];
                if (index == INPUT_COUNT) return splitMode ? 1 : 0;
                return 0;
            }

            @Override
            public void set(int index, int value) {
                if (index < INPUT_COUNT) progress[index] = value;
                else if (index == INPUT_COUNT) splitMode = value != 0;
            }

            @Override
            public int getCount() { return INPUT_COUNT + 1; }
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.simple_machinery.concrete_mixer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInv, Player player) {
        return new ConcreteMixerMenu(containerId, playerInv, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) output.store("Slot" + i, ItemStack.CODEC, stack);
        }
        for (int i = 0; i < INPUT_COUNT; i++) output.putInt("Progress" + i, progress[i]);
        output.putBoolean("SplitMode", splitMode);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            final int slot = i;
            input.read("Slot" + i, ItemStack.CODEC).ifPresent(stack -> inventory.setItem(slot, stack));
        }
        for (int i = 0; i < INPUT_COUNT; i++) progress[i] = input.getIntOr("Progress" + i, 0);
        // A mixer with no saved flag starts in split mode, matching the field default.
        splitMode = input.getBooleanOr("SplitMode", true);
    }

    // --- WorldlyContainer ---

    private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};

    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // Automation inserts only powder, only into slots 0-6, and in split mode only into the
        // slot with the fewest items.
        if (slot < INPUT_START || slot >= INPUT_START + INPUT_COUNT) return false;
        if (!isConcretePowder(stack)) return false;
        if (!splitMode) return true;
        return slot == SplitHandler.getMinSlot(inventory, INPUT_START, INPUT_COUNT);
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
