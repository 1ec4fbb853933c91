/** Stand-in for Fabric API's SnapshotParticipant: snapshots state on first change in a transaction, restores on abort. */
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> implements TransactionContext.CloseCallback, TransactionContext.OuterCloseCallback {
    /** Snapshot taken at each nesting depth still open. */
    private final Map<Integer, T> snapshots = new HashMap<>();

    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    protected void onFinalCommit() {
    }

    /** Call before changing state inside the transaction. */
    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.nestingDepth();
        if (!snapshots.containsKey(depth)) {
            snapshots.put(depth, createSnapshot());
            transaction.addCloseCallback(this);
        }
    }

    @Override
    public void onClose(TransactionContext transaction, TransactionContext.Result result) {
        int depth = transaction.nestingDepth();
        T snapshot = snapshots.remove(depth);
        if (result.wasAborted()) {
            readSnapshot(snapshot);
        } else if (depth > 0) {
            // Committed into the parent: the parent keeps its older snapshot, or takes this one.
            if (!snapshots.containsKey(depth - 1)) {
                snapshots.put(depth - 1, snapshot);
                // The parent is the transaction now current; register there.
                parentOf(transaction).addCloseCallback(this);
            }
        } else {
            transaction.addOuterCloseCallback(this);
        }
    }

    @Override
    public void afterOuterClose(TransactionContext.Result result) {
        if (result.wasCommitted()) onFinalCommit();
    }

    private static TransactionContext parentOf(TransactionContext transaction) {
        return ((net.fabricmc.fabric.api.transfer.v1.transaction.Transaction) transaction).parent();
    }
}
