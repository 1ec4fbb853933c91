/*
 * Gives each pipe its own water store and, on every server tick, hands it to WaterFlow.push, which
 * moves water toward emptier neighbouring holders and into other fluid storages. Both the capacity
 * and the per-tick rate come from the loaded steam water settings, or from
 * SteamSettings.Water.DEFAULT when none are loaded. Only the stored millibucket amount is saved.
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

/**
 * A pipe's storage: water equalises through contiguous pipe runs at the
 * configured pipe transfer rate.
 */
public class WaterPipeBlockEntity extends BlockEntity implements WaterHolder {

	/**
	 * Capacity is supplied as a lambda rather than a fixed number, so it reads whatever settings
	 * are loaded each time the tank asks for it.
	 */
	private final SimpleTank water = new SimpleTank(
			FluidVariant.of(Fluids.WATER),
			() -> SteamData.settings()
					.map(SteamSettings::water)
					.orElse(SteamSettings.Water.DEFAULT)
					.pipeCapacity(),
			true, true, this::setChanged);

	public WaterPipeBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.WATER_PIPE, pos, state);
	}

	@Override
	public SimpleTank waterTank() {
		return water;
	}

	/** Called from the block's server ticker. */
	public void serverTick(ServerLevel level, BlockPos pos) {
		// The rate is looked up again on every tick, so a settings reload takes effect without the
		// pipe being rebuilt.
		WaterFlow.push(level, pos, water, SteamData.settings()
				.map(SteamSettings::water)
				.orElse(SteamSettings.Water.DEFAULT)
				.pipeTransferPerTick());
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("water", water.mb());
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A pipe saved without a "water" entry loads empty.
		water.setMb(input.getIntOr("water", 0));
	}
}
