package com.zaltenia.blacksmithcraft.leather;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * The tanning tub. Water, a tanning agent and scraped hides go in by hand; an empty hand takes
 * the finished leather, or shows the tub's status when there is none. CONTENT drives the look.
 */
public class TanningTubBlock extends BaseEntityBlock {
    public static final MapCodec<TanningTubBlock> CODEC = simpleCodec(TanningTubBlock::new);
    public static final EnumProperty<Content> CONTENT = EnumProperty.create("content", Content.class);

    /** What tans the batch: nothing yet, oak bark or salt. */
    public enum Agent implements StringRepresentable {
        NONE("none"),
        BARK("bark"),
        SALT("salt");

        public static final Codec<Agent> CODEC = StringRepresentable.fromEnum(Agent::values);

        private final String name;

        Agent(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /** What the tub shows: empty, water only, hides tanning, or leather ready. */
    public enum Content implements StringRepresentable {
        EMPTY("empty"),
        WATER("water"),
        TANNING("tanning"),
        DONE("done");

        private final String name;

        Content(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public TanningTubBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(CONTENT, Content.EMPTY));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CONTENT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TanningTubBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.TANNING_TUB, TanningTubBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof TanningTubBlockEntity tub)) {
            return InteractionResult.PASS;
        }
        // The client only reports success. On the server, an item the tub refuses falls through to
        // the empty hand, which takes the leather.
        if (level.isClientSide() || tub.use(player, hand, stack)) {
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TanningTubBlockEntity tub
                && !tub.takeLeather(player)) {
            player.sendOverlayMessage(tub.status());
        }
        return InteractionResult.SUCCESS;
    }
}
