/** Stand-in for Minecraft's LayeredCauldronBlock: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Defines no rain or snow filling and no putting out of burning entities, unlike Minecraft's
 * layered cauldron.
 */
public class LayeredCauldronBlock extends AbstractCauldronBlock {
    public static final int MIN_FILL_LEVEL = 1;
    public static final int MAX_FILL_LEVEL = 3;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    private final Biome.Precipitation precipitationType;
    private final MapCodec<LayeredCauldronBlock> codec;

    public LayeredCauldronBlock(Biome.Precipitation precipitationType, CauldronInteraction.Dispatcher interactions,
                                BlockBehaviour.Properties properties) {
        super(properties, interactions);
        this.precipitationType = precipitationType;
        this.codec = simpleCodec(p -> new LayeredCauldronBlock(precipitationType, interactions, p));
        registerDefaultState(defaultBlockState().setValue(LEVEL, MIN_FILL_LEVEL));
    }

    @Override
    protected MapCodec<? extends LayeredCauldronBlock> codec() {
        return codec;
    }

    public Biome.Precipitation precipitationType() {
        return precipitationType;
    }

    @Override
    public boolean isFull(BlockState state) {
        return state.getValue(LEVEL) == MAX_FILL_LEVEL;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        return state.getValue(LEVEL);
    }

    public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
        int next = state.getValue(LEVEL) - 1;
        BlockState result = next == 0 ? Blocks.CAULDRON.defaultBlockState() : state.setValue(LEVEL, next);
        // Minecraft also sends a block-change game event here; this stub only sets the block.
        level.setBlockAndUpdate(pos, result);
    }
}
