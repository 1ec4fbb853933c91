/*
 * Builds metal equipment from one cold forged part plus an exact set of extra ingredients,
 * ignoring where they sit in the grid. The mode picks the builder. Crossbows, javelins, bows and
 * firearms consume their extras through withPart, then withMetal stamps the part's metal, quality,
 * durability and tint onto the result. Armor and shields look up their kind in the loaded
 * equipment settings and build the item through EquipmentStats. Arrows copy the arrowhead's
 * components directly. matches only asks whether assemble yields a non-empty stack, so both share
 * one set of matching rules.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModRecipes;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Assembles metal <strong>armor, shields, crossbows, javelins, arrows, bows and
 * firearms</strong> from cold forged parts; the result takes the metal and
 * quality of the forged part. The {@link Mode} selects which kind is built.
 */
public class EquipmentAssemblyRecipe extends CustomRecipe {
    /**
     * Fixed per instance. It chooses both the builder in assemble and the serializer returned by
     * getSerializer.
     */
    private final Mode mode;

    public enum Mode {
        ARMOR, SHIELD, CROSSBOW, FIREARM, JAVELIN, ARROW,
        /**
         * A metal bow: a forged bow stave plus string or tendon and one shaft, allowed
         * only for metals listed in the ranged settings.
         */
        BOW
    }

    public EquipmentAssemblyRecipe(Mode mode) {
        this.mode = mode;
    }

    /**
     * Encodes no fields: every decode returns the given instance, so the mode comes from which
     * serializer was used.
     */
    public static MapCodec<EquipmentAssemblyRecipe> codec(EquipmentAssemblyRecipe instance) {
        return MapCodec.unit(instance);
    }

    public static StreamCodec<RegistryFriendlyByteBuf, EquipmentAssemblyRecipe> streamCodec(EquipmentAssemblyRecipe instance) {
        return StreamCodec.unit(instance);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Running the full assembly keeps matching and crafting in agreement; an empty result
        // means the grid does not match.
        return !assemble(input).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        // Only the non-empty stacks are kept, so the recipe is shapeless.
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                items.add(stack);
            }
        }
        // An empty grid is rejected before any builder runs.
        if (items.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return switch (mode) {
            case ARMOR -> armor(items);
            case SHIELD -> shield(items);
            // The grid needs one crossbow limb plus exactly one shaft, one string and one tripwire
            // hook; any other stack rejects it.
            case CROSSBOW -> withPart(items, "crossbow_limb",
                    List.of(SHAFT, is(Items.STRING), is(Items.TRIPWIRE_HOOK)),
                    (part, metal) -> withMetal(new ItemStack(ModItems.METAL_CROSSBOW), part, metal, 1.0f));
            case FIREARM -> firearm(items);
            // The SHAFT predicate is listed twice, so exactly two shafts are consumed, one per
            // list entry.
            case JAVELIN -> withPart(items, "javelin_head", List.of(SHAFT, SHAFT),
                    (part, metal) -> withMetal(new ItemStack(ModItems.JAVELIN), part, metal, 1.0f));
            case ARROW -> arrow(items);
            // Yields an empty stack when no settings are loaded or the part's metal is not in the
            // metal bow list.
            case BOW -> withPart(items, "bow_stave", List.of(
                            stack -> stack.is(Items.STRING) || stack.is(ModItems.TENDON),
                            SHAFT),
                    (part, metal) -> EquipmentData.settings()
                            .filter(settings -> settings.ranged().metalBowMetals().contains(metal))
                            .map(settings -> withMetal(new ItemStack(ModItems.METAL_BOW), part, metal, 1.0f))
                            .orElse(ItemStack.EMPTY));
        };
    }

    /**
     * Sticks, bones and goat horns all count as a shaft.
     */
    private static final Predicate<ItemStack> SHAFT =
            stack -> stack.is(Items.STICK) || stack.is(Items.BONE) || stack.is(Items.GOAT_HORN);

    private static Predicate<ItemStack> is(Item item) {
        return stack -> stack.is(item);
    }

    /** Whether a stack is a cold forged piece of the requested weapon/component type. */
    private static boolean isPart(ItemStack stack, String typePath) {
        // A part must be a ForgedPieceItem without a HEAT component, so it is cold, and its weapon
        // type must be blacksmithcraft with the exact path.
        Identifier type = stack.get(ModComponents.WEAPON_TYPE);
        return stack.getItem() instanceof ForgedPieceItem && !stack.has(ModComponents.HEAT)
                && type != null && type.getNamespace().equals("blacksmithcraft")
                && type.getPath().equals(typePath);
    }

    /**
     * Returns "" for anything that is not a cold forged piece with a weapon type, so prefix and
     * equality checks on it simply fail.
     */
    private static String partPath(ItemStack stack) {
        Identifier type = stack.get(ModComponents.WEAPON_TYPE);
        return stack.getItem() instanceof ForgedPieceItem && !stack.has(ModComponents.HEAT)
                && type != null ? type.getPath() : "";
    }

    /**
     * Takes the first cold forged piece of {@code typePath} as the part plus the
     * given vanilla extras, and applies the metal of the part.
     */
    private static ItemStack withPart(List<ItemStack> items, String typePath, List<Predicate<ItemStack>> extras,
                                      BiFunction<ItemStack, Identifier, ItemStack> result) {
        ItemStack part = ItemStack.EMPTY;
        // A mutable copy, because consumed predicates are removed and the List.of argument cannot
        // be changed.
        List<Predicate<ItemStack>> remaining = new ArrayList<>(extras);
        for (ItemStack stack : items) {
            // Only the first matching part is taken. A second one must satisfy an extra, or the
            // grid is rejected.
            if (part.isEmpty() && isPart(stack, typePath)) {
                part = stack;
                continue;
            }
            // Greedy: the first untaken predicate that accepts the stack is consumed. For a
            // crossbow, a stick, a string and a hook each remove one entry, leaving none.
            Predicate<ItemStack> match = remaining.stream().filter(extra -> extra.test(stack)).findFirst().orElse(null);
            if (match == null) {
                // Any stack that no remaining extra accepts rejects the whole grid.
                return ItemStack.EMPTY;
            }
            remaining.remove(match);
        }
        Identifier metal = part.get(ModComponents.METAL);
        // Succeeds only with a part, every extra consumed and a metal on the part.
        return !part.isEmpty() && remaining.isEmpty() && metal != null
                ? result.apply(part, metal) : ItemStack.EMPTY;
    }

    /** Stamps metal, quality and the per-metal durability + tint onto an assembled item. */
    private static ItemStack withMetal(ItemStack result, ItemStack part, Identifier metal, float durabilityMultiplier) {
        result.set(ModComponents.METAL, metal);
        // Quality falls back to COMMON when the part has none.
        result.set(ModComponents.QUALITY, part.getOrDefault(ModComponents.QUALITY, Quality.COMMON));
        // Per-metal durability, scaled by the multiplier, on an undamaged item.
        Metals.get(metal).flatMap(MetalDefinition::combat).ifPresent(stats -> {
            // For example, durability 250 with multiplier 1.5 gives 375. A product that rounds to
            // 0 is raised to 1. DAMAGE 0 leaves the item undamaged.
            result.set(DataComponents.MAX_DAMAGE, Math.max(1, Math.round(stats.durability() * durabilityMultiplier)));
            result.set(DataComponents.DAMAGE, 0);
        });
        // Tint it with the metal's color.
        Metals.get(metal).ifPresent(metalDef ->
                result.set(DataComponents.DYED_COLOR, new DyedItemColor(metalDef.color())));
        return result;
    }

    /**
     * Needs one gambeson piece, which sets the slot, and the metal parts of one armor kind.
     */
    private static ItemStack armor(List<ItemStack> items) {
        ItemStack gambeson = ItemStack.EMPTY;
        List<ItemStack> parts = new ArrayList<>();
        for (ItemStack stack : items) {
            // Only the first gambeson sets the slot. Later gambesons land in parts.
            if (gambeson.isEmpty() && gambesonSlot(stack) != null) {
                gambeson = stack;
            } else {
                parts.add(stack);
            }
        }
        EquipmentSlot slot = gambesonSlot(gambeson);
        EquipmentSettings equipment = EquipmentData.settings().orElse(null);
        // Also rejects the grid when no equipment settings are loaded.
        if (slot == null || parts.isEmpty() || equipment == null) {
            return ItemStack.EMPTY;
        }
        ItemStack template = parts.getFirst();
        Identifier kind;
        Identifier metal;
        Quality quality = Quality.COMMON;
        // The first part decides between the wire path and the forged-part path.
        Optional<ModItems.MetalItem> wire = ModItems.metalOf(template.getItem())
                .filter(item -> item.form() == MetalForm.WIRE);
        if (wire.isPresent()) {
            // Wire parts use the first armor kind marked as wire-based.
            kind = equipment.armor().entrySet().stream().filter(entry -> entry.getValue().wire())
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            metal = wire.get().metal();
            for (ItemStack part : parts) {
                // Every wire part must be the same item. Wire armor keeps COMMON quality.
                if (!part.is(template.getItem())) {
                    return ItemStack.EMPTY;
                }
            }
        } else {
            String type = partPath(template);
            // Forged armor parts carry a type path "armor_<kind>". For example, "armor_scale"
            // gives the kind id "scale".
            if (!type.startsWith("armor_")) {
                return ItemStack.EMPTY;
            }
            kind = Blacksmithcraft.id(type.substring("armor_".length()));
            metal = template.get(ModComponents.METAL);
            quality = template.getOrDefault(ModComponents.QUALITY, Quality.COMMON);
            for (ItemStack part : parts) {
                // All parts must share the template's type and metal.
                if (!partPath(part).equals(type) || !Objects.equals(part.get(ModComponents.METAL), metal)) {
                    return ItemStack.EMPTY;
                }
                Quality partQuality = part.getOrDefault(ModComponents.QUALITY, Quality.COMMON);
                // The result takes the lowest quality under Quality's ordering, so one weaker part
                // lowers the whole piece.
                if (partQuality.compareTo(quality) < 0) {
                    quality = partQuality;
                }
            }
        }
        EquipmentSettings.ArmorKind armor = kind == null ? null : equipment.armor().get(kind);
        EquipmentSettings.ArmorKind.Slot pieceSlot = armor == null
                ? null
                : armor.slots().get(EquipmentStats.slotName(slot));
        // The part count must equal the slot's requirement: three parts where a kind's chest needs
        // four is rejected. The kind's wire flag must also match how the parts were read.
        if (pieceSlot == null || metal == null || parts.size() != pieceSlot.parts()
                || armor.wire() != wire.isPresent()) {
            return ItemStack.EMPTY;
        }
        // EquipmentStats may still refuse, which yields an empty stack.
        return EquipmentStats.armor(armorItem(slot), slot, kind, metal, quality).orElse(ItemStack.EMPTY);
    }

    /**
     * Returns null for any non-gambeson stack, including the empty stack, which the slot check
     * above relies on.
     */
    private static EquipmentSlot gambesonSlot(ItemStack stack) {
        if (stack.is(ModItems.GAMBESON_HOOD)) {
            return EquipmentSlot.HEAD;
        }
        if (stack.is(ModItems.GAMBESON)) {
            return EquipmentSlot.CHEST;
        }
        if (stack.is(ModItems.GAMBESON_LEGGINGS)) {
            return EquipmentSlot.LEGS;
        }
        if (stack.is(ModItems.GAMBESON_BOOTS)) {
            return EquipmentSlot.FEET;
        }
        return null;
    }

    /**
     * Only the four gambeson slots reach here, so the default stands for FEET.
     */
    private static Item armorItem(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> ModItems.METAL_HELMET;
            case CHEST -> ModItems.METAL_CHESTPLATE;
            case LEGS -> ModItems.METAL_LEGGINGS;
            default -> ModItems.METAL_BOOTS;
        };
    }

    private static ItemStack shield(List<ItemStack> items) {
        EquipmentSettings equipment = EquipmentData.settings().orElse(null);
        if (equipment == null) {
            return ItemStack.EMPTY;
        }
        ItemStack core = ItemStack.EMPTY;
        int planks = 0;
        int leather = 0;
        for (ItemStack stack : items) {
            String type = partPath(stack);
            // The core is the first buckler or "shield_rim_" part. Everything else must be planks
            // or leather.
            if (core.isEmpty() && (type.equals("buckler") || type.startsWith("shield_rim_"))) {
                core = stack;
            } else if (stack.is(ItemTags.PLANKS)) {
                planks++;
            } else if (stack.is(Items.LEATHER) || stack.is(ModItems.LEATHER_STRIP)) {
                leather++;
            } else {
                return ItemStack.EMPTY;
            }
        }
        String type = partPath(core);
        // For example, "shield_rim_round" gives the kind id "round", and "buckler" stays
        // "buckler".
        Identifier kind = Blacksmithcraft.id(type.equals("buckler") ? "buckler" : type.replace("shield_rim_", ""));
        EquipmentSettings.ShieldKind shield = equipment.shields().get(kind);
        Identifier metal = core.get(ModComponents.METAL);
        // The plank count must equal the kind's planks, with exactly one leather or leather strip.
        // With no core the path is "", so the kind lookup finds nothing.
        if (core.isEmpty() || shield == null || metal == null || planks != shield.planks() || leather != 1) {
            return ItemStack.EMPTY;
        }
        return EquipmentStats.shield(
                ModItems.METAL_SHIELD, kind, metal, core.getOrDefault(ModComponents.QUALITY, Quality.COMMON))
                .orElse(ItemStack.EMPTY);
    }

    private static ItemStack firearm(List<ItemStack> items) {
        // Pistol is tried before musket. Each attempt rescans the grid, and the barrel's type
        // decides which one succeeds.
        for (String gun : List.of("pistol", "musket")) {
            ItemStack result = withPart(items, gun + "_barrel", List.of(
                    stack -> stack.is(ItemTags.PLANKS),
                    is(Items.FLINT),
                    is(Items.IRON_NUGGET)
            ), (part, metal) -> {
                // The gun's durability multiplier is 1.0 when settings or that gun's entry are
                // missing.
                float durability = EquipmentData.settings()
                        .map(settings -> settings.firearms().guns().get(gun))
                        .map(EquipmentSettings.Firearms.Gun::durability)
                        .orElse(1.0f);
                ItemStack firearm = withMetal(new ItemStack(ModItems.FIREARM), part, metal, durability);
                // Records which gun was built so the single FIREARM item can tell them apart.
                firearm.set(ModComponents.GUN, gun);
                return firearm;
            });
            if (!result.isEmpty()) {
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    private static ItemStack arrow(List<ItemStack> items) {
        ItemStack head = ItemStack.EMPTY;
        // Same greedy consumption as withPart: one shaft and one feather. The head is an ARROWHEAD
        // item, not a forged piece.
        List<Predicate<ItemStack>> remaining = new ArrayList<>(List.of(SHAFT, is(Items.FEATHER)));
        for (ItemStack stack : items) {
            // A heated arrowhead is not accepted as the head.
            if (head.isEmpty() && stack.is(ModItems.ARROWHEAD) && !stack.has(ModComponents.HEAT)) {
                head = stack;
                continue;
            }
            Predicate<ItemStack> match = remaining.stream().filter(part -> part.test(stack)).findFirst().orElse(null);
            if (match == null) {
                return ItemStack.EMPTY;
            }
            remaining.remove(match);
        }
        if (head.isEmpty() || !remaining.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack arrow = new ItemStack(ModItems.METAL_ARROW);
        // Components are copied from the head instead of going through withMetal, so arrows get no
        // durability or tint. Temper defaults to AIR.
        arrow.set(ModComponents.METAL, head.get(ModComponents.METAL));
        arrow.set(ModComponents.ARROWHEAD, head.get(ModComponents.ARROWHEAD));
        arrow.set(ModComponents.TEMPER, head.getOrDefault(ModComponents.TEMPER, Temper.AIR));
        return arrow;
    }

    @Override
    public RecipeSerializer<EquipmentAssemblyRecipe> getSerializer() {
        // Each mode has its own serializer, matching the unit codecs above.
        return ModRecipes.equipmentAssembly(mode);
    }
}
