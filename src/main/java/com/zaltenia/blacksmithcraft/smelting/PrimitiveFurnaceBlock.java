package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Every furnace tier (primitive, foundry, blast furnace): the block only carries the profile id
 * that selects the tier's data, the front it faces and whether it burns. Smelting lives in
 * PrimitiveFurnaceBlockEntity.
 */
public class PrimitiveFurnaceBlock extends BaseEntityBlock {
    /** The front; a blast furnace structure is built around it. */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    private final Identifier profile;
    private final MapCodec<PrimitiveFurnaceBlock> codec;

    public PrimitiveFurnaceBlock(Identifier profile, BlockBehaviour.Properties properties) {
        super(properties);
        this.profile = profile;
        // The profile is not part of the properties, so the codec captures it.
        this.codec = simpleCodec(p -> new PrimitiveFurnaceBlock(profile, p));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    /** The furnace profile id this tier reads from SmeltingData. */
    public Identifier profile() {
        return profile;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PrimitiveFurnaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.PRIMITIVE_FURNACE,
                        (l, p, s, furnace) -> furnace.serverTick((ServerLevel) l, p, s));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // A lava bucket fills the built-in tank; anything else opens the menu.
        if (!stack.is(Items.LAVA_BUCKET) || !(level.getBlockEntity(pos) instanceof PrimitiveFurnaceBlockEntity furnace)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide() && furnace.fillFromBucket()) {
            if (!player.hasInfiniteMaterials()) {
                player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            }
            level.playSound(null, pos, SoundEvents.BUCKET_EMPTY_LAVA, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Only the server opens the menu; both sides report SUCCESS.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PrimitiveFurnaceBlockEntity furnace) {
            player.openMenu(furnace);
        }
        return InteractionResult.SUCCESS;
    }
}
