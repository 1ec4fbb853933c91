/*
 * Sharpens one cooled, edged forged blade at a time: each server tick checks the input, works out
 * the target edge from the blade's max edge and the block's tier, and turns drive into progress.
 * When progress reaches the configured ticks per point, one edge point is added, the blade's stats
 * are refreshed and water is drawn from the tray. The finished blade then waits for the output
 * slot. Water enters through buckets or fluid transfer and is saved alongside the inherited steam,
 * animation and enabled state.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.combat.DamageKind;
import com.zaltenia.blacksmithcraft.combat.Edge;
import com.zaltenia.blacksmithcraft.combat.WeaponCombat;
import com.zaltenia.blacksmithcraft.combat.WeaponStats;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.forge.ForgedPieceItem;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The steam grinder: a drive-powered whetstone. A forged blade goes in and
 * gains one edge point each time the accumulated drive reaches the
 * configured amount, using water from its tray per point, until the edge
 * reaches the blade's max times the tier's fraction; the blade then moves to
 * the output slot once that is free. Without enough water the sharpening
 * just stalls.
 */
public class SteamGrinderBlockEntity extends MachineBlockEntity implements PowerConsumer, MachineAnimation.Animated,
        WaterHolder {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * Falls back to 2000 mb of capacity when no steam settings are loaded.
     */
    private final SimpleTank water = new SimpleTank(FluidVariant.of(Fluids.WATER),
            () -> SteamData.settings().map(s -> s.machines().grinder().waterCapacity()).orElse(2000),
            true, false, this::setChanged);

    /** Not enough water for the next point; shown in the status lines. */
    private boolean dry;

    private static final int SLOT_INPUT = 0;
    private static final int SLOT_OUTPUT = 1;

    public SteamGrinderBlockEntity(BlockPos pos, BlockState state) {
        // The final 2 is the slot count: one input and one output.
        super(ModBlockEntities.STEAM_GRINDER, pos, state, 2);
    }

    @Override
    protected boolean isInput(int slot) {
        return slot == SLOT_INPUT;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Only cooled forged pieces whose damage kind has an edge.
        return stack.getItem() instanceof ForgedPieceItem
                && !stack.has(ModComponents.HEAT)
                && WeaponStatsApplier.combat(stack).map(WeaponCombat::damageKind).map(DamageKind::hasEdge)
                .orElse(false);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // One blade per slot, so moving the input into an empty output never merges stacks.
        return 1;
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        SteamSettings.Grinder tuning = SteamData.settings()
                .map(s -> s.machines().grinder()).orElse(null);
        ItemStack input = items.get(SLOT_INPUT);
        // Stats are absent for an empty slot or for an item that has none, and both cases stop
        // work below.
        WeaponStats stats = input.isEmpty() ? null
                : WeaponStatsApplier.stats(input).orElse(null);
        // The input is rechecked every tick, so a blade that is still hot or has no edge does
        // nothing and its partial progress is dropped.
        if (tuning == null || stats == null || !accepts(SLOT_INPUT, input)) {
            progress = 0f;
            setAnimationSpeed(0f);
            syncNowAndThen(level);
            return;
        }
        MachineTier tier = MachineTier.of(state.getBlock());
        float targetFraction = tier.grinderMaxEdge();
        // Example: max edge 10 with a tier fraction of 0.75 gives floor(7.5) = 7 points, so the
        // blade stops at 7.
        int targetPoints = (int) Math.floor(stats.maxEdge() * targetFraction);
        Edge edge = input.getOrDefault(ModComponents.EDGE, Edge.DULL);
        // A blade already at or above the target is never sharpened further, even by a higher-tier
        // grinder.
        if (edge.points() >= targetPoints) {
            // Done: the blade moves to the output once that slot is free.
            setAnimationSpeed(0f);
            // If the output is still occupied, the blade stays in the input and is checked again
            // next tick.
            if (items.get(SLOT_OUTPUT).isEmpty()) {
                items.set(SLOT_OUTPUT, input);
                items.set(SLOT_INPUT, ItemStack.EMPTY);
                progress = 0f;
                sync();
            }
            return;
        }
        // Without enough water for a point the grinder stands still.
        dry = tuning.waterPerPoint() > 0 && water.mb() < tuning.waterPerPoint();
        // When dry, progress is kept rather than reset, so a refill resumes the point part-way.
        // drive already returns 0 while the block is disabled.
        float speed = dry ? 0f : drive(level, pos) * tier.grinderSpeed();
        boolean worked = speed > 0f;
        setAnimationSpeed(speed);
        // Progress grows by speed each tick. Example: speed 0.5 with 100 ticks per point takes 200
        // ticks for one point.
        if (worked && (progress += speed) >= tuning.ticksPerPoint()) {
            input.set(ModComponents.EDGE,
                    new Edge(edge.points() + 1, 0));
            WeaponStatsApplier.refresh(input);
            progress = 0f;
            // The dry check above guarantees at least this much water is in the tray. A
            // waterPerPoint of 0 never makes the grinder dry.
            water.removeMb(tuning.waterPerPoint());
            level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS,
                    0.5f, 1.0f);
        }
        syncNowAndThen(level);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MachineAnimation.looping(MachineAnimation.WORK, false));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    @Override
    public SimpleTank waterTank() {
        return water;
    }

    // Water and steam tanks exposed together to fluid transfer.
    public Storage<FluidVariant> fluidStorage() {
        // A fresh wrapper is built on each call; the steam tank is the machine-sized one from the
        // base class.
        return new CombinedStorage<>(List.of(water, steam));
    }

    @Override
    public InteractionResult useItem(Player player, ItemStack stack, InteractionHand hand) {
        if (stack.is(Items.WATER_BUCKET)) {
            // Only a full 1000 mb fits, so a partly filled tray that lacks that much room refuses
            // the bucket.
            if (water.capacityMb() - water.mb() >= 1000) {
                water.addMb(1000);
                // Creative players keep their water bucket.
                if (!player.getAbilities().instabuild) {
                    player.setItemInHand(hand, new ItemStack(Items.BUCKET));
                }
                level.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS,
                        1f, 1f);
                sync();
            } else {
                player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.tray_full"));
            }
            // Success is returned even when the tray is full, so the bucket never falls through to
            // the inherited handling.
            return InteractionResult.SUCCESS;
        }
        return super.useItem(player, stack, hand);
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = super.statusLines();
        ItemStack output = items.get(SLOT_OUTPUT);
        // The percentage is the tier fraction, not the blade's own edge; 0.75 shows as 75.
        if (items.get(SLOT_INPUT).isEmpty() && !output.isEmpty()) {
            // A finished blade is waiting in the output.
            lines.add(Component.translatable(
                    "status.blacksmithcraft.grinder_done",
                    Math.round(MachineTier.of(getBlockState().getBlock()).grinderMaxEdge() * 100f)));
        } else if (items.get(SLOT_INPUT).isEmpty()) {
            lines.add(Component.translatable(
                    "status.blacksmithcraft.grinder_no_blade"));
        }
        // dry is only updated while a blade is being sharpened, so this line keeps the last value
        // otherwise.
        lines.add(Component.translatable(
                dry ? "status.blacksmithcraft.grinder_dry" : "status.blacksmithcraft.water",
                water.mb(), water.capacityMb()));
        return lines;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("water", water.mb());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as an empty tray; dry is not saved and is recomputed on the next
        // working tick.
        water.setMb(input.getIntOr("water", 0));
    }

    // PowerConsumer. Only wants power while a blade is loaded.
    @Override
    public String consumerKey() {
        return "steam_grinder";
    }

    @Override
    public boolean wantsPower() {
        // A finished blade that is blocked by a full output still counts as loaded here.
        return !items.get(SLOT_INPUT).isEmpty();
    }
}
