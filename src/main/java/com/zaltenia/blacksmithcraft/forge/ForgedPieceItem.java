/*
 * Gives the forged weapon piece its behaviour, reading and changing the data components stored on
 * its stack (metal, weapon type, grip, heat, edge, weld, temper and others). The name and tooltip
 * only read those components. After a hit on the server, an edged weapon loses edge and its stats
 * are refreshed, a break-point weld may destroy the stack, and a piece without a grip hurts its
 * wielder. Right-clicking with a gripped, cooled hoe or shovel converts ground blocks, and the hoe
 * gems then act on the area around it. When loaded data is missing, the code falls back to vanilla
 * behaviour or a default, or skips the step.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.combat.CombatData;
import com.zaltenia.blacksmithcraft.combat.CombatSettings;
import com.zaltenia.blacksmithcraft.combat.DamageKind;
import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.combat.EdgeWear;
import com.zaltenia.blacksmithcraft.combat.Grip;
import com.zaltenia.blacksmithcraft.combat.Temper;
import com.zaltenia.blacksmithcraft.combat.Tempering;
import com.zaltenia.blacksmithcraft.combat.ToolRules;
import com.zaltenia.blacksmithcraft.combat.WeaponCombat;
import com.zaltenia.blacksmithcraft.combat.WeaponStats;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.smelting.CrucibleItem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A forged weapon piece. Until it is given a grip it is an unfinished piece
 * that hurts whoever strikes with it.
 */
public class ForgedPieceItem extends Item {
    public ForgedPieceItem(Properties properties) {
        super(properties);
    }

    /** "Bronze Dagger", "Steel Sword" — named by weapon type and metal when both are known. */
    @Override
    public Component getName(ItemStack stack) {
        Identifier metal = stack.get(ModComponents.METAL);
        Identifier weaponType = stack.get(ModComponents.WEAPON_TYPE);
        // Both components are needed for the composed name; without either, the stack keeps the
        // vanilla item name.
        if (metal == null || weaponType == null) {
            return super.getName(stack);
        }
        // A gripped piece or a part gets the finished-weapon name, and anything else gets the
        // forged-piece name; for example, a sword blade with no grip uses the forged-piece key.
        String key = stack.has(ModComponents.GRIP) || isPart(stack)
                ? "item.blacksmithcraft.weapon.named"
                : "item.blacksmithcraft.forged_piece.named";
        return Component.translatable(key, BlueprintItem.weaponTypeName(weaponType), CrucibleItem.metalName(metal));
    }

    /**
     * Damage type from the damage kind of the weapon's combat data.
     */
    @Override
    public DamageSource getItemDamageSource(LivingEntity attacker) {
        // Reads the attacker's weapon item rather than any stack passed in, and maps the combat
        // data's damage kind to a registered damage type. lookupOrThrow and getOrThrow throw if
        // that type is not registered.
        WeaponCombat combat = WeaponStatsApplier.combat(attacker.getWeaponItem()).orElse(null);
        if (combat == null) {
            return super.getItemDamageSource(attacker);
        }
        return new DamageSource(
                attacker.level().registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                        .getOrThrow(combat.damageKind().damageType()),
                attacker);
    }

    /**
     * Strike consequences: an edged weapon wears its edge; a weld with a break
     * point may snap; and a gripless piece hurts its wielder.
     */
    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.postHurtEnemy(stack, target, attacker);
        // Client calls return here, so edge wear, snapping and the wielder's damage are applied
        // only by the server.
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        WeaponCombat combat = WeaponStatsApplier.combat(stack).orElse(null);
        if (combat != null && combat.damageKind().hasEdge()) {
            // A stack with no edge component counts as Edge.DULL.
            Edge before = stack.getOrDefault(ModComponents.EDGE, Edge.DULL);
            Edge after = EdgeWear.afterHit(before, WeaponStatsApplier.hitsPerEdgePoint(stack));
            stack.set(ModComponents.EDGE, after);
            // Stats are refreshed only when the edge point count changes, so hits that leave the
            // points unchanged skip the recompute.
            if (after.points() != before.points()) {
                WeaponStatsApplier.refresh(stack);
            }
        }
        // The snap check runs after the edge wear and before the wielder damage.
        snapAtBreakPoint(stack, level, attacker);
        if (!stack.has(ModComponents.GRIP)) {
            // a gripless piece hurts its wielder
            CombatSettings settings = CombatData.settings().orElse(null);
            if (settings != null) {
                // The damage is uniform between the configured bounds: with min 1, max 3 and a
                // random roll of 0.5, the wielder takes 1 + 0.5 × 2 = 2.0.
                float sting = settings.griplessDamageMin()
                        + level.getRandom().nextFloat()
                                * (settings.griplessDamageMax() - settings.griplessDamageMin());
                // Uses the generic damage source, not one tied to the weapon.
                attacker.hurtServer(level, level.damageSources().generic(), sting);
            }
        }
    }

    /** Whether the piece's weapon type is marked as a part. */
    public static boolean isPart(ItemStack stack) {
        // False when the stack has no weapon type or that type is not among the loaded weapon
        // types.
        Identifier weaponType = stack.get(ModComponents.WEAPON_TYPE);
        return weaponType != null && ForgingData.weaponType(weaponType)
                .map(WeaponType::part).orElse(false);
    }

    /**
     * A gripped, cooled hoe tills the ground and a shovel makes paths; hoe gems
     * then apply around the tilled block.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // Only a gripped piece that is no longer hot can work the ground; otherwise the click
        // passes on.
        if (!stack.has(ModComponents.GRIP) || stack.has(ModComponents.HEAT)) {
            return InteractionResult.PASS;
        }
        boolean isHoe = ToolRules.is(stack, "hoe");
        boolean isShovel = ToolRules.is(stack, "shovel");
        if (!isHoe && !isShovel) {
            return InteractionResult.PASS;
        }
        net.minecraft.world.level.Level level = context.getLevel();
        net.minecraft.core.BlockPos pos = context.getClickedPos();
        // Needs air above the clicked block and a click on any face but the bottom, the same
        // conditions for hoe and shovel.
        if (!level.getBlockState(pos.above()).isAir() || context.getClickedFace() == net.minecraft.core.Direction.DOWN) {
            return InteractionResult.PASS;
        }
        BlockState ground = level.getBlockState(pos);
        // A null result means this tool cannot convert the block, and the click passes.
        BlockState result = isHoe ? tilled(ground) : pathed(ground);
        if (result == null) {
            return InteractionResult.PASS;
        }
        // The sound plays before the side check, so it also runs on the client side of the
        // interaction.
        level.playSound(context.getPlayer(), pos,
                isHoe ? net.minecraft.sounds.SoundEvents.HOE_TILL : net.minecraft.sounds.SoundEvents.SHOVEL_FLATTEN,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);
        // Block changes, gem effects and durability loss happen only on the server, while both
        // sides return SUCCESS.
        if (!level.isClientSide()) {
            // The clicked block uses UPDATE_ALL_IMMEDIATE, while the gem-tilled neighbours use
            // UPDATE_ALL.
            level.setBlock(pos, withMoisture(result, stack), Block.UPDATE_ALL_IMMEDIATE);
            if (isHoe) {
                hoeGems(level, pos, stack);
            }
            if (context.getPlayer() != null) {
                // Costs one durability, charged to the equipment slot of the hand that was used.
                stack.hurtAndBreak(1, context.getPlayer(),
                        context.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND
                                ? net.minecraft.world.entity.EquipmentSlot.MAINHAND
                                : net.minecraft.world.entity.EquipmentSlot.OFFHAND);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Hydrate: tilled ground is left at full moisture. */
    private static BlockState withMoisture(BlockState tilled, ItemStack stack) {
        var moisture = net.minecraft.world.level.block.state.properties.BlockStateProperties.MOISTURE;
        // Moisture is set to 7, the top of the vanilla farmland range, and only when the result
        // has a moisture property. For example, coarse dirt turned into plain dirt is left
        // unchanged.
        return com.zaltenia.blacksmithcraft.gem.GemEffects.has(stack, "hydrate")
                && tilled.hasProperty(moisture)
                        ? tilled.setValue(moisture, 7) : tilled;
    }

    /**
     * The other hoe gems: the area gem also tills the 3×3 around the clicked
     * block; the growth gem bone-meals each spot of the 5×5, two layers high,
     * around it with its fraction as the chance.
     */
    private static void hoeGems(net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos center, ItemStack stack) {
        boolean area = com.zaltenia.blacksmithcraft.gem.GemEffects.has(stack, "area");
        float growth = com.zaltenia.blacksmithcraft.gem.GemEffects.fraction(stack, "growth");
        for (net.minecraft.core.BlockPos spot : net.minecraft.core.BlockPos.betweenClosed(
                center.offset(-1, 0, -1), center.offset(1, 0, 1))) {
            // The centre is skipped because useOn has already converted it, and each neighbour
            // also needs air above. The 3×3 stays at the clicked block's height.
            if (area && !spot.equals(center) && level.getBlockState(spot.above()).isAir()) {
                // Neighbours follow the same tilling rules as the clicked block, so a coarse dirt
                // neighbour becomes dirt, not farmland.
                BlockState ground = tilled(level.getBlockState(spot));
                if (ground != null) {
                    level.setBlock(spot, withMoisture(ground, stack), Block.UPDATE_ALL);
                }
            }
        }
        // The growth area spans 5×5 columns at the clicked height and one block above, which is 50
        // spots, each rolled on its own. At a fraction of 0.1 that averages about 5 bone-meal
        // attempts.
        if (growth > 0f) {
            for (net.minecraft.core.BlockPos spot : net.minecraft.core.BlockPos.betweenClosed(
                    center.offset(-2, 0, -2), center.offset(2, 1, 2))) {
                if (level.getRandom().nextFloat() < growth) {
                    // A fresh bone meal stack is passed so that no item of the player's is used.
                    // immutable() copies the position because betweenClosed reuses one mutable
                    // position while iterating.
                    net.minecraft.world.item.BoneMealItem.growCrop(
                            new ItemStack(net.minecraft.world.item.Items.BONE_MEAL), level, spot.immutable());
                }
            }
        }
    }

    private static BlockState tilled(BlockState ground) {
        // Grass, dirt and dirt path become farmland. Coarse and rooted dirt only become plain
        // dirt, so they need a second till, and anything else returns null.
        if (ground.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                || ground.is(net.minecraft.world.level.block.Blocks.DIRT)
                || ground.is(net.minecraft.world.level.block.Blocks.DIRT_PATH)) {
            return net.minecraft.world.level.block.Blocks.FARMLAND.defaultBlockState();
        }
        if (ground.is(net.minecraft.world.level.block.Blocks.COARSE_DIRT)
                || ground.is(net.minecraft.world.level.block.Blocks.ROOTED_DIRT)) {
            return net.minecraft.world.level.block.Blocks.DIRT.defaultBlockState();
        }
        return null;
    }

    private static BlockState pathed(BlockState ground) {
        // Dirt path itself is not in this list, so clicking an existing path with a shovel passes.
        if (ground.is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK)
                || ground.is(net.minecraft.world.level.block.Blocks.DIRT)
                || ground.is(net.minecraft.world.level.block.Blocks.COARSE_DIRT)
                || ground.is(net.minecraft.world.level.block.Blocks.PODZOL)
                || ground.is(net.minecraft.world.level.block.Blocks.MYCELIUM)
                || ground.is(net.minecraft.world.level.block.Blocks.ROOTED_DIRT)) {
            return net.minecraft.world.level.block.Blocks.DIRT_PATH.defaultBlockState();
        }
        return null;
    }

    /**
     * A weld with a break point may snap once the remaining durability falls to
     * the configured fraction: each hit then destroys the piece with the
     * configured chance.
     */
    private static void snapAtBreakPoint(ItemStack stack, ServerLevel level, LivingEntity attacker) {
        Weld weld = stack.get(ModComponents.WELD);
        WeldingSettings settings = ForgingData.settings().flatMap(ForgingSettings::welding).orElse(null);
        // Returns without effect for a stack with no weld, a weld without a break point, missing
        // welding settings, an empty stack, or a stack with no durability. The last check also
        // keeps the division below from dividing by zero.
        if (weld == null || !weld.breakPoint() || settings == null
                || stack.isEmpty() || stack.getMaxDamage() <= 0) {
            return;
        }
        // Remaining durability as a fraction of the whole: damage 90 out of 100 leaves 0.1, which
        // is at or below a configured fraction of 0.25, so the snap roll happens.
        float durabilityLeft = 1f - (float) stack.getDamageValue() / stack.getMaxDamage();
        if (durabilityLeft > settings.breakPoint().durabilityFraction()) {
            return;
        }
        if (level.getRandom().nextFloat() < settings.breakPoint().chancePerHit()) {
            level.playSound(null, attacker.blockPosition(), net.minecraft.sounds.SoundEvents.ANVIL_DESTROY,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 0.8f);
            // shrink(1) removes the piece from the stack, destroying it.
            stack.shrink(1);
        }
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        // the temper settles once a second, not every tick
        if (level.getGameTime() % 20 == 0) {
            Tempering.settleTemper(stack, level);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, net.minecraft.world.item.component.TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        Quality quality = stack.get(ModComponents.QUALITY);
        if (quality != null) {
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.quality", quality.displayName())
                    .withStyle(ChatFormatting.GRAY));
        }

        WeaponStats stats = WeaponStatsApplier.stats(stack).orElse(null);
        WeaponCombat combat = WeaponStatsApplier.combat(stack).orElse(null);
        if (stats != null && combat != null) {
            DamageKind kind = combat.damageKind();
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.damage",
                            format(stats.damage()),
                            Component.translatable("damage_kind.blacksmithcraft." + kind.getSerializedName()))
                    .withStyle(ChatFormatting.DARK_GREEN));
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.speed", format(stats.speed()))
                    .withStyle(ChatFormatting.DARK_GREEN));
            // Reach near zero is hidden: 0.04 would otherwise print as "+0.0", while 0.05 already
            // formats as "+0.1".
            if (Math.abs(stats.reach()) >= 0.05f) {
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.reach", signed(stats.reach()))
                        .withStyle(ChatFormatting.DARK_GREEN));
            }
            if (stats.penetration() > 0) {
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.penetration",
                                Math.round(stats.penetration() * 100))
                        .withStyle(ChatFormatting.DARK_GREEN));
            }
            if (stats.chopping() > 0) {
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.chopping", format(stats.chopping()))
                        .withStyle(ChatFormatting.DARK_GREEN));
            }
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.weight", format(stats.weight()))
                    .withStyle(ChatFormatting.GRAY));
            // A null result hides the line; otherwise only the first two entries are shown.
            int[] needed = com.zaltenia.blacksmithcraft.player.PlayerStats.requirements(stack);
            if (needed != null) {
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.requirements",
                                needed[0], needed[1])
                        .withStyle(ChatFormatting.GRAY));
            }
            if (kind.hasEdge()) {
                Edge edge = stack.getOrDefault(ModComponents.EDGE, Edge.DULL);
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.edge",
                                Math.min(edge.points(), stats.maxEdge()), stats.maxEdge())
                        .withStyle(ChatFormatting.GRAY));
            }
        }

        Weld weld = stack.get(ModComponents.WELD);
        if (weld != null) {
            WeldingSettings welding = ForgingData.settings().flatMap(ForgingSettings::welding).orElse(null);
            // Missing welding settings fall through to the plain list of welded metals.
            if (welding != null && WeldRules.isPattern(weld, welding)) {
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.pattern_steel", weld.layers())
                        .withStyle(ChatFormatting.DARK_AQUA));
            } else {
                tooltip.accept(Component.translatable("tooltip.blacksmithcraft.welded", weldList(weld))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        Float purity = stack.get(ModComponents.PURITY);
        if (purity != null) {
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.purity", Math.round(purity * 100))
                    .withStyle(ChatFormatting.GRAY));
        }
        Temper temper = stack.get(ModComponents.TEMPER);
        if (temper != null) {
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.temper",
                            Component.translatable("temper.blacksmithcraft." + temper.getSerializedName()))
                    .withStyle(ChatFormatting.GRAY));
            // how many times the piece has been tempered, against the allowed maximum
            int cycles = stack.getOrDefault(ModComponents.TEMPER_COUNT, 0);
            // The maximum defaults to 3 when combat settings are not loaded.
            int max = com.zaltenia.blacksmithcraft.combat.CombatData.settings()
                    .map(CombatSettings::maxTempers).orElse(3);
            if (cycles > 0) {
                // With a maximum of 3, a count of 2 shows dark gray, 3 shows red with the normal
                // key, and 4 shows red with the cracked key. A count of 0 shows nothing.
                tooltip.accept(Component.translatable(cycles > max
                                ? "tooltip.blacksmithcraft.temper_count_cracked"
                                : "tooltip.blacksmithcraft.temper_count", cycles, max)
                        .withStyle(cycles >= max ? ChatFormatting.RED : ChatFormatting.DARK_GRAY));
            }
        }
        Grip grip = stack.get(ModComponents.GRIP);
        if (grip != null) {
            // A grip whose core and wrap are the same item is shown as a plain wooden handle line.
            tooltip.accept(grip.core().equals(grip.wrap())
                    ? Component.translatable("tooltip.blacksmithcraft.wooden_handle").withStyle(ChatFormatting.GRAY)
                    : Component.translatable("tooltip.blacksmithcraft.grip",
                    itemName(grip.core()), itemName(grip.wrap())).withStyle(ChatFormatting.GRAY));
        }
        String forger = stack.get(ModComponents.FORGER);
        if (forger != null) {
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.forger", forger)
                    .withStyle(ChatFormatting.DARK_AQUA));
        }
        // A hot piece shows the quench hint instead of the grip warning. Parts never show the grip
        // warning.
        if (stack.has(ModComponents.HEAT)) {
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.quench_hint")
                    .withStyle(ChatFormatting.GOLD));
        } else if (!isPart(stack) && grip == null) {
            tooltip.accept(Component.translatable("tooltip.blacksmithcraft.needs_grip")
                    .withStyle(ChatFormatting.RED));
        }
    }

    /** "Bronze ×3, Tin ×1" */
    public static Component weldList(Weld weld) {
        // Entries come in the map's iteration order with ", " between them. An empty count map
        // gives an empty component.
        MutableComponent list = Component.empty();
        boolean first = true;
        for (var entry : weld.counts().entrySet()) {
            if (!first) {
                list.append(", ");
            }
            list.append(CrucibleItem.metalName(entry.getKey())).append(" ×" + entry.getValue());
            first = false;
        }
        return list;
    }

    private static Component itemName(Identifier id) {
        // Looks the id up in the item registry and uses the hover name of that item's default
        // stack.
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(id).getDefaultInstance()
                .getHoverName();
    }

    private static String format(float value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale, so 1.0f
        // always prints "1.0".
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }

    private static String signed(float value) {
        // Zero and positive values get an explicit "+", so 0.5 gives "+0.5", while -0.5 keeps its
        // own sign as "-0.5".
        return (value >= 0 ? "+" : "") + format(value);
    }
}
