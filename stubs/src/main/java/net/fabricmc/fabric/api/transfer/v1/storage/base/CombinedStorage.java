/** Stand-in for Fabric API's CombinedStorage: several storages acting as one, tried in order. */
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public class CombinedStorage<T, S extends Storage<T>> implements Storage<T> {
    public final List<S> parts;

    public CombinedStorage(List<S> parts) {
        this.parts = parts;
    }

    @Override
    public boolean supportsInsertion() {
        for (S part : parts) if (part.supportsInsertion()) return true;
        return false;
    }

    @Override
    public long insert(T resource, long maxAmount, TransactionContext transaction) {
        // Unlike Fabric API, which first rejects a blank resource or a negative maxAmount, this
        // stub (and extract below) passes any input straight to the parts.
        long amount = 0;
        for (S part : parts) {
            amount += part.insert(resource, maxAmount - amount, transaction);
            if (amount == maxAmount) break;
        }
        return amount;
    }

    @Override
    public boolean supportsExtraction() {
        for (S part : parts) if (part.supportsExtraction()) return true;
        return false;
    }

    @Override
    public long extract(T resource, long maxAmount, TransactionContext transaction) {
        long amount = 0;
        for (S part : parts) {
            amount += part.extract(resource, maxAmount - amount, transaction);
            if (amount == maxAmount) break;
        }
        return amount;
    }

    @Override
    public Iterator<StorageView<T>> iterator() {
        List<StorageView<T>> views = new ArrayList<>();
        for (S part : parts) for (StorageView<T> view : part) views.add(view);
        return views.iterator();
    }
}
