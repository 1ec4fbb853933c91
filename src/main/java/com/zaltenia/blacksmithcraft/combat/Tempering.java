package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.steam.CopperCauldrons;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Temple de las piezas forjadas.
 *
 * <ul>
 *   <li>Vertido de aceite: un frasco de aceite sobre un caldero vacio o de aceite sube un
 *       nivel y devuelve el frasco vacio.</li>
 *   <li>Enfriamiento: una pieza caliente sobre un caldero de agua o aceite se templa y
 *       consume un nivel. Con hielo al lado, el agua cuenta como agua helada. Una pieza
 *       caliente que cae dentro de un caldero se templa igual.</li>
 *   <li>Si la pieza esta por debajo de su temperatura de trabajo, queda en aire.
 *       El sobretemple agrieta la pieza y rebaja su calidad un nivel.</li>
 * </ul>
 */
public final class Tempering {

    private Tempering() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register(Tempering::onUseBlock);
    }

    private static InteractionResult onUseBlock(final Player player, final Level level,
                                                final InteractionHand hand, final BlockHitResult hit) {
        ItemStack held = player.getItemInHand(hand);
        var pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Spectators never pour or quench. PASS lets other handlers and vanilla behaviour run.
        if (player.isSpectator()) {
            return InteractionResult.PASS;
        }
        // Verter aceite: frasco de aceite sobre caldero vacio (o de aceite).
        if (held.is(ModItems.OIL_BOTTLE)) {
            // fillOil returns PASS for a full or non-cauldron block, so a bottle used elsewhere
            // still reaches other handlers.
            return fillOil(player, level, hand, held, pos, state);
        }
        // Enfriar: pieza caliente sobre un caldero. Se acepta pieza forjada o punta de
        // flecha con la cesta de temple en la otra mano.
        boolean basketArrowhead = held.is(ModItems.ARROWHEAD)
                && player.getItemInHand(hand == InteractionHand.MAIN_HAND
                        ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND).is(ModItems.QUENCH_BASKET);
        // An arrowhead counts only while the quench basket is in the other hand. Without a HEAT
        // component the piece is ignored and no cauldron level is spent.
        if (!(held.is(ModItems.FORGED_PIECE) || basketArrowhead) || !held.has(ModComponents.HEAT)) {
            return InteractionResult.PASS;
        }
        Temper temper = cauldronTemper(level, pos, state);
        if (temper == null) {
            return InteractionResult.PASS;
        }
        // The client gets SUCCESS without touching the stack, so the hand swings. Only the server
        // changes the item and the cauldron.
        if (level instanceof ServerLevel serverLevel) {
            quench(player, serverLevel, held, pos, state, temper);
        }
        return InteractionResult.SUCCESS;
    }

    /** Temple segun el liquido del caldero, o null si no es un caldero templador. */
    private static @Nullable Temper cauldronTemper(final Level level, final net.minecraft.core.BlockPos pos,
                                                    final BlockState state) {
        // The copper water cauldron counts as water. Ice on any of the six neighbouring faces
        // makes it ICE_WATER.
        if (state.is(Blocks.WATER_CAULDRON) || state.is(ModBlocks.COPPER_WATER_CAULDRON)) {
            return touchesIce(level, pos) ? Temper.ICE_WATER : Temper.WATER;
        }
        if (state.is(ModBlocks.OIL_CAULDRON)) {
            return Temper.OIL;
        }
        return null;
    }

    /** Enfriamiento por caida: la pieza forjada caliente soltada dentro de un caldero. */
    public static void quenchDropped(final ItemEntity item) {
        ItemStack stack = item.getItem();
        // Only forged pieces quench by dropping, not arrowheads. Client-side entities are ignored.
        if (!(item.level() instanceof ServerLevel level)
                || !(stack.is(ModItems.FORGED_PIECE) && stack.has(ModComponents.HEAT))) {
            return;
        }
        var pos = item.blockPosition();
        BlockState state = level.getBlockState(pos);
        Temper temper = cauldronTemper(level, pos, state);
        if (temper != null) {
            quench(null, level, stack, pos, state, temper);
            item.setItem(stack.copy()); // notificar el cambio de componentes al cliente
        }
    }

    private static void quench(final @Nullable Player player, final ServerLevel level, final ItemStack stack,
                               final net.minecraft.core.BlockPos pos, final BlockState cauldron, final Temper temper) {
        // Without forging settings or a METAL component nothing happens: HEAT stays and no
        // cauldron level is used.
        ForgingSettings forging = ForgingData.settings().orElse(null);
        Identifier metal = stack.get(ModComponents.METAL);
        if (forging == null || metal == null) {
            return;
        }
        long gameTime = level.getGameTime();
        // Sample the temperature before removing HEAT, because it is read from that component and
        // the game time.
        float heat = WorkpieceItem.temperature(stack, gameTime);
        stack.remove(ModComponents.HEAT); // enfriada: pierde el calor muestreado
        // A too-cold quench still removes HEAT and spends a level, but it sets AIR, adds no temper
        // count and gives no XP.
        if (heat < ForgingRules.workableTemperature(metal, forging)) {
            // Endeble: el temple ocurre por debajo de su temperatura de trabajo.
            stack.set(ModComponents.TEMPER, Temper.AIR);
            if (player != null) {
                player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.quench_too_cold"));
            }
        } else {
            stack.set(ModComponents.TEMPER, temper);
            // Only quenches at working temperature count toward cracking.
            crackIfOverTempered(player, level, stack, pos);
            if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                com.zaltenia.blacksmithcraft.player.WorkXp.award(
                        serverPlayer, "temper:" + temper.getSerializedName(),
                        xp -> xp.temper());
            }
            if (player != null) {
                player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.quenched",
                        Component.translatable("temper.blacksmithcraft." + temper.getSerializedName())));
            }
        }
        // Recompute stats after TEMPER and QUALITY have changed so the weapon reflects them.
        WeaponStatsApplier.refresh(stack);
        // The copper cauldron needs its own lowering. Every other tempering cauldron uses the
        // layered-cauldron rule.
        if (cauldron.is(ModBlocks.COPPER_WATER_CAULDRON)) {
            CopperCauldrons.lowerFillLevel(cauldron, level, pos);
        } else {
            LayeredCauldronBlock.lowerFillLevel(cauldron, level, pos);
        }
        level.playSound(null, pos, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D,
                12, 0.2D, 0.1D, 0.2D, 0.02D);
    }

    /** Pasado el maximo de temples, la pieza se agrieta y baja un nivel de calidad. */
    private static void crackIfOverTempered(final @Nullable Player player, final ServerLevel level,
                                            final ItemStack stack, final net.minecraft.core.BlockPos pos) {
        // The count rises before the check. With max 3 the fourth temper cracks, and every later
        // temper cracks again.
        int count = stack.getOrDefault(ModComponents.TEMPER_COUNT, 0) + 1;
        stack.set(ModComponents.TEMPER_COUNT, count);
        // Falls back to 3 when no combat settings are loaded.
        int max = CombatData.settings().map(CombatSettings::maxTempers).orElse(3);
        if (count <= max) {
            return;
        }
        Quality quality = stack.getOrDefault(ModComponents.QUALITY, Quality.COMMON);
        // Lowering means ordinal minus one, so this relies on Quality being declared from lowest
        // to highest. The lowest stays where it is but still plays the crack sound.
        if (quality.ordinal() > 0) {
            stack.set(ModComponents.QUALITY, Quality.values()[quality.ordinal() - 1]);
        }
        level.playSound(null, pos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.4F, 1.6F);
        if (player != null) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.temper_cracked"));
        }
    }

    private static InteractionResult fillOil(final Player player, final Level level, final InteractionHand hand,
                                             final ItemStack bottle, final net.minecraft.core.BlockPos pos,
                                             final BlockState state) {
        BlockState filled;
        // An empty cauldron becomes an oil cauldron in its default state. Level 3 counts as full,
        // and a full cauldron returns PASS.
        if (state.is(Blocks.CAULDRON)) {
            filled = ModBlocks.OIL_CAULDRON.defaultBlockState();
        } else if (state.is(ModBlocks.OIL_CAULDRON)
                && state.getValue(LayeredCauldronBlock.LEVEL) < 3) {
            filled = state.setValue(LayeredCauldronBlock.LEVEL, state.getValue(LayeredCauldronBlock.LEVEL) + 1);
        } else {
            return InteractionResult.PASS;
        }
        // The client only reports SUCCESS. The block, sound and bottle swap happen on the server.
        if (!level.isClientSide()) {
            level.setBlock(pos, filled, Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.BLOCKS, 1.0F, 0.8F);
            // Players with infinite materials keep the oil bottle and get no empty bottle.
            if (!player.hasInfiniteMaterials()) {
                bottle.shrink(1);
                ItemStack empty = new ItemStack(Items.GLASS_BOTTLE);
                // With a full inventory the empty bottle is dropped at the player.
                if (!player.getInventory().add(empty)) {
                    player.drop(empty, false);
                }
            }
        }
        return InteractionResult.SUCCESS;
    }

    private static boolean touchesIce(final Level level, final net.minecraft.core.BlockPos pos) {
        // All six directions are checked, including above and below.
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).is(BlockTags.ICE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Si una pieza forjada o una punta de flecha se enfrio al aire sin haber sido templada, queda con temple
     * AIR. Marca TEMPER = AIR una sola vez.
     */
    public static void settleTemper(final ItemStack stack, final Level level) {
        // Once TEMPER is set this never fires again, so a quenched piece is never reset to AIR.
        // Hot pieces wait until they cool.
        if ((stack.is(ModItems.FORGED_PIECE) || stack.is(ModItems.ARROWHEAD))
                && !stack.has(ModComponents.TEMPER)
                && !WorkpieceItem.isHot(stack, level)) {
            stack.remove(ModComponents.HEAT);
            stack.set(ModComponents.TEMPER, Temper.AIR);
            WeaponStatsApplier.refresh(stack);
        }
    }
}
