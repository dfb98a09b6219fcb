/*
 * Turns lava into obsidian. Lava comes from adjacent LavaWellBlockEntity neighbours, from
 * addLavaBucket, or through the fluid handler, and is held as a millibucket count in lavaBuffer.
 * Every 20 ticks while that count is positive, each of the five slots with room receives one
 * obsidian for each 1000 mB available. All three intake paths refuse lava when no slot can take
 * more obsidian. Automation can only take items out, and the buffer and the items are saved
 * together.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as a WorldlyContainer by forwarding each call to inventory.
 */
public class ObsidianFabricatorBlockEntity extends BlockEntity implements GeoBlockEntity, WorldlyContainer {

    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

    /**
     * thenPlay runs the animation once, so tick() triggers it again at intervals while working.
     */
    private static final RawAnimation RUN = RawAnimation.begin().thenPlay("run animation");

    public static final int SLOT_COUNT = 5;
    public static final int MB_PER_BUCKET = 1000;
    public static final int PROCESS_TIME = 20;

    private final SimpleContainer inventory = new SimpleContainer(SLOT_COUNT) {
        @Override public void setChanged() { super.setChanged(); ObsidianFabricatorBlockEntity.this.setChanged(); }
    };

    /**
     * Held in mB; 1000 mB makes one obsidian.
     */
    private int lavaBuffer = 0;

    /**
     * Counts ticks toward the next production round and goes back to zero whenever the buffer is
     * empty.
     */
    private int tickProgress = 0;
    private boolean wasRunning = false;
    /**
     * Not saved, so the tick-5 animation sync runs again after a reload.
     */
    private int tickCount = 0;

    public ObsidianFabricatorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.OBSIDIAN_FABRICATOR_BE.get(), pos, blockState);
    }

    public void tick() {
        if (level == null || level.isClientSide()) return;

        // 1) Sání lávy
        for (Direction dir : Direction.values()) {
            var neighbor = level.getBlockEntity(worldPosition.relative(dir));
            // Each neighbouring well with stock gives up one unit per tick, which becomes 1000 mB
            // here, so up to six wells feed in at once.
            if (neighbor instanceof LavaWellBlockEntity well && well.getLavaStored() > 0) {
                boolean hasRoom = false;
                for (int i = 0; i < SLOT_COUNT; i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (stack.isEmpty() || (stack.is(Blocks.OBSIDIAN.asItem()) && stack.getCount() < 64)) {
                        hasRoom = true; break;
                    }
                }
                // The cap is 1000 × 5 × 64 = 320000 mB, one obsidian's worth for every item the
                // five slots could hold.
                if (hasRoom && lavaBuffer < MB_PER_BUCKET * SLOT_COUNT * 64) {
                    well.setLavaStored(well.getLavaStored() - 1);
                    well.setChanged();
                    lavaBuffer += MB_PER_BUCKET;
                    setChanged();
                }
            }
        }

        // 2) Produkce obsidiánu
        boolean produced = false;

        boolean isRunning = lavaBuffer > 0 || produced;
        if (isRunning) {
            tickProgress++;
            // After 20 ticks the slots are filled in order, one obsidian each for 1000 mB. For
            // example, 2500 mB gives one to slot 0 and one to slot 1 and stops at 500, which keeps
            // the timer running but produces nothing until more lava arrives.
            if (tickProgress >= PROCESS_TIME) {
                tickProgress = 0;
                for (int i = 0; i < SLOT_COUNT; i++) {
                    if (lavaBuffer < MB_PER_BUCKET) break;
                    ItemStack stack = inventory.getItem(i);
                    if (stack.isEmpty()) {
                        inventory.setItem(i, new ItemStack(Blocks.OBSIDIAN, 1));
                        lavaBuffer -= MB_PER_BUCKET; produced = true;
                    } else if (stack.is(Blocks.OBSIDIAN.asItem()) && stack.getCount() < 64) {
                        stack.grow(1); lavaBuffer -= MB_PER_BUCKET; produced = true;
                    }
                }
                // stack.grow changes the stack in place without the container's setChanged, hence
                // this call.
                if (produced) setChanged();
            }
        } else {
            tickProgress = 0;
        }

        // 3) Animace
        tickCount++;
        // On tick 5 the run animation starts if the machine is already working, and the flag is
        // seeded.
        if (tickCount == 5) { if (isRunning) triggerAnim("run", "run"); wasRunning = isRunning; return; }
        if (tickCount <= 5) return;

        // Retriggered when work starts and then every 125 ticks, because RUN does not loop.
        if (isRunning && !wasRunning) {
            triggerAnim("run", "run");
        } else if (isRunning && tickCount % 125 == 0) { // každých 125 ticků
            triggerAnim("run", "run");
        }
        wasRunning = isRunning;
    }

    // Přidá jeden kbelík lávy (1000 mB), pokud je místo pro obsidián.
    public boolean addLavaBucket() {
        // The bucket is refused when it would take the buffer past its 320000 mB capacity.
        if (lavaBuffer + MB_PER_BUCKET > MB_PER_BUCKET * SLOT_COUNT * 64) return false;
        // The first slot that is empty or holds fewer than 64 obsidian is enough to accept the
        // bucket, and the scan stops there.
        for (int i = 0; i < SLOT_COUNT; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty() || (stack.is(Blocks.OBSIDIAN.asItem()) && stack.getCount() < 64)) {
                lavaBuffer += MB_PER_BUCKET;
                setChanged();
                return true;
            }
        }
        return false;
    }

    public int getLavaBuffer() { return lavaBuffer; }
    /**
     * Replaces the buffer with the given value as it is.
     */
    public void setLavaBuffer(int mb) { this.lavaBuffer = mb; }
    public SimpleContainer getInventory() { return inventory; }

    public void extractItems(Player player, boolean fullStack) {
        // Passes this inventory, its five-slot count, the player and the full-stack flag to
        // GeneratorExtract.extract.
        GeneratorExtract.extract(inventory, SLOT_COUNT, player, fullStack, this);
    }

    /**
     * A new handler is made on each call; every one of them works on this entity's lavaBuffer, so
     * they stay in step.
     */
    public ResourceHandler<FluidResource> getFluidHandler() { return new LavaInputHandler(); }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        for (int i = 0; i < SLOT_COUNT; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) output.store("Slot" + i, ItemStack.CODEC, stack);
        }
        // tickProgress is not stored, so after loading the current production round starts again
        // from zero.
        output.putInt("LavaBuffer", lavaBuffer);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        for (int i = 0; i < SLOT_COUNT; i++) {
            final int slot = i;
            input.read("Slot" + i, ItemStack.CODEC).ifPresent(stack -> inventory.setItem(slot, stack));
        }
        lavaBuffer = input.getIntOr("LavaBuffer", 0);
    }

    private static final int[] ALL_SLOTS = { 0, 1, 2, 3, 4 };
    @Override public int[] getSlotsForFace(Direction side) { return ALL_SLOTS; }
    /**
     * Automation can never insert items, but it can take from any slot.
     */
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) { return false; }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) { return true; }
    @Override public int getContainerSize() { return inventory.getContainerSize(); }
    @Override public boolean isEmpty() { return inventory.isEmpty(); }
    @Override public ItemStack getItem(int slot) { return inventory.getItem(slot); }
    @Override public ItemStack removeItem(int slot, int amount) { return inventory.removeItem(slot, amount); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return inventory.removeItemNoUpdate(slot); }
    @Override public void setItem(int slot, ItemStack stack) { inventory.setItem(slot, stack); }
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { inventory.clearContent(); }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>("run", 0, state -> PlayState.STOP).triggerableAnim("run", RUN));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    /**
     * Exposes lavaBuffer as a single lava tank for NeoForge transfers. The buffer value is
     * journalled so that an aborted transaction restores it.
     */
    private class LavaInputHandler extends SnapshotJournal<Integer> implements ResourceHandler<FluidResource> {
        @Override protected Integer createSnapshot() { return lavaBuffer; }
        @Override protected void revertToSnapshot(Integer snapshot) { lavaBuffer = snapshot; }
        /**
         * Marks the block dirty only once the outermost transaction commits.
         */
        @Override protected void onRootCommit(Integer originalState) { ObsidianFabricatorBlockEntity.this.setChanged(); }

        @Override public int size() { return 1; }

        @Override public FluidResource getResource(int index) {
            // Reports lava only while the buffer holds some; otherwise the tank reads as empty.
            return lavaBuffer > 0 ? FluidResource.of(Fluids.LAVA) : FluidResource.EMPTY;
        }

        @Override public long getAmountAsLong(int index) { return lavaBuffer; }

        @Override public long getCapacityAsLong(int index, FluidResource resource) {
            // The reported capacity stays fixed whatever the slots hold; insert applies a tighter
            // limit based on the slots.
            return (long) MB_PER_BUCKET * SLOT_COUNT * 64; // 320 bloků × 1000 mB
        }

        @Override public boolean isValid(int index, FluidResource resource) {
            return !resource.isEmpty() && resource.getFluid().equals(Fluids.LAVA);
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
            if (resource.isEmpty() || amount <= 0) return 0;
            if (!resource.getFluid().equals(Fluids.LAVA)) return 0;

            // Kolik obsidiánu se vejde do 5 slotů
            int totalSpace = 0;
            // Free room counts 64 for each empty slot and the gap left in each obsidian stack; a
            // slot holding any other item adds nothing.
            for (int i = 0; i < SLOT_COUNT; i++) {
                ItemStack stack = inventory.getItem(i);
                if (stack.isEmpty()) totalSpace += 64;
                else if (stack.is(Blocks.OBSIDIAN.asItem())) totalSpace += 64 - stack.getCount();
            }
            // Room in mB is free obsidian × 1000 minus the lava already waiting; for example, two
            // empty slots give 128000, and a 3000 mB buffer leaves 125000.
            long maxAccept = (long) totalSpace * MB_PER_BUCKET - lavaBuffer;
            if (maxAccept <= 0) return 0;

            int toInsert = (int) Math.min(amount, maxAccept);
            // Takes the snapshot before the buffer changes, so revertToSnapshot can undo the
            // insert.
            updateSnapshots(transaction);
            lavaBuffer += toInsert;
            return toInsert;
        }

        /**
         * Always returns 0, so lava can only go in through this handler.
         */
        @Override public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) { return 0; }
    }
}
