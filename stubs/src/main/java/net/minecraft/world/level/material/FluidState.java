/** Stand-in for Minecraft's FluidState: only what Blacksmithcraft calls. */
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() {
        return owner;
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public boolean isEmpty() {
        return owner.isEmpty();
    }

    public int getAmount() {
        return owner.getAmount(this);
    }

    public float getOwnHeight() {
        return owner.getOwnHeight(this);
    }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return owner.getHeight(this, level, pos);
    }

    public boolean is(TagKey<Fluid> tag) {
        return owner.is(tag);
    }

    public boolean is(Fluid fluid) {
        return owner == fluid;
    }

    public Holder<Fluid> holder() {
        return owner.builtInRegistryHolder();
    }

    public BlockState createLegacyBlock() {
        return owner.createLegacyBlock(this);
    }
}
