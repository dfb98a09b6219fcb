// Stand-in for NeoForge transfer API: a (nestable) transaction; closing without commit rolls back the journals it touched.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

    private final @Nullable Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean open = true;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    /** Opens the outermost transaction; throws if one is already open on this thread. */
    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a transaction nested in parent (the innermost open one), or a root one when parent is null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        Transaction current = CURRENT.get();
        if (parent == null ? current != null : parent != current) {
            throw new IllegalStateException("A transaction can only be opened on the innermost open transaction");
        }
        Transaction transaction = new Transaction((Transaction) parent);
        CURRENT.set(transaction);
        return transaction;
    }

    @Override
    public int depth() {
        return depth;
    }

    void enlist(SnapshotJournal<?> journal) {
        checkInnermost();
        if (!journals.contains(journal)) journals.add(journal);
    }

    /** Keeps the changes: a nested one hands them to its parent, the root one fires onRootCommit. */
    public void commit() {
        checkInnermost();
        List<SnapshotJournal<?>> touched = List.copyOf(journals);
        finish();
        for (SnapshotJournal<?> journal : touched) journal.commitTo(this, parent);
    }

    /** Without a commit, reverts every journal touched in this transaction to its snapshot. */
    @Override
    public void close() {
        if (!open) return;
        checkInnermost();
        for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).abort(this);
        finish();
    }

    private void finish() {
        open = false;
        journals.clear();
        CURRENT.set(parent);
    }

    private void checkInnermost() {
        if (!open || CURRENT.get() != this) throw new IllegalStateException("Transaction is not the innermost open transaction");
    }
}
