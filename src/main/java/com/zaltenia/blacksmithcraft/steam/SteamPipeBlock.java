/*
 * Defines a steam pipe block that carries a material string and creates a SteamPipeBlockEntity for
 * each placed pipe; that entity's serverTick runs only on the server and receives the level, the
 * position and the block state.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A steam pipe; its material names the loss row in the pipe settings. */
public class SteamPipeBlock extends BaseEntityBlock {
    /**
     * Set once in the constructor and handed unchanged to every copy the codec builds.
     */
    private final String material;
    /**
     * Kept per instance rather than static because each instance's lambda captures its own
     * material.
     */
    private final MapCodec<SteamPipeBlock> codec;

    public SteamPipeBlock(String material, BlockBehaviour.Properties properties) {
        super(properties);
        this.material = material;
        // The material is not part of the properties, so the codec captures it.
        this.codec = simpleCodec(p -> new SteamPipeBlock(material, p));
    }

    /** The pipe's material, e.g. "copper". */
    public String material() {
        return material;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SteamPipeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // On the client no ticker is returned, so the pipe never ticks there; createTickerHelper
        // gives a ticker only when type is STEAM_PIPE, and the ServerLevel cast holds because this
        // branch runs only on the server.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.STEAM_PIPE,
                        (l, p, s, pipe) -> pipe.serverTick((ServerLevel) l, p, s));
    }
}
