/*
 * Static rules that decide which stacks and metals can be forged, and that derive forging numbers
 * from metal definitions looked up through Metals and from a ForgingSettings passed in. Stack
 * checks read data components: an ingot's metal, and a piece's heat, metal, shape, weld and
 * purity. The temperature values build on each other. workableTemperature and forgingMax bound the
 * working range, and coolingConstant, optimalTemperature and burnCracks are computed from them.
 * Unknown metals fall back to extreme values: Integer.MAX_VALUE hardness, Float.MAX_VALUE workable
 * temperature, and zero heat limits.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.metal.Metals;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class ForgingRules {
    private ForgingRules() {
    }

    /**
     * A metal is forgeable only when Metals knows it and its definition carries combat data; an
     * unknown id gives false.
     */
    public static boolean isForgeable(Identifier metal) {
        return Metals.get(metal).flatMap(MetalDefinition::combat).isPresent();
    }

    /**
     * Yields the stack's metal only when the item is a metal item in ingot form and that metal is
     * forgeable; any other item gives empty.
     */
    public static Optional<Identifier> ingotMetal(ItemStack stack) {
        return ModItems.metalOf(stack.getItem())
                .filter(item -> item.form() == MetalForm.INGOT)
                .map(ModItems.MetalItem::metal)
                .filter(ForgingRules::isForgeable);
    }

    /**
     * True only for a forged piece that has a weapon type and no heat component, where ForgingData
     * finds that type and its rehammer flag is set; an unknown type gives false.
     */
    public static boolean rehammerable(ItemStack stack) {
        Identifier weaponType = stack.get(ModComponents.WEAPON_TYPE);
        return stack.getItem() instanceof ForgedPieceItem
                && weaponType != null
                && !stack.has(ModComponents.HEAT)
                && ForgingData.weaponType(weaponType).map(WeaponType::rehammer).orElse(false);
    }

    /**
     * Unlike rehammerable, this needs the metal component but no weapon type.
     */
    public static boolean reheatable(ItemStack stack) {
        return stack.getItem() instanceof ForgedPieceItem
                && !stack.has(ModComponents.HEAT)
                && stack.has(ModComponents.METAL);
    }

    /**
     * Rebuilds a piece as a workpiece of the same metal and shape with the other Workpiece fields
     * at zero. Weld and purity are carried over only when the piece has them.
     */
    public static ItemStack toWorkpiece(ItemStack piece) {
        Identifier metal = piece.get(ModComponents.METAL);
        Shape shape = piece.get(ModComponents.SHAPE);
        ItemStack workpiece = WorkpieceItem.create(metal, new Workpiece(shape, 0, 0, 0, 0));

        // Clears any fresh-bar component that create may have set, so the result never carries it.
        workpiece.remove(ModComponents.FRESH_BAR);

        Weld weld = piece.get(ModComponents.WELD);
        if (weld != null) {
            workpiece.set(ModComponents.WELD, weld);
        }

        Float purity = piece.get(ModComponents.PURITY);
        if (purity != null) {
            workpiece.set(ModComponents.PURITY, purity);
        }

        return workpiece;
    }

    public static Optional<Identifier> coldForgedIngot(ItemStack stack) {
        return ingotMetal(stack).filter(ForgingRules::isColdForged);
    }

    public static boolean isColdForged(Identifier metal) {
        return Metals.get(metal).map(MetalDefinition::coldForged).orElse(false);
    }

    /**
     * A welded piece takes its hardness from WeldRules, with Metals::get as the lookup; otherwise
     * the piece's own metal decides.
     */
    public static int requiredHardness(ItemStack piece) {
        Weld weld = piece.get(ModComponents.WELD);
        if (weld != null) {
            return WeldRules.hardness(weld, Metals::get);
        }
        Identifier metal = piece.get(ModComponents.METAL);
        // No metal gives Integer.MAX_VALUE, so a tool-hardness check of the form hardness >=
        // required passes only at MAX_VALUE itself.
        return metal == null ? Integer.MAX_VALUE : hardness(metal);
    }

    public static Optional<Identifier> metalOf(ItemStack stack) {
        return Optional.ofNullable(stack.get(ModComponents.METAL));
    }

    public static int hardness(Identifier metal) {
        return Metals.get(metal).map(MetalDefinition::hardness).orElse(Integer.MAX_VALUE);
    }

    /**
     * Both the anvil and the hammer must reach the metal's hardness, so the weaker tool decides.
     */
    public static boolean canWork(int anvilHardness, int hammerHardness, Identifier metal) {
        int required = hardness(metal);
        return anvilHardness >= required && hammerHardness >= required;
    }

    public static float maxHeat(Identifier metal, ForgingSettings settings) {
        return Metals.get(metal).map(definition -> definition.meltingPoint() * settings.maxHeatFraction()).orElse(0f);
    }

    /**
     * A metal's own maxForging wins; otherwise it is the melting point times forgingMaxFraction,
     * e.g. 1500 × 0.82 = 1230. Unknown metals give 0.
     */
    public static float forgingMax(Identifier metal, ForgingSettings settings) {
        return Metals.get(metal).map(definition -> definition.working()
                        .flatMap(MetalDefinition.Working::maxForging)
                        .orElse(definition.meltingPoint() * settings.cooling().forgingMaxFraction()))
                .orElse(0f);
    }

    /**
     * Each started burnStepDegrees above forgingMax adds one crack. With max 1230 and step 60,
     * 1240 gives 1 and 1350 gives 1 + 120/60 = 3. Cold-forged metals never get burn cracks.
     */
    public static int burnCracks(Identifier metal, float temperature, ForgingSettings settings) {
        float excess = temperature - forgingMax(metal, settings);
        return excess <= 0 || isColdForged(metal) ? 0
                : 1 + (int) (excess / settings.cooling().burnStepDegrees());
    }

    /**
     * Uses the metal's own window, else the default, floored at the minimum: a 30 s window with a
     * minimum of 60 becomes 60.
     */
    public static float workWindowSeconds(Identifier metal, ForgingSettings settings) {
        float seconds = Metals.get(metal).flatMap(MetalDefinition::working)
                .flatMap(MetalDefinition.Working::workWindowSeconds)
                .orElse(settings.cooling().defaultWorkWindowSeconds());
        return Math.max(settings.cooling().minWorkWindowSeconds(), seconds);
    }

    /**
     * Returns a per-tick rate constant for exponential decay of the excess over ambient. With
     * ambient 20, max 1230 and workable 750, ln(1210/730) ≈ 0.505 divided by 180 s × 20 = 3600
     * ticks gives about 0.00014.
     */
    public static float coolingConstant(Identifier metal, ForgingSettings settings) {
        if (Metals.get(metal).flatMap(MetalDefinition::working)
                .map(MetalDefinition.Working::noCooling).orElse(false)) {
            return 0f;
        }
        float ambient = settings.ambientTemperature();
        float tMax = forgingMax(metal, settings) - ambient;
        float tWorkable = workableTemperature(metal, settings) - ambient;
        // Degenerate ranges (no room above ambient, or workable at or above max) fall back to
        // coolingRate divided by the max excess, floored at 1 so the divisor is never zero or a
        // fraction.
        if (tMax <= 0 || tWorkable <= 0 || tWorkable >= tMax) {
            return settings.coolingRate() / Math.max(1f, tMax);
        }
        // 20 ticks per second: cools from the forging maximum to the workable temperature over the work window
        return (float) (Math.log(tMax / tWorkable)
                / (workWindowSeconds(metal, settings) * 20f));
    }

    /**
     * Sits optimalFraction of the way down from forgingMax toward workable: at fraction 0.75, 750
     * + (1230 − 750) × 0.25 = 870.
     */
    public static float optimalTemperature(Identifier metal, ForgingSettings settings) {
        float tWorkable = workableTemperature(metal, settings);
        float tMax = forgingMax(metal, settings);
        return tWorkable + (tMax - tWorkable) * (1f - settings.cooling().optimalFraction());
    }

    public static ForgingSettings.Strike strike(Identifier metal, ForgingSettings settings) {
        ForgingSettings.Strike base = settings.strike();
        MetalDefinition.Working working = Metals.get(metal).flatMap(MetalDefinition::working).orElse(null);
        if (working == null) {
            return base;
        }
        // A higher strikeSpeed shortens the cycle, which is kept at 4 ticks or more: a base of 20
        // at speed 1.25 gives 16.
        int cycle = Math.max(4, Math.round(base.cycleTicks() / working.strikeSpeed()));
        int window = Math.max(0, Math.round(base.windowTicks() * working.strikeWindow()));
        // The hit window is capped below half the cycle, so a scaled window of 9 in a 16-tick
        // cycle becomes 7; latency is kept unchanged.
        return new ForgingSettings.Strike(cycle, Math.min(window, cycle / 2 - 1), base.latencyTicks());
    }

    /**
     * Unknown metals get Float.MAX_VALUE, so no temperature reaches workable.
     */
    public static float workableTemperature(Identifier metal, ForgingSettings settings) {
        return Metals.get(metal).map(definition -> definition.meltingPoint() * settings.workableFraction())
                .orElse(Float.MAX_VALUE);
    }
}
