// Stand-in for NeoForge transfer API: keeps one snapshot per open transaction level, to revert or to commit changes.
package net.neoforged.neoforge.transfer.transaction;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class SnapshotJournal<T> {
    private final Map<Integer, T> snapshotsByDepth = new HashMap<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction commits, with the state from before it. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before changing state in a transaction: takes the snapshot for that level the first time. */
    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        if (!snapshotsByDepth.containsKey(tx.depth())) {
            snapshotsByDepth.put(tx.depth(), createSnapshot());
            tx.enlist(this);
        }
    }

    void abort(Transaction transaction) {
        T snapshot = snapshotsByDepth.remove(transaction.depth());
        if (snapshot != null) revertToSnapshot(snapshot);
    }

    void commitTo(Transaction transaction, @Nullable Transaction parent) {
        T snapshot = snapshotsByDepth.remove(transaction.depth());
        if (snapshot == null) return;
        if (parent == null) {
            onRootCommit(snapshot);
        } else if (!snapshotsByDepth.containsKey(parent.depth())) {
            // The parent had no snapshot of its own: this one is the state from before the parent too.
            snapshotsByDepth.put(parent.depth(), snapshot);
            parent.enlist(this);
        }
    }
}
