/*
 * Registers the operator-only /bsc command tree with three branches: one armor kind, every
 * configured armor kind, and one weapon or tool type. Each branch ends in metal and quality
 * arguments built by metalAndQuality, which checks both and then calls the branch's Giver. A Giver
 * needs a player source, builds stacks with armorSet or weapon, puts them in the player's
 * inventory and returns the number given as the command result. armorSet and weapon are public and
 * do not depend on a command context.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Blueprint;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/** Operator commands that give finished gear: full armor sets and weapons or tools
 *  of a chosen metal and quality. */
public final class GearCommand {
    /**
     * The four slots a full set covers; armorSet requires one piece for each.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private GearCommand() {}

    public static void register() {
        // Adds the tree through Fabric's command registration callback each time commands are
        // registered.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Kind suggestions come from the configured armor keys and are empty while no equipment
        // settings are loaded; weapon suggestions list only types that pass isWeaponOrTool.
        dispatcher.register(Commands.literal("bsc").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("armadura")
                        .then(argument("kind", () -> EquipmentData.settings()
                                .map(s -> s.armor().keySet().stream()).orElse(Stream.empty()))
                                .then(metalAndQuality(GearCommand::giveArmor))))
                .then(Commands.literal("armaduras")
                        .then(metalAndQuality(GearCommand::giveAllArmor)))
                .then(Commands.literal("arma")
                        .then(argument("type", () -> ForgingData.weaponTypes().entrySet().stream()
                                .filter(entry -> isWeaponOrTool(entry.getValue())).map(Map.Entry::getKey))
                                .then(metalAndQuality(GearCommand::giveWeapon)))));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> metalAndQuality(Giver giver) {
        // Suggestions leave out hidden metals and metals without combat stats; execution only
        // rejects metals without combat stats, so a hidden one can still be typed.
        return argument("metal", () -> Metals.all().entrySet().stream()
                .filter(entry -> !entry.getValue().hidden() && entry.getValue().combat().isPresent())
                .map(Map.Entry::getKey))
                .then(Commands.argument("quality", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                Arrays.stream(Quality.values()).map(Quality::getSerializedName), builder))
                        .executes(context -> {
                            Identifier metal = id(StringArgumentType.getString(context, "metal"));
                            // The quality word must match a serialized quality name exactly;
                            // anything else fails with result 0 before the metal is checked.
                            Quality quality = quality(StringArgumentType.getString(context, "quality")).orElse(null);
                            if (quality == null) {
                                context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.gear.unknown_quality"));
                                return 0;
                            }
                            if (Metals.get(metal).flatMap(MetalDefinition::combat).isEmpty()) {
                                context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.gear.unknown_metal"));
                                return 0;
                            }
                            return giver.give(context, metal, quality);
                        }));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> argument(
            String name, Supplier<Stream<Identifier>> ids) {
        // The supplier is called on each suggestion request, so suggestions follow the currently
        // loaded data; only blacksmithcraft-namespace ids are offered, as sorted paths.
        SuggestionProvider<CommandSourceStack> suggestions = (context, builder) -> SharedSuggestionProvider.suggest(ids.get()
                .filter(id -> id.getNamespace().equals("blacksmithcraft"))
                .map(Identifier::getPath).sorted(), builder);
        return Commands.argument(name, StringArgumentType.word()).suggests(suggestions);
    }

    private static int giveArmor(CommandContext<CommandSourceStack> context, Identifier metal, Quality quality) {
        // getPlayer is null when the source is not a player, such as the server console, and the
        // command then fails with 0.
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.players_only"));
            return 0;
        }
        Identifier kind = id(StringArgumentType.getString(context, "kind"));
        // An empty list stands for both an unknown kind and a kind where any single piece could
        // not be built.
        List<ItemStack> pieces = armorSet(kind, metal, quality);
        if (pieces.isEmpty()) {
            context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.gear.unknown_kind"));
            return 0;
        }
        pieces.forEach(piece -> player.getInventory().placeItemBackInInventory(piece));
        context.getSource().sendSuccess(() -> Component.translatable("commands.blacksmithcraft.gear.given", pieces.size()), false);
        // The result is the number of pieces given, four for a complete set.
        return pieces.size();
    }

    private static int giveAllArmor(CommandContext<CommandSourceStack> context, Identifier metal, Quality quality) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.players_only"));
            return 0;
        }
        // Kinds are sorted by their full id text, so pieces arrive in a stable order; kinds whose
        // set fails add nothing, and with no settings loaded the command reports and returns 0.
        List<ItemStack> pieces = EquipmentData.settings()
                .map(settings -> settings.armor().keySet().stream()
                        .sorted(Comparator.comparing(Identifier::toString))
                        .flatMap(kind -> armorSet(kind, metal, quality).stream()).toList())
                .orElse(List.of());
        pieces.forEach(piece -> player.getInventory().placeItemBackInInventory(piece));
        context.getSource().sendSuccess(() -> Component.translatable("commands.blacksmithcraft.gear.given", pieces.size()), false);
        return pieces.size();
    }

    private static int giveWeapon(CommandContext<CommandSourceStack> context, Identifier metal, Quality quality) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.players_only"));
            return 0;
        }
        Identifier type = id(StringArgumentType.getString(context, "type"));
        // The typed type is checked again because it need not be one of the suggestions.
        if (ForgingData.weaponType(type).filter(GearCommand::isWeaponOrTool).isEmpty()) {
            context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.gear.unknown_type"));
            return 0;
        }
        // A blueprint in the offhand chooses the shape and handle position.
        ItemStack weapon = weapon(type, metal, quality, player.getOffhandItem().get(ModComponents.BLUEPRINT));
        // Empty means neither a matching blueprint nor the type's template supplied a shape.
        if (weapon.isEmpty()) {
            context.getSource().sendFailure(Component.translatable("commands.blacksmithcraft.gear.needs_blueprint"));
            return 0;
        }
        player.getInventory().placeItemBackInInventory(weapon);
        context.getSource().sendSuccess(() -> Component.translatable("commands.blacksmithcraft.gear.given", 1), false);
        return 1;
    }

    /** Builds a full armor set of the given kind; empty if any piece can't be made. */
    public static List<ItemStack> armorSet(Identifier kind, Identifier metal, Quality quality) {
        List<ItemStack> pieces = new ArrayList<>();
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            // EquipmentStats.armor may yield nothing for a slot; example: if only three of the
            // four slots produce a piece, the whole set is discarded.
            EquipmentStats.armor(armorItem(slot), slot, kind, metal, quality).ifPresent(pieces::add);
        }
        return pieces.size() == ARMOR_SLOTS.length ? pieces : List.of();
    }

    /** Builds one finished weapon or tool through the forge code paths; empty if
     *  no shape is available for it. */
    public static ItemStack weapon(Identifier type, Identifier metal, Quality quality,
            @Nullable Blueprint blueprint) {
        WeaponType weaponType = ForgingData.weaponType(type).orElse(null);
        // An unknown type yields an empty stack, which giveWeapon reports as needing a blueprint.
        if (weaponType == null) return ItemStack.EMPTY;
        // A matching blueprint supplies the shape; without one the type's fixed
        // template is used, and a template-less type without a blueprint cannot be forged.
        boolean fromBlueprint = blueprint != null && blueprint.weaponType().equals(type);
        // A blueprint for a different weapon type is ignored, so the template decides the shape.
        Shape shape = fromBlueprint ? blueprint.shape()
                : weaponType.template().orElse(null);
        if (shape == null) return ItemStack.EMPTY;

        ItemStack weapon = ForgedPieces.create(metal, type, shape, quality, null, null, null);
        // A hafted type takes the blueprint's handle position.
        if (fromBlueprint && blueprint.handle() >= 0 && weaponType.takesHaft()) {
            weapon.set(ModComponents.HANDLE_ANCHOR, blueprint.handle());
        }
        // No forger mark on command-given gear; fit a grip and temper so it comes out finished.
        weapon.remove(ModComponents.FORGER);
        // Tools get a stick wrap and other weapons leather; the grip's first id is always a stick.
        Item wrap = weaponType.tool().isPresent() ? Items.STICK : Items.LEATHER;
        weapon.set(ModComponents.GRIP, new Grip(
                BuiltInRegistries.ITEM.getKey(Items.STICK), BuiltInRegistries.ITEM.getKey(wrap)));
        weapon.set(ModComponents.TEMPER, Temper.AIR);
        // Runs after the grip and temper are set so the refreshed stats take them into account.
        WeaponStatsApplier.refresh(weapon);
        return weapon;
    }

    private static boolean isWeaponOrTool(WeaponType type) {
        // Types flagged as parts, or without combat stats, cannot be given through the command.
        return !type.part() && type.combat().isPresent();
    }

    private static Item armorItem(EquipmentSlot slot) {
        // The default branch returns boots for FEET and for any other slot passed in.
        return switch (slot) {
            case HEAD -> ModItems.METAL_HELMET;
            case CHEST -> ModItems.METAL_CHESTPLATE;
            case LEGS -> ModItems.METAL_LEGGINGS;
            default -> ModItems.METAL_BOOTS;
        };
    }

    private static Optional<Quality> quality(String name) {
        return Arrays.stream(Quality.values()).filter(q -> q.getSerializedName().equals(name)).findFirst();
    }

    private static Identifier id(String path) {
        return Blacksmithcraft.id(path);
    }

    /**
     * A shared signature lets metalAndQuality end any branch and hand the validated metal and
     * quality to that branch's logic.
     */
    private interface Giver {
        int give(CommandContext<CommandSourceStack> context, Identifier metal, Quality quality);
    }
}
