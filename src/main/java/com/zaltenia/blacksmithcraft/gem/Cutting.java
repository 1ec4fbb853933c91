/*
 * Entry points for gem cutting. `raw` maps an item to a gem id and a large flag by scanning the
 * loaded gem definitions. `open` checks for a raw gem in the main hand, a template item in the
 * offhand, loaded settings and a matching template, then opens the cutting menu with the template
 * name as opening data. `cut` is called later with the traced coordinates: it checks the same
 * conditions again against the menu's template, scores the trace, then either destroys one raw gem
 * or turns it into a cut gem and awards work XP.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.player.WorkXp;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** 原石の判定と、研磨車メニューを開く窓口。 */
public final class Cutting {
  private Cutting() {
  }

  /**
   * `gem` is the definition's key in the gem data, and `large` tells whether the large raw item
   * matched.
   */
  public record Raw(Identifier gem, boolean large) {
  }

  /** スタックが原石なら、その宝石idと大玉かどうかを返す。 */
  public static Optional<Raw> raw(ItemStack stack) {
    Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
    // The first matching entry wins, so map order decides if two definitions share an item id;
    // within an entry the large id is checked first, so an item listed as both counts as large.
    for (Map.Entry<Identifier, GemDefinition> entry : GemData.gems().entrySet()) {
      if (entry.getValue().large().equals(itemId)) {
        return Optional.of(new Raw(entry.getKey(), true));
      }
      if (entry.getValue().raw().equals(itemId)) {
        return Optional.of(new Raw(entry.getKey(), false));
      }
    }
    return Optional.empty();
  }

  public static void open(ServerPlayer player) {
    ItemStack raw = player.getMainHandItem();
    ItemStack tpl = player.getOffhandItem();
    GemSettings settings = GemData.settings().orElse(null);
    Raw gem = raw(raw).orElse(null);
    if (settings == null || gem == null
        || !(tpl.getItem() instanceof CuttingTemplateItem template)) {
      player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.cutting_hands"));
      return;
    }
    // The template item's name must be a key in the settings templates; an unknown name returns
    // without any message.
    GemSettings.Template values = settings.templates().get(template.template());
    if (values == null) {
      return;
    }
    // Large-only templates reject normal raw gems, while other templates accept either size.
    if (values.large() && !gem.large()) {
      player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.cutting_needs_large"));
      return;
    }
    player.openMenu(new ExtendedMenuProvider<String>() {
      @Override
      public String getScreenOpeningData(ServerPlayer serverPlayer) {
        // The template name is sent as opening data so the menu on the other side can be built
        // with the same template.
        return template.template();
      }

      @Override
      public Component getDisplayName() {
        return Component.translatable("container.blacksmithcraft.cutting_wheel");
      }

      @Override
      public AbstractContainerMenu createMenu(int id, Inventory inventory, Player p) {
        return new CuttingMenu(id, inventory, template.template());
      }
    });
  }

  /**
   * なぞりの座標列を逆回転してから採点し、品質Lvの加工済み宝石を渡す。割れたときは原石を失う。
   */
  public static void cut(ServerPlayer player, List<Float> rx, List<Float> ry) {
    // Calls arrive while the menu is open, so anything other than an open, still-valid cutting
    // menu is ignored.
    if (!(player.containerMenu instanceof CuttingMenu menu) || !menu.stillValid(player)) {
      return;
    }
    GemSettings settings = GemData.settings().orElse(null);
    // The template comes from the menu, not from the current offhand item, because `stillValid`
    // only checks that the offhand holds some template item.
    GemSettings.Template template = settings == null ? null : settings.templates().get(menu.template());
    ItemStack raw = player.getMainHandItem();
    Raw gem = raw(raw).orElse(null);
    // These conditions are checked again because the hands or the data may have changed since
    // `open`; on failure the menu is closed without using anything up.
    if (template == null || gem == null || (template.large() && !gem.large())) {
      player.closeContainer();
      return;
    }
    // The coordinates must be unrotated before they are judged, or the outline distances would be
    // measured against turned points.
    List<List<Float>> turned = CutTrace.unrotate(rx, ry, settings.cutting().spin());
    CutTrace.Result result = CutTrace.judge(template.points(), turned.get(0), turned.get(1),
        settings.cutting().nearDistance());
    // PerfectForge中は割れず、品質も落ちない。
    boolean shielded = PerfectForge.active(player);
    // Breaking uses up one raw gem and gives nothing back.
    if (!shielded && result.breaks(settings.cutting())) {
      raw.shrink(1);
      player.level().playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.PLAYERS,
          0.9f, 0.8f);
      player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.cut_broken"));
      player.closeContainer();
      return;
    }
    // 割れるほどではないズレ・不足は品質が1段落ちる。
    int level = (result.follows(settings.cutting()) || shielded)
        ? template.level()
        : Math.max(1, template.level() - 1);
    // Exactly one raw gem is taken from the main-hand stack in place.
    raw.shrink(1);
    ItemStack out = CutGemItem.create(gem.gem(), level);
    // If the inventory is full, the cut gem is dropped instead.
    if (!player.getInventory().add(out)) {
      player.drop(out, false);
    }
    player.level().playSound(null, player.blockPosition(), SoundEvents.GRINDSTONE_USE, SoundSource.PLAYERS, 0.8f,
        1.4f);
    player.sendOverlayMessage(Component.translatable(
        level == template.level() ? "message.blacksmithcraft.cut_ok" : "message.blacksmithcraft.cut_off",
        CutGemItem.levelName(level)));
    // 研磨XPは仕上がった品質Lvに比例する。
    WorkXp.award(player, "cut:" + gem.gem() + ":" + level, xp -> xp.temper() * level);
    // The menu closes after a successful cut as well, so each cut needs the menu to be opened
    // again.
    player.closeContainer();
  }
}
