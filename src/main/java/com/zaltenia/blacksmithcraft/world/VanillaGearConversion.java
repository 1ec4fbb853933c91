/*
 * Replaces vanilla items in each online player's inventory with mod items, and swaps a clicked
 * vanilla grindstone for the grinding wheel. register loads the conversion map from data and hooks
 * two events: a server tick handler that scans inventories once every INTERVAL ticks, and a
 * block-use handler. Each mapped stack goes through convert, which builds the new item by kind and
 * then carries over the worn fraction of durability.
 */
package com.zaltenia.blacksmithcraft.world;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.combat.EquipmentStats;
import com.zaltenia.blacksmithcraft.combat.GrindingWheelBlock;
import com.zaltenia.blacksmithcraft.core.JsonDataLoader;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Converts any vanilla gear the player holds into the matching
 * Blacksmithcraft equivalent, keeping its material and wear, and turns a used
 * vanilla grindstone into the grinding wheel. Conversions come from the
 * "vanilla_conversion" data entry named "settings".
 */
public final class VanillaGearConversion {

    public enum Kind {
        WEAPON, ARMOR, SHIELD, ITEM;

        /**
         * Decoding upper-cases the text, so "weapon" and "WEAPON" both work; encoding writes lower
         * case. Text naming no constant makes valueOf throw.
         */
        public static final Codec<Kind> CODEC = Codec.STRING.xmap(
                name -> Kind.valueOf(name.toUpperCase(Locale.ROOT)),
                kind -> kind.name().toLowerCase(Locale.ROOT));
    }

    /** One vanilla item -> the Blacksmithcraft item it becomes. */
    public record Conversion(Kind kind, Identifier target, Optional<Identifier> metal,
            Optional<EquipmentSlot> slot) {

        /**
         * metal and slot are optional here, but convert yields an empty stack, leaving the item
         * alone, when a weapon, armor or shield entry lacks metal or an armor entry lacks slot.
         */
        public static final Codec<Conversion> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Kind.CODEC.fieldOf("kind").forGetter(Conversion::kind),
                Identifier.CODEC.fieldOf("target").forGetter(Conversion::target),
                Identifier.CODEC.optionalFieldOf("metal").forGetter(Conversion::metal),
                EquipmentSlot.CODEC.optionalFieldOf("slot").forGetter(Conversion::slot))
                .apply(instance, Conversion::new));
    }

    /**
     * Keyed by the vanilla item's registry id, which is matched against each inventory stack.
     */
    public static final Codec<Map<Identifier, Conversion>> CODEC =
            Codec.unboundedMap(Identifier.CODEC, Conversion.CODEC);

    private static final Identifier SETTINGS = Blacksmithcraft.id("settings");
    /**
     * Ticks between scans; at the usual 20 ticks per second that is one scan a second, on ticks 0,
     * 20, 40 and so on.
     */
    private static final int INTERVAL = 20;
    /**
     * Null until register runs; conversions() treats that as no conversions.
     */
    private static JsonDataLoader<Map<Identifier, Conversion>> loader;

    private VanillaGearConversion() {}

    public static void register() {
        loader = JsonDataLoader.register(CODEC, "vanilla_conversion");

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.getTickCount() % INTERVAL != 0) {
                return;
            }
            Map<Identifier, Conversion> conversions = conversions();
            // With no data loaded the player loop is skipped entirely.
            if (conversions.isEmpty()) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                convert(player.getInventory(), conversions);
            }
        });

        // Vanilla grindstone block -> the Blacksmithcraft grinding wheel.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            BlockState state = level.getBlockState(hit.getBlockPos());
            // Spectators and every other block get PASS, leaving normal use to run.
            if (player.isSpectator() || !state.is(Blocks.GRINDSTONE)) {
                return InteractionResult.PASS;
            }
            // The block swap happens only on the server; the client just reports SUCCESS.
            if (!level.isClientSide()) {
                // The wheel takes the grindstone's FACING so it keeps the same orientation.
                level.setBlockAndUpdate(hit.getBlockPos(), ModBlocks.GRINDING_WHEEL.defaultBlockState()
                        .setValue(GrindingWheelBlock.FACING,
                                state.getValue(GrindstoneBlock.FACING)));
            }
            // A non-PASS result stops further handling, so the vanilla grindstone menu doesn't
            // open on this click.
            return InteractionResult.SUCCESS;
        });
    }

    private static Map<Identifier, Conversion> conversions() {
        // Reads the entry named settings; a missing entry also gives an empty map.
        return loader == null ? Map.of() : loader.get(SETTINGS).orElse(Map.of());
    }

    private static void convert(Inventory inventory, Map<Identifier, Conversion> conversions) {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // Items with no entry come back null and are skipped.
            Conversion conversion = conversions.get(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            if (conversion == null) {
                continue;
            }
            ItemStack converted = convert(stack, conversion);
            // A failed conversion returns an empty stack, so the original is kept rather than
            // wiped.
            if (!converted.isEmpty()) {
                inventory.setItem(slot, converted);
            }
        }
    }

    /** The replacement stack; its durability is scaled to match the original's wear. */
    public static ItemStack convert(ItemStack stack, Conversion conversion) {
        ItemStack result = switch (conversion.kind()) {
            // Needs a metal, a weapon type for the target and a template for that type; any
            // missing step gives an empty stack. Quality is always COMMON.
            case WEAPON -> conversion.metal()
                    .flatMap(metal -> ForgingData.weaponType(conversion.target())
                            .flatMap(WeaponType::template).map(shape -> ForgedPieces.create(
                                    metal, conversion.target(), shape, Quality.COMMON, null, null, null)))
                    .orElse(ItemStack.EMPTY);
            // Needs both metal and slot; the slot picks the base item through armorItem and is
            // passed on to EquipmentStats as well.
            case ARMOR -> conversion.metal()
                    .flatMap(metal -> conversion.slot().flatMap(slot -> EquipmentStats.armor(
                            armorItem(slot), slot, conversion.target(), metal, Quality.COMMON)))
                    .orElse(ItemStack.EMPTY);
            case SHIELD -> conversion.metal()
                    .flatMap(metal -> EquipmentStats.shield(ModItems.METAL_SHIELD, conversion.target(),
                            metal, Quality.COMMON))
                    .orElse(ItemStack.EMPTY);
            // The only branch that copies the original stack's count; an unknown target id gives
            // an empty stack.
            case ITEM -> BuiltInRegistries.ITEM.getOptional(conversion.target())
                    .map(item -> new ItemStack(item, stack.getCount()))
                    .orElse(ItemStack.EMPTY);
        };
        // Wear is scaled only when both stacks take damage, so other results keep their default
        // damage.
        if (!result.isEmpty() && stack.isDamageableItem() && result.isDamageableItem()) {
            // Carry over the worn fraction, leaving at least one point of durability.
            float worn = (float) stack.getDamageValue() / stack.getMaxDamage();
            // Example: damage 125 of 250 gives worn 0.5, so a result with max 500 gets 250. Damage
            // 249 of 250 on a result with max 100 rounds to 100, and the min caps it at 99.
            result.setDamageValue(Math.min(result.getMaxDamage() - 1, Math.round(worn * result.getMaxDamage())));
        }
        return result;
    }

    private static Item armorItem(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> ModItems.METAL_HELMET;
            case CHEST -> ModItems.METAL_CHESTPLATE;
            case LEGS -> ModItems.METAL_LEGGINGS;
            // Every slot other than head, chest and legs, hands included, maps to boots.
            default -> ModItems.METAL_BOOTS;
        };
    }
}
