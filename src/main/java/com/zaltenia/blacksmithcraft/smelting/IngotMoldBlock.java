/*
 * Defines a casting mold block whose block state tracks a fill level and a molten flag, while the
 * metal itself lives in an IngotMoldBlockEntity. Each instance is bound to a MoldCast, an outline
 * shape and a single-use flag, and the block entity reads these back through the block. On the
 * server, a ticker runs IngotMoldBlockEntity.serverTick every tick to cool the contents. Using the
 * mold with tongs, an empty hand or most other items goes through takeContents. Holding a crucible
 * passes the click on to the crucible item.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.forge.Tongs;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class IngotMoldBlock extends BaseEntityBlock {
    public static final int MAX_FILL = 9;
    /**
     * Ranges 0..MAX_FILL; the block entity derives it as ceil(amount * 9 / capacity), so a
     * half-full mold shows 5, and any nonzero amount shows at least 1.
     */
    public static final IntegerProperty FILL = IntegerProperty.create("fill", 0, MAX_FILL);
    /**
     * Set true whenever the block entity's contents change and are nonzero; cleared by the server
     * tick once cooling passes the solidify fraction.
     */
    public static final BooleanProperty MOLTEN = BooleanProperty.create("molten");

    static final VoxelShape SHAPE = Block.box(1.0, 0.0, 3.0, 15.0, 4.0, 13.0);

    private final MoldCast cast;
    private final VoxelShape shape;
    private final boolean singleUse;
    private final MapCodec<IngotMoldBlock> codec;

    public IngotMoldBlock(MoldCast cast, VoxelShape shape, BlockBehaviour.Properties properties) {
        this(cast, shape, false, properties);
    }

    public IngotMoldBlock(MoldCast cast, VoxelShape shape, boolean singleUse, BlockBehaviour.Properties properties) {
        super(properties);
        this.cast = cast;
        this.shape = shape;
        this.singleUse = singleUse;
        // The codec captures the constructor arguments, so decoding only supplies the properties,
        // and the rebuilt block keeps this mold's cast, shape and single-use flag.
        this.codec = simpleCodec(p -> new IngotMoldBlock(cast, shape, singleUse, p));
        // A fresh mold starts empty and not molten; the block entity overwrites both on every
        // contents change.
        registerDefaultState(stateDefinition.any()
                .setValue(FILL, 0)
                .setValue(MOLTEN, false));
    }

    public MoldCast cast() {
        return cast;
    }

    public boolean singleUse() {
        return singleUse;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FILL, MOLTEN);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IngotMoldBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client, so cooling and crumbling run only on the server.
        // createTickerHelper also yields null unless the requested type is INGOT_MOLD.
        return level.isClientSide()
                ? null
                : createTickerHelper(type, ModBlockEntities.INGOT_MOLD,
                        (l, p, s, mold) -> IngotMoldBlockEntity.serverTick(l, p, s, mold));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // A crucible handles its own pour; tongs take the contents.
        if (stack.getItem() instanceof CrucibleItem) return InteractionResult.PASS;
        // Tongs take the contents the same way as an empty hand.
        if (Tongs.is(stack)) return takeContents(level, pos, player);
        // This result makes the game retry the click as useWithoutItem, so holding any other item
        // still takes the contents.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        return takeContents(level, pos, player);
    }

    private static InteractionResult takeContents(Level level, BlockPos pos, Player player) {
        // PASS when the block entity is missing or holds no metal, so the click can fall through
        // to other handling.
        if (!(level.getBlockEntity(pos) instanceof IngotMoldBlockEntity mold) || mold.isEmpty()) {
            return InteractionResult.PASS;
        }
        // Only the server changes contents. take itself refuses while the melt is molten, yet both
        // sides still report SUCCESS.
        if (!level.isClientSide()) mold.take(player);
        return InteractionResult.SUCCESS;
    }
}
