package com.zaltenia.blacksmithcraft.steam;

import java.util.function.IntSupplier;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;

/**
 * Tanque de un solo fluido con capacidad configurable en mB,
 * convertida internamente a "droplets" (81 droplets = 1 mB),
 * la unidad nativa del almacenamiento de fluidos de Fabric.
 */
public class SimpleTank extends SingleVariantStorage<FluidVariant> {

    /** Droplets por mB (estándar de Fabric). */
    private static final long DROPLETS_PER_MB = 81L;

    private final FluidVariant fluid;
    private final IntSupplier capacityMb;
    private final boolean insertable;
    private final boolean extractable;

    /**
     * @param fluid         fluido que almacena
     * @param capacityMb    capacidad máxima en mB
     * @param insertable    si se permite insertar desde fuera
     * @param extractable   si se permite extraer desde fuera
     * @param onChange      callback en cada cambio confirmado,
     *                      para marcar el dirty state del bloque
     */
    public SimpleTank(
            FluidVariant fluid,
            IntSupplier capacityMb,
            boolean insertable,
            boolean extractable,
            Runnable onChange
    ) {
        this.fluid = fluid;
        this.capacityMb = capacityMb;
        this.insertable = insertable;
        this.extractable = extractable;
        this.onChange = onChange;
    }

    @Override
    protected FluidVariant getBlankVariant() {
        return FluidVariant.blank();
    }

    @Override
    protected long getCapacity(FluidVariant variant) {
        // The same capacity applies to every variant. It is read on each call, so a lowered
        // setting can leave the tank above capacity until drained. fill() caps at 1.0.
        return toDroplets(capacityMb());
    }

    @Override
    protected boolean canInsert(FluidVariant variant) {
        // Only the configured fluid can go in, while extraction accepts whatever is stored.
        return this.insertable && variant.equals(this.fluid);
    }

    @Override
    protected boolean canExtract(FluidVariant variant) {
        return this.extractable;
    }

    /**
     * Aviso de cambio definido en el constructor, que se invoca
     * tras cada transacción confirmada del {@link SingleVariantStorage}.
     */
    private final Runnable onChange;

    @Override
    protected void onFinalCommit() {
        // Runs only after transfer transactions. addMb, removeMb and setMb change contents
        // directly without calling it.
        this.onChange.run();
    }

    /** Capacidad máxima del tanque en mB (mínimo 0). */
    public int capacityMb() {
        return Math.max(0, this.capacityMb.getAsInt());
    }

    /** Cantidad actual de fluido en mB (redondeada hacia abajo). */
    public int mb() {
        return toMb(this.amount);
    }

    /** Llenado relativo al tanque, de 0.0 a 1.0. */
    public float fill() {
        int capacity = capacityMb();
        // A zero capacity reports empty instead of dividing by zero.
        return capacity <= 0 ? 0.0f : Math.min(1.0f, (float) mb() / (float) capacity);
    }

    /**
     * Añade fluido hasta donde quepa.
     *
     * @return los mB realmente aceptados (resto ignorado)
     */
    public int addMb(int mb) {
        // Example: capacity 1000, 900 stored, adding 250 accepts 100. Negative amounts add
        // nothing.
        int added = Math.max(0, Math.min(mb, capacityMb() - mb()));
        if (added > 0) {
            // An empty tank has a blank variant, so the fluid is set before adding.
            this.variant = this.fluid;
            this.amount += toDroplets(added);
        }
        return added;
    }

    /**
     * Extrae fluido hasta donde haya disponible.
     *
     * @return los mB realmente retirados (resto ignorado)
     */
    public int removeMb(int mb) {
        // Removes whole mB only. Droplets below 1 mB stay, and so does the variant.
        int removed = Math.max(0, Math.min(mb, mb()));
        this.amount -= toDroplets(removed);

        if (this.amount <= 0) {
            this.amount = 0;
            this.variant = FluidVariant.blank();
        }
        return removed;
    }

    /** Fija la cantidad en mB al valor exacto indicado. */
    public void setMb(int mb) {
        // Not limited to capacity. Negative values become empty.
        this.amount = toDroplets(Math.max(0, mb));
        this.variant = this.amount > 0 ? this.fluid : FluidVariant.blank();
    }

    /** Convierte mB a droplets. */
    public static long toDroplets(int mb) {
        // The multiplication happens in long. Example: 1000 mB gives 81000 droplets.
        return mb * DROPLETS_PER_MB;
    }

    /** Convierte droplets a mB (redondeado hacia abajo). */
    public static int toMb(long amount) {
        // Example: 161 droplets give 1 mB.
        return (int) (amount / DROPLETS_PER_MB);
    }
}
