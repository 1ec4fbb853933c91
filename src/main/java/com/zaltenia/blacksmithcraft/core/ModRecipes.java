/*
 * Registers the mod's custom recipe serializers when the class initializes. Four are fixed, and
 * each pairs a recipe's map codec, used for data-pack JSON, with its stream codec, used for
 * network sync. A static loop then builds one more serializer for each
 * EquipmentAssemblyRecipe.Mode and stores it in an EnumMap. That map is filled once and only read
 * afterwards through equipmentAssembly, and calling register() just triggers the class loading.
 */
package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.EquipmentAssemblyRecipe;
import com.zaltenia.blacksmithcraft.combat.GripAssemblyRecipe;
import com.zaltenia.blacksmithcraft.forge.BlueprintCloningRecipe;
import com.zaltenia.blacksmithcraft.leather.KnifeAssemblyRecipe;
import com.zaltenia.blacksmithcraft.leather.LeatherCuttingRecipe;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Custom recipe serializers.
 */
public final class ModRecipes {

    public static final RecipeSerializer<BlueprintCloningRecipe> BLUEPRINT_CLONING = Registry.register(
            BuiltInRegistries.RECIPE_SERIALIZER,
            Blacksmithcraft.id("blueprint_cloning"),
            new RecipeSerializer<>(BlueprintCloningRecipe.MAP_CODEC, BlueprintCloningRecipe.STREAM_CODEC));

    public static final RecipeSerializer<GripAssemblyRecipe> GRIP_ASSEMBLY = Registry.register(
            BuiltInRegistries.RECIPE_SERIALIZER,
            Blacksmithcraft.id("grip_assembly"),
            new RecipeSerializer<>(GripAssemblyRecipe.MAP_CODEC, GripAssemblyRecipe.STREAM_CODEC));

    public static final RecipeSerializer<KnifeAssemblyRecipe> KNIFE_ASSEMBLY = Registry.register(
            BuiltInRegistries.RECIPE_SERIALIZER,
            Blacksmithcraft.id("knife_assembly"),
            new RecipeSerializer<>(KnifeAssemblyRecipe.MAP_CODEC, KnifeAssemblyRecipe.STREAM_CODEC));

    public static final RecipeSerializer<LeatherCuttingRecipe> LEATHER_CUTTING = Registry.register(
            BuiltInRegistries.RECIPE_SERIALIZER,
            Blacksmithcraft.id("leather_cutting"),
            new RecipeSerializer<>(LeatherCuttingRecipe.MAP_CODEC, LeatherCuttingRecipe.STREAM_CODEC));

    /** One serializer per equipment-assembly mode, registered when the class loads. */
    private static final Map<EquipmentAssemblyRecipe.Mode, RecipeSerializer<EquipmentAssemblyRecipe>> EQUIPMENT_ASSEMBLY =
            new EnumMap<>(EquipmentAssemblyRecipe.Mode.class);

    static {
        // This block runs after EQUIPMENT_ASSEMBLY is assigned, because static initializers
        // execute in textual order; moving it above the field declaration would put into a null
        // map. Adding a constant to the enum adds a serializer here with no other change.
        for (EquipmentAssemblyRecipe.Mode mode : EquipmentAssemblyRecipe.Mode.values()) {
            // Each mode gets its own recipe instance, and both the map codec and the stream codec
            // are built around that same instance.
            EquipmentAssemblyRecipe instance = new EquipmentAssemblyRecipe(mode);
            // The id is the lowercased constant name plus "_assembly", so a constant named X_Y
            // registers as x_y_assembly. Locale.ROOT keeps the lowercasing independent of the
            // default locale. A mode named GRIP or KNIFE would produce the same id as the fixed
            // serializers above.
            EQUIPMENT_ASSEMBLY.put(mode, Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
                    Blacksmithcraft.id(mode.name().toLowerCase(Locale.ROOT) + "_assembly"),
                    new RecipeSerializer<>(EquipmentAssemblyRecipe.codec(instance),
                            EquipmentAssemblyRecipe.streamCodec(instance))));
        }
    }

    private ModRecipes() {}

    /** The registered serializer for an assembly mode. */
    public static RecipeSerializer<EquipmentAssemblyRecipe> equipmentAssembly(EquipmentAssemblyRecipe.Mode mode) {
        // This returns non-null for every mode, because the static loop stores each enum constant;
        // a null mode makes EnumMap.get return null.
        return EQUIPMENT_ASSEMBLY.get(mode);
    }

    /** Forces class loading so the serializers are registered. */
    public static void register() {
    }
}
