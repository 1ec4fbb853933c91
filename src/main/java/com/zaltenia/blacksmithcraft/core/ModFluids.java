package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;
import com.zaltenia.blacksmithcraft.smelting.MoltenMetalFluid;
import com.zaltenia.blacksmithcraft.steam.SteamFluid;

import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributeHandler;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributes;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The mod's two fluids: molten metal, whose metal rides on the variant, and steam.
 */
public final class ModFluids {
    /**
     * Registered when the class loads. register() must run during init for that to happen in time.
     */
    public static final MoltenMetalFluid MOLTEN_METAL =
            Registry.register(BuiltInRegistries.FLUID, Blacksmithcraft.id("molten_metal"), new MoltenMetalFluid());

    public static final SteamFluid STEAM =
            Registry.register(BuiltInRegistries.FLUID, Blacksmithcraft.id("steam"), new SteamFluid());

    private ModFluids() {
    }

    /**
     * Without this handler, molten-metal variants would show no metal-specific name.
     */
    public static void register() {
        // Molten-metal variants are named after their metal; without one, the plain block name is used.
        FluidVariantAttributes.register(MOLTEN_METAL, new FluidVariantAttributeHandler() {
            @Override
            public net.minecraft.network.chat.Component getName(FluidVariant variant) {
                // A variant without a metal falls back to the plain block name.
                return metalOf(variant)
                        .<net.minecraft.network.chat.Component>map(metal -> net.minecraft.network.chat.Component.translatable(
                                "fluid.blacksmithcraft.molten_metal.named", CrucibleItem.metalName(metal)))
                        .orElseGet(() -> net.minecraft.network.chat.Component.translatable("block.blacksmithcraft.molten_metal"));
            }
        });
    }

    /** A molten-metal variant carrying the given metal id. */
    public static FluidVariant moltenMetal(Identifier metal) {
        // The metal rides in the variant's component patch, so the same fluid with different
        // metals gives distinct variants.
        return FluidVariant.of(MOLTEN_METAL,
                DataComponentPatch.builder().set(ModComponents.METAL, metal).build());
    }

    /** The plain steam variant. */
    public static FluidVariant steam() {
        // Carries no components, so all steam is one variant.
        return FluidVariant.of(STEAM);
    }

    /** The metal carried by a molten-metal variant, or empty for any other fluid. */
    public static Optional<Identifier> metalOf(FluidVariant variant) {
        // The fluid is checked first, so a METAL component on any other fluid is ignored.
        if (!variant.isOf(MOLTEN_METAL)) {
            return Optional.empty();
        }
        // A bare FluidVariant.of(MOLTEN_METAL) has no METAL and yields empty.
        return Optional.ofNullable(variant.get(ModComponents.METAL));
    }
}
