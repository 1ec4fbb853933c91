/*
 * Cut gem stacks carry a gem id and a quality level as data components. `create` builds such a
 * stack, `getName` joins the translated gem name and level name, and the hover text lists each
 * category's effect range for that level from the loaded gem data. A stack missing either
 * component, or whose gem id is not loaded, falls back to the plain item name and shows no effect
 * lines.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * 加工済みの宝石。宝石idと品質Levelをコンポーネントで持つ。
 */
public class CutGemItem extends Item {
  public CutGemItem(Properties properties) {
    super(properties);
  }

  /**
   * Always builds a single cut gem stack, and the level is stored exactly as given with no range
   * check, so an out-of-range level is only clamped later when the tooltip looks up its effect
   * range.
   */
  public static ItemStack create(Identifier gem, int level) {
    ItemStack stack = new ItemStack(ModItems.CUT_GEM);
    stack.set(ModComponents.GEM, gem);
    stack.set(ModComponents.CUT_LEVEL, level);
    return stack;
  }

  public static Component gemName(Identifier gem) {
    // The translation key is built from both parts of the id, so namespace ns and path p give
    // gem.ns.p.
    return Component.translatable("gem." + gem.getNamespace() + "." + gem.getPath());
  }

  public static Component levelName(int level) {
    // Level 2 gives gem_level.blacksmithcraft.2, whether or not such a key is translated.
    return Component.translatable("gem_level.blacksmithcraft." + level);
  }

  /** 宝石名に品質をつけた名前。 */
  @Override
  public Component getName(ItemStack stack) {
    Identifier gem = stack.get(ModComponents.GEM);
    Integer level = stack.get(ModComponents.CUT_LEVEL);
    if (gem == null || level == null) {
      return super.getName(stack);
    }
    return Component.translatable("item.blacksmithcraft.cut_gem.named", gemName(gem), levelName(level));
  }

  /** 適用カテゴリ別の効果と効力の範囲を表示する。 */
  @Override
  public void appendHoverText(
      ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
    Identifier gem = stack.get(ModComponents.GEM);
    Integer level = stack.get(ModComponents.CUT_LEVEL);
    // An id that is not in the loaded gem data gives a null definition, which hides the tooltip
    // just like a missing component does.
    GemDefinition definition = gem == null ? null : GemData.gem(gem).orElse(null);
    if (definition == null || level == null) {
      return;
    }
    // Categories are walked in enum declaration order, so the lines always appear in the same
    // order; a category with no effect entry adds no line.
    for (GemCategory category : GemCategory.values()) {
      definition.effect(category).ifPresent(effect -> {
        // `range` clamps the level to the levels that are defined, and the bounds are rounded half
        // up for display, so 2.5 shows as 3.
        GemDefinition.Range range = effect.range(level);
        builder.accept(Component.translatable(
                "tooltip.blacksmithcraft.gem_effect",
                Component.translatable("gem_category.blacksmithcraft." + category.key()),
                Component.translatable("gem_effect.blacksmithcraft." + effect.effect()),
                Math.round(range.min()),
                Math.round(range.max()))
            .withStyle(ChatFormatting.GRAY));
      });
    }
  }
}
