/** Stand-in for Minecraft's AbstractCauldronBlock: only what Blacksmithcraft calls. */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.cauldron.CauldronInteraction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * isFull returns false for every state unless a subclass overrides it; in Minecraft this method is
 * abstract, so each cauldron type must give its own rule.
 */
public abstract class AbstractCauldronBlock extends Block {
    protected final CauldronInteraction.Dispatcher interactions;

    protected AbstractCauldronBlock(BlockBehaviour.Properties properties, CauldronInteraction.Dispatcher interactions) {
        super(properties);
        this.interactions = interactions;
    }

    @Override
    protected abstract MapCodec<? extends AbstractCauldronBlock> codec();

    public CauldronInteraction.Dispatcher interactions() {
        return interactions;
    }

    public boolean isFull(BlockState state) {
        return false;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return interactions.get(stack).interact(state, level, pos, player, hand, stack);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }
}
