/*
 * A template item whose template name is fixed when it is constructed. Its tooltip reads the
 * matching entry from the loaded gem settings to show its quality level and whether it needs a
 * large gem.
 */
package com.zaltenia.blacksmithcraft.gem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** 加工テンプレート。設定上のテンプレート名を持つ。 */
public class CuttingTemplateItem extends Item {
  private final String template;

  /**
   * The name is only usable if it matches a key in the settings templates.
   */
  public CuttingTemplateItem(String template, Item.Properties properties) {
    super(properties);
    this.template = template;
  }

  public String template() {
    return template;
  }

  /** テンプレートの品質Lvと、大玉用かどうかを表示する。 */
  @Override
  public void appendHoverText(
      ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
    // If the settings are not loaded or the name is unknown, no tooltip lines are added.
    GemData.settings()
        .map(s -> s.templates().get(template))
        .ifPresent(t -> {
          builder.accept(Component.translatable("tooltip.blacksmithcraft.template_level",
              CutGemItem.levelName(t.level())).withStyle(ChatFormatting.GRAY));
          if (t.large()) {
            builder.accept(Component.translatable("tooltip.blacksmithcraft.template_large")
                .withStyle(ChatFormatting.GRAY));
          }
        });
  }
}
