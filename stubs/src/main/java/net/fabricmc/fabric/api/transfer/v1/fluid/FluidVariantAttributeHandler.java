/** Stand-in for Fabric API's FluidVariantAttributeHandler: per-fluid attributes (the name here). */
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.network.chat.Component;

public interface FluidVariantAttributeHandler {
    default Component getName(FluidVariant variant) {
        return FluidVariantAttributes.defaultName(variant);
    }
}
