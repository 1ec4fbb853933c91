package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.gem.GemEffects;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Tool;

/**
 * Reglas de minado de las piezas forjadas cuyo {@code weapon_type} es una herramienta:
 * tag de bloques por tipo (pico, pala, azada u hoz, hacha), velocidad escalada por la
 * dureza del metal y nivel de minado con tier_up.
 */
public final class ToolRules {

    private ToolRules() {
    }

    /** El spec de herramienta del weapon_type asignado a la pieza. */
    public static Optional<WeaponType.ToolSpec> spec(final ItemStack stack) {
        Identifier type = stack.get(ModComponents.WEAPON_TYPE);
        // Empty when there is no weapon_type, the type is unknown, or the type has no tool spec.
        return type == null ? Optional.empty() : ForgingData.weaponType(type).flatMap(WeaponType::tool);
    }

    /** ¿La pieza es del tipo de herramienta indicado? (pickaxe, shovel, axe, hoe, sickle...). */
    public static boolean is(final ItemStack stack, final String kind) {
        return spec(stack).map(s -> s.is(kind)).orElse(false);
    }

    /** El componente Tool, o vacío si la pieza no es una herramienta válida. */
    public static Optional<Tool> tool(final ItemStack stack, final WeaponStats stats) {
        WeaponType.ToolSpec spec = spec(stack).orElse(null);
        EquipmentSettings equipment = EquipmentData.settings().orElse(null);
        Identifier metalId = stack.get(ModComponents.METAL);
        if (spec == null || equipment == null || metalId == null) {
            return Optional.empty();
        }
        // Sickle mines like a hoe. Any other unlisted kind gives no Tool at all.
        var mineables = switch (spec.kind()) {
            case "pickaxe" -> BlockTags.MINEABLE_WITH_PICKAXE;
            case "shovel" -> BlockTags.MINEABLE_WITH_SHOVEL;
            case "hoe", "sickle" -> BlockTags.MINEABLE_WITH_HOE;
            case "axe" -> BlockTags.MINEABLE_WITH_AXE;
            default -> null;
        };
        if (mineables == null) {
            return Optional.empty();
        }
        int metalHardness = ForgingRules.hardness(metalId);
        // Each hardness point above 1 adds speedPerHardness. Base 4, 0.1 per point and hardness 3
        // give 4 × 1.2 = 4.8. Hardness 1 or less keeps base speed.
        float speed = spec.speed()
                * (1.0F + equipment.tools().speedPerHardness() * Math.max(0, metalHardness - 1));
        // tier_up is rounded and added, and the result is capped at 5. There is no lower bound.
        int tier = equipment.tools().level(metalId, metalHardness)
                + Math.round(GemEffects.value(stack, "tier_up"));
        tier = Math.min(tier, EquipmentSettings.Tools.MAX_LEVEL);
        List<Tool.Rule> rules = new ArrayList<>();
        // Bloques que este nivel no puede cosechar, según la tabla de tiers.
        Identifier tierTag = equipment.tools().tiers().get(Integer.toString(tier));
        if (tierTag != null) {
            rules.add(Tool.Rule.deniesDrops(BuiltInRegistries.BLOCK.getOrThrow(
                    TagKey.create(Registries.BLOCK, tierTag))));
        }
        rules.add(Tool.Rule.minesAndDrops(BuiltInRegistries.BLOCK.getOrThrow(mineables), speed));
        if (spec.is("sickle")) {
            // La hoz también corta hojas.
            rules.add(Tool.Rule.minesAndDrops(BuiltInRegistries.BLOCK.getOrThrow(BlockTags.LEAVES), speed));
        }
        // 1 de daño por bloque minado.
        return Optional.of(new Tool(rules, 1.0F, 1, true));
    }

    /**
     * Minado como hacha para armas con valor de corte; la dureza efectiva del metal se
     * reduce en la penalización de hacha de combate. Vacío si el arma no tiene corte.
     */
    public static Optional<Tool> combatAxe(final ItemStack stack, final WeaponStats stats) {
        EquipmentSettings equipment = EquipmentData.settings().orElse(null);
        Identifier metalId = stack.get(ModComponents.METAL);
        // A weapon with zero or negative chopping gets no axe tool.
        if (equipment == null || metalId == null || stats.chopping() <= 0.0F) {
            return Optional.empty();
        }
        // Hardness is floored at 1 after the penalty. Hardness 4 with penalty 2 gives 2, and with
        // penalty 5 gives 1, so speed never drops below chopping.
        int hardness = Math.max(1, ForgingRules.hardness(metalId) - equipment.tools().combatAxePenalty());
        float speed = stats.chopping()
                * (1.0F + equipment.tools().speedPerHardness() * Math.max(0, hardness - 1));
        return Optional.of(new Tool(List.of(Tool.Rule.minesAndDrops(
                BuiltInRegistries.BLOCK.getOrThrow(BlockTags.MINEABLE_WITH_AXE), speed)), 1.0F, 1, true));
    }
}
