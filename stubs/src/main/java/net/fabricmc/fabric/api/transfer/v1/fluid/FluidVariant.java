/** Stand-in for Fabric API's FluidVariant: a fluid plus a component patch, compared by value. */
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Objects;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidVariant implements TransferVariant<Fluid> {
    private static final FluidVariant BLANK = new FluidVariant(Fluids.EMPTY, DataComponentPatch.EMPTY);

    public static final Codec<FluidVariant> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").forGetter(FluidVariant::getFluid),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(FluidVariant::getComponents))
            .apply(instance, FluidVariant::of));

    private final Fluid fluid;
    private final DataComponentPatch components;

    private FluidVariant(Fluid fluid, DataComponentPatch components) {
        this.fluid = fluid;
        this.components = components;
    }

    public static FluidVariant blank() {
        return BLANK;
    }

    public static FluidVariant of(Fluid fluid) {
        return of(fluid, DataComponentPatch.EMPTY);
    }

    /**
     * Keeps a flowing fluid as given, unlike Fabric API, which turns a flowing fluid into its
     * source fluid and throws for one that has none; so here a flowing and a still variant of the
     * same liquid compare unequal.
     */
    public static FluidVariant of(Fluid fluid, DataComponentPatch components) {
        Objects.requireNonNull(fluid, "fluid");
        if (fluid == Fluids.EMPTY) return BLANK;
        return new FluidVariant(fluid, components);
    }

    @Override
    public boolean isBlank() {
        return fluid == Fluids.EMPTY;
    }

    @Override
    public Fluid getObject() {
        return fluid;
    }

    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public DataComponentPatch getComponents() {
        return components;
    }

    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        Optional<? extends T> value = components.get(type);
        return value == null ? null : value.orElse(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidVariant other && fluid == other.fluid && components.equals(other.components);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(fluid) * 31 + components.hashCode();
    }

    @Override
    public String toString() {
        return "FluidVariant[" + BuiltInRegistries.FLUID.getKey(fluid) + (components.isEmpty() ? "" : " " + components) + "]";
    }
}
