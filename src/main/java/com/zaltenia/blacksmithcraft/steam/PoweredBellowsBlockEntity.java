/*
 * Runs a powered bellows that pumps the furnace or coal forge in front of it on a timed interval
 * while it has drive. Each server tick, pumpTick works out the interval from the drive, fires a
 * pump on matching game ticks and records whether it worked. The animation speed is then set from
 * the network power. The working flag feeds the status lines shown when the block is used with an
 * empty hand.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.forge.CoalForgeBlockEntity;
import com.zaltenia.blacksmithcraft.smelting.BellowsBlock;
import com.zaltenia.blacksmithcraft.smelting.PrimitiveFurnaceBlockEntity;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Bellows de motor: bombea la fragua automáticamente mientras tenga
 * potencia, siempre que haya una fragua o horno justo delante.
 * Con la mano vacía solo da el diagnóstico.
 */
public class PoweredBellowsBlockEntity extends SteamBlockEntity
        implements PowerConsumer, Interactive, MachineAnimation.Animated {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * True while drive is positive. On a pump tick it is true only if the target accepted the
     * pump.
     */
    private boolean working;

    public PoweredBellowsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POWERED_BELLOWS, pos, state);
    }

    @Override
    public String consumerKey() {
        return "bellows";
    }

    @Override
    public boolean wantsPower() {
        // Wants power only when the block is enabled, its state has a facing, and the block
        // directly in front is a primitive furnace or a coal forge.
        return isEnabled() && getBlockState().hasProperty(MachineBlock.FACING)
                && level != null
                && (level.getBlockEntity(worldPosition.relative(
                getBlockState().getValue(MachineBlock.FACING)))
                instanceof PrimitiveFurnaceBlockEntity
                || level.getBlockEntity(worldPosition.relative(
                getBlockState().getValue(MachineBlock.FACING)))
                instanceof CoalForgeBlockEntity);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        pumpTick(level, pos, state);
        // The animation runs at full speed or not at all. It follows network power and the enabled
        // flag, not whether a pump actually happened.
        setAnimationSpeed(isEnabled() && MechanicalPower.power(level, pos) > 0.0f ? 1.0f : 0.0f);
    }

    private void pumpTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Without loaded settings nothing runs, and working keeps its last value.
        SteamSettings settings = SteamData.settings().orElse(null);
        if (settings == null) {
            return;
        }
        float speed = drive(level, pos);
        // syncNowAndThen is called on every exit path below, including the idle ones.
        working = speed > 0.0f;
        if (!working) {
            syncNowAndThen(level);
            return;
        }
        // The temperature ceiling and the heat per puff come from the bellows values of this
        // block's tier.
        MachineTier.Bellows limits = MachineTier.of(state.getBlock()).bellows();
        // Más velocidad acorta el intervalo entre soplos
        int interval = Math.max(1, Math.round(settings.bellows().hydraulicInterval() / speed));
        // Pumps only on game ticks divisible by the interval. With a hydraulic interval of 20 and
        // drive 2 the interval is 10; drive 0.01 gives 2000. The floor of 1 keeps the modulus from
        // being zero.
        if (level.getGameTime() % interval != 0L) {
            syncNowAndThen(level);
            return;
        }
        BlockEntity target = level.getBlockEntity(pos.relative(state.getValue(MachineBlock.FACING)));
        boolean pumped = false;
        if (target instanceof PrimitiveFurnaceBlockEntity furnace) {
            pumped = furnace.pump(level.getGameTime(), 1.0f,
                    limits.maxTemperature(), limits.heat());
        } else if (target instanceof CoalForgeBlockEntity forge) {
            pumped = forge.pump(level.getGameTime(), 1.0f,
                    limits.maxTemperature(), limits.heat());
        }
        // On a pump tick the flag follows the target's answer. A refusing forge therefore shows as
        // off until the next tick with drive sets it again.
        working = pumped;
        if (pumped) {
            BellowsBlock.puff(level, pos, state);
        }
        syncNowAndThen(level);
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = super.statusLines();
        lines.add(Component.translatable(working ? "status.blacksmithcraft.bellows_on"
                : "status.blacksmithcraft.bellows_off"));
        // Also shown when the block is disabled, since wantsPower checks isEnabled.
        if (!wantsPower()) {
            lines.add(Component.translatable("status.blacksmithcraft.bellows_no_target"));
        }
        return lines;
    }

    @Override
    public InteractionResult useItem(Player player, ItemStack stack, InteractionHand hand) {
        // Items in hand are not handled here.
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult useEmpty(Player player) {
        statusLines().forEach(line -> player.sendOverlayMessage(line));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MachineAnimation.looping(MachineAnimation.WORK, false));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
