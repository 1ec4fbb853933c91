package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** What a player does at the smelting blocks, shared by this area's tests. */
final class Smelt {
    /** The first hotbar slot as the furnace menu numbers it (6 furnace slots, then 27 main slots). */
    static final int HOTBAR_0 = 33;

    private Smelt() {}

    static Identifier id(String path) {
        return Blacksmithcraft.id(path);
    }

    /** A spot beside the player, at their feet. */
    static BlockPos beside(Host host, int x, int z) {
        return new BlockPos(x, host.level().getSeaLevel() + 1, z);
    }

    /** The block under the player, where they look once lookDown ran. */
    static BlockPos underfoot(Host host) {
        host.player().setXRot(90F);
        return new BlockPos(0, host.level().getSeaLevel(), 0);
    }

    static void place(Host host, BlockPos pos, Block block) {
        host.level().setBlock(pos, block.defaultBlockState(), 3);
    }

    /** Right-clicks the furnace with an empty hand and returns the menu it opened. */
    static PrimitiveFurnaceMenu open(Host host, BlockPos pos) {
        host.actions().rightClickBlock(pos, Direction.UP);
        return (PrimitiveFurnaceMenu) host.player().containerMenu;
    }

    /** Puts the stack in the first hotbar slot and shift-clicks it into the open furnace. */
    static void shiftIn(Host host, ItemStack stack) {
        host.player().getInventory().setItem(0, stack);
        host.player().containerMenu.clicked(HOTBAR_0, 0, ClickType.QUICK_MOVE, host.player());
    }

    /** Places the furnace, feeds it a crucible, coal and the inputs through its menu and ticks until they melted. */
    static PrimitiveFurnaceMenu melt(Host host, BlockPos pos, Block furnace, Item crucible, Item... inputs) {
        place(host, pos, furnace);
        PrimitiveFurnaceMenu menu = open(host, pos);
        shiftIn(host, new ItemStack(crucible));
        shiftIn(host, new ItemStack(net.minecraft.world.item.Items.COAL, 4));
        for (Item input : inputs) shiftIn(host, new ItemStack(input));
        host.tick(360);
        return menu;
    }

    static CrucibleContents contents(PrimitiveFurnaceMenu menu) {
        return CrucibleItem.contents(menu.getSlot(PrimitiveFurnaceBlockEntity.SLOT_CRUCIBLE).getItem());
    }
}
