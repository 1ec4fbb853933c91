package com.zaltenia.blacksmithcraft.forge;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The drawing table, where blueprints are drawn: right-click opens its menu. */
public class DrawingTableBlock extends Block {
    public static final MapCodec<DrawingTableBlock> CODEC = simpleCodec(DrawingTableBlock::new);
    private static final Component TITLE = Component.translatable("container.blacksmithcraft.drawing_table");

    public DrawingTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // The menu is bound to this table, so it closes when the player walks away or it breaks.
        if (!level.isClientSide()) {
            player.openMenu(new SimpleMenuProvider((id, inventory, menuPlayer) ->
                    new DrawingTableMenu(id, inventory, ContainerLevelAccess.create(level, pos)), TITLE));
        }
        return InteractionResult.SUCCESS;
    }
}
