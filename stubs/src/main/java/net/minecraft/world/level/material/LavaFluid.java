/** Stand-in for Minecraft's LavaFluid: only what Blacksmithcraft calls. */
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LavaFluid {
    private LavaFluid() {
    }

    public static class Source extends FlowingFluid.Source {
        @Override
        public Fluid getFlowing() {
            return Fluids.FLOWING_LAVA;
        }

        @Override
        public Fluid getSource() {
            return Fluids.LAVA;
        }

        @Override
        public Item getBucket() {
            return Items.LAVA_BUCKET;
        }

        @Override
        protected BlockState liquidBlock() {
            return Blocks.LAVA.defaultBlockState();
        }

        @Override
        protected float getExplosionResistance() {
            return 100.0F;
        }
    }

    /**
     * Flowing lava keeps Fluid's zero explosion resistance here, whereas in Minecraft both lava
     * forms return 100.
     */
    public static class Flowing extends FlowingFluid.Flowing {
        @Override
        public Fluid getFlowing() {
            return Fluids.FLOWING_LAVA;
        }

        @Override
        public Fluid getSource() {
            return Fluids.LAVA;
        }

        @Override
        public Item getBucket() {
            return Items.LAVA_BUCKET;
        }

        @Override
        protected BlockState liquidBlock() {
            return Blocks.LAVA.defaultBlockState();
        }
    }
}
