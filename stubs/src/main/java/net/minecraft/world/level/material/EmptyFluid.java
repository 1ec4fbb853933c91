/** Stand-in for Minecraft's EmptyFluid: only what Blacksmithcraft calls. */
package net.minecraft.world.level.material;

public class EmptyFluid extends Fluid {
    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public float getOwnHeight(FluidState state) {
        return 0.0F;
    }
}
