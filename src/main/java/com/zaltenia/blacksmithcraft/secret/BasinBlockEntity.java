/*
 * Backs the Basin block with a lava-only tank of CAPACITY_MB millibuckets. The tank's callback is
 * changed(), which marks the entity for saving and, on the server, copies the fill onto the
 * block's LEVEL property. The tank amount is saved and loaded under one integer key and shown as a
 * status line of amount and capacity.
 */
package com.zaltenia.blacksmithcraft.secret;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.core.SyncedBlockEntity;
import com.zaltenia.blacksmithcraft.steam.SimpleTank;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The Basin: accepts lava only, buffers {@value CAPACITY_MB} mB, and drives its fill level from
 * the tank.
 */
public class BasinBlockEntity extends SyncedBlockEntity implements StatusProvider {
    public static final int CAPACITY_MB = 4_000;

    /**
     * Passing changed as the tank's callback is what ties tank updates to saving and to the
     * block's visible level.
     */
    private final SimpleTank tank = new SimpleTank(FluidVariant.of(Fluids.LAVA), () -> CAPACITY_MB, true, true, this::changed);

    public BasinBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BASIN, pos, state);
    }

    public SimpleTank tank() {
        return tank;
    }

    /** Marks the entity dirty and keeps the block's LEVEL property in step with the tank. */
    public void changed() {
        setChanged();
        // Only the server writes the block state; clients receive it through the block update.
        if (level != null && !level.isClientSide()) {
            // Scales fill() by four and rounds up: a fill of 0.3 gives ceil(1.2) = 2, any non-zero
            // fill shows at least level 1, and an empty tank gives 0.
            int filled = (int) Math.ceil(tank.fill() * 4);
            BlockState state = getBlockState();
            // Skipping an unchanged level avoids sending a block update for every small tank
            // change.
            if (state.getValue(BasinBlock.LEVEL) != filled) {
                level.setBlock(worldPosition, state.setValue(BasinBlock.LEVEL, filled), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    public List<Component> statusLines() {
        return List.of(Component.translatable("status.blacksmithcraft.fluid_tank", tank.mb(), tank.capacityMb()));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("lava_mb", tank.mb());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A save without the key loads as an empty tank.
        tank.setMb(input.getIntOr("lava_mb", 0));
    }
}
