/*
 * Each server tick, the boiler burns one fuel item at a time or lava from its tank, provided it is
 * enabled and holds water, and the fire raises a heat level between 0 and 1. Heat turns water into
 * steam. The steam is then condensed by cold neighbours, vented through an adjacent relief valve
 * and pushed to pipes. Whatever pressure remains is compared with the rating for the boiler's
 * metal, and the boiler takes damage above that rating, exploding once damage reaches the maximum
 * health. The tanks, heat, burn time and damage are shared fields that also feed the menu gauges,
 * the status lines and saving; when no settings are loaded the tick does nothing.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.zaltenia.blacksmithcraft.Blacksmithcraft;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModFluids;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.CombinedStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The boiler: burns fuel or lava under a water tank to fill its steam tank.
 * Rates, tank sizes and the per-metal pressure ratings are read from
 * {@link SteamSettings}.
 */
public class BoilerBlockEntity extends MachineBlockEntity {
    /**
     * Index of the single item slot passed to the superclass in the constructor.
     */
    private static final int SLOT_FUEL = 0;

    /*
     * Water boiled off but not yet removed from the tank, kept fractional so the
     * steam:water ratio holds even for small amounts.
     */
    private float waterOwed;

    @Override
    public boolean usesSteam() {
        return true;
    }

    /**
     * Capacity is read from the loaded settings each time it is needed and falls back to 0 when no
     * settings exist; changes mark the block entity dirty through setChanged.
     */
    private final SimpleTank water = new SimpleTank(FluidVariant.of(Fluids.WATER),
            () -> SteamData.settings().map(s -> s.boiler().waterCapacity()).orElse(0), true, false, this::setChanged);
    /**
     * Exposes water, steam and lava together as one fluid storage, returned by fluidStorage().
     */
    private final Storage<FluidVariant> storage;
    /**
     * Key into the settings' per-metal pressure map; a block with no registered metal is treated
     * as copper.
     */
    private final Identifier metal;
    private final SimpleTank lava = new SimpleTank(FluidVariant.of(Fluids.LAVA),
            () -> SteamData.settings().map(s -> s.boiler().lavaCapacity()).orElse(0), true, false, this::setChanged);
    /**
     * Fractional lava carried between ticks: with lavaPerTick 0.3 the totals run 0.3, 0.6, 0.9,
     * 1.2, then 1 mB is removed and 0.2 is kept. It is not saved.
     */
    private float lavaBurnt;
    /**
     * Ranges from 0 (cold) to 1 (full heat); it gates boiling and scales the amount boiled.
     */
    private float heat;

    /**
     * Ticks left on the fuel item currently burning; it is forced to 0 whenever the boiler is
     * disabled.
     */
    private int litRemaining;
    /**
     * Accumulated overpressure damage, compared against maxHealth; nothing in this class lowers
     * it.
     */
    private float damage;

    public BoilerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOILER, pos, state, 1);
        this.metal = ModBlocks.boilerMetal(state.getBlock()).orElse(Blacksmithcraft.id("copper"));
        // The water and lava field initialisers have run by this point, so all three tanks exist;
        // steam is the tank held by the superclass.
        this.storage = new CombinedStorage<>(List.of(water, steam, lava));
    }

    @Override
    protected SimpleTank createSteamTank() {
        // Steam capacity also comes from settings, with 0 when none are loaded.
        return new SimpleTank(ModFluids.steam(),
                () -> SteamData.settings().map(s -> s.boiler().steamCapacity()).orElse(0), false, true, this::setChanged);
    }

    public Storage<FluidVariant> fluidStorage() {
        return storage;
    }

    @Override
    protected boolean isInput(int slot) {
        return true;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Accepts anything with a burn time except lava buckets, which useItem empties into the
        // lava tank. It refuses everything while the entity has no level.
        return level != null && level.fuelValues().burnDuration(stack) > 0 && !stack.is(Items.LAVA_BUCKET);
    }

    /** Nothing can be extracted through the faces. */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return false;
    }

    /** This boiler's pressure rating for its metal, read from the settings. */
    public float maxPressure(SteamSettings settings) {
        // A metal missing from the map rates 0, so any positive pressure causes damage.
        return settings.boiler().maxPressure().getOrDefault(metal, 0f);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        SteamSettings settings = SteamData.settings().orElse(null);
        if (settings == null)
            return; // no settings loaded
        SteamSettings.Boiler boiler = settings.boiler();

        boolean on = isEnabled();

        // A stopped boiler loses its fire; a running one burns down the current fuel.
        if (!on)
            litRemaining = 0;
        else if (litRemaining > 0)
            litRemaining--;

        ItemStack fuel = items.get(SLOT_FUEL);
        // A new item is lit only after the previous one has burnt out and only while there is
        // water, and each light consumes exactly one item.
        if (on && litRemaining <= 0 && water.mb() > 0 && !fuel.isEmpty()) {
            litRemaining = level.fuelValues().burnDuration(fuel);
            Item fuelItem = fuel.getItem();
            fuel.shrink(1);
            // The remainder item replaces the stack only when that stack has just run out.
            if (fuel.isEmpty() && fuelItem.getCraftingRemainder() != null)
                items.set(SLOT_FUEL, fuelItem.getCraftingRemainder().create());
        }

        // Lava in the tank burns at lavaPerTick, taken out in whole mB.
        boolean lavaFire = on && lava.mb() > 0 && water.mb() > 0;
        if (lavaFire) {
            // Lava burns only under the same conditions as fuel (enabled and holding water), and
            // whole millibuckets are drawn from the fractional total.
            lavaBurnt += boiler.lavaPerTick();
            if (lavaBurnt >= 1f) {
                int used = (int) lavaBurnt;
                lavaBurnt -= used;
                lava.removeMb(used);
            }
        }

        // Heat rises while fired and falls otherwise, over the configured seconds.
        boolean fire = (litRemaining > 0 || lavaFire) && water.mb() > 0;
        // The step is 1/(seconds*20) per tick, so with heatSeconds 10 heat climbs 0.005 per tick
        // and reaches 1 after 200 ticks.
        heat = fire
                ? Math.min(1f, heat + 1f / (boiler.heatSeconds() * 20f))
                : Math.max(0f, heat - 1f / (boiler.coolSeconds() * 20f));

        // Boils at full heat, or above half heat while fired. Steam is made in
        // proportion to heat and water is used up at the steamPerWater ratio.
        if (heat >= 1f || fire && heat > 0.5f) {
            // The amount is the lesser of steamPerTick and the water, scaled by heat, and never
            // below 1; for example 20 mB/t, 1000 mB of water and heat 0.75 give 15.
            int boiled = Math.max(1, Math.round(Math.min(boiler.steamPerTick(), water.mb()) * heat));
            // This is also capped by what the remaining water could yield at the steamPerWater
            // ratio.
            int made = steam.addMb(Math.min(boiled, Math.round(water.mb() * boiler.steamPerWater())));
            // Water is charged per mB of steam made. With 15 made and a ratio of 2, the debt is
            // 7.5, so 7 mB are removed and 0.5 carries over.
            waterOwed += made / boiler.steamPerWater();
            int whole = (int) waterOwed;
            waterOwed -= whole;
            water.removeMb(whole);
        }

        // Condensing and venting run before the push to pipes, so only steam left after them flows
        // out, and the pressure check below sees the final amount.
        condenseOnCold(level, pos, boiler);
        vent(level, pos, settings);
        SteamFlow.push(level, pos, steam, settings.pipe().transferPerTick(), 0f);

        float pressure = pressure();
        float max = maxPressure(settings);
        // Damage grows by damagePerTick on every tick over the rating, while the warning sound and
        // cloud are produced only every 10th tick.
        if (pressure > max) {
            damage += boiler.damagePerTick();
            if (level.getGameTime() % 10 == 0) {
                level.playSound(null, pos, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.6f, 0.5f);
                level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 4, 0.3, 0.1, 0.3, 0.02);
            }
            if (damage >= boiler.maxHealth()) {
                explode(level, pos, boiler);
                // Returning here skips syncNowAndThen because the block has been removed.
                return; // the block entity is gone
            }
        }
        syncNowAndThen(level);
    }

    /** Ice or snow touching the boiler condenses away some of the steam. */
    private void condenseOnCold(ServerLevel level, BlockPos pos, SteamSettings.Boiler boiler) {
        // Each of the six faces touching ice, snow or a snow block adds one multiple of
        // coldCondensePerTick, so up to 6 times the rate.
        int cold = 0;
        for (Direction direction : Direction.values()) {
            BlockState around = level.getBlockState(pos.relative(direction));
            if (around.is(BlockTags.ICE) || around.is(BlockTags.SNOW) || around.is(Blocks.SNOW_BLOCK))
                cold++;
        }
        if (cold > 0)
            steam.removeMb(cold * boiler.coldCondensePerTick());
    }

    /** With a relief valve beside it, bleeds steam above the relief fraction of the rated pressure. */
    private void vent(ServerLevel level, BlockPos pos, SteamSettings settings) {
        if (!hasReliefValve(level, pos))
            return; // no relief valve
        float limit = maxPressure(settings) * settings.boiler().reliefFraction();
        float full = settings.boiler().fullPressure();
        // This converts the relief pressure into a steam amount, assuming pressure scales linearly
        // to fullPressure at a full tank. With max 10, reliefFraction 0.8, fullPressure 10 and
        // capacity 4000, keep is 3200 mB.
        int keep = (int) Math.floor(limit / full * steam.capacityMb());
        if (steam.mb() > keep) {
            // Any excess is removed at once rather than bled gradually.
            steam.removeMb(steam.mb() - keep);
            if (level.getGameTime() % 40 == 0) {
                level.playSound(null, pos, SoundEvents.CANDLE_EXTINGUISH, SoundSource.BLOCKS, 0.25f, 0.7f);
            }
            if (level.getGameTime() % 8 == 0) {
                level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                        3, 0.1, 0.2, 0.1, 0.05);
            }
        }
    }

    /**
     * Checks all six neighbours and stops at the first relief valve.
     */
    private static boolean hasReliefValve(Level level, BlockPos pos) {
        for (Direction direction : Direction.values())
            if (level.getBlockState(pos.relative(direction)).is(ModBlocks.RELIEF_VALVE))
                return true;
        return false;
    }

    private void explode(ServerLevel level, BlockPos pos, SteamSettings.Boiler boiler) {
        // The contents are lost: the inventory is cleared so nothing drops.
        items.clear();
        // The block is removed before the blast so the explosion hits an empty space; its strength
        // is explosionPower and it is set to break blocks.
        level.removeBlock(pos, false);
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                boiler.explosionPower(), Level.ExplosionInteraction.BLOCK);
    }

    /** Burning fuel, or lava that burns because the boiler runs and holds water. */
    private boolean lit() {
        // Matches the fire condition in serverTick using the current state, so the menu and status
        // can show it between ticks.
        return litRemaining > 0 || isEnabled() && lava.mb() > 0 && water.mb() > 0;
    }

    /** Levels for the menu: percentages for the gauges plus pressures in tenths. */
    void fillGauges(ContainerData data) {
        // ContainerData carries only ints, so fractions are sent as percentages and pressures as
        // tenths, for example 7.46 becomes 75. Values that need settings are sent as 0 when none
        // are loaded.
        SteamSettings settings = SteamData.settings().orElse(null);
        data.set(BoilerMenu.WATER, Math.round(water.fill() * 100));
        data.set(BoilerMenu.STEAM, Math.round(steam.fill() * 100));
        data.set(BoilerMenu.LAVA, Math.round(lava.fill() * 100));
        data.set(BoilerMenu.HEAT, Math.round(heat * 100));
        data.set(BoilerMenu.PRESSURE, Math.round(pressure() * 10));
        data.set(BoilerMenu.MAX_PRESSURE, settings == null ? 0 : Math.round(maxPressure(settings) * 10));
        data.set(BoilerMenu.ENABLED, isEnabled() ? 1 : 0);
        data.set(BoilerMenu.LIT, lit() ? 1 : 0);
        // Damage is sent as a percentage of maxHealth.
        data.set(BoilerMenu.DAMAGE, settings == null ? 0 : Math.round(damage * 100 / settings.boiler().maxHealth()));
    }

    @Override
    public InteractionResult useEmpty(Player player) {
        // A sneaking player, or any use on the client side, falls through to the superclass
        // handling.
        if (!player.isSecondaryUseActive() && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new ExtendedMenuProvider<BlockPos>() {
                @Override
                public BlockPos getScreenOpeningData(ServerPlayer opener) {
                    // The position is sent to the client, which builds its menu through the
                    // BoilerMenu constructor that takes a BlockPos.
                    return worldPosition;
                }

                @Override
                public Component getDisplayName() {
                    return getBlockState().getBlock().getName();
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player menuPlayer) {
                    return new BoilerMenu(containerId, inventory, BoilerBlockEntity.this);
                }
            });
            return InteractionResult.SUCCESS;
        }
        return super.useEmpty(player);
    }

    // Lava and water buckets empty into their tanks; anything else gets the default handling.
    @Override
    public InteractionResult useItem(Player player, ItemStack stack, InteractionHand hand) {
        if (stack.is(Items.LAVA_BUCKET)) {
            // A bucket is accepted only if a full 1000 mB fits. The click still returns SUCCESS
            // when it does not fit, so nothing else handles it.
            if (lava.capacityMb() - lava.mb() >= 1000) {
                lava.addMb(1000);
                // Creative players keep the full bucket.
                if (!player.getAbilities().instabuild)
                    player.setItemInHand(hand, new ItemStack(Items.BUCKET));
                level.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY_LAVA, SoundSource.BLOCKS, 1f, 1f);
                sync();
            }
            return InteractionResult.SUCCESS;
        }
        if (stack.is(Items.WATER_BUCKET)) {
            if (water.capacityMb() - water.mb() >= 1000) {
                water.addMb(1000);
                if (!player.getAbilities().instabuild)
                    player.setItemInHand(hand, new ItemStack(Items.BUCKET));
                level.playSound(null, worldPosition, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1f, 1f);
                sync();
            }
            return InteractionResult.SUCCESS;
        }
        return super.useItem(player, stack, hand);
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        SteamSettings settings = SteamData.settings().orElse(null);
        // The maximum shows 0 when no settings are loaded.
        float max = settings == null ? 0 : maxPressure(settings);
        lines.add(Component.translatable("status.blacksmithcraft.pressure",
                String.format(Locale.ROOT, "%.1f", pressure()), String.format(Locale.ROOT, "%.1f", max)));
        lines.add(Component.translatable("status.blacksmithcraft.water",
                water.mb(), water.capacityMb()));
        lines.add(Component.translatable("status.blacksmithcraft.steam_amount",
                steam.mb(), steam.capacityMb()));
        lines.add(Component.translatable("status.blacksmithcraft.water_temperature",
                20 + Math.round(heat * 80)));
        if (lava.mb() > 0)
            lines.add(Component.translatable("status.blacksmithcraft.lava_amount",
                    lava.mb(), lava.capacityMb()));
        lines.add(Component.translatable(lit() ? "status.blacksmithcraft.lit" : "status.blacksmithcraft.unlit"));
        if (damage > 0 && settings != null)
            lines.add(Component.translatable("status.blacksmithcraft.boiler_damage",
                    Math.round(damage * 100 / settings.boiler().maxHealth())));
        ItemStack fuel = items.get(SLOT_FUEL);
        if (!fuel.isEmpty())
            lines.add(Component.translatable("status.blacksmithcraft.slot",
                    fuel.getCount(), fuel.getHoverName()));
        return lines;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("water", water.mb());
        output.putInt("lit_remaining", litRemaining);
        output.putInt("lava", lava.mb());
        output.putFloat("heat", heat);
        output.putFloat("damage", damage);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys load as 0.
        water.setMb(input.getIntOr("water", 0));
        litRemaining = input.getIntOr("lit_remaining", 0);
        lava.setMb(input.getIntOr("lava", 0));
        heat = input.getFloatOr("heat", 0);
        damage = input.getFloatOr("damage", 0);
    }
}
