/** Stand-in for Minecraft's Item: only what Blacksmithcraft calls. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    public static final int DEFAULT_MAX_STACK_SIZE = 64;
    public static final int MAX_BAR_WIDTH = 13;

    private final DataComponentMap components;
    private final @Nullable Item craftingRemainingItem;
    private final @Nullable ResourceKey<Item> id;
    private final String descriptionId;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.components = properties.buildComponents();
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.id = properties.id;
        this.descriptionId = properties.descriptionId();
        this.fireResistant = properties.fireResistant;
    }

    public DataComponentMap components() {
        return components;
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    @Override
    public Item asItem() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Item> builtInRegistryHolder() {
        // Looked up on each call, and it throws when the item is unregistered. Minecraft's item
        // creates its intrusive holder in the constructor and returns that one.
        Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(this);
        if (holder instanceof Holder.Reference<Item> reference) {
            return reference;
        }
        throw new IllegalStateException("Item is not registered: " + this);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    /**
     * The stack is ignored here. Minecraft's version reads the stack's own item name component.
     */
    public Component getName(ItemStack stack) {
        return getName();
    }

    public @Nullable ItemStackTemplate getCraftingRemainder() {
        return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem);
    }

    // --- use ---

    /** Blocking items start being held up, wearable items swap into their slot; anything else passes. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Stacks with a consumable component are not started here, and blocking is tested before
        // equipping. Minecraft's use starts consuming those stacks. Its swap also refuses a slot
        // that holds the same item or a Curse of Binding item, and it plays the equip sound.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.has(DataComponents.BLOCKS_ATTACKS)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (equippable != null && equippable.swappable()) {
            ItemStack worn = player.getItemBySlot(equippable.slot());
            player.setItemSlot(equippable.slot(), stack.copy());
            player.setItemInHand(hand, worn.isEmpty() ? ItemStack.EMPTY : worn.copy());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** The block (or fluid, as asked) the player looks at within reach, or a miss. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Consumables get 0 here and NONE below, where Minecraft takes both values from the
        // consumable component.
        return stack.has(DataComponents.BLOCKS_ATTACKS) ? 72000 : 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.BLOCKS_ATTACKS) ? ItemUseAnimation.BLOCK : ItemUseAnimation.NONE;
    }

    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remainingUseDuration) {
        return false;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        // Returns the stack unchanged, whereas Minecraft's item applies a consumable component's
        // effects here.
        return stack;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
    }

    // --- combat & mining ---

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public @Nullable DamageSource getItemDamageSource(LivingEntity attacker) {
        return null;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    /** A block broken with the stack: a tool wears by its damage per block, unless the block breaks instantly. */
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    // --- bar & tooltip ---

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public int getBarWidth(ItemStack stack) {
        // Unlike Minecraft, the width is not clamped to 0..13, so damage 300 on max 250 gives
        // round(13 - 15.6) = -3.
        return Math.round(MAX_BAR_WIDTH - stack.getDamageValue() * (float) MAX_BAR_WIDTH / stack.getMaxDamage());
    }

    public int getBarColor(ItemStack stack) {
        int max = stack.getMaxDamage();
        float fraction = Math.max(0.0F, (max - stack.getDamageValue()) / (float) max);
        return java.awt.Color.HSBtoRGB(fraction / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getResourceKey(this).or(() -> java.util.Optional.ofNullable(id))
                .map(key -> key.identifier().toString()).orElseGet(super::toString);
    }

    /** What a tooltip may read from the game. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        default @Nullable Level level() {
            return null;
        }

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override
                public Level level() {
                    return level;
                }
            };
        }
    }

    /** The components and settings a new item is built from. */
    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        private @Nullable Item craftingRemainingItem;
        private @Nullable ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;
        private boolean fireResistant;

        public Properties() {
            components.set(DataComponents.MAX_STACK_SIZE, DEFAULT_MAX_STACK_SIZE);
            components.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            components.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
            components.set(DataComponents.RARITY, Rarity.COMMON);
            components.set(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) {
            return component(DataComponents.RARITY, rarity);
        }

        public Properties fireResistant() {
            // Only a flag is set here, while Minecraft's version sets a damage-resistant component
            // against fire.
            this.fireResistant = true;
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            tool(material, List.of());
            // Sword tools get no rules here, so every block mines at the default speed 1.0.
            // Minecraft's sword adds rules for cobwebs and for its efficient blocks.
            component(DataComponents.TOOL, new Tool(List.of(), 1.0F, 2, false));
            component(DataComponents.WEAPON, new Weapon(1, 0.0F));
            return attributes(baseAttack(material, attackDamage, attackSpeed));
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed);
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return tool(material, BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed);
        }

        public Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
            tool(material, List.of(
                    Tool.Rule.deniesDrops(BuiltInRegistries.BLOCK.getOrThrow(material.incorrectBlocksForDrops())),
                    Tool.Rule.minesAndDrops(BuiltInRegistries.BLOCK.getOrThrow(mineable), material.speed())));
            component(DataComponents.WEAPON, new Weapon(2, 0.0F));
            return attributes(baseAttack(material, attackDamage, attackSpeed));
        }

        private void tool(ToolMaterial material, List<Tool.Rule> rules) {
            // No repair items or enchantability come from the material here, unlike Minecraft's
            // tool and sword properties.
            durability(material.durability());
            component(DataComponents.TOOL, new Tool(rules, 1.0F, 1, true));
        }

        private static ItemAttributeModifiers baseAttack(ToolMaterial material, float attackDamage, float attackSpeed) {
            return ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID,
                            attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE),
                            EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID,
                            attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build();
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            // Armor here gets no knockback resistance, equip sound, enchantability or repair items
            // from the material, all of which Minecraft's armor properties apply.
            durability(type.getDurability(material.durability()));
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            Identifier modifierId = Identifier.withDefaultNamespace("armor." + type.getName());
            attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(modifierId,
                            material.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(modifierId,
                            material.toughness(), AttributeModifier.Operation.ADD_VALUE), group)
                    .build());
            return component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot())
                    .setAsset(material.assetId()).build());
        }

        DataComponentMap buildComponents() {
            return components.build();
        }

        String descriptionId() {
            // Minecraft's constructor throws when no id was set, rather than falling back to this
            // key.
            if (id == null) {
                return "item.unregistered";
            }
            Identifier key = id.identifier();
            return (blockDescriptionPrefix ? "block." : "item.") + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
    }
}
