package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.steam.power.PowerSource;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The steam engine: steam in, rotation out. Force scales with how full the
 * tank is, and steam is spent in proportion to the force produced. The
 * fractional part of the steam cost is carried over between ticks and spent
 * once it adds up to whole millibuckets; an engine that can't pay stalls.
 */
public class SteamEngineBlockEntity extends SteamBlockEntity implements PowerSource {
    /** Force as far as clients know; synced through block entity updates. */
    private float force;

    /** Steam cost not yet paid, spent once it reaches whole millibuckets. */
    private float steamOwed;

    public SteamEngineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STEAM_ENGINE, pos, state);
    }

    @Override
    public boolean usesSteam() {
        return true;
    }

    /** The configured force cap for this exact block; 0 means unconfigured. */
    private float maxForce() {
        // The cap is looked up by the block's registry id, so each engine block can have its own
        // value. An unlisted block gets 0 and produces no force.
        return SteamData.settings().map(s -> s.engines().maxForce()
                .getOrDefault(BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock()), 0f)).orElse(0f);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        SteamSettings settings = SteamData.settings().orElse(null);
        float target = 0f;
        if (settings != null) {
            float cap = maxForce();
            // For example, a cap of 100 with a half-full tank wants 50.
            float wanted = cap * steam.fill();
            if (wanted > 0f) {
                // Steam cost scales with the force produced, per block's configured rate.
                float cost = wanted * settings.engines().steamPerUnitOf(
                        BuiltInRegistries.BLOCK.getKey(state.getBlock()));
                // Only whole millibuckets are spent. At a rate of 0.03, wanting 50 adds 1.5, so 1
                // mb is paid and 0.5 carries over.
                int owed = (int) (steamOwed + cost);
                // An owed amount of 0 always runs. If the tank cannot pay the whole amount,
                // nothing is spent and the engine yields no force this tick.
                if (owed == 0 || SteamFlow.consume(steam, owed)) {
                    steamOwed = steamOwed + cost - owed;
                    target = wanted;
                }
            }
        }
        // Small force changes don't sync, but starting or stopping always does.
        if (Math.abs(target - force) > 0.5f || (target > 0f) != (force > 0f)) {
            force = target;
            sync();
        }
        // The animation runs while the engine produces force.
        setAnimationSpeed(force > 0f ? 1f : 0f);
        syncNowAndThen(level);
    }

    // PowerSource.
    @Override
    public float sourceForce() {
        return force;
    }

    @Override
    public float sourceRpm() {
        // Only turning with real force behind it; a stalled engine doesn't drive the shaft.
        return force > 0f ? SteamData.settings()
                .map(s -> s.engines().rpmOf(BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock())))
                .orElse(0f) : 0f;
    }

    @Override
    public int sourceDirection() {
        // Always drives in the forward direction.
        return 1;
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = super.statusLines();
        float cap = maxForce();
        lines.add(Component.translatable("status.blacksmithcraft.engine",
                Math.round(force), Math.round(cap)));
        return lines;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("force", force);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The force is restored so the power source reports it before the first tick after
        // loading.
        force = input.getFloatOr("force", 0f);
    }
}
