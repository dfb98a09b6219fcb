package net.sydezo.simple_machinery.block.entity;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.instance.InstancedAnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import net.sydezo.simple_machinery.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Gathers water out of the air into a tank. It has no items and no menu: neighbours pull the water
 * through its fluid handler, and every tick it offers the water to adjacent handlers that take it.
 */
public class DewCollectorBlockEntity extends BlockEntity implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = new InstancedAnimatableInstanceCache(this);

    /**
     * thenPlay runs the animation once, so tick() triggers it again while gathering.
     */
    private static final RawAnimation RUN = RawAnimation.begin().thenPlay("run animation");

    // 16 buckets
    public static final int TANK_CAPACITY = 16_000;
    // 100 mB every 20 ticks, one bucket every 200 ticks
    public static final int MB_PER_CYCLE = 100;
    public static final int PROCESS_TIME = 20;

    /**
     * Water in millibuckets. tickProgress is saved; wasRunning and tickCount are not.
     */
    private int waterTank = 0;
    private int tickProgress = 0;
    private boolean wasRunning = false;
    private int tickCount = 0;

    /**
     * One journal for every lookup, so all changes to waterTank in a transaction go through the
     * same snapshots.
     */
    private final WaterTankHandler fluidHandler = new WaterTankHandler();

    public DewCollectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DEW_COLLECTOR_BE.get(), pos, state);
    }

    public void tick() {
        if (level == null || level.isClientSide()) return;

        // 1) Gather while the tank has room; a full tank discards the cycle in progress.
        boolean isRunning = waterTank < TANK_CAPACITY;
        if (isRunning) {
            tickProgress++;
            if (tickProgress >= PROCESS_TIME) {
                tickProgress = 0;
                waterTank = Math.min(TANK_CAPACITY, waterTank + MB_PER_CYCLE);
                setChanged();
            }
        } else {
            tickProgress = 0;
        }

        // 2) Offer the water to every neighbour that accepts it. The neighbour's insert and this
        // tank's extract share one transaction, so both happen or neither does.
        for (Direction dir : Direction.values()) {
            if (waterTank <= 0) break;
            BlockPos adjPos = worldPosition.relative(dir);
            var target = level.getCapability(Capabilities.Fluid.BLOCK, adjPos, dir.getOpposite());
            if (target == null) continue;
            var water = FluidResource.of(Fluids.WATER);
            try (var transaction = Transaction.openRoot()) {
                int accepted = target.insert(water, waterTank, transaction);
                if (accepted > 0 && fluidHandler.extract(0, water, accepted, transaction) == accepted) {
                    transaction.commit();
                }
            }
        }

        // 3) Animation: at tick 5 if gathering, when gathering starts, then every 40 ticks.
        tickCount++;
        if (tickCount == 5) {
            if (isRunning) triggerAnim("run", "run");
            wasRunning = isRunning;
            return;
        }
        if (tickCount <= 5) return;

        if (isRunning && !wasRunning) {
            triggerAnim("run", "run");
        } else if (isRunning && tickCount % 40 == 0) {
            triggerAnim("run", "run");
        }
        wasRunning = isRunning;
    }

    public ResourceHandler<FluidResource> getFluidHandler() {
        return fluidHandler;
    }

    /**
     * Extract-only water tank. Snapshots capture waterTank, so an aborted transaction restores it.
     * Inserting is refused, so two collectors side by side never pass water back and forth.
     */
    private class WaterTankHandler extends SnapshotJournal<Integer> implements ResourceHandler<FluidResource> {
        @Override protected Integer createSnapshot() { return waterTank; }
        @Override protected void revertToSnapshot(Integer snapshot) { waterTank = snapshot; }
        @Override protected void onRootCommit(Integer originalState) { DewCollectorBlockEntity.this.setChanged(); }

        @Override public int size() { return 1; }

        @Override public FluidResource getResource(int index) {
            return waterTank > 0 ? FluidResource.of(Fluids.WATER) : FluidResource.EMPTY;
        }

        @Override public long getAmountAsLong(int index) { return waterTank; }
        @Override public long getCapacityAsLong(int index, FluidResource resource) { return TANK_CAPACITY; }

        @Override public boolean isValid(int index, FluidResource resource) {
            return !resource.isEmpty() && resource.getFluid().equals(Fluids.WATER);
        }

        @Override
        public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
            return 0;
        }

        @Override
        public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
            if (resource.isEmpty() || amount <= 0 || !resource.getFluid().equals(Fluids.WATER)) return 0;
            int toExtract = Math.min(amount, waterTank);
            if (toExtract <= 0) return 0;
            // The snapshot must be taken before the tank changes, so a rollback returns to the
            // prior value.
            updateSnapshots(transaction);
            waterTank -= toExtract;
            return toExtract;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("WaterTank", waterTank);
        output.putInt("TickProgress", tickProgress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        waterTank = input.getIntOr("WaterTank", 0);
        tickProgress = input.getIntOr("TickProgress", 0);
    }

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
