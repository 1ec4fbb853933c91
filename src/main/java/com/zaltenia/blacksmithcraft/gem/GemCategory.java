/*
 * Lists the kinds of item a gem can be socketed into. Each kind has a key that is used both to
 * look up effects in gem definitions and to build translation keys. `of` sorts a stack into a kind
 * through a fixed series of checks in which the first match wins.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.combat.FirearmItem;
import com.zaltenia.blacksmithcraft.combat.JavelinItem;
import com.zaltenia.blacksmithcraft.combat.MetalArmorItem;
import com.zaltenia.blacksmithcraft.combat.MetalCrossbowItem;
import com.zaltenia.blacksmithcraft.combat.MetalShieldItem;
import com.zaltenia.blacksmithcraft.combat.ToolRules;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.forge.HammerItem;
import com.zaltenia.blacksmithcraft.forge.Tongs;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * 宝石を嵌められるものの分類。「何に付くか」はすべてここで判定する。
 */
public enum GemCategory {
  WEAPON("weapon"),
  ARMOR("armor"),
  PICKAXE("pickaxe"),
  HOE("hoe"),
  SHIELD("shield"),
  FIREARM("firearm"),
  HAMMER("hammer"),
  TONGS("tongs"),
  FILE("file");

  /**
   * Must match the keys of a gem definition's effects map and the gem_category translation keys.
   */
  private final String key;

  GemCategory(String key) {
    this.key = key;
  }

  public String key() {
    return key;
  }

  public boolean armor() {
    return this == ARMOR;
  }

  /** スタックの宝石カテゴリ。対応しないものは empty。 */
  public static Optional<GemCategory> of(ItemStack stack) {
    // The order matters: an item that would pass several checks gets the category of the first
    // one.
    if (stack.getItem() instanceof MetalArmorItem) {
      return Optional.of(ARMOR);
    }
    if (stack.getItem() instanceof MetalShieldItem) {
      return Optional.of(SHIELD);
    }
    if (stack.getItem() instanceof FirearmItem) {
      return Optional.of(FIREARM);
    }
    if (stack.getItem() instanceof HammerItem) {
      return Optional.of(HAMMER);
    }
    if (Tongs.is(stack)) {
      return Optional.of(TONGS);
    }
    // A finished forged piece, meaning one that is not a part and has a grip, is sorted by its
    // tool rules, and any other such piece counts as a weapon.
    if (stack.getItem() instanceof ForgedPieceItem && !ForgedPieceItem.isPart(stack) && stack.has(ModComponents.GRIP)) {
      if (ToolRules.is(stack, "pickaxe")) {
        return Optional.of(PICKAXE);
      }
      if (ToolRules.is(stack, "hoe")) {
        return Optional.of(HOE);
      }
      if (ToolRules.is(stack, "file")) {
        return Optional.of(FILE);
      }
      return Optional.of(WEAPON);
    }
    // Crossbows and javelins also count as weapons.
    if (stack.getItem() instanceof MetalCrossbowItem
        || stack.getItem() instanceof JavelinItem) {
      return Optional.of(WEAPON);
    }
    // Empty means the stack has no category, so its sockets give no effect values.
    return Optional.empty();
  }
}
