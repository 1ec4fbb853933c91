/** Stand-in for Minecraft's DropExperienceBlock: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;
    private final MapCodec<DropExperienceBlock> codec;

    public DropExperienceBlock(IntProvider xpRange, BlockBehaviour.Properties properties) {
        super(properties);
        this.xpRange = xpRange;
        this.codec = simpleCodec(p -> new DropExperienceBlock(xpRange, p));
    }

    @Override
    protected MapCodec<? extends DropExperienceBlock> codec() {
        return codec;
    }

    public IntProvider xpRange() {
        return xpRange;
    }

    /**
     * Empty in this stub, so breaking the block drops no experience, while Minecraft calls the
     * parent and, when dropExperience is true, drops an amount taken from xpRange.
     */
    @Override
    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool,
                                   boolean dropExperience) {
    }
}
