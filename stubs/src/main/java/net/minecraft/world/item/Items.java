/** Stand-in for Minecraft's Items: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered as minecraft:<name> when this class loads. */
public final class Items {
    /**
     * Minecraft makes air an AirItem; here it is an ordinary BlockItem for Blocks.AIR.
     */
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item TRIPWIRE_HOOK = registerBlock(Blocks.TRIPWIRE_HOOK);
    public static final Item STICK = register("stick");
    public static final Item LEATHER = register("leather");
    public static final Item PAPER = register("paper");
    public static final Item BOOK = register("book");
    public static final Item STRING = register("string");
    public static final Item FLINT = register("flint");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item FEATHER = register("feather");
    public static final Item BONE = register("bone");
    public static final Item BONE_MEAL = register("bone_meal");
    public static final Item WHEAT_SEEDS = registerBlock("wheat_seeds", Blocks.WHEAT);
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COPPER_NUGGET = register("copper_nugget");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    /**
     * Minecraft's buckets are bucket items that pick up or place fluids, and milk can be drunk; in
     * this stub this bucket and the filled ones below are plain Item instances with only the
     * listed properties.
     */
    public static final Item BUCKET = register("bucket", Item::new, new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", Item::new,
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", Item::new,
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item ARROW = register("arrow", ArrowItem::new, new Item.Properties());
    public static final Item GOAT_HORN = register("goat_horn", Item::new,
            new Item.Properties().rarity(Rarity.UNCOMMON).stacksTo(1));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", Item::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    // Further common vanilla items, so data files and tests can name them.
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item RAW_COPPER = register("raw_copper");
    public static final Item RAW_GOLD = register("raw_gold");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item QUARTZ = register("quartz");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item REDSTONE = register("redstone");
    public static final Item CLAY_BALL = register("clay_ball");
    public static final Item BRICK = register("brick");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item RABBIT_HIDE = register("rabbit_hide");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item WHEAT = register("wheat");
    public static final Item SUGAR = register("sugar");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new,
            new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
                    .component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
    /**
     * Minecraft gives flint and steel and shears their own item classes, for lighting fires,
     * shearing and a mining tool component; here both are plain items with durability only.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", Item::new, new Item.Properties().durability(64));
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item BOW = register("bow", BowItem::new, new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", CrossbowItem::new, new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", TridentItem::new,
            new Item.Properties().rarity(Rarity.RARE).durability(250));
    /**
     * Minecraft's shield names the bypasses-shield damage type tag as the damage that gets past a
     * block; here that field is empty, so no damage type is marked to bypass it.
     */
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties().durability(336)
            .component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(0.25F, 1.0F,
                    List.of(new BlocksAttacks.DamageReduction(90.0F, Optional.empty(), 0.0F, 1.0F)),
                    new BlocksAttacks.ItemDamageFunction(3.0F, 1.0F, 1.0F), Optional.empty(),
                    Optional.of(SoundEvents.SHIELD_BLOCK), Optional.of(SoundEvents.SHIELD_BREAK))));
    public static final Item WOODEN_SWORD = sword("wooden_sword", ToolMaterial.WOOD);
    public static final Item STONE_SWORD = sword("stone_sword", ToolMaterial.STONE);
    public static final Item IRON_SWORD = sword("iron_sword", ToolMaterial.IRON);
    public static final Item GOLDEN_SWORD = sword("golden_sword", ToolMaterial.GOLD);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", ToolMaterial.DIAMOND);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", ToolMaterial.NETHERITE);
    public static final Item WOODEN_PICKAXE = pickaxe("wooden_pickaxe", ToolMaterial.WOOD);
    public static final Item STONE_PICKAXE = pickaxe("stone_pickaxe", ToolMaterial.STONE);
    public static final Item IRON_PICKAXE = pickaxe("iron_pickaxe", ToolMaterial.IRON);
    public static final Item GOLDEN_PICKAXE = pickaxe("golden_pickaxe", ToolMaterial.GOLD);
    public static final Item DIAMOND_PICKAXE = pickaxe("diamond_pickaxe", ToolMaterial.DIAMOND);
    public static final Item NETHERITE_PICKAXE = pickaxe("netherite_pickaxe", ToolMaterial.NETHERITE);
    public static final Item WOODEN_AXE = axe("wooden_axe", ToolMaterial.WOOD, 6.0F, -3.2F);
    public static final Item STONE_AXE = axe("stone_axe", ToolMaterial.STONE, 7.0F, -3.2F);
    public static final Item IRON_AXE = axe("iron_axe", ToolMaterial.IRON, 6.0F, -3.1F);
    public static final Item GOLDEN_AXE = axe("golden_axe", ToolMaterial.GOLD, 6.0F, -3.0F);
    public static final Item DIAMOND_AXE = axe("diamond_axe", ToolMaterial.DIAMOND, 5.0F, -3.0F);
    public static final Item NETHERITE_AXE = axe("netherite_axe", ToolMaterial.NETHERITE, 5.0F, -3.0F);
    /**
     * Minecraft's shovels are ShovelItem, which also flattens grass and dirt into paths and puts
     * out campfires; these plain items carry only what tool(...) sets.
     */
    public static final Item WOODEN_SHOVEL = shovel("wooden_shovel", ToolMaterial.WOOD);
    public static final Item STONE_SHOVEL = shovel("stone_shovel", ToolMaterial.STONE);
    public static final Item IRON_SHOVEL = shovel("iron_shovel", ToolMaterial.IRON);
    public static final Item GOLDEN_SHOVEL = shovel("golden_shovel", ToolMaterial.GOLD);
    public static final Item DIAMOND_SHOVEL = shovel("diamond_shovel", ToolMaterial.DIAMOND);
    public static final Item NETHERITE_SHOVEL = shovel("netherite_shovel", ToolMaterial.NETHERITE);
    public static final Item LEATHER_HELMET = armor("leather_helmet", ArmorMaterials.LEATHER, ArmorType.HELMET);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", ArmorMaterials.LEATHER, ArmorType.CHESTPLATE);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", ArmorMaterials.LEATHER, ArmorType.LEGGINGS);
    public static final Item LEATHER_BOOTS = armor("leather_boots", ArmorMaterials.LEATHER, ArmorType.BOOTS);
    public static final Item IRON_HELMET = armor("iron_helmet", ArmorMaterials.IRON, ArmorType.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", ArmorMaterials.IRON, ArmorType.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", ArmorMaterials.IRON, ArmorType.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", ArmorMaterials.IRON, ArmorType.BOOTS);

    /** Vanilla blocks with no item of their own (fluids, filled cauldrons, crops, air variants). */
    private static final Set<String> NO_ITEM = Set.of("water", "lava", "water_cauldron", "lava_cauldron",
            "powder_snow_cauldron", "void_air", "cave_air", "carrots", "potatoes", "beetroots", "fire", "soul_fire");

    static {
        // Every other vanilla block gets its block item under the block's own id.
        for (Block block : List.copyOf(BuiltInRegistries.BLOCK.stream().toList())) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Minecraft lists each block item by hand. This stub gives one to any minecraft block
            // that is not in NO_ITEM, not yet mapped in BY_BLOCK and has no item of that id. So
            // blocks such as potted plants or wall torches, which have no item of their own in
            // Minecraft, get one here.
            if (id.getNamespace().equals("minecraft") && !Item.BY_BLOCK.containsKey(block)
                    && !NO_ITEM.contains(id.getPath()) && !BuiltInRegistries.ITEM.containsKey(id)) {
                registerBlock(block);
            }
        }
    }

    private Items() {
    }

    /** Loads this class so every vanilla item above is registered. */
    public static void bootstrap() {
    }

    private static Item sword(String name, ToolMaterial material) {
        return register(name, Item::new, new Item.Properties().sword(material, 3.0F, -2.4F));
    }

    private static Item pickaxe(String name, ToolMaterial material) {
        return register(name, Item::new, new Item.Properties().pickaxe(material, 1.0F, -2.8F));
    }

    private static Item axe(String name, ToolMaterial material, float damage, float speed) {
        return register(name, p -> new AxeItem(material, damage, speed, p), new Item.Properties());
    }

    private static Item shovel(String name, ToolMaterial material) {
        return register(name, Item::new, new Item.Properties()
                .tool(material, net.minecraft.tags.BlockTags.MINEABLE_WITH_SHOVEL, 1.5F, -3.0F));
    }

    private static Item armor(String name, ArmorMaterial material, ArmorType type) {
        return register(name, Item::new, new Item.Properties().humanoidArmor(material, type));
    }

    private static Item register(String name) {
        return register(name, Item::new, new Item.Properties());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Item item = factory.apply(properties.setId(key));
        Registry.register(BuiltInRegistries.ITEM, key, item);
        return item;
    }

    private static Item registerBlock(Block block) {
        return registerBlock(null, block);
    }

    /** A block item; a null name means the block's own id, with the block's description. */
    private static Item registerBlock(String name, Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                name == null ? BuiltInRegistries.BLOCK.getKey(block) : Identifier.withDefaultNamespace(name));
        Item.Properties properties = new Item.Properties().setId(key);
        BlockItem item = new BlockItem(block, name == null ? properties.useBlockDescriptionPrefix() : properties);
        item.registerBlocks(Item.BY_BLOCK, item);
        Registry.register(BuiltInRegistries.ITEM, key, item);
        return item;
    }
}
