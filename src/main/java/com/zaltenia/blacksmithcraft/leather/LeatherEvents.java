/*
 * Registers two Fabric callbacks. One rewrites entity loot drops so that vanilla leather becomes
 * raw hide. The other makes an axe used on a log in BARK_LOGS pop out oak bark. Neither takes
 * effect until register is called.
 */
package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModTags;

import java.util.List;
import java.util.ListIterator;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;

public final class LeatherEvents {

    private static final String ENTITY_TABLES = "entities/";

    private LeatherEvents() {
    }

    public static void register() {
        LootTableEvents.MODIFY_DROPS.register(LeatherEvents::replaceLeather);
        UseBlockCallback.EVENT.register(LeatherEvents::stripBark);
    }

    private static void replaceLeather(
            Holder<LootTable> table, LootContext context, List<ItemStack> drops) {
        // Only tables whose id path starts with entities/ count; a table without a registry key is
        // left alone.
        boolean entity = table.unwrapKey()
                .map(key -> key.identifier().getPath().startsWith(ENTITY_TABLES))
                .orElse(false);
        if (!entity) {
            return;
        }
        ListIterator<ItemStack> iterator = drops.listIterator();
        while (iterator.hasNext()) {
            ItemStack stack = iterator.next();
            if (stack.is(Items.LEATHER)) {
                // Replaced in place through the iterator, keeping the count and the list order:
                // two leather become two raw hide.
                iterator.set(new ItemStack(ModItems.RAW_HIDE, stack.getCount()));
            }
        }
    }

    private static InteractionResult stripBark(
            Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        // Runs on the server only, so the bark spawns once, and skips spectators; the axe must be
        // in the hand that triggered this use.
        if (!level.isClientSide()
                && !player.isSpectator()
                && player.getItemInHand(hand).is(ItemTags.AXES)
                && level.getBlockState(pos).is(ModTags.BARK_LOGS)) {
            // The bark pops out of the clicked face on every such use.
            Block.popResourceFromFace(level, pos, hit.getDirection(), new ItemStack(ModItems.OAK_BARK));
        }
        // Never cancels, so the axe's normal use still runs.
        return InteractionResult.PASS;
    }
}
