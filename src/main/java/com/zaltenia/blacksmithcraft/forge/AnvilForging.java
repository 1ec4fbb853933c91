/*
 * Server-side handlers for the anvil forging screen turn player requests (strike, shift, rotate,
 * handle placement, target pick, finish) into changes to the workpiece on a smithing anvil. Each
 * handler except file first asks context() to confirm the open menu, loaded settings, anvil,
 * metal, workpiece and hammer hardness. If that check fails, the handler returns without doing
 * anything. Handlers copy the anvil's item, change the copy's components and store it back with
 * setPiece. Strikes reshape the grid only while the piece is workable, and they add strike, crack,
 * waste and timing counts to Workpiece. finish scores those counts against a blueprint or template
 * shape and replaces the workpiece with a finished item.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.combat.EquipmentData;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.gem.GemEffects;
import com.zaltenia.blacksmithcraft.gem.Mythic;
import com.zaltenia.blacksmithcraft.network.AnvilFinishPayload;
import com.zaltenia.blacksmithcraft.network.AnvilHandlePayload;
import com.zaltenia.blacksmithcraft.network.AnvilMovePayload;
import com.zaltenia.blacksmithcraft.network.AnvilRotatePayload;
import com.zaltenia.blacksmithcraft.network.AnvilStrikePayload;
import com.zaltenia.blacksmithcraft.network.AnvilTargetPayload;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.player.WorkXp;
import com.zaltenia.blacksmithcraft.secret.SecretForging;
import com.zaltenia.blacksmithcraft.secret.SecretMetal;
import com.zaltenia.blacksmithcraft.secret.SecretMetals;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AnvilForging {
    private AnvilForging() {
    }

    /**
     * Applies one hammer blow at grid cell (x, y). The welding split check runs before the piece
     * and workpiece are read, and it ends the strike and closes the screen when it reports true.
     */
    public static void strike(ServerPlayer player, AnvilStrikePayload payload) {
        Context context = context(player).orElse(null);
        // blockedByLargeBlueprint runs prepare, which can replace the anvil's piece with a widened
        // bar, so the piece is read only after this check.
        if (context == null || blockedByLargeBlueprint(player, context)) return;
        ForgingSettings settings = context.settings;
        ServerLevel level = player.level();
        if (AnvilWelding.splitIfUnbonded(level, context.anvil)) {
            player.closeContainer();
            return;
        }
        ItemStack piece = context.anvil.piece();
        // orElseThrow cannot fail here because context() only returns a Context when the anvil has
        // a workpiece.
        Workpiece data = context.anvil.workpiece().orElseThrow();
        Shape shape = data.shape();
        if (!shape.inside(payload.x(), payload.y())) return;

        SecretMetal.Forging secret = SecretMetals.forging(context.metal).orElse(null);
        if (secret != null && !SecretForging.canStrike(player, context.anvil, secret)) {
            SecretForging.bounce(level, context.anvil.getBlockPos());
            // If the bounce left the anvil empty, the screen is closed because there is nothing
            // left to forge.
            if (context.anvil.piece().isEmpty()) player.closeContainer();
            return;
        }

        long now = level.getGameTime();
        // A perfect forge treats a heat-forged metal as optimally hot, however long it has been cooling.
        boolean perfect = PerfectForge.active(player);
        float temperature = perfect && !ForgingRules.isColdForged(context.metal)
                ? ForgingRules.optimalTemperature(context.metal, settings)
                : WorkpieceItem.temperature(piece, now);
        // Cold-forged metals ignore temperature: they are workable only while the anvil is
        // chilled. Other metals must be at or above their workable temperature.
        boolean hot = ForgingRules.isColdForged(context.metal)
                ? AnvilWelding.chilled(level, context.anvil.getBlockPos())
                : temperature >= ForgingRules.workableTemperature(context.metal, settings);
        StrikeOp op = StrikeOp.byId(payload.op());
        GridDirection direction = GridDirection.byId(payload.direction());
        int x = payload.x();
        int y = payload.y();
        // The precision gem value is rounded to whole ticks that widen the strike window. For
        // example, a value of 1.6 adds 2 ticks.
        int extraWindow = Math.round(GemEffects.value(player.getMainHandItem(), "precision"));
        ForgingSettings.Strike strike = ForgingRules.strike(context.metal, settings);
        // A secret metal may set its own strike window.
        int window = secret != null && secret.strikeWindow().isPresent()
                ? secret.strikeWindow().get() : strike.windowTicks();
        // A perfect forge makes every blow precise. Otherwise the timing check uses the chosen
        // window plus the gem bonus, while the cycle and latency stay as configured.
        boolean precise = perfect
                || isPrecise(payload.gameTime(), now, new ForgingSettings.Strike(
                strike.cycleTicks(), window + extraWindow, strike.latencyTicks()));
        // An imprecise blow lands one cell off in the direction given by a random id from 0 to 3.
        if (!precise) {
            GridDirection off = GridDirection.byId(level.getRandom().nextInt(4));
            x += off.dx();
            y += off.dy();
        }

        Workpiece next;
        if (hot) {
            // A blow that Hammering cannot apply leaves the shape unchanged and counts no waste,
            // but the strike is still recorded.
            Optional<Hammering.Result> result = Hammering.apply(shape, op, x, y, direction);
            Shape newShape = result.map(Hammering.Result::shape).orElse(shape);
            int wasted = result.map(Hammering.Result::wasted).orElse(0);
            boolean optimal = !ForgingRules.isColdForged(context.metal)
                    && temperature >= ForgingRules.optimalTemperature(context.metal, settings);
            // A workable strike counts as hot, adds burn cracks for the current temperature and
            // adds waste. It counts as optimal only for a heat-forged metal at or above its
            // optimal temperature.
            next = new Workpiece(newShape, data.strikes() + 1, data.hotStrikes() + 1,
                    data.cracks() + ForgingRules.burnCracks(context.metal, temperature, settings),
                    data.wasted() + wasted, data.optimalStrikes() + (optimal ? 1 : 0),
                    data.preciseStrikes() + (precise ? 1 : 0));
            level.playSound(null, context.anvil.getBlockPos(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.4F,
                    precise ? 1.2F : 0.9F);
        } else {
            // A cold strike leaves the shape unchanged but still counts the strike and its
            // precision, and it always adds exactly one crack.
            next = new Workpiece(shape, data.strikes() + 1, data.hotStrikes(), data.cracks() + 1, data.wasted(),
                    data.optimalStrikes(), data.preciseStrikes() + (precise ? 1 : 0));
            level.playSound(null, context.anvil.getBlockPos(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.3F, 1.8F);
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.cold_strike"));
        }

        ItemStack updated = piece.copy();
        updated.set(ModComponents.WORKPIECE, next);
        // Once struck, the piece is no longer a fresh bar.
        updated.remove(ModComponents.FRESH_BAR);
        // Once struck, remember what the piece is being forged into.
        target(context, payload.weaponType()).ifPresent(target -> updated.set(ModComponents.FORGING_TARGET, target));
        BlockPos top = context.anvil.getBlockPos().above();
        level.sendParticles(hot ? ParticleTypes.LAVA : ParticleTypes.SMOKE,
                top.getX() + 0.5, top.getY() + 0.05, top.getZ() + 0.5, hot ? 3 : 2, 0.15, 0.02, 0.15, 0.01);
        // Each strike cools the piece by strikeCooling, but not below ambient, and timestamps the
        // heat at this tick. For example, 900 with cooling 40 gives 860. Under a perfect forge,
        // the starting value is the optimal temperature.
        updated.set(ModComponents.HEAT, new Heat(
                Math.max(settings.ambientTemperature(), temperature - settings.strikeCooling()), now));
        context.anvil.setPiece(updated);
    }

    /**
     * Shifts every filled cell one step in any of eight directions. The whole move is refused if
     * any filled cell would leave the grid.
     */
    public static void move(ServerPlayer player, AnvilMovePayload payload) {
        Context context = context(player).orElse(null);
        int dx = payload.dx();
        int dy = payload.dy();
        // Rejects steps larger than one cell on either axis, and also a zero move.
        if (context == null || Math.abs(dx) > 1 || Math.abs(dy) > 1 || (dx == 0 && dy == 0)) return;
        Workpiece data = context.anvil.workpiece().orElseThrow();
        Shape shape = data.shape();
        Shape.Builder moved = Shape.builder(shape.size());
        for (int y = 0; y < shape.size(); y++) {
            for (int x = 0; x < shape.size(); x++) {
                if (!shape.get(x, y)) continue;
                // Returning here leaves the anvil untouched, so a move never drops cells.
                if (!shape.inside(x + dx, y + dy)) return;
                moved.set(x + dx, y + dy, true);
            }
        }
        ItemStack updated = context.anvil.piece().copy();
        // Shifting records no waste. The handle anchor moves by the same step and is dropped if it
        // leaves the grid.
        updated.set(ModComponents.WORKPIECE, data.reshaped(moved.build(), 0));
        moveHandle(updated, shape.size(), (column, row) -> new int[] {column + dx, row + dy});
        context.anvil.setPiece(updated);
    }

    /**
     * Turns the filled cells a quarter turn around the grid centre. On a 16 grid, cell (2,5) goes
     * to (10,2) clockwise and to (5,13) counter-clockwise, so no cell can leave the grid.
     */
    public static void rotate(ServerPlayer player, AnvilRotatePayload payload) {
        Context context = context(player).orElse(null);
        if (context == null) return;
        Workpiece data = context.anvil.workpiece().orElseThrow();
        Shape shape = data.shape();
        int last = shape.size() - 1;
        Shape.Builder turned = Shape.builder(shape.size());
        for (int y = 0; y < shape.size(); y++) {
            for (int x = 0; x < shape.size(); x++) {
                if (!shape.get(x, y)) continue;
                if (payload.clockwise()) turned.set(last - y, x, true);
                else turned.set(y, last - x, true);
            }
        }
        ItemStack updated = context.anvil.piece().copy();
        updated.set(ModComponents.WORKPIECE, data.reshaped(turned.build(), 0));
        // The handle anchor is turned with the same mapping, so it stays at the same place
        // relative to the shape.
        moveHandle(updated, shape.size(), (column, row) -> payload.clockwise() ? new int[] {last - row, column} : new int[] {row, last - column});
        context.anvil.setPiece(updated);
    }

    /**
     * Records where the haft joins. The weapon type comes from the anvil's blueprint or, failing
     * that, from the target remembered on the piece.
     */
    public static void placeHandle(ServerPlayer player, AnvilHandlePayload payload) {
        Context context = context(player).orElse(null);
        if (context == null) return;
        ItemStack piece = context.anvil.piece();
        Shape shape = context.anvil.workpiece().orElseThrow().shape();
        Identifier type = context.anvil.blueprintData().map(Blueprint::weaponType)
                .or(() -> Optional.ofNullable(piece.get(ModComponents.FORGING_TARGET)).map(ForgingTarget::weaponType))
                .orElse(null);
        // The anchor is accepted only for haft-taking types and only on an empty cell inside the
        // grid.
        if (type == null || !takesHaft(type) || !shape.inside(payload.x(), payload.y()) || shape.get(payload.x(), payload.y())) return;
        ItemStack updated = piece.copy();
        // The cell is packed as x + y * 64. For example, (3,10) is stored as 643, so this packing
        // needs coordinates below 64.
        updated.set(ModComponents.HANDLE_ANCHOR, payload.x() + payload.y() * 64);
        context.anvil.setPiece(updated);
    }

    /**
     * Unknown weapon types count as not being tools.
     */
    public static boolean isTool(Identifier type) {
        return ForgingData.weaponType(type).map(value -> value.tool().isPresent()).orElse(false);
    }

    /**
     * Unknown weapon types count as not taking a haft.
     */
    public static boolean takesHaft(Identifier type) {
        return ForgingData.weaponType(type).map(WeaponType::takesHaft).orElse(false);
    }

    /**
     * Unpacks the anchor into column (anchor % 64) and row (anchor / 64), remaps it and repacks
     * it. Missing anchors are skipped, and anchors mapped off the grid are removed.
     */
    private static void moveHandle(ItemStack piece, int size, BiFunction<Integer, Integer, int[]> map) {
        Integer anchor = piece.get(ModComponents.HANDLE_ANCHOR);
        if (anchor == null) return;
        int[] moved = map.apply(anchor % 64, anchor / 64);
        if (moved[0] < 0 || moved[1] < 0 || moved[0] >= size || moved[1] >= size) piece.remove(ModComponents.HANDLE_ANCHOR);
        else piece.set(ModComponents.HANDLE_ANCHOR, moved[0] + moved[1] * 64);
    }

    /**
     * Lets the player pick a template-backed weapon type. The pick is ignored when a blueprint
     * lies on the anvil, when the piece already carries a blueprint-tied target, or when the
     * chosen type has no template.
     */
    public static void setTarget(ServerPlayer player, AnvilTargetPayload payload) {
        Context context = context(player).orElse(null);
        if (context == null || context.anvil.blueprintData().isPresent()) return;
        ForgingTarget kept = context.anvil.piece().get(ModComponents.FORGING_TARGET);
        if (kept != null && kept.blueprint().isPresent()) return;
        ForgingData.weaponType(payload.weaponType())
                .filter(type -> type.template().isPresent())
                .ifPresent(type -> {
                    ItemStack updated = context.anvil.piece().copy();
                    updated.set(ModComponents.FORGING_TARGET, new ForgingTarget(payload.weaponType(), Optional.empty()));
                    context.anvil.setPiece(updated);
                });
    }

    /**
     * Files away filled cells that fall outside the blueprint once the shapes are aligned by
     * bestOffset. The scan runs row by row from the top left and stops after the configured number
     * of cells.
     */
    public static void file(ServerLevel level, Player player, SmithingAnvilBlockEntity anvil, ItemStack file) {
        Workpiece data = anvil.workpiece().orElse(null);
        Blueprint blueprint = anvil.blueprintData().orElse(null);
        int cells = EquipmentData.settings().map(settings -> settings.tools().fileCells()).orElse(0);
        // A missing workpiece, a missing blueprint, a zero file allowance and mismatched grid
        // sizes all show the same message.
        if (data == null || blueprint == null || cells <= 0 || blueprint.shape().size() != data.shape().size()) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.file_needs_blueprint"));
            return;
        }
        Shape shape = data.shape();
        Shape target = blueprint.shape();
        int[] offset = shape.bestOffset(target);
        Shape.Builder builder = shape.toBuilder();
        int removed = 0;
        for (int y = 0; y < shape.size() && removed < cells; y++) {
            for (int x = 0; x < shape.size() && removed < cells; x++) {
                if (!shape.get(x, y) || target.get(x + offset[0], y + offset[1])) continue;
                builder.set(x, y, false);
                removed++;
            }
        }
        // When every filled cell already matches the blueprint, the file takes no damage and makes
        // no sound.
        if (removed == 0) return;
        ItemStack updated = anvil.piece().copy();
        // A file with the no_waste gem removes cells without counting them as waste.
        int waste = GemEffects.has(file, "no_waste") ? 0 : removed;
        updated.set(ModComponents.WORKPIECE, data.reshaped(builder.build(), waste));
        updated.remove(ModComponents.FRESH_BAR);
        anvil.setPiece(updated);
        file.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        level.playSound(null, anvil.getBlockPos(), SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.5F, 1.6F);
    }

    /**
     * Scores the workpiece and replaces it with a finished item. The target shape comes from the
     * anvil's blueprint, then from a blueprint remembered on the piece, and otherwise from the
     * template of the weapon type the player chose.
     */
    public static void finish(ServerPlayer player, AnvilFinishPayload payload) {
        Context context = context(player).orElse(null);
        if (context == null) return;
        ForgingSettings settings = context.settings;
        if (blockedByLargeBlueprint(player, context)) return;
        Workpiece data = context.anvil.workpiece().orElseThrow();
        Optional<Blueprint> blueprint = context.anvil.blueprintData()
                .or(() -> Optional.ofNullable(context.anvil.piece().get(ModComponents.FORGING_TARGET))
                        .flatMap(ForgingTarget::blueprint));
        Identifier type;
        Shape target;
        if (blueprint.isPresent()) {
            type = blueprint.get().weaponType();
            target = blueprint.get().shape();
        } else {
            type = payload.weaponType();
            WeaponType weaponType = ForgingData.weaponType(type).orElse(null);
            // Without a blueprint, a weapon type that is unknown or has no template ends finishing
            // silently.
            if (weaponType == null || weaponType.template().isEmpty()) return;
            target = weaponType.template().get();
        }
        // An empty workpiece or an empty target cannot be scored, so nothing is produced.
        if (data.shape().isEmpty() || target.isEmpty()) return;
        ItemStack piece = context.anvil.piece();
        Weld weld = piece.get(ModComponents.WELD);
        // A welded piece starts from one ingot per welded part.
        int ingots = weld == null ? 1 : weld.pieces().size();
        // The starting bar is rebuilt on the current grid size as the reference for efficiency.
        // For example, a two-part weld with 24 cells per ingot compares against a 48-cell bar.
        ForgingScore.Breakdown breakdown = ForgingScore.breakdown(data,
                IngotBar.shape(settings.cellsPerIngot() * ingots, data.shape().size()),
                target, settings.score(), PerfectForge.active(player));
        int score = breakdown.total();

        if (weld != null) {
            float penalty = settings.welding().map(WeldingSettings::badWeldPenalty).orElse(0F);
            // Each bad weld subtracts the configured penalty, then the score is rounded and
            // clamped to 0–100. For example, 85 with 2 bad welds at 7.5 gives 70.
            score = Math.clamp(Math.round(score - weld.badWelds() * penalty), 0, 100);
        }
        Float purity = piece.get(ModComponents.PURITY);
        // Quality follows the score, is capped by the bar's purity, and is then passed to
        // Mythic.ascend, which may change it.
        Quality quality = Mythic.ascend(player,
                ForgedPieces.capForPurity(settings.qualityFor(score), purity, settings), context.anvil.getBlockPos());
        ItemStack result = ForgedPieces.create(context.metal, type, data.shape(), quality, weld, purity, piece.get(ModComponents.HEAT));
        Integer handleAnchor = piece.get(ModComponents.HANDLE_ANCHOR);
        // Without a placed anchor, the blueprint's handle is used, but only when it is not
        // negative.
        if (handleAnchor == null) handleAnchor = blueprint
                .map(Blueprint::handle).filter(handle -> handle >= 0).orElse(null);
        if (handleAnchor != null && takesHaft(type)) result.set(ModComponents.HANDLE_ANCHOR, handleAnchor);
        if (quality.signed()) result.set(ModComponents.FORGER, player.getName().getString());
        context.anvil.setPiece(result);
        player.level().playSound(null, context.anvil.getBlockPos(), SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1F, 1F);
        player.sendSystemMessage(Component.translatable("message.blacksmithcraft.forged", quality.displayName(), score));
        player.sendSystemMessage(Component.translatable("message.blacksmithcraft.forged_breakdown",
                breakdown.shape(), breakdown.efficiency(), breakdown.temperature(),
                data.preciseStrikes(), data.strikes(), breakdown.cracks(), score));
        WorkXp.award(player, "forge:" + context.metal + ":" + type, xp -> WorkXp.forging(xp, quality));
        WorkXp.first(player, "weapon:" + type, "weapon_type");
        // Relies on Quality's declaration order: first-time rewards go to FINE and every higher
        // quality except MYTHIC.
        if (quality.compareTo(Quality.FINE) >= 0 && quality != Quality.MYTHIC) {
            WorkXp.first(player, "quality:" + quality.getSerializedName(), quality.getSerializedName());
        }
        player.closeContainer();
    }

    /**
     * Chooses the target remembered on a struck piece. The order is the anvil's blueprint, then a
     * blueprint-tied target already on the piece, then the picked type if it has a template;
     * anything else gives empty.
     */
    private static Optional<ForgingTarget> target(Context context, Identifier picked) {
        Optional<Blueprint> blueprint = context.anvil.blueprintData();
        if (blueprint.isPresent()) return Optional.of(new ForgingTarget(blueprint.get().weaponType(), blueprint));
        ForgingTarget kept = context.anvil.piece().get(ModComponents.FORGING_TARGET);
        if (kept != null && kept.blueprint().isPresent()) return Optional.of(kept);
        return ForgingData.weaponType(picked).flatMap(WeaponType::template).map(shape -> new ForgingTarget(picked, Optional.empty()));
    }

    /**
     * Returns true when forging must stop. The prepare call it makes can also rewrite the piece.
     */
    static boolean blockedByLargeBlueprint(ServerPlayer player, Context context) {
        return !prepare(player, context.anvil, context.settings);
    }

    /**
     * When the anvil holds a blueprint drawn on a different grid than the workpiece, an un-struck
     * 16-grid piece holding more than one ingot adapts to a 32-grid blueprint; any other mismatch
     * blocks forging and is reported to the player.
     *
     * @return true when forging may continue (including after an adaptation).
     */
    public static boolean prepare(ServerPlayer player, SmithingAnvilBlockEntity anvil, ForgingSettings settings) {
        Blueprint blueprint = anvil.blueprintData().orElse(null);
        Workpiece workpiece = anvil.workpiece().orElse(null);
        // When there is no blueprint or workpiece, or the grid sizes already match, there is
        // nothing to adapt.
        if (blueprint == null || workpiece == null || blueprint.shape().size() == workpiece.shape().size()) return true;
        int cells = workpiece.shape().count();
        if (blueprint.shape().size() == Shape.LARGE && workpiece.shape().size() == Shape.NORMAL) {
            // A piece with at most one ingot's worth of cells cannot fill a large blueprint.
            if (cells <= settings.cellsPerIngot()) {
                player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.blueprint_needs_two_ingots"));
                return false;
            }
            if (workpiece.strikes() > 0) {
                player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.blueprint_needs_unstruck"));
                return false;
            }
            ItemStack updated = anvil.piece().copy();
            // The piece is rebuilt as a bar with the same cell count on the large grid, and no
            // waste is recorded.
            updated.set(ModComponents.WORKPIECE, workpiece.reshaped(IngotBar.shape(cells, Shape.LARGE), 0));
            updated.remove(ModComponents.FRESH_BAR);
            anvil.setPiece(updated);
            return true;
        }
        player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.blueprint_size_mismatch"));
        return false;
    }

    /**
     * Decides whether a blow fell in the middle of the rhythm cycle. The client's time is trusted
     * only when it is not ahead of the server and lags by at most the latency allowance; otherwise
     * the server's time is used.
     */
    static boolean isPrecise(long clientTime, long serverTime, ForgingSettings.Strike strike) {
        long time = clientTime <= serverTime && serverTime - clientTime <= strike.latencyTicks()
                ? clientTime : serverTime;
        long phase = Math.floorMod(time, strike.cycleTicks());
        // With a cycle of 20 and a window of 3, phases 7 to 13 are precise. For example, client
        // time 105 and server time 107 with latency 4 use 105, which gives phase 5, and |5−10| = 5
        // is not precise.
        return Math.abs(phase - strike.cycleTicks() / 2) <= strike.windowTicks();
    }

    /**
     * Gathers everything a handler needs and returns empty on any failure, so the handler does
     * nothing. Both the anvil block and the main-hand hammer must reach the hardness the piece
     * requires.
     */
    private static Optional<Context> context(ServerPlayer player) {
        if (!(player.containerMenu instanceof AnvilForgingMenu menu) || !menu.stillValid(player)) return Optional.empty();
        ForgingSettings settings = ForgingData.settings().orElse(null);
        if (settings == null || !(player.level().getBlockEntity(menu.pos()) instanceof SmithingAnvilBlockEntity anvil)
                || !(player.level().getBlockState(menu.pos()).getBlock() instanceof SmithingAnvilBlock anvilBlock)) return Optional.empty();
        Identifier metal = anvil.metal().orElse(null);
        if (metal == null || anvil.workpiece().isEmpty()) return Optional.empty();
        int needed = ForgingRules.requiredHardness(anvil.piece());
        if (!(player.getMainHandItem().getItem() instanceof HammerItem hammer)
                || anvilBlock.hardness() < needed || hammer.hardness() < needed) return Optional.empty();
        return Optional.of(new Context(anvil, metal, settings));
    }

    /**
     * Bundles the anvil, its metal and the loaded settings for one request.
     */
    private record Context(SmithingAnvilBlockEntity anvil, Identifier metal, ForgingSettings settings) {
    }
}
