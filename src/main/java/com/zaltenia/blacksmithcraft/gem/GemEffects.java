/*
 * Query point for gem effect values on items. `value` reads the stack's sockets component, works
 * out the stack's category, and sums one effect over the socketed gems through `GemRules.total`,
 * using the loaded definitions and settings. `fraction` and `has` are derived from `value`, and
 * `armor` adds it up over the four armor slots. The constants are effect names that must match the
 * effect field in gem definition JSON.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.core.ModComponents;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 宝石効果の参照口。戦闘・採掘・作物の各所はここに問い合わせるだけ。
 *
 * 判定は、カテゴリ判定とGemRulesに一本化されている。
 */
public final class GemEffects {
  /**
   * Each string must equal an effect value used in gem definition data.
   */
  public static final String DAMAGE_SLASH = "damage_slash";
  public static final String DAMAGE_PIERCE = "damage_pierce";
  public static final String DAMAGE_BLUNT = "damage_blunt";
  public static final String FIRE = "fire";
  public static final String SLOW = "slow";
  public static final String LOOT = "loot";
  public static final String DURABILITY = "durability";
  public static final String RESIST_SLASH = "resist_slash";
  public static final String RESIST_PIERCE = "resist_pierce";
  public static final String RESIST_BLUNT = "resist_blunt";
  public static final String RESIST_FIRE = "resist_fire";
  public static final String RESIST_COLD = "resist_cold";
  public static final String LUCK = "luck";
  public static final String MINING_SPEED = "mining_speed";
  public static final String TIER_UP = "tier_up";
  public static final String AREA = "area";
  public static final String ORE_NUGGETS = "ore_nuggets";
  public static final String UNDERWATER = "underwater";
  public static final String FORTUNE = "fortune";
  public static final String SEEDS = "seeds";
  public static final String GROWTH = "growth";
  public static final String HYDRATE = "hydrate";
  public static final String HARVEST = "harvest";
  public static final String BLOCK_STAMINA = "block_stamina";
  public static final String REFLECT = "reflect";
  public static final String BURN = "burn";
  public static final String RELOAD = "reload";
  public static final String PIERCE_TARGETS = "pierce_targets";
  public static final String STUN = "stun";
  public static final String RAINPROOF = "rainproof";
  public static final String PRECISION = "precision";
  public static final String SLOW_COOLING = "slow_cooling";
  public static final String NO_WASTE = "no_waste";

  private GemEffects() {
  }

  /** スタックに嵌められた宝石の効果合計。スタックのカテゴリ判定を通す。 */
  public static float value(ItemStack stack, String effect) {
    Socket.Sockets sockets = stack.get(ModComponents.SOCKETS);
    GemSettings settings = GemData.settings().orElse(null);
    // A stack with no sockets or no gems, or missing settings, gives 0 before the category is even
    // checked.
    if (sockets == null || sockets.gems().isEmpty() || settings == null) {
      return 0.0f;
    }
    // A stack with no category gives 0 even if it has gems socketed.
    return GemCategory.of(stack)
        .map(category -> GemRules.total(sockets.gems(), category, effect, GemData::gem, settings))
        .orElse(0.0f);
  }

  public static float fraction(ItemStack stack, String effect) {
    // Treats the value as a percentage, so 25 gives 0.25.
    return GemEffects.value(stack, effect) / 100.0f;
  }

  public static boolean has(ItemStack stack, String effect) {
    // True only for a positive total.
    return GemEffects.value(stack, effect) > 0.0f;
  }

  /** 防具4部位の合計（保護系効果をまとめて使う用）。 */
  public static float armor(LivingEntity entity, String effect) {
    float total = 0.0f;
    // Only the four slots in the armor array are summed; held items are not included.
    for (EquipmentSlot slot : ARMOR) {
      total += GemEffects.value(entity.getItemBySlot(slot), effect);
    }
    return total;
  }

  private static final EquipmentSlot[] ARMOR = {
    EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
  };
}
