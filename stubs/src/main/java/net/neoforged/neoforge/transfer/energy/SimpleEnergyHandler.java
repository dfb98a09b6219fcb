// Stand-in for NeoForge transfer API: an energy store with capacity and per-call insert/extract limits, transaction-aware.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class SimpleEnergyHandler extends SnapshotJournal<Integer> implements EnergyHandler {
    private final int capacity;
    private final int maxInsert;
    private final int maxExtract;
    private int energy;

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    public int getAmountAsInt() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    /** Sets the amount directly, outside any transaction. */
    public void set(int amount) {
        this.energy = amount;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        long room = getCapacityAsLong() - energy;
        int inserted = (int) Math.max(0, Math.min(Math.min(amount, maxInsert), room));
        if (inserted > 0) {
            updateSnapshots(transaction);
            energy += inserted;
        }
        return inserted;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        int extracted = Math.max(0, Math.min(Math.min(amount, maxExtract), energy));
        if (extracted > 0) {
            updateSnapshots(transaction);
            energy -= extracted;
        }
        return extracted;
    }

    @Override
    protected Integer createSnapshot() {
        return energy;
    }

    @Override
    protected void revertToSnapshot(Integer snapshot) {
        energy = snapshot;
    }
}
