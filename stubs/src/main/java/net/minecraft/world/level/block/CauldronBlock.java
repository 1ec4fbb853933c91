/** Stand-in for Minecraft's CauldronBlock: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * No rain, snow or dripstone filling here, unlike Minecraft's cauldron.
 */
public class CauldronBlock extends AbstractCauldronBlock {
    public static final MapCodec<CauldronBlock> CODEC = simpleCodec(CauldronBlock::new);

    public CauldronBlock(BlockBehaviour.Properties properties) {
        super(properties, CauldronInteraction.EMPTY);
    }

    @Override
    protected MapCodec<? extends CauldronBlock> codec() {
        return CODEC;
    }
}
