/*
 * Stores lava in a pipe segment and passes it on to neighbouring fluid storages each server tick.
 * Its capacity and per-tick transfer come from the water settings, or their defaults when none are
 * loaded. Only the amount is saved.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A lava pipe: stores lava and pushes it on to its neighbours through
 *  {@link LavaFlow}, using the water pipe capacity and transfer settings. */
public class LavaPipeBlockEntity extends BlockEntity implements LavaHolder {

    /**
     * The capacity is read through a supplier each time, so it follows the current settings; every
     * change in the tank calls setChanged.
     */
    private final SimpleTank lava = new SimpleTank(FluidVariant.of(Fluids.LAVA),
            () -> SteamData.settings().map(SteamSettings::water)
                    .orElse(SteamSettings.Water.DEFAULT).pipeCapacity(),
            true, true, this::setChanged);

    public LavaPipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAVA_PIPE, pos, state);
    }

    @Override public SimpleTank lavaTank() { return lava; }

    public void serverTick(ServerLevel level, BlockPos pos) {
        // Each side gets at most pipeTransferPerTick mB; a neighbouring lava holder only gets lava
        // when it is less full than this pipe.
        LavaFlow.push(level, pos, lava, SteamData.settings()
                .map(SteamSettings::water).orElse(SteamSettings.Water.DEFAULT).pipeTransferPerTick());
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // The fluid is always lava, so storing the amount alone is enough.
        output.putInt("lava", lava.mb());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing value loads as an empty pipe.
        lava.setMb(input.getIntOr("lava", 0));
    }
}
