/** Stand-in for Fabric API's Transaction: nested transactions on one thread; closing without commit aborts. */
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();

    private final Transaction parent;
    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCloseCallbacks;
    private boolean open = true;
    private boolean closing;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
        this.outerCloseCallbacks = parent == null ? new ArrayList<>() : parent.outerCloseCallbacks;
    }

    public static Transaction openOuter() {
        if (CURRENT.get() != null) throw new IllegalStateException("An outer transaction is already open on this thread");
        Transaction transaction = new Transaction(null);
        CURRENT.set(transaction);
        return transaction;
    }

    @Override
    public Transaction openNested() {
        checkCurrent();
        Transaction nested = new Transaction(this);
        CURRENT.set(nested);
        return nested;
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public void addCloseCallback(CloseCallback callback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        closeCallbacks.add(callback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback callback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        outerCloseCallbacks.add(callback);
    }

    public void commit() {
        close(Result.COMMITTED);
    }

    public void abort() {
        close(Result.ABORTED);
    }

    @Override
    public void close() {
        if (open) close(Result.ABORTED);
    }

    private void close(Result result) {
        checkCurrent();
        closing = true;
        // Callbacks may register new ones on the parent; they run last-registered first.
        for (int i = closeCallbacks.size() - 1; i >= 0; i--) {
            // An exception from a callback ends this loop and leaves closing set and the
            // transaction open, unlike Fabric API, which still runs every other callback and
            // rethrows afterwards.
            closeCallbacks.get(i).onClose(this, result);
        }
        closeCallbacks.clear();
        open = false;
        closing = false;
        CURRENT.set(parent);
        if (parent == null) {
            List<OuterCloseCallback> outer = new ArrayList<>(outerCloseCallbacks);
            outerCloseCallbacks.clear();
            for (OuterCloseCallback callback : outer) callback.afterOuterClose(result);
        }
    }

    public Transaction parent() {
        return parent;
    }

    private void checkCurrent() {
        if (!open || closing || CURRENT.get() != this) throw new IllegalStateException("Transaction is not the current open transaction");
    }
}
