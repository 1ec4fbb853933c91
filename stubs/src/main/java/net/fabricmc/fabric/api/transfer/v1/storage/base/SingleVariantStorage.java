/** Stand-in for Fabric API's SingleVariantStorage: one variant and an amount, rolled back on abort. */
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class SingleVariantStorage<T extends TransferVariant<?>> extends SnapshotParticipant<ResourceAmount<T>>
        implements SingleSlotStorage<T> {
    public T variant = getBlankVariant();
    public long amount = 0;

    protected abstract T getBlankVariant();

    protected abstract long getCapacity(T variant);

    protected boolean canInsert(T variant) {
        return true;
    }

    protected boolean canExtract(T variant) {
        return true;
    }

    @Override
    public long insert(T insertedVariant, long maxAmount, TransactionContext transaction) {
        if (maxAmount < 0) throw new IllegalArgumentException("maxAmount < 0");
        // A blank variant gives 0 here, unlike Fabric API, which throws IllegalArgumentException
        // for a blank resource; a negative amount throws in both.
        if (insertedVariant.isBlank()) return 0;
        if ((insertedVariant.equals(variant) || variant.isBlank()) && canInsert(insertedVariant)) {
            long inserted = Math.min(maxAmount, getCapacity(insertedVariant) - amount);
            if (inserted > 0) {
                updateSnapshots(transaction);
                if (variant.isBlank()) {
                    variant = insertedVariant;
                    amount = inserted;
                } else {
                    amount += inserted;
                }
                return inserted;
            }
        }
        return 0;
    }

    @Override
    public long extract(T extractedVariant, long maxAmount, TransactionContext transaction) {
        if (maxAmount < 0) throw new IllegalArgumentException("maxAmount < 0");
        // As in insert, a blank variant gives 0 here instead of throwing as Fabric API does.
        if (extractedVariant.isBlank()) return 0;
        if (extractedVariant.equals(variant) && canExtract(extractedVariant)) {
            long extracted = Math.min(maxAmount, amount);
            if (extracted > 0) {
                updateSnapshots(transaction);
                amount -= extracted;
                if (amount == 0) variant = getBlankVariant();
                return extracted;
            }
        }
        return 0;
    }

    @Override
    public boolean isResourceBlank() {
        return variant.isBlank();
    }

    @Override
    public T getResource() {
        return variant;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return getCapacity(variant);
    }

    @Override
    protected ResourceAmount<T> createSnapshot() {
        return new ResourceAmount<>(variant, amount);
    }

    @Override
    protected void readSnapshot(ResourceAmount<T> snapshot) {
        variant = snapshot.resource();
        amount = snapshot.amount();
    }

    /** Saves the variant (under "variant", with the codec) and the amount (under "amount"). */
    public static <T extends TransferVariant<?>> void writeValue(SingleVariantStorage<T> storage, Codec<T> codec,
            ValueOutput output) {
        output.store("variant", codec, storage.variant);
        output.putLong("amount", storage.amount);
    }

    /** Reads what writeValue saved; a missing or undecodable variant reads as blank. */
    public static <T extends TransferVariant<?>> void readValue(SingleVariantStorage<T> storage, Codec<T> codec,
            Supplier<T> blankVariant, ValueInput input) {
        storage.variant = input.read("variant", codec).orElseGet(blankVariant);
        storage.amount = input.getLongOr("amount", 0L);
    }

    @Override
    public String toString() {
        return "SingleVariantStorage[" + amount + " " + variant + "]";
    }
}
