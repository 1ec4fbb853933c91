/*
 * Registers every item of the mod in the built-in item registry while the class initializes, and
 * records which items appear in the creative tab and in what order. Java runs the static fields
 * and both static blocks from top to bottom, so the lookup maps must exist before the first
 * register call. The gem block runs between the cutting templates and the stone tools, and the
 * per-metal and hammer items are registered last. Every item passes through registerUnlisted,
 * which builds its key and instance, and the listed variant also appends it to CREATIVE_ORDER. The
 * final block fills the metal and hammer tables that the public lookups read, and register() later
 * pairs unfired clay items with their fired results.
 */
package com.zaltenia.blacksmithcraft.core;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.ArrowheadItem;
import com.zaltenia.blacksmithcraft.combat.FirearmItem;
import com.zaltenia.blacksmithcraft.combat.JavelinItem;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;
import com.zaltenia.blacksmithcraft.combat.MetalArrowItem;
import com.zaltenia.blacksmithcraft.combat.MetalBowItem;
import com.zaltenia.blacksmithcraft.combat.MetalCrossbowItem;
import com.zaltenia.blacksmithcraft.combat.MetalShieldItem;
import com.zaltenia.blacksmithcraft.combat.WhetstoneItem;
import com.zaltenia.blacksmithcraft.forge.BlueprintItem;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.HammerItem;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.gem.CutGemItem;
import com.zaltenia.blacksmithcraft.gem.CuttingTemplateItem;
import com.zaltenia.blacksmithcraft.leather.HuntingKnifeItem;
import com.zaltenia.blacksmithcraft.leather.MetalPartItem;
import com.zaltenia.blacksmithcraft.leather.ScrapedHideItem;
import com.zaltenia.blacksmithcraft.leather.SmithGearItem;
import com.zaltenia.blacksmithcraft.metal.BuiltinMetals;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.player.SteamTreatiseItem;
import com.zaltenia.blacksmithcraft.smelting.ClayFiring;
import com.zaltenia.blacksmithcraft.smelting.CrucibleContents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;
import com.zaltenia.blacksmithcraft.steam.LeatherBeltItem;
import com.zaltenia.blacksmithcraft.world.early.CopperBucketItem;
import com.zaltenia.blacksmithcraft.world.early.CopperWaterBucketItem;
import com.zaltenia.blacksmithcraft.world.early.FireDrillItem;
import com.zaltenia.blacksmithcraft.world.early.StoneTools;
import com.zaltenia.blacksmithcraft.world.early.WoodenPanItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * All mod items. Registration order is the creative tab order.
 */
public final class ModItems {
    /**
     * Only the three-argument register adds to this list, so items made through registerUnlisted,
     * including every item of a hidden metal, never enter it. Vanilla items reused as metal forms
     * are not added either. Its order is the order in which this class runs its registrations.
     */
    public static final List<Item> CREATIVE_ORDER = new ArrayList<>();
    /**
     * Maps a bare metal path to its table of forms. Each metal in BuiltinMetals.ALL gets an entry
     * for every MetalForm, either a vanilla item or one registered here. The map stays empty until
     * the last static block runs.
     */
    private static final Map<String, Map<MetalForm, Item>> METAL_ITEMS = new HashMap<>();
    /**
     * Reverse of METAL_ITEMS, keyed by item instance with identity comparison. Vanilla items
     * reused for a metal also map back to that metal here.
     */
    private static final Map<Item, MetalItem> METAL_OF_ITEM = new IdentityHashMap<>();
    /**
     * These hammer tables are keyed by bare metal path, with no namespace. The last static block
     * fills them together, with one entry per metal in BuiltinMetals.TOOL_METALS.
     */
    private static final Map<String, Item> HAMMER_HEADS = new HashMap<>();
    private static final Map<String, Item> HAMMERS = new HashMap<>();
    private static final Map<String, Item> LIGHT_HAMMER_HEADS = new HashMap<>();
    private static final Map<String, Item> LIGHT_HAMMERS = new HashMap<>();
    /**
     * Path of a metal with no form table; metalItem answers for it with IMPURE_INGOT, and only for
     * the ingot form.
     */
    private static final String IMPURE_METAL = "impure";

    // --- early solids ---
    public static final Item RAW_TIN = register("raw_tin", Item::new, new Item.Properties());
    public static final Item RAW_ZINC = register("raw_zinc", Item::new, new Item.Properties());
    public static final Item RAW_LEAD = register("raw_lead", Item::new, new Item.Properties());
    public static final Item RAW_ARSENIC = register("raw_arsenic", Item::new, new Item.Properties());
    /**
     * Unfired pieces stack to 16, while the fired crucibles stack to 1 and each carries its own
     * contents component.
     */
    public static final Item RAW_CRUCIBLE = register("raw_crucible", Item::new, new Item.Properties().stacksTo(16));
    /**
     * Starts with CrucibleContents.EMPTY, so a new crucible always has the component. The integer
     * given to CrucibleItem is 1 here, 2 for the refractory crucible and 3 for the graphite one.
     */
    public static final Item CRUCIBLE = register("crucible",
            p -> new CrucibleItem(1, p),
            new Item.Properties().stacksTo(1).component(ModComponents.CRUCIBLE_CONTENTS, CrucibleContents.EMPTY));

    // --- refractory crucibles ---
    public static final Item REFRACTORY_CLAY = register("refractory_clay", Item::new, new Item.Properties());
    public static final Item REFRACTORY_BRICK = register("refractory_brick", Item::new, new Item.Properties());
    public static final Item RAW_REFRACTORY_CRUCIBLE = register("raw_refractory_crucible", Item::new, new Item.Properties().stacksTo(16));
    public static final Item REFRACTORY_CRUCIBLE = register("refractory_crucible",
            p -> new CrucibleItem(2, p),
            new Item.Properties().stacksTo(1).component(ModComponents.CRUCIBLE_CONTENTS, CrucibleContents.EMPTY));
    /**
     * register() pairs this unfired lid with CRUCIBLE_LID as its fired result.
     */
    public static final Item RAW_CRUCIBLE_LID = register("raw_crucible_lid", Item::new, new Item.Properties().stacksTo(16));
    public static final Item CRUCIBLE_LID = register("crucible_lid", Item::new, new Item.Properties().stacksTo(16));
    public static final Item SLAG = register("slag", Item::new, new Item.Properties());
    public static final Item GRAPHITE = register("graphite", Item::new, new Item.Properties());
    public static final Item GRAPHITE_CRUCIBLE = register("graphite_crucible",
            p -> new CrucibleItem(3, p),
            new Item.Properties().stacksTo(1).component(ModComponents.CRUCIBLE_CONTENTS, CrucibleContents.EMPTY));
    public static final Item COKE = register("coke", Item::new, new Item.Properties());
    /**
     * metalItem returns this item for the impure metal's ingot form; no metal form table holds it.
     */
    public static final Item IMPURE_INGOT = register("impure_ingot", Item::new, new Item.Properties());
    public static final Item RAW_SILVER = register("raw_silver", Item::new, new Item.Properties());
    public static final Item RAW_GLACIERITE = register("raw_glacierite", Item::new, new Item.Properties());
    public static final Item RAW_STAR_IRON = register("raw_star_iron", Item::new, new Item.Properties());

    // --- smithing gear ---
    public static final Item TONGS = register("tongs", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BLUEPRINT = register("blueprint", BlueprintItem::new, new Item.Properties().stacksTo(16));
    /**
     * Goes through registerUnlisted, so it exists in the item registry but not in CREATIVE_ORDER;
     * the same holds for each registerUnlisted item below.
     */
    public static final Item WORKPIECE = registerUnlisted("workpiece", WorkpieceItem::new, new Item.Properties().stacksTo(1));
    public static final Item FORGED_PIECE = registerUnlisted("forged_piece", ForgedPieceItem::new, new Item.Properties().stacksTo(1));
    public static final Item WHETSTONE = register("whetstone", WhetstoneItem::new, new Item.Properties().durability(64));
    public static final Item OIL_BOTTLE = register("oil_bottle", Item::new, new Item.Properties().stacksTo(16));
    public static final Item RAW_ADAMANTITE = register("raw_adamantite", Item::new, new Item.Properties());
    public static final Item RAW_IGNARITE = register("raw_ignarite", Item::new, new Item.Properties().fireResistant());
    public static final Item RAW_VOIDITE = register("raw_voidite", Item::new, new Item.Properties());
    public static final Item ADAMANTITE_FRAGMENT = register("adamantite_fragment", Item::new, new Item.Properties());
    public static final Item IGNARITE_FRAGMENT = register("ignarite_fragment", Item::new, new Item.Properties().fireResistant());
    public static final Item VOIDITE_FRAGMENT = register("voidite_fragment", Item::new, new Item.Properties());

    // --- leather & gear ---
    public static final Item RAW_HIDE = register("raw_hide", Item::new, new Item.Properties());
    /**
     * Stacks to 16, unlike the raw hide, which keeps the default stack size.
     */
    public static final Item SCRAPED_HIDE = register("scraped_hide", ScrapedHideItem::new, new Item.Properties().stacksTo(16));
    public static final Item OAK_BARK = register("oak_bark", Item::new, new Item.Properties());
    public static final Item SALT = register("salt", Item::new, new Item.Properties());
    public static final Item LEATHER_STRIP = register("leather_strip", Item::new, new Item.Properties());
    public static final Item HUNTING_KNIFE_BLADE = registerUnlisted("hunting_knife_blade", MetalPartItem::new, new Item.Properties().stacksTo(16));
    public static final Item HUNTING_KNIFE = registerUnlisted("hunting_knife", HuntingKnifeItem::new, new Item.Properties().stacksTo(1));
    public static final Item SMITH_GLOVES = register("smith_gloves", SmithGearItem::new, new Item.Properties().stacksTo(1));
    public static final Item SMITH_APRON = register("smith_apron", SmithGearItem::new,
            new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.CHESTPLATE));
    public static final Item SMITH_MASK = register("smith_mask", SmithGearItem::new,
            new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.HELMET));

    // --- plate armor pieces ---
    public static final Item METAL_HELMET = registerUnlisted("metal_helmet", p -> new MetalArmorItem(EquipmentSlot.HEAD, p), new Item.Properties().stacksTo(1).durability(100));
    public static final Item METAL_CHESTPLATE = registerUnlisted("metal_chestplate", p -> new MetalArmorItem(EquipmentSlot.CHEST, p), new Item.Properties().stacksTo(1).durability(100));
    public static final Item METAL_LEGGINGS = registerUnlisted("metal_leggings", p -> new MetalArmorItem(EquipmentSlot.LEGS, p), new Item.Properties().stacksTo(1).durability(100));
    public static final Item METAL_BOOTS = registerUnlisted("metal_boots", p -> new MetalArmorItem(EquipmentSlot.FEET, p), new Item.Properties().stacksTo(1).durability(100));

    // --- gambeson ---
    public static final Item GAMBESON_HOOD = register("gambeson_hood", Item::new,
            new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.HELMET));
    public static final Item GAMBESON = register("gambeson", Item::new,
            new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.CHESTPLATE));
    public static final Item GAMBESON_LEGGINGS = register("gambeson_leggings", Item::new,
            new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.LEGGINGS));
    public static final Item GAMBESON_BOOTS = register("gambeson_boots", Item::new,
            new Item.Properties().humanoidArmor(ArmorMaterials.LEATHER, ArmorType.BOOTS));

    // --- battlefront weapons ---
    public static final Item METAL_SHIELD = registerUnlisted("metal_shield",
            MetalShieldItem::new, new Item.Properties().stacksTo(1).durability(100));
    /**
     * Each weapon in this group gets its own durability, from 100 for the shield up to 500 for the
     * bow.
     */
    public static final Item METAL_CROSSBOW = registerUnlisted("metal_crossbow",
            MetalCrossbowItem::new, new Item.Properties().stacksTo(1).durability(465));
    public static final Item FIREARM = registerUnlisted("firearm",
            FirearmItem::new, new Item.Properties().stacksTo(1).durability(200));
    public static final Item JAVELIN = registerUnlisted("javelin",
            JavelinItem::new, new Item.Properties().stacksTo(1).durability(250));
    public static final Item METAL_BOW = registerUnlisted("metal_bow",
            MetalBowItem::new, new Item.Properties().stacksTo(1).durability(500));
    public static final Item METAL_ARROW = registerUnlisted("metal_arrow",
            MetalArrowItem::new, new Item.Properties());
    public static final Item ARROWHEAD = registerUnlisted("arrowhead",
            ArrowheadItem::new, new Item.Properties());
    public static final Item QUENCH_BASKET = register("quench_basket",
            Item::new, new Item.Properties().stacksTo(1));

    // bows and ammunition
    public static final Item HORN_BOW = register("horn_bow",
            BowItem::new, new Item.Properties().durability(450));
    public static final Item BONE_BOW = register("bone_bow",
            BowItem::new, new Item.Properties().durability(400));
    public static final Item LEAD_BULLET = register("lead_bullet",
            Item::new, new Item.Properties());
    public static final Item CARTRIDGE = register("cartridge",
            Item::new, new Item.Properties());

    // --- gems ---
    public static final List<String> NEW_GEMS = List.of("topaz", "onyx", "ruby", "sapphire");
    public static final List<String> ALL_GEMS = List.of("topaz", "amethyst", "onyx", "ruby", "sapphire", "emerald", "quartz");
    public static final Item CUT_GEM = registerUnlisted("cut_gem", CutGemItem::new, new Item.Properties());
    /**
     * The three templates share CuttingTemplateItem and differ only in the string passed in.
     */
    public static final Item SIMPLE_TEMPLATE = register("simple_cutting_template",
            p -> new CuttingTemplateItem("simple", p), new Item.Properties().stacksTo(1));
    public static final Item BRILLIANT_TEMPLATE = register("brilliant_cutting_template",
            p -> new CuttingTemplateItem("brilliant", p), new Item.Properties().stacksTo(1));
    public static final Item ROYAL_TEMPLATE = register("royal_cutting_template",
            p -> new CuttingTemplateItem("royal", p), new Item.Properties().stacksTo(1));

    static {
        // raw and large raw gems
        for (String gem : NEW_GEMS) {
            // Produces raw_topaz, raw_onyx, raw_ruby and raw_sapphire. These items have no field,
            // so other code reaches them only through the registry or CREATIVE_ORDER.
            register("raw_" + gem, Item::new, new Item.Properties());
        }
        for (String gem : ALL_GEMS) {
            // Registers seven items, one per ALL_GEMS entry. For example, large_raw_amethyst has
            // no raw_amethyst partner because amethyst is not in NEW_GEMS.
            register("large_raw_" + gem, Item::new, new Item.Properties());
        }
    }

    // --- Stone Age tools ---
    public static final Item STONE_HAMMER_HEAD = register("stone_hammer_head", Item::new, new Item.Properties().stacksTo(16));
    /**
     * An empty Optional marks the stone hammer. The metal hammers in the last static block pass
     * their metal id and also carry a COMMON quality component, which this one lacks.
     */
    public static final Item STONE_HAMMER = register("stone_hammer", p -> new HammerItem(Optional.empty(), p), new Item.Properties().stacksTo(1));
    public static final Item ROCK = register("rock", Item::new, new Item.Properties());
    public static final Item PLANT_FIBER = register("plant_fiber", Item::new, new Item.Properties());
    public static final Item TWINE = register("twine", Item::new, new Item.Properties());
    public static final Item STONE_KNIFE_BLADE = register("stone_knife_blade", Item::new, new Item.Properties().stacksTo(16));
    public static final Item STONE_AXE_HEAD = register("stone_axe_head", Item::new, new Item.Properties().stacksTo(16));
    public static final Item STONE_PICKAXE_HEAD = register("stone_pickaxe_head", Item::new, new Item.Properties().stacksTo(16));
    public static final Item STONE_SPEAR_POINT = register("stone_spear_point", Item::new, new Item.Properties().stacksTo(16));
    /**
     * The knife, pickaxe and spear set the shared StoneTools.MATERIAL through the properties
     * helpers, and stoneTool then sets their durability from the tool's name.
     */
    public static final Item STONE_KNIFE = register("stone_knife", Item::new,
            stoneTool("knife", new Item.Properties().sword(StoneTools.MATERIAL, StoneTools.damage("knife"), StoneTools.attackSpeed("knife"))));
    /**
     * The axe hands its material to AxeItem instead, so it is given a rebuilt material that
     * carries the axe's durability.
     */
    public static final Item STONE_AXE = register("stone_axe", p -> new AxeItem(stoneToolMaterial("axe"), StoneTools.damage("axe"), StoneTools.attackSpeed("axe"), p),
            stoneTool("axe", new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", Item::new,
            stoneTool("pickaxe", new Item.Properties().pickaxe(StoneTools.MATERIAL, StoneTools.damage("pickaxe"), StoneTools.attackSpeed("pickaxe"))));
    public static final Item STONE_SPEAR = register("stone_spear", Item::new,
            stoneTool("spear", new Item.Properties().sword(StoneTools.MATERIAL, StoneTools.damage("spear"), StoneTools.attackSpeed("spear"))));
    /**
     * Uses the same JavelinItem class as the unlisted metal javelin, but it is listed and has
     * durability 40 instead of 250.
     */
    public static final Item STONE_JAVELIN = register("stone_javelin", JavelinItem::new, new Item.Properties().stacksTo(1).durability(40));
    public static final Item WOODEN_PAN = register("wooden_pan", WoodenPanItem::new, new Item.Properties().durability(64));
    public static final Item NATIVE_COPPER_NUGGET = register("native_copper_nugget", Item::new, new Item.Properties());

    // --- early progression items ---
    public static final Item COPPER_FISHHOOK = register("copper_fishhook", Item::new, new Item.Properties());
    public static final Item TENDON = register("tendon", Item::new, new Item.Properties());
    public static final Item RAY_SKIN = register("ray_skin", Item::new, new Item.Properties());
    /**
     * The empty bucket stacks to 16, while the water-filled one stacks to 1.
     */
    public static final Item COPPER_BUCKET = register("copper_bucket", CopperBucketItem::new, new Item.Properties().stacksTo(16));
    public static final Item COPPER_WATER_BUCKET = register("copper_water_bucket", CopperWaterBucketItem::new, new Item.Properties().stacksTo(1));
    public static final Item LEATHER_BELT = register("leather_belt", LeatherBeltItem::new, new Item.Properties().stacksTo(16));
    public static final Item STEAM_TREATISE = register("steam_treatise", SteamTreatiseItem::new, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item FIRE_DRILL = register("fire_drill", FireDrillItem::new, new Item.Properties().durability(12));

    /**
     * Holds only static state, so it is never instantiated.
     */
    private ModItems() {}

    /** Call after all blocks and items are registered. */
    public static void register() {
        // Each call pairs an unfired item with the item it becomes after firing.
        ClayFiring.register(RAW_CRUCIBLE, CRUCIBLE);
        ClayFiring.register(RAW_REFRACTORY_CRUCIBLE, REFRACTORY_CRUCIBLE);
        ClayFiring.register(RAW_CRUCIBLE_LID, CRUCIBLE_LID);
        // The two mold lists are paired by index, so they must stay in the same order, and
        // RANGED_MOLDS must be at least as long as RAW_RANGED_MOLDS or get(i) throws.
        for (int i = 0; i < ModBlocks.RAW_RANGED_MOLDS.size(); i++) {
            ClayFiring.register(ModBlocks.RAW_RANGED_MOLDS.get(i).asItem(),
                    ModBlocks.RANGED_MOLDS.get(i).asItem());
        }
        ClayFiring.register(ModBlocks.RAW_INGOT_MOLD.asItem(), ModBlocks.INGOT_MOLD.asItem());
        ClayFiring.register(ModBlocks.RAW_HAMMER_HEAD_MOLD.asItem(),
                ModBlocks.HAMMER_HEAD_MOLD.asItem());
        ClayFiring.register(ModBlocks.RAW_ANVIL_MOLD.asItem(), ModBlocks.ANVIL_MOLD.asItem());
        ClayFiring.register(ModBlocks.RAW_KNIFE_MOLD.asItem(), ModBlocks.KNIFE_MOLD.asItem());
        ClayFiring.register(ModBlocks.RAW_LIGHT_HAMMER_HEAD_MOLD.asItem(),
                ModBlocks.LIGHT_HAMMER_HEAD_MOLD.asItem());
    }

    // --- lookups ---

    public record MetalItem(Identifier metal, MetalForm form) {}

    /**
     * Looks up the item instance in METAL_OF_ITEM; it is empty for any item outside the metal form
     * tables.
     */
    public static Optional<MetalItem> metalOf(Item item) {
        return Optional.ofNullable(METAL_OF_ITEM.get(item));
    }

    public static Optional<Item> hammerHead(Identifier metal) {
        // Only ids in the blacksmithcraft namespace can match, and the path is the key. An id from
        // another namespace whose path equals a tool metal's still yields empty.
        return metal.getNamespace().equals("blacksmithcraft")
                ? Optional.ofNullable(HAMMER_HEADS.get(metal.getPath())) : Optional.empty();
    }

    /**
     * Follows the same namespace rule as hammerHead, but reads the light hammer head table.
     */
    public static Optional<Item> lightHammerHead(Identifier metal) {
        return metal.getNamespace().equals("blacksmithcraft")
                ? Optional.ofNullable(LIGHT_HAMMER_HEADS.get(metal.getPath())) : Optional.empty();
    }

    /**
     * Follows the same namespace rule, returning the full metal hammer for a tool metal.
     */
    public static Optional<Item> hammer(Identifier metal) {
        return metal.getNamespace().equals("blacksmithcraft")
                ? Optional.ofNullable(HAMMERS.get(metal.getPath())) : Optional.empty();
    }

    public static Optional<Item> metalItem(Identifier metal, MetalForm form) {
        // Ids from other namespaces never match, even when their path names a known metal.
        if (!metal.getNamespace().equals("blacksmithcraft")) return Optional.empty();
        // For example, blacksmithcraft:impure with INGOT yields IMPURE_INGOT, while with NUGGET it
        // yields empty; the metal form tables are never consulted for this path.
        if (metal.getPath().equals(IMPURE_METAL)) {
            return form == MetalForm.INGOT ? Optional.of(IMPURE_INGOT) : Optional.empty();
        }
        var forms = METAL_ITEMS.get(metal.getPath());
        // forms is null for an unknown metal path. For a known path, every form was filled in, so
        // the inner lookup finds an item.
        return forms == null ? Optional.empty() : Optional.ofNullable(forms.get(form));
    }

    /**
     * Returns the vanilla item to reuse for a copper, iron or gold nugget or ingot. It returns
     * null for every other pair, which tells the caller to register a new item instead.
     */
    private static Item vanillaMetalItem(String metal, MetalForm form) {
        return switch (form) {
            case NUGGET -> switch (metal) {
                case "copper" -> Items.COPPER_NUGGET;
                case "iron" -> Items.IRON_NUGGET;
                case "gold" -> Items.GOLD_NUGGET;
                default -> null;
            };
            case INGOT -> switch (metal) {
                case "copper" -> Items.COPPER_INGOT;
                case "iron" -> Items.IRON_INGOT;
                case "gold" -> Items.GOLD_INGOT;
                default -> null;
            };
            default -> null;
        };
    }

    // --- registration ---

    private static Item.Properties stoneTool(String tool, Item.Properties p) {
        // Changes and returns the same Properties object, so it can wrap a chained builder call.
        return p.durability(StoneTools.durability(tool));
    }

    private static ToolMaterial stoneToolMaterial(String tool) {
        // AxeItem applies its material after stoneTool, so the axe's material carries the file's
        // durability.
        ToolMaterial material = StoneTools.MATERIAL;
        // Copies every field of the shared material except durability, which comes from the named
        // tool's entry.
        return new ToolMaterial(material.incorrectBlocksForDrops(), StoneTools.durability(tool), material.speed(),
                material.attackDamageBonus(), material.enchantmentValue(), material.repairItems());
    }

    /**
     * Lets the static blocks choose listed or unlisted registration through a flag, which they set
     * from BuiltinMetals.HIDDEN.
     */
    private static Item register(String name, Function<Item.Properties, Item> factory,
                                 Item.Properties props, boolean hidden) {
        return hidden ? registerUnlisted(name, factory, props) : register(name, factory, props);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        // Listed items take the same registry path as unlisted ones, then append to CREATIVE_ORDER
        // in call order.
        Item item = registerUnlisted(name, factory, props);
        CREATIVE_ORDER.add(item);
        return item;
    }

    private static Item registerUnlisted(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        // The key's id comes from Blacksmithcraft.id, the same helper that builds the metal ids
        // stored in the lookup tables.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Blacksmithcraft.id(name));
        // setId runs before the factory, so the item is built from properties that already hold
        // its key; the registered instance is returned to fill a field or a table.
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.setId(key)));
    }

    static {
        // build per-metal tables
        for (String metal : BuiltinMetals.ALL) {
            // EnumMap keeps MetalForm declaration order, so the forEach below walks forms in that
            // order.
            Map<MetalForm, Item> forms = new EnumMap<>(MetalForm.class);
            boolean vanilla = BuiltinMetals.VANILLA.contains(metal);
            boolean hidden = BuiltinMetals.HIDDEN.contains(metal);
            for (MetalForm form : MetalForm.values()) {
                // Metals outside BuiltinMetals.VANILLA skip the vanilla check and get a new item
                // for every form.
                Item item = vanilla ? vanillaMetalItem(metal, form) : null;
                if (item == null) {
                    // For example, a vanilla-listed copper with any form other than NUGGET or
                    // INGOT gets the id copper_ followed by that form's suffix.
                    String id = metal + "_" + form.suffix();
                    // A hidden metal's items are registered unlisted, so they are in the registry
                    // but not the creative tab. Reused vanilla items are neither registered nor
                    // listed here.
                    item = register(id, Item::new, new Item.Properties(), hidden);
                }
                forms.put(form, item);
            }
            METAL_ITEMS.put(metal, forms);
            Identifier metalId = Blacksmithcraft.id(metal);
            // Reused vanilla items are indexed here too. If iron is vanilla-listed, metalOf on the
            // vanilla iron ingot gives iron's id with INGOT.
            forms.forEach((form, item) -> METAL_OF_ITEM.put(item, new MetalItem(metalId, form)));
        }

        // hammers and hammer heads for the tool metals
        for (String metal : BuiltinMetals.TOOL_METALS) {
            // Built with the same id helper that the lookups compare against, so HammerItem holds
            // the namespaced metal id.
            Identifier metalId = Blacksmithcraft.id(metal);
            boolean hidden = BuiltinMetals.HIDDEN.contains(metal);
            // For each metal the order is head, hammer, light head, then light hammer, which is
            // also their creative order when the metal is not hidden.
            HAMMER_HEADS.put(metal, register(metal + "_hammer_head", Item::new,
                    new Item.Properties().stacksTo(16), hidden));
            // Each metal hammer starts with a COMMON quality component.
            HAMMERS.put(metal, register(metal + "_hammer", p -> new HammerItem(Optional.of(metalId), p),
                    new Item.Properties().stacksTo(1).component(ModComponents.QUALITY, Quality.COMMON), hidden));
            LIGHT_HAMMER_HEADS.put(metal, register(metal + "_light_hammer_head", Item::new,
                    new Item.Properties().stacksTo(16), hidden));
            // The extra true argument is all that separates the light hammer's construction from
            // the normal hammer's.
            LIGHT_HAMMERS.put(metal, register(metal + "_light_hammer",
                    p -> new HammerItem(Optional.of(metalId), true, p),
                    new Item.Properties().stacksTo(1).component(ModComponents.QUALITY, Quality.COMMON), hidden));
        }
    }
}
