/*
 * A menu with no slots that only remembers its template name. Its validity is worked out again
 * from the player's hands on every check, so the menu stops being valid once the raw gem or
 * template item leaves those hands.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.core.ModMenus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 研磨車のメニュー。主手に原石・副手に研磨テンプレートを持っている間だけ有効。
 */
public class CuttingMenu extends AbstractContainerMenu {
  private final String template;

  public CuttingMenu(int id, Inventory inventory, String template) {
    super(ModMenus.CUTTING, id);
    this.template = template;
  }

  public String template() {
    return template;
  }

  @Override
  public ItemStack quickMoveStack(Player player, int slot) {
    // With no slots there is nothing for a shift-click to move.
    return ItemStack.EMPTY;
  }

  @Override
  public boolean stillValid(Player player) {
    // Any template item in the offhand passes; it is not compared with the stored template name.
    return Cutting.raw(player.getMainHandItem()).isPresent()
        && player.getOffhandItem().getItem() instanceof CuttingTemplateItem;
  }
}
