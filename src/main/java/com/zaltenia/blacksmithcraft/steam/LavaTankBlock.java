/*
 * A lava tank block that shows its fill as a FILL state property and keeps the fluid in a
 * LavaTankBlockEntity. The server ticks that entity. Item clicks go to WaterTankBlock.bucket,
 * together with the entity's lava tank and the lava bucket and sounds.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * A lava tank cell. Stacked cells of one metal share one tank; FILL (0 to 8) is how full this
 * cell's layer looks, and the light follows it. Buckets fill and empty it 1000 mB at a time.
 */
public class LavaTankBlock extends BaseEntityBlock {
    public static final MapCodec<LavaTankBlock> CODEC = simpleCodec(LavaTankBlock::new);
    /**
     * Nine values, 0 through 8; any setValue outside this range is rejected by the property.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, 8);

    public LavaTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New cells start at FILL 0, the empty look.
        registerDefaultState(stateDefinition.any().setValue(FILL, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FILL has to be added here, or setting it in the constructor would throw, since the state
        // would not hold the property.
        builder.add(FILL);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LavaTankBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker. On the server the tick runs only for the LAVA_TANK type, and it
        // passes just the level and position.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.LAVA_TANK,
                        (l, p, s, tank) -> tank.serverTick((ServerLevel) l, p));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // With no LavaTankBlockEntity at this position, TRY_WITH_EMPTY_HAND hands the click on to
        // the empty-hand handling instead of consuming it.
        if (!(level.getBlockEntity(pos) instanceof LavaTankBlockEntity tank)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The shared bucket logic from WaterTankBlock moves fluid to or from this cell's tank. The
        // lava bucket item and the lava empty and fill sounds are what make it work with lava
        // instead of water.
        return WaterTankBlock.bucket(level, pos, player, hand, stack, tank.lavaTank(), Items.LAVA_BUCKET,
                SoundEvents.BUCKET_EMPTY_LAVA, SoundEvents.BUCKET_FILL_LAVA);
    }
}
