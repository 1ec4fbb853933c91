package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.forge.Shape;
import com.zaltenia.blacksmithcraft.metal.MetalCombatStats;

import java.util.Optional;

/**
 * Las stats de combate de una pieza forjada, calculadas a partir del metal, el tipo de
 * arma, el shape frente a su shape de referencia, la calidad, el temple y el filo.
 */
public record WeaponStats(float damage, float speed, float reach, int durability, float weight,
                          float penetration, float chopping, int maxEdge) {

    /**
     * Calcula las stats. Con el mismo shape que la referencia, las proporciones de largo y
     * ancho quedan en 1.
     *
     * @param reference shape de referencia, o vacío si no hay; si falta o su tamaño no
     *                  coincide, se asume igual al shape real.
     */
    public static WeaponStats compute(final MetalCombatStats metal, final WeaponCombat type,
                                      final Shape shape, final Optional<Shape> reference,
                                      final float qualityBonus, final Temper temper, final Edge edge,
                                      final int cellsPerIngot, final CombatSettings settings) {
        ShapeMetrics actual = ShapeMetrics.of(shape);
        float lengthRatio = 1.0F;
        float widthRatio = 1.0F;
        // A reference of a different size is ignored and both ratios stay 1.
        if (reference.isPresent() && reference.get().size() == shape.size()) {
            ShapeMetrics base = ShapeMetrics.of(reference.get());
            CombatSettings.ShapeFactors factors = settings.shape();
            // A reference with zero length or width would divide by zero, so the ratios stay 1.
            if (base.length() > 0.0F && base.width() > 0.0F) {
                lengthRatio = Math.clamp(actual.length() / base.length(), factors.minRatio(), factors.maxRatio());
                widthRatio = Math.clamp(actual.width() / base.width(), factors.minRatio(), factors.maxRatio());
            }
        }
        CombatSettings.ShapeFactors factors = settings.shape();
        float extraLength = lengthRatio - 1.0F;
        float extraWidth = widthRatio - 1.0F;
        // Only a narrower shape adds thinness. A width ratio of 0.8 gives 0.2, while a wider shape
        // gives 0.
        float thinness = Math.max(0.0F, -extraWidth);
        CombatSettings.TemperEffect temperEffect = settings.temper(temper);
        // The temper scales the edge cap: maxEdge 10 × edge factor 0.8 = 8. Kinds without an edge
        // get 0 and no edge multiplier.
        int maxEdge = type.damageKind().hasEdge() ? Math.round(settings.maxEdge() * temperEffect.edge()) : 0;
        float damageMultiplier = 1.0F;
        if (type.damageKind().hasEdge()) {
            int effectivePoints = Math.min(edge.points(), maxEdge);
            // The multiplier reaches 1 only at settings.maxEdge points. For example, 0.02 per
            // point, a 10-point max and a temper cap of 8 give 1 + 0.02 × (8 − 10) = 0.96.
            damageMultiplier = 1.0F + settings.damagePerEdgePoint() * (effectivePoints - settings.maxEdge());
        }
        float damage = metal.damage() * type.damage()
                * (1.0F + extraWidth * factors.damagePerWidth())
                * qualityBonus * damageMultiplier;
        float speed = type.speed()
                * (1.0F - extraLength * factors.speedPerLength() + thinness * factors.speedPerThinness());
        float reach = type.reach() + extraLength * factors.reachPerLength();
        float durability = metal.durability() * type.durability()
                * (1.0F + extraWidth * factors.durabilityPerWidth())
                * qualityBonus * temperEffect.durability();
        // The share of the ingots actually used. 6 cells at 9 per ingot with 1 ingot gives 0.667,
        // and cellsPerIngot ≤ 0 gives 1.
        float ownCellRatio = cellsPerIngot <= 0 ? 1.0F : (float) shape.count() / (cellsPerIngot * shape.ingots());
        float weight = metal.weight() * type.weight() * shape.ingots() * ownCellRatio
                * (1.0F + extraWidth * factors.weightPerWidth());
        float penetration = Math.clamp(type.penetration() + thinness * factors.penetrationPerThinness(), 0.0F, 1.0F);
        // Damage is floored at 0, speed at 0.1 and durability at 1. Reach and weight are not
        // clamped, and chopping scales only with quality.
        return new WeaponStats(
                Math.max(0.0F, damage),
                Math.max(0.1F, speed),
                reach,
                Math.max(1, Math.round(durability)),
                weight,
                penetration,
                type.chopping() * qualityBonus,
                maxEdge);
    }
}
