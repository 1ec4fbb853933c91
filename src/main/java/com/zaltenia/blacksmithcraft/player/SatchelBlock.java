package com.zaltenia.blacksmithcraft.player;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The death satchel left where a player died. Right-click hands its contents over to whoever
 * the access policy lets open it; anyone else is told whose satchel it is.
 */
public class SatchelBlock extends BaseEntityBlock {
    public static final MapCodec<SatchelBlock> CODEC = simpleCodec(SatchelBlock::new);

    public SatchelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SatchelBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof SatchelBlockEntity satchel) {
            if (satchel.mayOpen(serverPlayer)) {
                satchel.open(serverPlayer);
            } else {
                serverPlayer.sendOverlayMessage(Component.translatable("message.blacksmithcraft.satchel_locked",
                        satchel.ownerName()));
            }
        }
        return InteractionResult.SUCCESS;
    }
}
