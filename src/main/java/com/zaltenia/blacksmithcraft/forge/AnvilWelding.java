/*
 * Fuses, folds and splits hot bars held on the anvil, and always hands the result back through the
 * anvil entity's setPiece. weld takes two unstruck workpieces of known metal whose combined piece
 * count fits the configured limit. It then judges each side's heat against its own metals and
 * every cross pair of metals for compatibility. fold judges the whole weld's heat against its
 * hottest metal. Both weld and fold read the welding settings from ForgingData and return false,
 * touching no stack, when they are missing. A weld that never bonded carries a separates flag,
 * which splitIfUnbonded turns back into one bar per metal.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.secret.SecretForging;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Welding and folding bars on the anvil. Temperature decides whether a weld is good;
 * compatibility of the metals decides whether they bond at all.
 */
public final class AnvilWelding {

    private AnvilWelding() {
    }

    /**
     * True when the off hand holds anything tagged as welding flux; weld does not test this tag
     * itself, though it shrinks the off-hand stack by one.
     */
    public static boolean holdsFlux(Player player) {
        return player.getOffhandItem().is(ModTags.WELDING_FLUX);
    }

    /** Weld the offered bar onto the piece. False when nothing happened. */
    public static boolean weld(ServerLevel level, Player player, SmithingAnvilBlockEntity anvil, ItemStack added) {
        // Missing forging or welding settings leave welding null, which the guard below turns into
        // a plain false.
        ForgingSettings settings = ForgingData.settings().orElse(null);
        WeldingSettings welding = settings == null ? null : settings.welding().orElse(null);
        ItemStack base = anvil.piece();
        Workpiece baseWork = base.get(ModComponents.WORKPIECE);
        Workpiece addedWork = added.get(ModComponents.WORKPIECE);
        Identifier baseMetal = base.get(ModComponents.METAL);
        Identifier addedMetal = added.get(ModComponents.METAL);
        if (welding == null || baseWork == null || addedWork == null
                || baseMetal == null || addedMetal == null) return false;
        // Any strike on either workpiece means it has already been shaped; only unstruck bars
        // weld, and the player is told why.
        if (baseWork.strikes() > 0 || addedWork.strikes() > 0) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.weld_needs_bars"));
            return false;
        }

        // A bar with no WELD component counts as a one-piece weld of its own metal, so the size
        // check and loops below treat plain bars and earlier welds alike.
        Weld baseWeld = base.getOrDefault(ModComponents.WELD, Weld.of(baseMetal));
        Weld addedWeld = added.getOrDefault(ModComponents.WELD, Weld.of(addedMetal));
        // Example: a three-piece weld plus a plain bar makes four pieces, which is refused when
        // maxPieces is 3.
        if (baseWeld.pieces().size() + addedWeld.pieces().size() > welding.maxPieces()) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.weld_too_big",
                    welding.maxPieces()));
            return false;
        }

        // Both temperatures are read at the same game tick so they compare fairly.
        long now = level.getGameTime();
        float baseTemp = WorkpieceItem.temperature(base, now);
        float addedTemp = WorkpieceItem.temperature(added, now);

        // good turns false if any metal on either side fails its welding heat, each side judged by
        // its own bar's temperature.
        boolean good = true;
        for (Identifier piece : baseWeld.pieces()) {
            good &= WeldRules.goodWeld(baseTemp, piece, welding, Metals::get);
        }
        for (Identifier piece : addedWeld.pieces()) {
            good &= WeldRules.goodWeld(addedTemp, piece, welding, Metals::get);
        }

        // Every base metal is paired with every added metal, and one incompatible pair marks the
        // whole weld as unbonded.
        boolean bonds = true;
        for (Identifier a : baseWeld.pieces()) {
            for (Identifier b : addedWeld.pieces()) {
                bonds &= WeldRules.compatible(a, b, welding, Metals::get);
            }
        }
        // A secret combination can bond otherwise incompatible metals
        if (!bonds && SecretForging.secretWeld(baseWeld.pieces(), addedWeld.pieces(), base, added, anvil)) {
            // SecretForging is consulted only after ordinary compatibility failed, and it receives
            // both piece lists, both stacks and the anvil.
            bonds = true;
        }

        // Layer by layer — the weld grows with each piece fused on
        Weld weld = baseWeld;
        // Added pieces are appended one at a time to the base weld through add, all sharing the
        // same bonds flag.
        for (Identifier piece : addedWeld.pieces()) {
            // A bad weld is one plane: only the first layer may roll a break point
            boolean breakPoint = !good && level.getRandom().nextFloat() < welding.breakPointChance();
            weld = weld.add(piece, good, bonds, breakPoint);
            good = true; // later layers ride the one break point
        }
        // add only grows the layers, so the added weld's own history is merged here: the larger
        // fold count, the summed bad welds, and either side's break point or separates flag; a
        // base with 2 folds and an added weld with 1 fold keep 2.
        weld = new Weld(weld.pieces(), Math.max(baseWeld.folds(), addedWeld.folds()),
                weld.badWelds() + addedWeld.badWelds(), weld.breakPoint() || addedWeld.breakPoint(),
                weld.separates() || addedWeld.separates());

        // The billet is sized for every piece: for example, 16 cells per ingot and three pieces
        // give a 48-cell bar, with strikes and the other counters at zero.
        ItemStack billet = WorkpieceItem.create(weld.mainMetal(),
                new Workpiece(IngotBar.shape(settings.cellsPerIngot() * weld.pieces().size()), 0, 0, 0, 0));
        billet.remove(ModComponents.FRESH_BAR);
        billet.set(ModComponents.WELD, weld);
        // Both bars come off the forge together: the cooler one rules
        billet.set(ModComponents.HEAT, new Heat(Math.min(baseTemp, addedTemp), now));
        // Purity travels with the metal: the dirtier bar rules the weld
        float purity = Math.min(base.getOrDefault(ModComponents.PURITY, 1f),
                added.getOrDefault(ModComponents.PURITY, 1f));
        // Purity is stored only below 1, so a fully pure weld has no PURITY component, matching
        // the default of 1 read above.
        if (purity < 1f) billet.set(ModComponents.PURITY, purity);

        // Stacks are consumed only after every check has passed: one added bar, and one item from
        // the off hand whatever it holds.
        added.shrink(1);
        player.getOffhandItem().shrink(1);
        // The base stack is replaced outright rather than shrunk or copied.
        anvil.setPiece(billet);
        level.playSound(null, anvil.getBlockPos(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6f, 0.7f);
        return true;
    }

    /** Fold an unstruck welded bar, using up one flux. */
    public static boolean fold(ServerLevel level, Player player, SmithingAnvilBlockEntity anvil, ItemStack flux) {
        ForgingSettings settings = ForgingData.settings().orElse(null);
        WeldingSettings welding = settings == null ? null : settings.welding().orElse(null);
        ItemStack piece = anvil.piece();
        Weld weld = piece.get(ModComponents.WELD);
        Workpiece work = piece.get(ModComponents.WORKPIECE);
        // A missing weld or workpiece, or any strike on the piece, means there is nothing
        // foldable.
        if (welding == null || weld == null || work == null || work.strikes() > 0) return false;
        if (weld.folds() >= welding.maxFolds()) {
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.weld_max_folds"));
            return false;
        }

        long now = level.getGameTime();
        float temp = WorkpieceItem.temperature(piece, now);
        // The fold is good when the piece is at least weldFraction of the highest melting point
        // among its metals; a hottest metal of 1500 with fraction 0.8 needs 1200.
        boolean good = temp >= WeldRules.hottestMeltingPoint(weld.pieces(), Metals::get)
                * welding.weldFraction();
        // Only a bad fold can roll a break point, with the same chance a bad weld has.
        boolean breakPoint = !good && level.getRandom().nextFloat() < welding.breakPointChance();
        // The anvil's stack is copied, so the new WELD and HEAT go onto a fresh stack handed to
        // setPiece.
        ItemStack folded = piece.copy();
        folded.set(ModComponents.WELD, weld.fold(good, breakPoint));
        // Each fold cools the piece by strikeCooling but never below ambient: 900 with cooling 50
        // becomes 850, while 30 with ambient 20 drops to 20.
        folded.set(ModComponents.HEAT,
                new Heat(Math.max(settings.ambientTemperature(), temp - settings.strikeCooling()), now));

        flux.shrink(1);
        anvil.setPiece(folded);
        level.playSound(null, anvil.getBlockPos(), SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6f, 0.6f);
        return true;
    }

    /** Splits a weld whose bars never bonded back into separate bars. */
    public static boolean splitIfUnbonded(ServerLevel level, SmithingAnvilBlockEntity anvil) {
        ItemStack piece = anvil.piece();
        Weld weld = piece.get(ModComponents.WELD);
        ForgingSettings settings = ForgingData.settings().orElse(null);
        // Only welds flagged separates are split; plain bars and bonded welds return false
        // unchanged.
        if (weld == null || !weld.separates() || settings == null) return false;

        Heat heat = piece.get(ModComponents.HEAT);
        List<ItemStack> bars = new ArrayList<>();
        // Each metal in the weld, repeats included, becomes a fresh one-ingot bar that keeps the
        // weld's heat; folds, purity and other components do not carry over.
        for (Identifier metal : weld.pieces()) {
            ItemStack bar = WorkpieceItem.create(metal, Workpiece.fromIngot(settings.cellsPerIngot()));
            if (heat != null) bar.set(ModComponents.HEAT, heat);
            bars.add(bar);
        }
        // The first metal's bar replaces the weld on the anvil.
        anvil.setPiece(bars.removeFirst());
        // The rest drop on top of the anvil
        BlockPos above = anvil.getBlockPos().above();
        for (ItemStack bar : bars) {
            // The dropped bars are centred on the block above the anvil, just over its floor.
            Containers.dropItemStack(level, above.getX() + 0.5, above.getY() + 0.1, above.getZ() + 0.5, bar);
        }
        level.playSound(null, anvil.getBlockPos(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.4f, 1.4f);
        return true;
    }

    /** Whether any block touching the anvil is ice. */
    public static boolean chilled(ServerLevel level, BlockPos anvil) {
        // All six neighbours, including above and below, are tested against the ice block tag.
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(anvil.relative(direction)).is(BlockTags.ICE)) return true;
        }
        return false;
    }
}
