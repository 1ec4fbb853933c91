package com.zaltenia.blacksmithcraft.forge.shaping;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.HammerItem;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.WeaponType;
import com.zaltenia.blacksmithcraft.player.PerfectForge;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Taking a piece into the shaping grid: hold a material and right-click its
 * station to work it (or use the material itself when it has no station).
 */
public final class GridShaping {

    /** Cell index that asks to finish with the cells removed so far. */
    public static final int FINISH = -1;

    private GridShaping() {}

    /**
     * Block clicks pass only the hit position on, so both paths can share the same material
     * lookup.
     */
    public static void register() {
        UseItemCallback.EVENT.register(GridShaping::onUseItem);
        UseBlockCallback.EVENT.register((player, level, hand, hit) ->
                onUseBlock(player, level, hand, hit.getBlockPos()));
    }

    /** Whether the hand opposite the input hand holds a hammer. */
    private static boolean hammerInOtherHand(Player player, InteractionHand inputHand) {
        InteractionHand other = inputHand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        return player.getItemInHand(other).getItem() instanceof HammerItem;
    }

    /**
     * With the material held in either hand, clicking its station opens the
     * grid once the count (and a hammer, if needed) is there.
     */
    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockPos pos) {
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        // The first material whose station is this block and that accepts the click handles it. A
        // material skipped by the continue below lets a later one with the same station try.
        Identifier clicked = BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock());
        for (var entry : ShapingData.materials().entrySet()) {
            ShapingMaterial material = entry.getValue();
            if (material.station().map(clicked::equals).orElse(false)) {
                var mainStack = player.getMainHandItem();
                var offStack = player.getOffhandItem();
                // The main hand is checked first, so when both hands hold the input, the main hand
                // counts as the input hand.
                var inputHand = isInput(mainStack, material) ? InteractionHand.MAIN_HAND
                        : isInput(offStack, material) ? InteractionHand.OFF_HAND : null;
                // Without the input, only a hammer at a station that needs one
                // gets a reply.
                boolean holdingHammer = mainStack.getItem() instanceof HammerItem
                        || offStack.getItem() instanceof HammerItem;
                // Skipping here lets a non-matching click fall through to the next material and
                // finally to PASS, so the block keeps its own behaviour.
                if (inputHand == null && (!holdingHammer || !material.needsHammer())) {
                    continue;
                }
                // The off-hand event is consumed so the block does nothing;
                // only the main hand acts.
                if (hand != InteractionHand.MAIN_HAND) {
                    return InteractionResult.SUCCESS;
                }
                // The count must sit in the input hand alone, and the hammer must be in the
                // opposite hand.
                boolean complete = inputHand != null
                        && player.getItemInHand(inputHand).getCount() >= material.count()
                        && (!material.needsHammer() || hammerInOtherHand(player, inputHand));
                if (!complete) {
                    // The callback runs on both sides; sending only from the server shows the
                    // message once.
                    if (!level.isClientSide()) {
                        player.sendOverlayMessage(Component.translatable(
                                "message.blacksmithcraft.shaping_needs." + entry.getKey().getPath(),
                                material.count()));
                    }
                    return InteractionResult.FAIL;
                }
                // The client only returns SUCCESS; the server alone opens the menu.
                if (player instanceof ServerPlayer sp) {
                    // The menu works on the main hand, so move the input there.
                    if (inputHand == InteractionHand.OFF_HAND) {
                        // After the swap the hammer ends up in the off-hand. holds(), and so
                        // stillValid(), expects exactly that, so without the swap the menu would
                        // close at once.
                        var main = player.getMainHandItem();
                        player.setItemInHand(InteractionHand.MAIN_HAND, player.getOffhandItem());
                        player.setItemInHand(InteractionHand.OFF_HAND, main);
                    }
                    open(sp, entry.getKey());
                }
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    /** Using a station-less material from the main hand opens the grid. */
    private static InteractionResult onUseItem(Player player, Level level, InteractionHand hand) {
        // Only the main hand counts, because holds() reads the material from the main hand.
        if (hand != InteractionHand.MAIN_HAND || player.isSpectator()) {
            return InteractionResult.PASS;
        }
        var stack = player.getMainHandItem();
        for (var entry : ShapingData.materials().entrySet()) {
            ShapingMaterial material = entry.getValue();
            // Materials with a station open only through onUseBlock.
            if (!isInput(stack, material) || material.station().isPresent()) {
                continue;
            }
            // Unlike the station path, this also enforces bothHands.
            if (!holds(player, material)) {
                if (!level.isClientSide()) {
                    player.sendOverlayMessage(Component.translatable(
                            "message.blacksmithcraft.shaping_needs." + entry.getKey().getPath(), material.count()));
                }
                return InteractionResult.FAIL;
            }
            if (player instanceof ServerPlayer sp) {
                open(sp, entry.getKey());
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    private static boolean isInput(ItemStack stack, ShapingMaterial material) {
        return !stack.isEmpty()
                && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(material.input());
    }

    /**
     * The carry rule: material in the main hand ({@code count} items), the
     * hammer in the off-hand when the material needs one, and the material in
     * both hands when {@code bothHands} is set.
     */
    static boolean holds(Player player, ShapingMaterial material) {
        var mainHand = player.getMainHandItem();
        if (!isInput(mainHand, material) || mainHand.getCount() < material.count()) {
            return false;
        }
        if (material.needsHammer() && !(player.getOffhandItem().getItem() instanceof HammerItem)) {
            return false;
        }
        return !material.bothHands() || isInput(player.getOffhandItem(), material);
    }

    private static void open(ServerPlayer player, Identifier materialId) {
        player.openMenu(new ExtendedMenuProvider<Identifier>() {
            @Override
            public Identifier getScreenOpeningData(ServerPlayer serverPlayer) {
                return materialId;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("container.blacksmithcraft.shaping." + materialId.getPath());
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player viewer) {
                return new GridShapingMenu(containerId, inventory, materialId);
            }
        });
    }

    /**
     * A cell click from the screen, re-validated here against what the player
     * actually holds.
     */
    public static void removeCell(ServerPlayer player, int cell) {
        // Accepted cells are FINISH or 0..24. Anything else is dropped, as is a click after the
        // player has let go of the material or hammer.
        if (!(player.containerMenu instanceof GridShapingMenu menu) || !menu.stillValid(player)
                || cell < FINISH || cell >= ShapingRecipe.CELLS) {
            return;
        }
        // The material definition can vanish on a data reload; the work then closes.
        var material = ShapingData.material(menu.material()).orElse(null);
        if (material == null) {
            player.closeContainer();
            return;
        }
        List<ShapingRecipe> candidates = ShapingData.recipes(menu.material());
        // Finishing completes only an exact match, using the lowest recipe id. With no match
        // nothing happens and it is not a mistake.
        if (cell == FINISH) {
            candidates.stream().filter(r -> r.matches(menu.removed())).findFirst()
                    .ifPresent(r -> complete(player, material, r));
            return;
        }
        // For example, cell 12 (row 2, column 2) sets bit 12.
        int removed = menu.removed() | (1 << cell);
        // A repeat click on a removed cell is ignored: no sound and no mistake.
        if (removed == menu.removed()) {
            return; // already removed
        }
        if (candidates.stream().noneMatch(r -> r.reachable(removed))) {
            // Perfect forge forgives the mistake.
            if (!PerfectForge.active(player)) {
                mistake(player, menu, material);
            }
            return;
        }
        // Completes on its own only when no larger recipe can still be reached.
        ShapingRecipe driven = candidates.stream().filter(r -> r.matches(removed)).findFirst().orElse(null);
        // Example: recipe A removes {0} and B removes {0,1}. Removing cell 0 matches A, but B is
        // still reachable, so A completes only through FINISH.
        boolean grower = candidates.stream().anyMatch(r -> r.reachable(removed) && !r.matches(removed));
        if (driven != null && !grower) {
            complete(player, material, driven);
            return;
        }
        // The mask is stored only when the work carries on, never after completion.
        menu.setRemoved(removed);
        // Pitch varies between 0.9 and 1.2 per hit.
        player.level().playSound(null, player.blockPosition(),
                material.loseOnMistake() ? SoundEvents.STONE_HIT : SoundEvents.MUD_HIT,
                SoundSource.PLAYERS, 0.6F, 0.9F + player.getRandom().nextFloat() * 0.3F);
    }

    private static void complete(ServerPlayer player, ShapingMaterial material, ShapingRecipe recipe) {
        // With an empty result nothing is consumed and the grid stays open.
        ItemStack result = result(recipe);
        if (result.isEmpty()) {
            return; // the weapon type or its template is missing
        }
        // Consumes only from the main hand, even for bothHands materials.
        player.getMainHandItem().shrink(material.count());
        // Whatever the inventory cannot take is dropped at the player.
        if (!player.getInventory().add(result)) {
            player.drop(result, false);
        }
        player.level().playSound(null, player.blockPosition(),
                material.loseOnMistake() ? SoundEvents.STONE_BREAK : SoundEvents.MUD_PLACE,
                SoundSource.PLAYERS, 0.7F, 1.3F);
        player.closeContainer();
    }

    private static ItemStack result(ShapingRecipe recipe) {
        // Both fields are needed for a forged piece. A weapon type without a metal falls through
        // to the plain result.
        if (recipe.weaponType().isPresent() && recipe.metal().isPresent()) {
            // A missing weapon type or template yields an empty stack.
            Identifier type = recipe.weaponType().get();
            return ForgingData.weaponType(type)
                    .flatMap(WeaponType::template)
                    .map(shape -> ForgedPieces.create(recipe.metal().get(), type, shape,
                            Quality.COMMON, null, null, null))
                    .orElse(ItemStack.EMPTY);
        }
        var stack = new ItemStack(BuiltInRegistries.ITEM.getValue(recipe.result()), recipe.count());
        // A plain result still carries the metal component when the recipe names one.
        recipe.metal().ifPresent(metal -> stack.set(ModComponents.METAL, metal));
        return stack;
    }

    /** Loss material breaks and is consumed; soft material resets in place. */
    private static void mistake(ServerPlayer player, GridShapingMenu menu, ShapingMaterial material) {
        if (material.loseOnMistake()) {
            // A break costs the full count from the main hand and closes the grid.
            player.getMainHandItem().shrink(material.count());
            player.level().playSound(null, player.blockPosition(),
                    SoundEvents.STONE_BREAK, SoundSource.PLAYERS, 0.8F, 0.7F);
            player.sendOverlayMessage(Component.translatable(
                    "message.blacksmithcraft.shaping_broke." + menu.material().getPath()));
            player.closeContainer();
        } else {
            // A reset clears every removed cell and leaves the grid open.
            menu.setRemoved(0);
            player.sendOverlayMessage(Component.translatable(
                    "message.blacksmithcraft.shaping_reset." + menu.material().getPath()));
        }
    }
}
