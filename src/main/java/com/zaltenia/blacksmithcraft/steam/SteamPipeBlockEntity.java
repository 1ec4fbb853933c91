package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One pipe block's buffer. Every tick it pushes steam into its six face
 * neighbours through {@link SteamFlow#push}, losing a fraction that depends
 * on the pipe's material on every transfer.
 */
public class SteamPipeBlockEntity extends SteamBlockEntity {
    @Override
    public boolean usesSteam() {
        return true;
    }

    public SteamPipeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STEAM_PIPE, pos, state);
    }

    @Override
    protected SimpleTank createSteamTank() {
        // Pipe capacity comes from the pipe settings, not the machine capacity, and is 0 when none
        // are loaded.
        return new SimpleTank(ModFluids.steam(),
                () -> SteamData.settings().map(s -> s.pipe().capacity()).orElse(0),
                true, true, this::setChanged);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Without settings or a pipe block there is nothing to push.
        SteamSettings settings = SteamData.settings().orElse(null);
        // The block's material selects the loss, so only a SteamPipeBlock can push.
        if (settings == null || !(state.getBlock() instanceof SteamPipeBlock tube)) {
            return;
        }
        // A material missing from the loss table loses nothing.
        float loss = settings.pipe().loss().getOrDefault(tube.material(), 0f);
        // The per-tick limit applies to each face separately, not to the pipe's total.
        SteamFlow.push(level, pos, steam, settings.pipe().transferPerTick(), loss);
        syncNowAndThen(level);
    }
}
