/*
 * Links two shafts with a belt over two uses of the item. The first use on a shaft stores its
 * position in the held stack's BELT_START component. The second use on another shaft checks that
 * both shafts have the same axis, the same coordinate along it, and a Manhattan distance within
 * the configured limit. If the checks pass, it re-links both shafts to each other, uses up one
 * belt and invalidates the power networks at both ends.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerNetworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RotatedPillarBlock;

/**
 * Two-click belt wiring between shafts: click one shaft, then another with the
 * same axis and the same coordinate along it; their distance must not exceed
 * the settings' belt.maxDistance.
 */
public class LeatherBeltItem extends Item {
    public LeatherBeltItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        // PASS leaves the click to other handlers when the target is not a shaft or there is no
        // player to message.
        if (!(level.getBlockEntity(pos) instanceof ShaftBlockEntity shaft) || player == null) {
            return InteractionResult.PASS;
        }
        // The client only reports success; the stored start and the links change on the server
        // alone.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        BlockPos start = stack.get(ModComponents.BELT_START);
        // A missing start, a second click on the same shaft, or a start that no longer holds a
        // shaft restarts wiring at this shaft instead of failing.
        if (start == null || start.equals(pos)
                || !(level.getBlockEntity(start) instanceof ShaftBlockEntity first)) {
            stack.set(ModComponents.BELT_START, pos.immutable());
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.belt_first"));
            return InteractionResult.SUCCESS;
        }
        Direction.Axis axis = shaft.getBlockState().getValue(RotatedPillarBlock.AXIS);
        int maxDistance = MechanicsSettings.get().map(mechanics -> mechanics.belt().maxDistance()).orElse(8);
        // Example: two X-axis shafts at (0,64,0) and (0,64,5) share x=0, so they pass; their
        // distance of 5 is within the default limit of 8.
        boolean parallel = first.getBlockState().getValue(RotatedPillarBlock.AXIS) == axis
                && start.get(axis) == pos.get(axis);
        if (!parallel || start.distManhattan(pos) > maxDistance) {
            // On failure the stored start is cleared, so the next click begins a new pair.
            stack.remove(ModComponents.BELT_START);
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.belt_invalid", maxDistance));
            return InteractionResult.FAIL;
        }
        // Detach any previous belts before linking the pair.
        first.snapBelt(level);
        shaft.snapBelt(level);
        // Each shaft records the other's position, so the link is held at both ends.
        first.attachBelt(pos);
        shaft.attachBelt(start);
        stack.remove(ModComponents.BELT_START);
        stack.consume(1, player);
        // Both ends are invalidated because the new link touches each one's network.
        PowerNetworks.invalidate(level, pos);
        PowerNetworks.invalidate(level, start);
        level.playSound(null, pos, SoundEvents.WOOL_BREAK, SoundSource.BLOCKS, 1.0f, 1.3f);
        player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.belt_done"));
        return InteractionResult.SUCCESS;
    }
}
