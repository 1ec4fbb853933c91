package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.steam.power.PowerNetworks;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * One block class for every powered machine: the block entity factory decides what the machine
 * is. The block faces where the player looks when placing it (a bellows blows that way, power
 * comes in from the back), ticks its SteamBlockEntity on the server and hands right-clicks to it
 * through {@link Interactive}. Machines consume power; they are not kinetic blocks themselves.
 */
public class MachineBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    /** Selects the steam look of the machine's model; mirrors SteamBlockEntity.steamMode(). */
    public static final BooleanProperty STEAM = BooleanProperty.create("steam");

    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;
    private final MapCodec<MachineBlock> codec;

    public MachineBlock(BiFunction<BlockPos, BlockState, BlockEntity> factory, BlockBehaviour.Properties properties) {
        super(properties);
        this.factory = factory;
        // The factory is not part of the properties, so the codec captures it.
        this.codec = simpleCodec(p -> new MachineBlock(factory, p));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(STEAM, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STEAM);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        if (level.isClientSide()) {
            return null;
        }
        return (l, pos, s, be) -> {
            if (be instanceof SteamBlockEntity machine) {
                machine.serverTick((ServerLevel) l, pos, s);
                if (s.getValue(STEAM) != machine.steamMode()) {
                    l.setBlock(pos, s.setValue(STEAM, machine.steamMode()), Block.UPDATE_CLIENTS);
                }
            }
        };
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand goes on to useWithoutItem.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof Interactive machine)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The server decides; the client only reports success.
        return level.isClientSide() ? InteractionResult.SUCCESS : machine.useItem(player, stack, hand);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof Interactive machine)) {
            return InteractionResult.PASS;
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : machine.useEmpty(player);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // A lava pump loads chunks on behalf of the player who placed it.
        if (!level.isClientSide() && placer != null && level.getBlockEntity(pos) instanceof LavaPumpBlockEntity pump) {
            pump.setOwner(placer.getUUID());
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A new consumer joins the networks next to it.
        if (!oldState.is(state.getBlock())) {
            PowerNetworks.invalidate(level, pos);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        PowerNetworks.invalidate(level, pos);
    }
}
