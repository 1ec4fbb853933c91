/** Stand-in for Minecraft's FlowingFluid: only what Blacksmithcraft calls. */
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A world fluid with a source form and a flowing form (levels 1..8); it does not spread in the stand-in. */
public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BooleanProperty.create("falling");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 8);

    protected FlowingFluid() {
        registerDefaultState(defaultFluidState().trySetValue(FALLING, false));
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == getSource() || fluid == getFlowing();
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }

    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().setValue(FALLING, falling);
    }

    protected abstract BlockState liquidBlock();

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        BlockState block = liquidBlock();
        // Minecraft sets LiquidBlock.LEVEL unconditionally. This stub leaves a block without that
        // property unchanged and clamps the level to 15. For example, a falling flow of amount 3
        // gives 8 - 3 + 8 = 13.
        int level = state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
        return block.hasProperty(net.minecraft.world.level.block.LiquidBlock.LEVEL)
                ? block.setValue(net.minecraft.world.level.block.LiquidBlock.LEVEL, Math.min(level, 15)) : block;
    }

    /** The flowing form: carries LEVEL. */
    public abstract static class Flowing extends FlowingFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(FluidState state) {
            return state.getValue(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }

    /** The source form: always a full block. */
    public abstract static class Source extends FlowingFluid {
        @Override
        public int getAmount(FluidState state) {
            return 8;
        }

        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }
}
