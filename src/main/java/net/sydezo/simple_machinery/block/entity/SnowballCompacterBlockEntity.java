/*
 * Turns a block into a snowball source. On the server, each call to tick() advances a counter, and
 * every fourth call adds one snowball to each slot below 64, until all seven slots are full. One
 * SimpleContainer backs the WorldlyContainer methods, getInventory and extractItems, so hoppers,
 * players and saving all read and edit the same stacks, and its setChanged override marks the
 * block entity dirty. Slot contents and production progress are saved by key, but the animation
 * counter is not. GeckoLib plays the run animation only when tick() triggers it.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class SnowballCompacterBlockEntity extends BlockEntity implements GeoBlockEntity, WorldlyContainer {

    /**
     * Holds GeckoLib's per-instance animation state; getAnimatableInstanceCache returns this one
     * object, so every lookup sees the same state.
     */
    private final AnimatableInstanceCache cache =
            new InstancedAnimatableInstanceCache(this);

    /**
     * Played once and held on its final frame each time tick() triggers the run controller.
     */
    private static final RawAnimation RUN =
            RawAnimation.begin().thenPlayAndHold("run_animation");

    /**
     * ALL_SLOTS, the save keys Slot0 to Slot6 and every loop below assume this count of seven.
     */
    public static final int SLOT_COUNT = 7;
    /**
     * Ticks per production cycle. With every slot empty, filling all seven to 64 takes 64 cycles
     * of 4 ticks, so 256 ticks.
     */
    public static final int PROCESS_TIME = 4;

    /**
     * Forwarding setChanged marks the block entity dirty on any inventory edit, such as a player
     * or hopper taking items, so the new contents get saved. Slots hold the 64 snowballs the tick
     * makes, above the item's own limit of 16.
     */
    private final SimpleContainer inventory =
            new SimpleContainer(SLOT_COUNT) {
                @Override
                public void setChanged() {
                    super.setChanged();
                    SnowballCompacterBlockEntity.this.setChanged();
                }

                @Override
                public int getMaxStackSize(ItemStack stack) {
                    return 64;
                }
            };

    /**
     * Counts running ticks toward PROCESS_TIME. It resets to 0 after each cycle and whenever every
     * slot is full, and it is saved so a reload resumes a partial cycle.
     */
    private int tickProgress = 0;
    private boolean wasRunning = false;
    /**
     * Counts server calls to tick() since this object was created. It is not saved, so after a
     * reload the trigger at 5 fires again.
     */
    private int tickCount = 0;

    public SnowballCompacterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SNOWBALL_COMPACTER_BE.get(), pos, state);
    }

    public void tick() {

        // level is null until the entity is in a world, and every step below reads it.
        if (level == null) return;

        // Machine runs whenever any slot is not full
        boolean isFull = true;
        // An empty slot reads as count 0, so it counts as not full. isFull stays true only when
        // all seven slots hold 64.
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (inventory.getItem(i).getCount() < 64) {
                isFull = false;
                break;
            }
        }
        boolean isRunning = !isFull;
        wasRunning = isRunning;

        // The client stops here, so production and animation triggers come from the server only.
        if (level.isClientSide()) return;

        if (isRunning) {
            tickProgress++;
            // Progress goes 1, 2, 3, 4, and the fourth call produces, so a running machine adds to
            // each slot every 4 ticks.
            if (tickProgress >= PROCESS_TIME) {
                tickProgress = 0;
                for (int i = 0; i < SLOT_COUNT; i++) {
                    ItemStack stack = inventory.getItem(i);
                    // An empty slot gets a fresh stack of 1, a slot under 64 grows in place, and
                    // full slots are skipped, so one cycle adds up to seven snowballs.
                    if (stack.isEmpty()) {
                        inventory.setItem(i, new ItemStack(Items.SNOWBALL, 1));
                    } else if (stack.getCount() < 64) {
                        stack.grow(1);
                    }
                }
                // grow() edits the stack directly without going through the container, so the
                // entity is marked dirty here for the new counts to be saved.
                setChanged();
            }
        } else {
            // A full machine drops partial progress, so production restarts with a whole 4-tick
            // cycle once items are taken.
            tickProgress = 0;
        }

        // --- Animation triggering ---
        // Fire once at tickCount 5, then every 80 ticks while running
        tickCount++;
        // Calls 1 to 4 return early, and call 5 triggers once whether or not the machine is
        // running.
        if (tickCount == 5) {
            triggerAnim("run", "run");
            return;
        } else if (tickCount <= 5) {
            return;
        }

        // After call 5, a running machine retriggers at 80, 160, 240 and so on, and a full one
        // stays silent.
        if (isRunning && tickCount % 80 == 0) {
            triggerAnim("run", "run");
        }
    }

    /**
     * Returns the live container, so edits made through it still reach the setChanged override.
     */
    public SimpleContainer getInventory() {

        return inventory;
    }

    /**
     * Hands the inventory, its slot count, the player and the shift state to
     * GeneratorExtract.extract, which decides what is moved.
     */
    public void extractItems(Player player, boolean shiftClick) {

        GeneratorExtract.extract(inventory, SLOT_COUNT, player, shiftClick, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {

        super.saveAdditional(output);
        // Only non-empty slots are written, under keys Slot0 to Slot6.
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
            // The lambda can capture only an effectively final variable, hence the copy. A slot
            // with no key is left as it is, which on a new entity means empty.
            final int slot = i;
            input.read("Slot" + i, ItemStack.CODEC)
                    .ifPresent(stack -> inventory.setItem(slot, stack));
        }
        // Data without this key starts at zero progress.
        tickProgress = input.getIntOr("TickProgress", 0);
    }

    /**
     * Every face exposes all seven slots, so automation can reach any slot from any side.
     */
    private static final int[] ALL_SLOTS = {0, 1, 2, 3, 4, 5, 6};

    @Override
    public int[] getSlotsForFace(Direction side) {

        return ALL_SLOTS;
    }

    /**
     * Nothing may be inserted through any face, so hoppers and similar blocks can only pull
     * snowballs out.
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
     * This and the Container methods below forward to inventory, so automation edits the same
     * stacks as players and triggers the same dirty marking.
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
        // The controller's own handler always returns STOP, so the animation plays only when
        // triggerAnim names controller "run" and animation "run". The 0 is the transition length
        // in ticks.
        controllers.add(new AnimationController<>("run", 0, state -> PlayState.STOP)
                .triggerableAnim("run", RUN));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {

        return cache;
    }
}
