// Stand-in for NeoForge transfer API: the transaction a change is made in (handed to handlers).
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    /** 0 for the root transaction, then one more per nesting level. */
    int depth();
}
