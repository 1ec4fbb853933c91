/*
 * Each server tick the fan draws power through drive. While powered it walks forward up to the
 * configured range, boosting every ingot mold it passes until it hits the first block that is
 * neither air nor a mold. The boost scales with the power received, and when not in steam mode it
 * is further multiplied by the hydraulic fanCooling factor, which is 0 if mechanics settings are
 * absent. The working flag set here chooses the status line that useEmpty shows.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.smelting.IngotMoldBlockEntity;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Blows along its facing, speeding the cooling of ingot molds in range. */
public class CoolingFanBlockEntity extends SteamBlockEntity implements PowerConsumer, Interactive {
    /**
     * Result of the most recent tick; it is not saved.
     */
    private boolean working;

    public CoolingFanBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COOLING_FAN, pos, state);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        SteamSettings.Fan settings = SteamData.settings().map(s -> s.machines().fan()).orElse(null);

        // Without fan settings drive is never called, so the fan stays idle.
        float power = settings == null ? 0f : drive(level, pos);
        working = power > 0f;
        if (working) {
            // Without steam the cooling is scaled by the hydraulic fan setting.
            float bonus = settings.coolingBonus() * power * (steamMode() ? 1f
                    : MechanicsSettings.get().map(m -> m.hydraulic().fanCooling()).orElse(0f));
            Direction facing = state.getValue(MachineBlock.FACING);
            // Molds do not block the airflow, so every mold in an unbroken line within range is
            // boosted.
            for (int step = 1; step <= settings.range(); step++) {
                BlockPos target = pos.relative(facing, step);
                if (level.getBlockEntity(target) instanceof IngotMoldBlockEntity mold)
                    mold.boostCooling(bonus);
                else if (!level.getBlockState(target).isAir())
                    break; // something solid blocks the airflow
            }
        }

        syncNowAndThen(level);
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = super.statusLines();
        lines.add(Component.translatable(
                working ? "status.blacksmithcraft.blowing" : "status.blacksmithcraft.idle"));
        return lines;
    }

    // Items do nothing on the fan.
    @Override
    public InteractionResult useItem(Player player, ItemStack stack, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult useEmpty(Player player) {
        // Shows the current state as an overlay message.
        player.sendOverlayMessage(statusLines().getLast());
        // The last status line is the blowing or idle line this class appends.
        return InteractionResult.SUCCESS;
    }

    // Takes power only from the back, unless the block has no facing.
    @Override
    public boolean takesPowerFrom(BlockState state, Direction face) {
        // Blocks without a FACING property accept power from any face.
        return !state.hasProperty(MachineBlock.FACING)
                || face == state.getValue(MachineBlock.FACING).getOpposite();
    }

    @Override
    public String consumerKey() {
        // Identifier this fan reports as a power consumer.
        return "cooling_fan";
    }

    @Override
    public boolean wantsPower() {
        // It always asks for power; whether any is used depends on drive in serverTick.
        return true;
    }
}
