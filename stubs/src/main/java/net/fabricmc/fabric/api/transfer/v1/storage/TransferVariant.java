/** Stand-in for Fabric API's TransferVariant: an immutable resource kind (object + components). */
package net.fabricmc.fabric.api.transfer.v1.storage;

import net.minecraft.core.component.DataComponentPatch;

public interface TransferVariant<O> {
    boolean isBlank();

    O getObject();

    DataComponentPatch getComponents();

    default boolean isOf(O object) {
        return getObject() == object;
    }
}
