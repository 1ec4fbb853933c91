/** Stand-in for GeckoLib's GeoRenderProvider: only what Blacksmithcraft calls. */
package com.geckolib.animatable.client;

import com.geckolib.renderer.GeoArmorRenderer;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public interface GeoRenderProvider {
    default GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack stack, EquipmentSlot slot) {
        return null;
    }
}
