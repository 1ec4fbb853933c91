/*
 * Runs a furnace block entity whose tunable values all come from a furnace profile chosen by the
 * block it sits in. Each server tick burns fuel from the fuel slot or the built-in lava tank and
 * moves the chamber temperature toward a ceiling that bellows pumps can raise. It then works the
 * slots: firing clay, baking, and melting ores or reagents into the crucible. Unless the crucible
 * cracks from overheating, metals then boil off, crucible processes run, the contents are kept
 * molten and metal pours through open taps into ingot molds. Menus read the state through a
 * ContainerData view, and the same fields are saved and sent to clients once a second.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.metal.MetalDefinition;
import com.zaltenia.blacksmithcraft.metal.Metals;
import com.zaltenia.blacksmithcraft.secret.SecretMetal;
import com.zaltenia.blacksmithcraft.secret.SecretMetals;
import com.zaltenia.blacksmithcraft.steam.SimpleTank;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A profile-driven furnace: fuel heats the chamber toward the profile's
 * ceiling temperature. Input slots fire clay, bake items, or melt ores and
 * reagents into the crucible; the crucible cracks when the chamber exceeds
 * its tier's maximum temperature. Bellows pumping raises the ceiling.
 */
public class PrimitiveFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer, StatusProvider {
    /**
     * Slot layout: slot 0 holds the crucible and slot 1 the fuel, and slots 2 up to SLOT_COUNT - 1
     * (2 to 5) are the four input slots that every input loop walks.
     */
    public static final int SLOT_CRUCIBLE = 0;
    public static final int SLOT_FUEL = 1;
    public static final int FIRST_INPUT = 2;
    public static final int SLOT_COUNT = 6;

    /**
     * Indices into the dataAccess view that the menu reads; each maps to one case in
     * dataAccess.get.
     */
    public static final int DATA_TEMPERATURE = 0;
    public static final int DATA_LIT_REMAINING = 1;
    public static final int DATA_LIT_TOTAL = 2;
    public static final int DATA_MAX_TEMPERATURE = 3;
    public static final int DATA_CRUCIBLE_MB = 4;
    public static final int DATA_CRUCIBLE_CAPACITY = 5;
    public static final int DATA_PROGRESS = 6; // ..6+SLOT_COUNT, percent per slot
    /**
     * Starts right after the per-slot progress block, which covers indices 6 to 11 for the six
     * slots.
     */
    public static final int DATA_LAVA_MB = 12;
    public static final int DATA_LAVA_CAPACITY = 13;
    /**
     * Total synced values; dataAccess.getCount reports this, so a new index needs this raised.
     */
    public static final int DATA_COUNT = 14;

    /**
     * Replaced wholesale by setItems and loadAdditional, so code must read it through the field
     * each time rather than keep a reference.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    /**
     * Ticks of work done per slot, advanced by advance and cleared by resetProgress; it is not
     * saved, so it restarts from zero after a load.
     */
    private final int[] progress = new int[SLOT_COUNT];
    /**
     * Percentage view of progress kept only for the menu, capped at 100.
     */
    private final int[] progressPercent = new int[SLOT_COUNT];
    /**
     * Chamber temperature as a float so fractional heating and cooling rates add up over many
     * ticks; the menu and status lines see it rounded.
     */
    private float temperature;
    /**
     * Ticks of burn left; a value above zero means the furnace is lit. litTotal keeps the full
     * length of the current burn for the menu's flame gauge.
     */
    private int litRemaining;
    private int litTotal;
    /**
     * Game tick until which the bellows boost lasts; set by pump and compared by pumped.
     */
    private long pumpedUntil;
    /**
     * Cached structure check, refreshed only every 20 ticks in serverTick when the profile
     * requires a structure.
     */
    private boolean formed;
    /**
     * pumpStrength, pumpCap and pumpHeat are the values of the last accepted pump and stay in
     * effect while pumpedUntil has not passed.
     */
    private float pumpStrength = 1F;
    private int pumpCap = Integer.MAX_VALUE;
    private float pumpHeat = 1F;
    /**
     * Game tick of the last accepted pump, used for the bellows cooldown; rejected pumps leave it
     * unchanged.
     */
    private long lastPump;
    /**
     * A single counter for whichever crucible process is active; it is cleared only when no
     * process is eligible.
     */
    private int processProgress;
    /**
     * Counts successful secret-metal checks toward the next catalyst item consumed; shared by all
     * secret metals.
     */
    private int catalystProgress;
    /**
     * Game tick of the last hint overlay, limiting hints to one per 400 ticks.
     */
    private long lastHint;

    /** Built-in lava tank, sized by the active furnace profile; zero capacity
     *  when the profile has no tank. */
    private final SimpleTank lavaTank =
        new SimpleTank(
            FluidVariant.of(Fluids.LAVA),
            () -> profile() == null ? 0
                : profile().fluidTank().map(FurnaceProfile.FluidTank::capacityMb).orElse(0),
            true, false, this::setChanged);

    /**
     * The profile is not fixed here; it is looked up from the block state on every use, so a block
     * with another profile changes behaviour without a new entity.
     */
    public PrimitiveFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PRIMITIVE_FURNACE, pos, state);
    }

    /** Resolved from the block the entity sits in: its profile id selects
     *  every tunable value. */
    private Identifier profileId() {
        // Falls back to the default primitive furnace profile when the block is not a
        // PrimitiveFurnaceBlock.
        return getBlockState().getBlock() instanceof PrimitiveFurnaceBlock furnace
            ? furnace.profile() : SmeltingData.PRIMITIVE_FURNACE;
    }

    private @Nullable FurnaceProfile profile() {
        // Null when the loaded data has no profile for the id; every caller must handle that case.
        return SmeltingData.furnace(profileId()).orElse(null);
    }

    /** Crucible capacity for the crucible's tier, falling back to the casting default. */
    private int crucibleCapacity() {
        // The casting default is 0 when no casting settings are loaded, which makes any melt fail
        // the capacity check.
        int fallback = SmeltingData.casting().map(CastingSettings::crucibleCapacity).orElse(0);
        if (items.get(SLOT_CRUCIBLE).getItem() instanceof CrucibleItem crucible) {
            // The crucible's tier picks its capacity from the foundry settings; a missing foundry
            // entry keeps the casting default.
            return SmeltingData.foundry()
                .map(settings -> settings.crucibleCapacity(crucible.tier(), fallback))
                .orElse(fallback);
        }
        return fallback;
    }

    /** Fluid storage for this furnace's built-in tank, or null when the active
     *  profile provides no tank. */
    public Storage<FluidVariant> fluidStorage() {
        // A profile without a tank sizes the tank to 0, so no fluid storage is exposed.
        return lavaTank.capacityMb() > 0 ? lavaTank : null;
    }

    /** Adds one bucket (1000 mb) of lava if it fits whole. */
    public boolean fillFromBucket() {
        // Refuses partial fills: with capacity 4000 and 3500 mb stored only 500 mb are free, so
        // the bucket is refused and nothing is added. A zero-capacity tank always refuses.
        if (lavaTank.capacityMb() - lavaTank.mb() < 1000) {
            return false;
        }
        lavaTank.addMb(1000);
        setChanged();
        return true;
    }

    /**
     * True only when a profile is loaded and it defines bellows.
     */
    public boolean usesBellows() { return profile() != null && profile().bellows().isPresent(); }

    /** Plain pump signal: full strength, no ceiling cap, normal heating. */
    public boolean pump(long gameTime) {
        // Integer.MAX_VALUE as the cap means a steam-only bellows never rejects this signal, and
        // the ceiling is not cut.
        return pump(gameTime, 1F, Integer.MAX_VALUE, 1F);
    }

    /** Pump signal: strength scales the boosted ceiling, maxTemperature caps
     *  it, heat scales the heating rate while blowing. Boosts stack: a
     *  re-pump extends the remaining boost, capped at four boosts ahead. */
    public boolean pump(long gameTime, float strength, int maxTemperature, float heat) {
        // A missing profile or a profile without bellows rejects every pump, and so does a pump
        // arriving within the cooldown of the last accepted one.
        var bellows = profile() == null ? null : profile().bellows().orElse(null);
        if (bellows == null || gameTime - lastPump < bellows.pumpCooldown()) {
            return false;
        }
        // A weaker steam signal whose cap stays below the profile maximum is rejected outright
        // instead of giving a lesser boost.
        if (bellows.steamOnly() && maxTemperature < profile().maxTemperature()) {
            // A steam-only bellows only responds to a signal reaching the full ceiling.
            return false;
        }
        lastPump = gameTime;
        pumpStrength = strength;
        pumpCap = maxTemperature;
        pumpHeat = heat;
        // Stacking example with boostTicks 100: at gameTime 200 with pumpedUntil 250 the boost
        // becomes max(250, 200) + 100 = 350, then the cap of 200 + 400 = 600 leaves it at 350;
        // repeated pumps can never push it past 600.
        pumpedUntil = Math.max(pumpedUntil, gameTime) + bellows.boostTicks();
        pumpedUntil = Math.min(pumpedUntil, gameTime + 4L * bellows.boostTicks());
        setChanged();
        return true;
    }

    private boolean pumped(long gameTime) {
        // Strictly greater, so the boost ends on the tick equal to pumpedUntil.
        return pumpedUntil > gameTime;
    }

    /** Sealed when any input slot holds a crucible lid. */
    private boolean sealed() {
        // Only input slots count; a lid in the crucible or fuel slot would not seal.
        for (int slot = FIRST_INPUT; slot < SLOT_COUNT; ++slot) {
            if (items.get(slot).is(ModTags.CRUCIBLE_LIDS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: fuel and temperature first, then slot work at the new temperature, then
     * crucible checks, and the block-state and client updates last.
     */
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        FurnaceProfile profile = profile();
        CastingSettings casting = SmeltingData.casting().orElse(null);
        // Without a profile or casting settings the furnace holds all state untouched until the
        // data returns.
        if (profile == null || casting == null) return; // datapacks gone: dormant

        // Temperature never sits below ambient, including right after a load with the saved value
        // missing (0).
        if (temperature < profile.ambientTemperature()) {
            temperature = profile.ambientTemperature();
        }
        // The structure scan runs once a second; between scans the cached formed value decides
        // whether the furnace is assembled.
        if (profile.requiresStructure() && level.getGameTime() % 20L == 0L) {
            formed = BlastFurnaceStructure.isFormed(
                level, pos, state.getValue(PrimitiveFurnaceBlock.FACING));
        }
        boolean assembled = !profile.requiresStructure() || formed;

        // The burn is decremented before refuelling, so a burn ending at 1 tick drops to 0 and a
        // new fuel item is taken in the same tick, leaving no unlit gap.
        boolean wasLit = litRemaining > 0;
        if (litRemaining > 0) {
            --litRemaining;
        }
        if (!assembled) {
            litRemaining = 0; // no fuel can reach the chamber
        } else if (litRemaining <= 0 && hasWork()) {
            consumeFuel(level, profile);
        }
        boolean lit = litRemaining > 0;
        boolean blowing = pumped(level.getGameTime());
        // The profile computes the boosted ceiling from the last pump's strength when blowing, and
        // the plain ceiling otherwise.
        int ceiling = profile.currentMaxTemperature(blowing, pumpStrength);
        if (blowing) {
            // The pump's cap limits the ceiling, but never below the
            // unassisted maximum.
            int unassisted = profile.bellows()
                .map(FurnaceProfile.Bellows::unassistedMaxTemperature).orElse(0);
            // Example: a boosted ceiling 1500, pump cap 1000 and unassisted maximum 1200 give
            // min(1500, max(1000, 1200)) = 1200.
            ceiling = Math.min(ceiling, Math.max(pumpCap, unassisted));
        }
        // Heating example: heatingRate 2 with a pumpHeat of 1.5 while blowing adds 3 per tick,
        // clamped at the ceiling. A lit chamber above the ceiling, such as after the boost ends,
        // takes the cooling branch instead.
        if (lit && temperature <= ceiling) {
            float force = blowing ? pumpHeat : 1F;
            temperature = Math.min(ceiling, temperature + profile.heatingRate() * force);
        } else {
            // Cool toward the ceiling while lit, otherwise toward ambient.
            int floor = lit ? ceiling : profile.ambientTemperature();
            temperature = Math.max(floor, temperature - profile.coolingPerTick(floor));
        }

        // The crucible slot is only ever fired; it never bakes or melts.
        fire(SLOT_CRUCIBLE, profile);
        // Sealing is checked once per tick before the slot loop, so a lid changes recipes from the
        // next tick on.
        boolean seal = sealed();
        for (int slot = FIRST_INPUT; slot < SLOT_COUNT; ++slot) {
            // Each input slot tries fire, then bake, then melt; the first that claims the slot
            // ends the chain, so an item that is fireable is never baked or melted.
            if (!fire(slot, profile) && !bake(slot, seal)) {
                melt(slot, profile, casting, seal);
            }
        }
        // On the tick the crucible breaks, boiling, processes, keeping molten and pouring are all
        // skipped.
        if (!crackCrucible(level, pos)) {
            boilOff(level, pos);
            runProcesses(seal);
            keepCrucibleMolten(level, casting);
            pourTaps(level, pos);
        }

        // The block state changes only when lit flips, avoiding a block update every tick.
        if (wasLit != lit) {
            state = state.setValue(PrimitiveFurnaceBlock.LIT, lit);
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        // Marks the entity dirty every tick so the world saves the changed state.
        setChanged(level, pos, state);
        if (level.getGameTime() % 20L == 0L) {
            // Client sync for the HUD: once a second is plenty for a
            // slow furnace.
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public List<Component> statusLines() {
        // Lines are built in a fixed order: temperature, crucible fill, lit state, bellows, seal,
        // tank and structure, each only when it applies.
        List<Component> lines = new ArrayList<>();
        FurnaceProfile profile = profile();
        // Shows the profile's plain maximum as the reference, not the current boosted ceiling.
        lines.add(Component.translatable("status.blacksmithcraft.temperature_of",
            Math.round(temperature), profile == null ? 0 : profile.maxTemperature()));
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        if (crucible.getItem() instanceof CrucibleItem) {
            lines.add(Component.translatable("status.blacksmithcraft.crucible",
                CrucibleItem.contents(crucible).total()));
        }
        lines.add(Component.translatable(litRemaining > 0
            ? "status.blacksmithcraft.lit" : "status.blacksmithcraft.unlit"));
        // The bellows line needs the level for the game time, so it is skipped while the entity
        // has no level.
        if (profile != null && profile.bellows().isPresent() && level != null) {
            lines.add(Component.translatable(pumped(level.getGameTime())
                ? "status.blacksmithcraft.bellows_on"
                : "status.blacksmithcraft.bellows_off"));
        }
        if (sealed()) {
            lines.add(Component.translatable("status.blacksmithcraft.sealed"));
        }
        if (lavaTank.capacityMb() > 0) {
            lines.add(Component.translatable("status.blacksmithcraft.fluid_tank",
                lavaTank.mb(), lavaTank.capacityMb()));
        }
        if (profile != null && profile.requiresStructure() && !formed) {
            lines.add(Component.translatable("status.blacksmithcraft.structure_incomplete"));
        }
        return lines;
    }

    // Client sync: sent once a second from serverTick.

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the same fields saveAdditional writes, so the client sees temperature, fuel, pump
        // state and items.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Looks at the crucible and input slots only; the fuel slot alone does not count as work.
     */
    private boolean hasWork() {
        for (int slot = 0; slot < SLOT_COUNT; ++slot) {
            if (slot != SLOT_FUEL && !items.get(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void consumeFuel(ServerLevel level, FurnaceProfile profile) {
        ItemStack fuel = items.get(SLOT_FUEL);
        // The profile's multiplier scales every item fuel, for example 1600 ticks at 0.5 give an
        // 800-tick burn.
        int burn = Math.round(burnDuration(level, fuel, profile) * profile.fuelMultiplier());
        if (burn <= 0) {
            // No item fuel: burn from the built-in tank if the profile has one.
            var tank = profile.fluidTank().orElse(null);
            // Tank fuel is used only when a whole mbPerBurn portion is stored; with less, the
            // furnace stays unlit. Item fuel always takes priority over the tank.
            if (tank != null && lavaTank.mb() >= tank.mbPerBurn()) {
                lavaTank.removeMb(tank.mbPerBurn());
                litRemaining = tank.burnTime();
                litTotal = tank.burnTime();
            }
            return;
        }
        litRemaining = burn;
        litTotal = burn;
        // The item type is captured before shrinking, because the stack may become empty and lose
        // it.
        Item fuelItem = fuel.getItem();
        fuel.shrink(1);
        if (fuel.isEmpty()) {
            // The crafting remainder replaces the stack only when the last item is used, so a
            // remainder from a larger stack is not produced.
            ItemStackTemplate remainder = fuelItem.getCraftingRemainder();
            items.set(SLOT_FUEL, remainder != null ? remainder.create() : ItemStack.EMPTY);
        }
    }

    /** Burn time of a fuel stack under the given profile; 0 when it is not
     *  accepted as fuel. */
    public static int burnDuration(Level level, ItemStack stack, FurnaceProfile profile) {
        // Excluded fuels are refused first, then a profile fuel tag limits which items count at
        // all.
        if (stack.isEmpty() || stack.is(ModTags.PRIMITIVE_FURNACE_EXCLUDED_FUELS)
            || profile.fuelTag().isPresent() && !stack.is(profile.fuelTag().get())) {
            return 0;
        }
        if (stack.is(ModTags.PRIMITIVE_FURNACE_EXTRA_FUELS)) {
            // explicit profile burn time, independent of the server's fuel
            // values
            return profile.extraFuelBurnTime();
        }
        // Everything else uses the level's own fuel values, which may also report 0.
        return level.fuelValues().burnDuration(stack);
    }

    /** Fires a clay item in the slot into its fired version; returns whether
     *  the slot holds something fireable. */
    private boolean fire(int slot, FurnaceProfile profile) {
        // Returning true when the item is fireable, even if too cold, stops bake and melt from
        // handling that slot.
        ItemStack stack = items.get(slot);
        Item fired = ClayFiring.firedVersion(stack.getItem()).orElse(null);
        if (fired == null) {
            // Only the crucible slot is reset here; input slots are reset by bake or melt later in
            // the chain.
            if (slot == SLOT_CRUCIBLE) {
                resetProgress(slot);
            }
            return false;
        }
        if (temperature < profile.firingTemperature()) {
            // Dropping below firing temperature throws away all progress, so firing must run
            // without interruption.
            resetProgress(slot);
            return true;
        }
        if (advance(slot, profile.firingTime())) {
            // The fired item keeps the stack count, so a whole stack fires at once in firingTime
            // ticks.
            items.set(slot, new ItemStack(fired, stack.getCount()));
        }
        return true;
    }

    private void melt(int slot, FurnaceProfile profile, CastingSettings casting, boolean sealed) {
        ItemStack stack = items.get(slot);
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        // A lid stays in its slot to seal the furnace and never advances.
        if (stack.is(ModTags.CRUCIBLE_LIDS)) {
            resetProgress(slot); // a lid has nothing to melt
            return;
        }
        // Reagents are checked before metals, so an item with both recipes always melts as a
        // reagent.
        var reagent = ReagentRecipes.find(stack, sealed).orElse(null);
        if (reagent != null) {
            if (!(crucible.getItem() instanceof CrucibleItem)) {
                resetProgress(slot); // no crucible to hold the reagent
            } else if (advance(slot, profile.meltTime())) {
                stack.shrink(1);
                crucible.set(ModComponents.CRUCIBLE_CONTENTS,
                    CrucibleItem.contents(crucible).addReagent(reagent.reagent(), 1));
            }
            return;
        }
        var melting = MeltingRecipes.find(stack).orElse(null);
        MetalDefinition metal = melting == null ? null
            : Metals.get(melting.metal()).orElse(null);
        // Each of these conditions restarts the slot: no metal recipe, no crucible, a metal tier
        // above the profile's tier or a chamber below the melting point.
        if (metal == null || !(crucible.getItem() instanceof CrucibleItem)
            || metal.smeltingTier() > profile.tier()
            || temperature < metal.meltingPoint()) {
            resetProgress(slot);
            return;
        }
        CrucibleContents contents = CrucibleItem.contents(crucible);
        // Example: 800 mb stored plus a 144 mb melt against a capacity of 900 gives 944, so the
        // item waits with progress reset.
        if (contents.total() + melting.amount() > crucibleCapacity()) {
            resetProgress(slot); // the crucible does not fit more metal
            return;
        }
        // Checked last, so lava and catalyst are spent only while every other melting condition
        // holds.
        if (!secretConditions(melting.metal())) {
            resetProgress(slot);
            return;
        }
        // One item melts per completed meltTime, adding its metal amount and ore source to the
        // crucible.
        if (advance(slot, profile.meltTime())) {
            stack.shrink(1);
            crucible.set(ModComponents.CRUCIBLE_CONTENTS,
                contents.add(melting.metal(), melting.amount(), melting.ore()));
        }
    }

    /** Secret-metal melting conditions: a fluid drawn from the lava tank and
     *  a catalyst in an input slot. */
    private boolean secretConditions(Identifier metal) {
        // Metals without secret melting rules pass without any cost.
        var melting = SecretMetals.melting(metal).orElse(null);
        if (melting == null) {
            return true;
        }
        // The fluid condition needs the required fluid to be lava and the tank to hold at least
        // max(1, fluidPerTick) mb; a fluidPerTick of 0 still needs 1 mb present but draws none.
        boolean fluidOk = melting.fluid().isEmpty() || (lavaTank.mb()
                >= Math.max(1, melting.fluidPerTick())
            && melting.fluid().get().equals(
                BuiltInRegistries.FLUID
                    .getKey(Fluids.LAVA)));
        // The catalyst must sit in an input slot; one is consumed every
        // catalystInterval successful checks.
        int catalystSlot = melting.catalyst()
            .map(this::findInput).orElse(-1);
        // The catalyst only has to be present; it is not consumed on every check.
        boolean catalystOk = melting.catalyst().isEmpty() || catalystSlot >= 0;
        if (fluidOk && catalystOk) {
            if (melting.fluidPerTick() > 0) {
                // Lava is drawn on every successful check, which happens each tick the slot is
                // melting.
                lavaTank.removeMb(melting.fluidPerTick());
            }
            // Example with catalystInterval 4: the fourth successful check resets the counter and
            // takes one catalyst item from the first matching input slot.
            if (catalystSlot >= 0 && ++catalystProgress >= melting.catalystInterval()) {
                catalystProgress = 0;
                items.get(catalystSlot).shrink(1);
            }
            return true;
        }
        // Failing conditions only send a hint; progress is reset by the caller.
        hint(melting);
        return false;
    }

    private int findInput(Identifier item) {
        // Returns the first input slot whose item registry key matches, or -1 when none does.
        for (int slot = FIRST_INPUT; slot < SLOT_COUNT; ++slot) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty() && BuiltInRegistries.ITEM
                    .getKey(stack.getItem()).equals(item)) {
                return slot;
            }
        }
        return -1;
    }

    private void hint(SecretMetal.Melting melting) {
        // Requires a hint key and a server level, and 400 ticks since the last hint from this
        // furnace.
        if (melting.hint().isEmpty() || !(level instanceof ServerLevel serverLevel)
            || serverLevel.getGameTime() - lastHint < 400L) {
            return; // at most once every 20 seconds per furnace
        }
        lastHint = serverLevel.getGameTime();
        var message = Component.translatable(melting.hint().get());
        for (ServerPlayer player : serverLevel.players()) {
            // Only players within 8 blocks of the furnace see the overlay message.
            if (player.blockPosition().closerThan(worldPosition, 8.0)) {
                player.sendOverlayMessage(message);
            }
        }
    }

    /** Above the crucible's tier ceiling the crucible fails catastrophically:
     *  the item breaks, and everything in it is lost. */
    private boolean crackCrucible(ServerLevel level, BlockPos pos) {
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        var foundry = SmeltingData.foundry().orElse(null);
        // Nothing cracks without foundry settings, a crucible item, or a temperature above the
        // tier's maximum; reaching exactly the maximum is allowed.
        if (foundry == null || !(crucible.getItem() instanceof CrucibleItem item)
            || temperature <= foundry.crucibleMaxTemperature(item.tier())) {
            return false;
        }
        // The crucible is removed with no item or metal left behind.
        items.set(SLOT_CRUCIBLE, ItemStack.EMPTY);
        level.playSound(null, pos, SoundEvents.DECORATED_POT_SHATTER,
            SoundSource.BLOCKS, 1F, 0.8F);
        level.sendParticles(ParticleTypes.LAVA, pos.getX() + 0.5, pos.getY() + 1,
            pos.getZ() + 0.5, 6, 0.2, 0.1, 0.2, 0);
        return true;
    }

    private boolean bake(int slot, boolean sealed) {
        ItemStack stack = items.get(slot);
        // Recipes depend on the seal, so the same item may bake only in a sealed furnace.
        var baking = BakingRecipes.find(stack, sealed).orElse(null);
        if (baking == null) {
            return false;
        }
        // Below the recipe's minimum temperature progress restarts from zero.
        if (temperature < baking.minTemperature()) {
            resetProgress(slot);
        } else if (advance(slot, baking.time())) {
            // The baked result keeps the stack count.
            items.set(slot, new ItemStack(baking.result(), stack.getCount()));
        }
        return true;
    }

    /** Pours from a hot crucible through an open adjacent tap into the ingot
     *  mold below it (or above it, for metals that pour upward). */
    private void pourTaps(ServerLevel level, BlockPos pos) {
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        var foundry = SmeltingData.foundry().orElse(null);
        if (foundry == null) {
            return;
        }
        // Pouring needs a hot crucible as judged by CrucibleItem; a cold or empty crucible skips
        // all taps.
        if (!CrucibleItem.isHot(crucible, level)) {
            return;
        }
        // Taps are tried on the four horizontal sides; closed taps and non-tap blocks are skipped.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos tap = pos.relative(dir);
            BlockState tapState = level.getBlockState(tap);
            if (!(tapState.getBlock() instanceof TapBlock)
                || !tapState.getValue(TapBlock.OPEN)) {
                continue;
            }
            // Resolved before reading the contents, so the contents read next reflect any change
            // it makes.
            CrucibleItem.resolveUnattended(crucible, level, tap);
            CrucibleContents contents = CrucibleItem.contents(crucible);
            Identifier metal = contents.singleMetal().orElse(null);
            // Mixed or empty contents stop pouring at the first open tap, not just for that tap.
            if (metal == null) {
                return; // no single metal to pour
            }
            // The mold is below the tap unless the metal pours upward, in which case it is above.
            BlockPos moldPos = SecretMetals.poursUpward(metal)
                ? tap.above() : tap.below();
            if (!(level.getBlockEntity(moldPos) instanceof IngotMoldBlockEntity mold)) {
                continue;
            }
            // At most the tap rate is offered per tick, limited by the metal stored; the mold
            // reports how much it took.
            int poured = mold.pour(metal,
                Math.min(foundry.tapRate(), contents.amount(metal)),
                contents.purity());
            if (poured > 0) {
                crucible.set(ModComponents.CRUCIBLE_CONTENTS, contents.remove(metal, poured));
                // The pour sound plays only on ticks divisible by 6 so a long pour does not play
                // it every tick.
                if (level.getGameTime() % 6L == 0L) {
                    level.playSound(null, tap, SoundEvents.LAVA_POP,
                        SoundSource.BLOCKS, 0.4F, 1.2F);
                }
            }
            // The first tap with a mold ends the loop even if the mold took nothing.
            return; // one pour per tick
        }
    }

    /** Metals above their boiling point boil out of the crucible entirely. */
    private void boilOff(ServerLevel level, BlockPos pos) {
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        CrucibleContents contents = CrucibleItem.contents(crucible);
        // Skips a missing crucible and an empty one, so no boiling effects play for nothing.
        if (!(crucible.getItem() instanceof CrucibleItem) || contents.isEmpty()) {
            return;
        }
        CrucibleContents remaining = contents;
        // Iterates the original contents while removing from the copy in remaining, so removal
        // does not disturb the loop.
        for (Identifier metal : contents.metals().keySet()) {
            Integer boiling = Metals.get(metal).flatMap(MetalDefinition::boilingPoint).orElse(null);
            // Metals without a boiling point never boil; any that boil lose their whole amount,
            // not a part.
            if (boiling != null && temperature > boiling) {
                remaining = remaining.remove(metal, remaining.amount(metal));
            }
        }
        // remaining is the same object unless some remove replaced it, so this tells whether
        // anything boiled and whether effects are needed.
        if (remaining != contents) {
            crucible.set(ModComponents.CRUCIBLE_CONTENTS, remaining);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + 0.5,
                pos.getY() + 1.1, pos.getZ() + 0.5, 12, 0.2, 0.2, 0.2, 0.02);
            level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH,
                SoundSource.BLOCKS, 0.8F, 0.6F);
        }
    }

    /** Runs the first eligible crucible process once its time has elapsed. */
    private void runProcesses(boolean sealed) {
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        CrucibleContents contents = CrucibleItem.contents(crucible);
        CrucibleProcess active = null;
        if (crucible.getItem() instanceof CrucibleItem) {
            // Processes are tried in the order SmeltingData lists them, and the first one matching
            // profile, seal, temperature and contents wins.
            for (CrucibleProcess process : SmeltingData.processes()) {
                if (process.runsIn(profileId(), sealed)
                    && temperature >= process.minTemperature()
                    && process.canRun(contents)) {
                    active = process;
                    break;
                }
            }
        }
        if (active == null) {
            // Any tick with no eligible process discards progress; switching straight from one
            // eligible process to another keeps the count.
            processProgress = 0;
            return;
        }
        // The process runs after time() ticks, then the counter starts over for the next run.
        if (++processProgress >= active.time()) {
            processProgress = 0;
            crucible.set(ModComponents.CRUCIBLE_CONTENTS, active.run(contents));
        }
    }

    /** Keeps the crucible's contents molten while every metal in it is at or
     *  above its melting point, renewing the molten window before half of it
     *  has elapsed. */
    private void keepCrucibleMolten(ServerLevel level, CastingSettings casting) {
        ItemStack crucible = items.get(SLOT_CRUCIBLE);
        CrucibleContents contents = CrucibleItem.contents(crucible);
        if (!(crucible.getItem() instanceof CrucibleItem) || contents.isEmpty()) {
            return;
        }
        // A metal with no definition also stops renewal, like one below its melting point.
        for (Identifier id : contents.metals().keySet()) {
            MetalDefinition metal = Metals.get(id).orElse(null);
            if (metal == null || temperature < metal.meltingPoint()) {
                return; // some metal is not molten here
            }
        }
        long gameTime = level.getGameTime();
        // Example with crucibleMoltenTicks 200 at gameTime 1000: moltenUntil 1080 is below 1100,
        // so it becomes 1200; at 1150 it stays unchanged.
        if (contents.moltenUntil() < gameTime + casting.crucibleMoltenTicks() / 2) {
            crucible.set(ModComponents.CRUCIBLE_CONTENTS,
                contents.withMoltenUntil(gameTime + casting.crucibleMoltenTicks()));
        }
    }

    /**
     * Counts one tick of work and returns true on the tick the slot finishes, clearing its
     * progress for the next item.
     */
    private boolean advance(int slot, int required) {
        ++progress[slot];
        // Example with required 200: after 50 ticks the menu shows 25 percent.
        progressPercent[slot] = Math.min(100, progress[slot] * 100 / required);
        if (progress[slot] >= required) {
            resetProgress(slot);
            return true;
        }
        return false;
    }

    private void resetProgress(int slot) {
        progress[slot] = 0;
        progressPercent[slot] = 0;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Decides what menus and hoppers may insert per slot.
        return switch (slot) {
            // An unfired crucible may be fired in place.
            case SLOT_CRUCIBLE -> stack.getItem() instanceof CrucibleItem
                || ClayFiring.firedVersion(stack.getItem())
                    .map(fired -> fired instanceof CrucibleItem).orElse(false);
            // Fuel is accepted only when the current profile gives it a positive burn time, which
            // needs a level and a loaded profile.
            case SLOT_FUEL -> level != null && profile() != null
                && burnDuration(level, stack, profile()) > 0;
            // Inputs are checked with sealed set to true, so items that only work under a lid can
            // be inserted before the lid is in place.
            default -> MeltingRecipes.find(stack).isPresent()
                || ReagentRecipes.find(stack, true).isPresent()
                || BakingRecipes.find(stack, true).isPresent()
                || stack.is(ModTags.CRUCIBLE_LIDS)
                || stack.is(ModTags.FURNACE_ADDITIVES)
                || ClayFiring.firedVersion(stack.getItem()).isPresent();
        };
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // A crucible never stacks; other items keep the usual limit.
        return stack.getItem() instanceof CrucibleItem ? 1 : super.getMaxStackSize(stack);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Changing the item type clears that slot's progress; topping up the same item keeps it.
        if (!ItemStack.isSameItem(items.get(slot), stack)) {
            resetProgress(slot);
        }
        super.setItem(slot, stack);
    }

    @Override
    protected Component getDefaultName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Hoppers above reach only input slots, sides reach only the fuel slot, and the bottom
        // reaches nothing.
        if (side == Direction.UP) {
            // top: all input slots
            int[] top = new int[SLOT_COUNT - FIRST_INPUT];
            for (int i = 0; i < top.length; ++i) {
                top[i] = FIRST_INPUT + i;
            }
            return top;
        }
        return side == Direction.DOWN ? new int[0] : new int[]{SLOT_FUEL};
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Automated insertion follows the same slot rules as the menu, whatever the side.
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Items can never be extracted by automation through any side.
        return false;
    }

    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // The menu gets the live dataAccess view, so it reads current values rather than a copy.
        return new PrimitiveFurnaceMenu(containerId, inventory, this, dataAccess);
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Values are computed on each read, so they always reflect the entity's current
                // state and profile.
                case DATA_TEMPERATURE -> Math.round(temperature);
                case DATA_LIT_REMAINING -> litRemaining;
                case DATA_LIT_TOTAL -> litTotal;
                case DATA_MAX_TEMPERATURE -> profile() == null ? 0 : profile().maxTemperature();
                case DATA_CRUCIBLE_MB -> CrucibleItem.contents(items.get(SLOT_CRUCIBLE)).total();
                case DATA_CRUCIBLE_CAPACITY -> crucibleCapacity();
                case DATA_LAVA_MB -> lavaTank.mb();
                case DATA_LAVA_CAPACITY -> lavaTank.capacityMb();
                // Indices 6 to 11 map to slots 0 to 5 of progressPercent; 12 and 13 are matched by
                // their own cases first.
                default -> {
                    if (index >= DATA_PROGRESS && index < DATA_COUNT) {
                        yield progressPercent[index - DATA_PROGRESS];
                    }
                    yield 0;
                }
            };
        }

        @Override
        public void set(int index, int value) {
            // Server-authoritative: the client never writes furnace state.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Progress arrays, processProgress, lastPump and lastHint are not written, so they start
        // from zero after a load.
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putFloat("temperature", temperature);
        output.putInt("lit_remaining", litRemaining);
        output.putInt("lit_total", litTotal);
        output.putLong("pumped_until", pumpedUntil);
        output.putBoolean("formed", formed);
        output.putFloat("pump_strength", pumpStrength);
        output.putInt("pump_cap", pumpCap);
        output.putFloat("pump_heat", pumpHeat);
        output.putInt("lava_mb", lavaTank.mb());
        output.putInt("catalyst_progress", catalystProgress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list is built first so slots absent from the saved data end up empty instead of
        // keeping old items.
        items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Defaults match the field initialisers, so older saves without a key load like a new
        // furnace.
        temperature = input.getFloatOr("temperature", 0F);
        litRemaining = input.getIntOr("lit_remaining", 0);
        litTotal = input.getIntOr("lit_total", 0);
        pumpedUntil = input.getLongOr("pumped_until", 0L);
        formed = input.getBooleanOr("formed", false);
        pumpStrength = input.getFloatOr("pump_strength", 1F);
        pumpCap = input.getIntOr("pump_cap", Integer.MAX_VALUE);
        pumpHeat = input.getFloatOr("pump_heat", 1F);
        lavaTank.setMb(input.getIntOr("lava_mb", 0));
        catalystProgress = input.getIntOr("catalyst_progress", 0);
    }
}
