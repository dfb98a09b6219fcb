/*
 * Drives a block that makes a fixed block item, stone unless a subclass passes another product,
 * into five output-only slots. On the server, each call to tick() while any slot is below 64
 * advances a counter, and every twentieth call adds one item to each slot below 64. One
 * SimpleContainer backs the WorldlyContainer methods, getInventory and extractItems, and its edits
 * mark the block entity dirty. Slot contents and progress are saved by key. Animation triggers
 * follow the moment the machine starts running and then repeat every 13 ticks while it runs.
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
import net.sydezo.simple_machinery.util.GeneratorExtract;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class StoneLithofierBlockEntity extends BlockEntity implements GeoBlockEntity, WorldlyContainer {

    private final AnimatableInstanceCache cache =
            new InstancedAnimatableInstanceCache(this);

    /**
     * Plays once per trigger without holding the last frame.
     */
    private static final RawAnimation RUN =
            RawAnimation.begin().thenPlay("run animation");

    /**
     * ALL_SLOTS, the keys Slot0 to Slot4 and every loop depend on this count of five.
     */
    public static final int SLOT_COUNT = 5;
    /**
     * Filling five empty slots to 64 takes 64 cycles of 20 ticks, so 1280 ticks.
     */
    public static final int PROCESS_TIME = 20;

    private final SimpleContainer inventory =
            new SimpleContainer(SLOT_COUNT) {
                // Forwarding here means any edit by a player, a hopper or a container call marks
                // this entity dirty for saving.
                @Override
                public void setChanged() {
                    super.setChanged();
                    StoneLithofierBlockEntity.this.setChanged();
                }
            };

    /**
     * Counts running ticks toward PROCESS_TIME. It is saved, so a partial cycle survives a reload.
     */
    private int tickProgress = 0;
    /**
     * Holds the previous call's running state once call 5 has passed. It is used to detect the
     * moment production restarts.
     */
    private boolean wasRunning = false;
    /**
     * Counts server calls to tick() since creation. It is not saved, so the call-5 check repeats
     * after a reload.
     */
    private int tickCount = 0;

    /** What each cycle adds to the slots; the Cobblestone Generator and Basalt Volcanizer reuse this machine. */
    private final Block product;

    public StoneLithofierBlockEntity(BlockPos pos, BlockState state) {
        // Placed lithofiers make stone under their own block entity type.
        this(ModBlockEntities.STONE_LITHOFIER_BE.get(), pos, state, Blocks.STONE);
    }

    /**
     * Subclasses supply their own type and product. The product is final, so it never changes for
     * the entity's lifetime.
     */
    protected StoneLithofierBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Block product) {
        super(type, pos, state);
        this.product = product;
    }

    public void tick() {
        // The client does nothing here, so counters, production and triggers exist only on the
        // server.
        if (level == null || level.isClientSide()) return;

        // Machine runs whenever any slot is not full
        boolean isFull = true;
        for (int i = 0; i < SLOT_COUNT; i++) {
            // An empty slot has count 0, so it keeps the machine running.
            if (inventory.getItem(i).getCount() < 64) {
                isFull = false;
                break;
            }
        }
        boolean isRunning = !isFull;

        if (isRunning) {
            tickProgress++;
            // Progress runs 1 to 20, and call 20 produces one item per unfilled slot, then starts
            // over.
            if (tickProgress >= PROCESS_TIME) {
                tickProgress = 0;
                for (int i = 0; i < SLOT_COUNT; i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (stack.isEmpty()) {
                        // The block serves as an item-like, so the new stack is one of its item
                        // form.
                        inventory.setItem(i, new ItemStack(product, 1));
                    } else if (stack.getCount() < 64) {
                        stack.grow(1);
                    }
                }
                // grow() edits stacks in place without notifying the container, so the entity is
                // marked dirty here to save the new counts.
                setChanged();
            }
        } else {
            // A full machine loses partial progress, so the next item takes a whole 20-tick cycle.
            tickProgress = 0;
        }

        // --- Animation triggering ---
        // Fire at tickCount 5 if running, when running starts, then every 13 ticks while running
        tickCount++;
        // Calls 1 to 4 trigger nothing and leave wasRunning false. At call 5 a running machine
        // triggers once, and its state becomes the baseline.
        if (tickCount == 5) {
            if (isRunning) triggerAnim("run", "run");
            wasRunning = isRunning;
            return;
        }
        if (tickCount <= 5) return;

        // Example: the machine is full until a player takes an item at call 40. Call 41 sees
        // running without wasRunning and triggers, and the next trigger comes at call 52, the next
        // multiple of 13.
        if (isRunning && !wasRunning) {
            // just started
            triggerAnim("run", "run");
        } else if (isRunning && tickCount % 13 == 0) {
            triggerAnim("run", "run");
        }
        // Recorded after the checks, so the next call compares against this one.
        wasRunning = isRunning;
    }

    /**
     * Returns the live container, so edits through it reach the setChanged override.
     */
    public SimpleContainer getInventory() {

        return inventory;
    }

    public void extractItems(Player player, boolean shiftClick) {

        // Hands the inventory, its slot count, the player and the shift state to
        // GeneratorExtract.extract, which decides what is moved.
        GeneratorExtract.extract(inventory, SLOT_COUNT, player, shiftClick, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {

        super.saveAdditional(output);
        // Only non-empty slots are written, under keys Slot0 to Slot4.
        for (int i = 0; i < SLOT_COUNT; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                output.store("Slot" + i, ItemStack.CODEC, stack);
            }
        }
        output.putInt("TickProgress", tickProgress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {

        super.loadAdditional(input);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // The copy gives the lambda an effectively final index. A slot with no key keeps its
            // current contents, which on a new entity means empty.
            final int slot = i;
            input.read("Slot" + i, ItemStack.CODEC)
                    .ifPresent(stack -> inventory.setItem(slot, stack));
        }
        // Data without the key starts at zero progress.
        tickProgress = input.getIntOr("TickProgress", 0);
    }

    /**
     * Every face exposes all five slots to automation.
     */
    private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4};

    @Override
    public int[] getSlotsForFace(Direction side) {

        return ALL_SLOTS;
    }

    /**
     * No face accepts items, so automation can only extract.
     */
    @Override
    public boolean canPlaceItemThroughFace(int i, ItemStack itemStack, @Nullable Direction direction) {

        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {

        return true;
    }

    /**
     * This and the Container methods below forward to inventory, so automation and players edit
     * the same stacks with the same dirty marking.
     */
    @Override
    public int getContainerSize() {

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

    /**
     * Always true, so this check never rejects a player.
     */
    @Override
    public boolean stillValid(Player player) {

        return true;
    }

    @Override
    public void clearContent() {

        inventory.clearContent();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The handler always returns STOP, so the animation plays only through triggerAnim on
        // controller "run", with a 0-tick transition.
        controllers.add(new AnimationController<>("run", 0, state -> PlayState.STOP)
                .triggerableAnim("run", RUN));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {

        return cache;
    }
}
