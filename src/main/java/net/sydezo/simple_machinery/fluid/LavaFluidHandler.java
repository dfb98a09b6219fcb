package net.sydezo.simple_machinery.fluid;

import net.sydezo.simple_machinery.block.entity.LavaWellBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The Lava Well's tank seen in millibuckets: whole buckets (lavaStored) plus the part of a bucket
 * left over by an earlier extract (lavaMillibuckets). Extracting takes the part-bucket first and
 * breaks whole buckets as needed; nothing can be inserted. Snapshots capture both counts, so an
 * aborted transaction restores them.
 */
public class LavaFluidHandler extends SnapshotJournal<LavaFluidHandler.Tank> implements ResourceHandler<FluidResource> {

    public static final int MB_PER_BUCKET = 1000;

    record Tank(int buckets, int millibuckets) {}

    private final LavaWellBlockEntity well;

    /**
     * Built in the well's field initializer, so it must not touch the level here.
     */
    public LavaFluidHandler(LavaWellBlockEntity well) {
        this.well = well;
    }

    private long totalMillibuckets() {
        return (long) well.getLavaStored() * MB_PER_BUCKET + well.getLavaMillibuckets();
    }

    @Override
    protected Tank createSnapshot() {
        return new Tank(well.getLavaStored(), well.getLavaMillibuckets());
    }

    @Override
    protected void revertToSnapshot(Tank snapshot) {
        well.setLavaStored(snapshot.buckets());
        well.setLavaMillibuckets(snapshot.millibuckets());
    }

    @Override
    protected void onRootCommit(Tank originalState) {
        well.setChanged();
    }

    @Override public int size() { return 1; }

    @Override
    public FluidResource getResource(int index) {
        return totalMillibuckets() > 0 ? FluidResource.of(Fluids.LAVA) : FluidResource.EMPTY;
    }

    @Override public long getAmountAsLong(int index) { return totalMillibuckets(); }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        return (long) LavaWellBlockEntity.TANK_CAPACITY * MB_PER_BUCKET;
    }

    @Override
    public boolean isValid(int index, FluidResource resource) {
        return !resource.isEmpty() && resource.getFluid().equals(Fluids.LAVA);
    }

    /**
     * Lava only comes from dripstone; the tank cannot be filled from outside.
     */
    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        return 0;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (amount <= 0 || !isValid(index, resource)) return 0;
        int toExtract = (int) Math.min(amount, totalMillibuckets());
        if (toExtract <= 0) return 0;
        // The snapshot must be taken before the counts change, so a rollback returns to them.
        updateSnapshots(transaction);
        int part = well.getLavaMillibuckets();
        if (toExtract <= part) {
            well.setLavaMillibuckets(part - toExtract);
        } else {
            // Break just enough whole buckets; what they hold beyond the request stays as the
            // part-bucket. With 300 mB and 2 buckets, extracting 1500 breaks 2 and leaves 800.
            int fromBuckets = toExtract - part;
            int broken = (fromBuckets + MB_PER_BUCKET - 1) / MB_PER_BUCKET;
            well.setLavaStored(well.getLavaStored() - broken);
            well.setLavaMillibuckets(broken * MB_PER_BUCKET - fromBuckets);
        }
        return toExtract;
    }
}
