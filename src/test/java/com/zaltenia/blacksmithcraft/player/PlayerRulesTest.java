/*
 * Checks the pure point-cost and experience-curve rules in PlayerRules with worked numbers,
 * without a Host.
 */
package com.zaltenia.blacksmithcraft.player;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerRulesTest {

    @Test
    void pointCostDividesLateLevelsMoreSteeply() {
        // ceil(20/10) + ceil(5/5) over a base of 2.
        assertEquals(5, PlayerRules.pointCost(25, 2, 10, 20, 5));
        // A negative level adds nothing to the base, so the cost is the base 2.
        assertEquals(2, PlayerRules.pointCost(-3, 2, 0, 20, 0));
    }

    @Test
    void xpCurveFollowsTheVanillaBandsScaledAndNeverZero() {
        // Vanilla bands: 2·10+7=27, scaled by 1.5 to 41; 5·16−38=42; 9·31−158=121; a zero result
        // is raised to 1.
        assertEquals(41, PlayerRules.xpForNextLevel(10, 1.5F));
        assertEquals(42, PlayerRules.xpForNextLevel(16, 1.0F));
        assertEquals(121, PlayerRules.xpForNextLevel(31, 1.0F));
        assertEquals(1, PlayerRules.xpForNextLevel(0, 0.0F));
    }
}
