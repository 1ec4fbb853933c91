/** Stand-in for Fabric API's FluidVariantAttributes: attribute handlers registered per fluid. */
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidVariantAttributes {
    private static final Map<Fluid, FluidVariantAttributeHandler> HANDLERS = new ConcurrentHashMap<>();

    private FluidVariantAttributes() {}

    public static void register(Fluid fluid, FluidVariantAttributeHandler handler) {
        if (HANDLERS.putIfAbsent(fluid, handler) != null) {
            throw new IllegalArgumentException("Duplicate handler registration for fluid " + fluid);
        }
    }

    public static @Nullable FluidVariantAttributeHandler getHandler(Fluid fluid) {
        return HANDLERS.get(fluid);
    }

    public static Component getName(FluidVariant variant) {
        FluidVariantAttributeHandler handler = getHandler(variant.getFluid());
        return handler != null ? handler.getName(variant) : defaultName(variant);
    }

    /**
     * Builds the key block.<namespace>.<path> from the fluid's own registry id, unlike Fabric API,
     * whose default asks the fluid's legacy block for its name; for a flowing fluid the two keys
     * differ.
     */
    static Component defaultName(FluidVariant variant) {
        Identifier id = BuiltInRegistries.FLUID.getKey(variant.getFluid());
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }
}
