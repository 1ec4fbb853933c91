/*
 * Runs a powered trip hammer: every server tick it re-analyzes the blueprint and two input slots
 * with analyze, turns a clean analysis into a Job whose Result lambda builds the output, and adds
 * the mechanical speed to progress until the tier's tick limit is reached. The result is then
 * offered to the output slot, and inputs are consumed only if it was accepted, using the Analysis
 * cached in current during that same tick. analyze is static and depends only on stacks, settings
 * and time, so it can also drive previews. roll turns power into quality, and full power removes
 * the random spread. Operation and last power are saved; progress resets when the operation
 * changes or no job exists.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.combat.WeaponStatsApplier;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Blueprint;
import com.zaltenia.blacksmithcraft.forge.ForgedPieces;
import com.zaltenia.blacksmithcraft.forge.ForgingData;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.forge.ForgingSettings;
import com.zaltenia.blacksmithcraft.forge.Heat;
import com.zaltenia.blacksmithcraft.forge.IngotBar;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.Weld;
import com.zaltenia.blacksmithcraft.forge.Workpiece;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The auto forge (trip hammer). A mechanically powered machine that hammers
 * hot ingots and workpieces into plates, rods, billets or blueprint pieces,
 * and rehammers finished tools. Work progresses with the supplied speed;
 * weaker power widens the spread of rolled qualities.
 *
 * Four slots:
 * - 0: blueprint
 * - 1: main input
 * - 2: output
 * - 3: second input
 */
public class AutoForgeBlockEntity extends MachineBlockEntity implements PowerConsumer, MachineAnimation.Animated {
    /**
     * Instance cache handed to GeckoLib through getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    public static final int SLOT_BLUEPRINT = 0;

    /** Main input — ingot, workpiece or rehammerable tool. */
    public static final int SLOT_INPUT = 1;
    public static final int SLOT_OUTPUT = 2;

    /** Optional second input — a second ingot/workpiece for bigger or weld jobs. */
    public static final int SLOT_INPUT2 = 3;
    /**
     * The speed from the last tick, capped at 1; powerPercent scales it to 0–100 and
     * saveAdditional persists it.
     */
    private float lastPower;

    /**
     * Mode for jobs without a blueprint; it defaults to PLATE and is saved by ordinal.
     */
    private TripOperation operation = TripOperation.PLATE;
    /**
     * saveAdditional does not write this flag, so it is false again after a load until setPerfect
     * is called.
     */
    private boolean perfect;
    /**
     * Refreshed every server tick from MechanicalPower and rounded to a whole number.
     */
    private int rpm;
    /** Latest analysis of the slots, used to consume inputs when a job finishes. */
    private Analysis current;

    /**
     * Four slots, indexed by the SLOT_ constants.
     */
    public AutoForgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUTO_FORGE, pos, state, 4);
    }

    @Override
    public String consumerKey() {
        return "trip_hammer";
    }

    @Override
    public boolean wantsPower() {
        // Power is requested only while enabled and while at least one input slot holds something;
        // a blueprint alone does not count.
        return isEnabled() && !(items.get(SLOT_INPUT).isEmpty() && items.get(SLOT_INPUT2).isEmpty());
    }

    /** When set, inputs don't need to be at working heat. */
    public void setPerfect(boolean perfect) {
        this.perfect = perfect;
    }

    @Override
    protected boolean isInput(int slot) {
        // Both the blueprint slot and the two input slots count as inputs; only the output slot is
        // excluded.
        return slot != SLOT_OUTPUT;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        return canHold(slot, stack);
    }

    /**
     * The output slot falls through to the input-slot check and returns false, so nothing can be
     * placed there through this rule.
     */
    public static boolean canHold(int slot, ItemStack stack) {
        // Blueprint slot only takes blueprints.
        if (slot == SLOT_BLUEPRINT) return stack.has(ModComponents.BLUEPRINT);
        return (slot == SLOT_INPUT || slot == SLOT_INPUT2)
                && (ForgingRules.ingotMetal(stack).isPresent() || stack.getItem() instanceof WorkpieceItem
                        || com.zaltenia.blacksmithcraft.forge.ForgingRules.rehammerable(stack));
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // A blueprint stack is limited to one item wherever it sits.
        return stack.has(ModComponents.BLUEPRINT) ? 1 : super.getMaxStackSize(stack);
    }

    public TripOperation operation() {
        return operation;
    }

    /**
     * Switching modes discards partial progress so work is never carried into a different product;
     * setting the same mode does nothing and sends no sync.
     */
    public void setOperation(TripOperation operation) {
        if (this.operation != operation) {
            this.operation = operation;
            progress = 0;
            sync();
        }
    }

    public int progressPercent() {
        var settings = SteamData.settings().orElse(null);
        // Progress against the tier's tick limit, for example 50 of 200 ticks gives 25; it reads 0
        // when steam settings are not loaded.
        return settings == null ? 0 : Math.clamp(Math.round(progress * 100f / limits().ticks()), 0, 100);
    }

    public int rpm() {
        return rpm;
    }

    /**
     * Minimum rpm reported by MechanicalPower on the last tick.
     */
    private int minRpm;

    public int minRpm() {
        return minRpm;
    }

    public int powerPercent() {
        // For example, a lastPower of 0.735 gives 73.5, which rounds to 74.
        return Math.clamp(Math.round(lastPower * 100), 0, 100);
    }

    @Override
    public net.minecraft.world.InteractionResult useEmpty(net.minecraft.world.entity.player.Player player) {
        // Only a server player who is not sneaking opens the menu; otherwise the superclass
        // handles the use.
        if (!player.isSecondaryUseActive() && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider<net.minecraft.core.BlockPos>() {
                @Override
                public net.minecraft.core.BlockPos getScreenOpeningData(net.minecraft.server.level.ServerPlayer opener) {
                    // Sends the block position to the client so its menu can find this block
                    // entity.
                    return worldPosition;
                }

                @Override
                public net.minecraft.network.chat.Component getDisplayName() {
                    return net.minecraft.network.chat.Component.translatable("container.blacksmithcraft.trip_hammer");
                }

                @Override
                public net.minecraft.world.inventory.AbstractContainerMenu createMenu(
                        int containerId, net.minecraft.world.entity.player.Inventory inventory,
                        net.minecraft.world.entity.player.Player menuPlayer) {
                    return new TripHammerMenu(containerId, inventory, AutoForgeBlockEntity.this);
                }
            });
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        return super.useEmpty(player);
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        SteamSettings steamSettings = SteamData.settings().orElse(null);
        ForgingSettings forging = ForgingData.settings().orElse(null);
        if (steamSettings == null || forging == null) return;
        // The job is built before power is checked, so current is refreshed every tick even with
        // no power.
        Job job = job(steamSettings, forging).orElse(null);
        // A disabled machine is treated as having zero speed.
        float speed = isEnabled() ? MechanicalPower.speed(level, pos) : 0;
        // Speed above 1 still shortens the job, but power stops at 1 because roll only uses 1 -
        // power.
        float power = Math.min(1, speed);
        lastPower = power;
        rpm = Math.round(MechanicalPower.rpm(level, pos));
        minRpm = Math.round(MechanicalPower.minRpm(level, pos));
        // Without a valid job, any partial progress is thrown away.
        if (job == null) {
            progress = 0;
            setAnimationSpeed(speed);
            syncNowAndThen(level);
            return;
        }
        setAnimationSpeed(speed);
        // A valid job with no power keeps its progress, unlike the no-job case.
        if (speed <= 0) {
            // No power — progress holds where it is.
            syncNowAndThen(level);
            return;
        }
        // Speed is fractional; at 0.5 a 200-tick job takes 400 ticks.
        progress += speed;
        // An anvil sound plays every 10 game ticks while working, with a slightly random pitch.
        if (level.getGameTime() % 10 == 0) {
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ANVIL_LAND,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.25f, 0.8f + level.getRandom().nextFloat() * 0.2f);
        }
        // If the output is refused, progress stays at or above the limit and the result is rebuilt
        // and re-rolled on each later tick until it fits.
        if (progress >= limits().ticks()) {
            ItemStack result = job.result(level, power);
            if (output(SLOT_OUTPUT, result)) {
                // Runs only after the output slot accepted the result, so a blocked output never
                // eats inputs.
                consumeInputs();
                progress = 0;
            }
        }
        syncNowAndThen(level);
    }

    private void consumeInputs() {
        // Set by job() earlier in the same tick, so it matches the result just produced.
        Analysis analysis = current;
        if (analysis == null) return;
        // Single-input crafts on a secondary slot empty that one; dual-input
        // operations split consumption across both slots.
        ItemStack first = items.get(SLOT_INPUT).isEmpty() ? items.get(SLOT_INPUT2) : items.get(SLOT_INPUT);
        ItemStack second = first == items.get(SLOT_INPUT2) ? ItemStack.EMPTY : items.get(SLOT_INPUT2);
        // Workpieces and rehammered tools are taken one at a time.
        if (first.getItem() instanceof com.zaltenia.blacksmithcraft.forge.WorkpieceItem
                || com.zaltenia.blacksmithcraft.forge.ForgingRules.rehammerable(first)) {
            first.shrink(1);
            if (analysis.useSecond()) second.shrink(1);
            return;
        }
        // Ingots are taken from the first slot, and only the shortfall comes from the second: with
        // need 3, first 2 and second 5, first drops to 0 and second to 4.
        int need = analysis.consume();
        int fromFirst = Math.min(need, first.getCount());
        first.shrink(fromFirst);
        if (need > fromFirst) second.shrink(need - fromFirst);
    }

    /**
     * Tier-specific hammer limits taken from the block: ticks, score, spread, master chance,
     * hardness and quality cap.
     */
    private MachineTier.Hammer limits() {
        return MachineTier.of(getBlockState().getBlock()).hammer();
    }

    /** Highest quality the given machine block's tier can produce. */
    public static Quality maxQuality(net.minecraft.world.level.block.Block block) {
        return MachineTier.of(block).hammer().maxQuality();
    }

    private Optional<Job> job(SteamSettings steamSettings, ForgingSettings forging) {
        // Same slot swap as analyze, so the metal and purity read below come from the stack that
        // analyze treated as main.
        ItemStack input = items.get(SLOT_INPUT).isEmpty() ? items.get(SLOT_INPUT2) : items.get(SLOT_INPUT);
        ItemStack second = input == items.get(SLOT_INPUT2) ? ItemStack.EMPTY : items.get(SLOT_INPUT2);
        long gameTime = level == null ? 0 : level.getGameTime();
        Analysis analysis = analyze(input, second, items.get(SLOT_BLUEPRINT), operation, limits(), steamSettings,
                forging, gameTime, perfect);
        current = analysis;
        // No job is made on any warning, when an exclusive product would land on an occupied
        // output, or when the preview cannot stack into the output.
        if (analysis.warning() != Warning.NONE
                || (!items.get(SLOT_OUTPUT).isEmpty() && analysis.exclusiveOutput())
                || !fits(SLOT_OUTPUT, analysis.preview())) {
            return Optional.empty();
        }
        Identifier metal = input.get(ModComponents.METAL);
        Weld weld = input.get(ModComponents.WELD);
        Float purity = input.get(ModComponents.PURITY);
        Float secondPurity = second.get(ModComponents.PURITY);
        // A job using both slots takes the lower purity.
        if (analysis.useSecond() && secondPurity != null) {
            purity = purity == null ? secondPurity : Math.min(purity, secondPurity);
        }
        Float jobPurity = purity;
        // Raw ingots carry no METAL component here, so their metal comes from ingotMetal instead.
        if (!(input.getItem() instanceof WorkpieceItem)) {
            metal = ForgingRules.ingotMetal(input).orElse(null);
        }
        Identifier pieceMetal = metal;
        Blueprint blueprint = items.get(SLOT_BLUEPRINT).get(ModComponents.BLUEPRINT);
        MachineTier.Hammer hammer = limits();
        // Quality rolls use the tier's hammer numbers rather than global steam settings.
        SteamSettings.AutoForging settings = new SteamSettings.AutoForging(hammer.ticks(), hammer.maxScore(),
                hammer.spread());
        Quality cap = hammer.maxQuality();
        // Captured now so PLATE and ROD jobs can hand back copies of the preview.
        ItemStack finished = analysis.preview();
        // Blueprinted route — a hot, power-formed piece with a rolled quality.
        if (blueprint != null && pieceMetal != null) {
            return Optional.of(new Job(analysis.consume(), (level, power) -> {
                Quality quality = roll(level, power, settings, cap, hammer.masterChance(), jobPurity, forging);
                // The piece leaves the hammer at the metal's forging maximum, stamped with the
                // current game time.
                float hot = ForgingRules.forgingMax(pieceMetal, forging);
                ItemStack piece = ForgedPieces.create(pieceMetal, blueprint.weaponType(), blueprint.shape(),
                        quality, weld, jobPurity, new Heat(hot, level.getGameTime()));
                piece.set(ModComponents.POWER_FORMED, Unit.INSTANCE);
                // A negative handle value means no anchor is set.
                if (blueprint.handle() >= 0) {
                    piece.set(ModComponents.HANDLE_ANCHOR, blueprint.handle());
                }
                level.playSound(null, worldPosition, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 0.8f, 1.0f);
                return piece;
            }));
        }
        return switch (operation) {
            // Copying gives each completed job its own stack instead of sharing the preview.
            case PLATE, ROD -> Optional.of(new Job(analysis.consume(), (level, power) -> finished.copy()));
            case BILLET -> {
                // The billet's bar is sized at cellsPerIngot × count, and its weld lists the metal
                // count times.
                int count = analysis.consume();
                yield Optional.of(new Job(count, (level, power) -> {
                    ItemStack billet = WorkpieceItem.create(pieceMetal,
                            new Workpiece(IngotBar.shape(forging.cellsPerIngot() * count), 0, 0, 0, 0));
                    billet.remove(ModComponents.FRESH_BAR);
                    billet.set(ModComponents.WELD, new Weld(Collections.nCopies(count, pieceMetal), 0, 0, false, false));
                    billet.set(ModComponents.HEAT,
                            new Heat(ForgingRules.forgingMax(pieceMetal, forging), level.getGameTime()));
                    return billet;
                }));
            }
            // A rehammer takes one tool and keeps its quality unless the new roll is strictly
            // higher, in which case stats are refreshed.
            case REHAMMER -> Optional.of(new Job(1, (level, power) -> {
                // The tool only ever improves.
                ItemStack tool = input.copyWithCount(1);
                Quality now = tool.getOrDefault(ModComponents.QUALITY, Quality.CRUDE);
                Quality rolled = roll(level, power, settings, cap, hammer.masterChance(), jobPurity, forging);
                if (rolled.compareTo(now) > 0) {
                    tool.set(ModComponents.QUALITY, rolled);
                    WeaponStatsApplier.refresh(tool);
                }
                return tool;
            }));
        };
    }

    /** Rolls a quality: weaker power widens the score spread; a roll at the
     *  tier cap may turn into a master piece if purity allows it. */
    private static Quality roll(ServerLevel level, float power, SteamSettings.AutoForging settings, Quality cap,
                                float masterChance, Float purity, ForgingSettings forging) {
        // The random drop lies in [0, spread × (1 − power)); with maxScore 90, spread 40, power
        // 0.5 and a random 0.5 it is 10, giving a score of 80.
        float spread = level.getRandom().nextFloat() * settings.spread() * (1 - power);
        int score = Math.clamp(Math.round(settings.maxScore() - spread), 0, 100);
        // The score is mapped to a quality and then limited by what the purity allows.
        Quality quality = ForgedPieces.capForPurity(forging.qualityFor(score), purity, forging);
        // Master needs all of these: a result at or above the cap, a positive chance, a cap below
        // MASTER, purity that permits MASTER, and a won random draw.
        if (quality.compareTo(cap) >= 0 && masterChance > 0 && cap.compareTo(Quality.MASTER) < 0
                && ForgedPieces.capForPurity(Quality.MASTER, purity, forging).compareTo(Quality.MASTER) >= 0
                && level.getRandom().nextFloat() < masterChance) {
            return Quality.MASTER;
        }
        // Anything above the tier cap is pulled down to the cap.
        return quality.compareTo(cap) > 0 ? cap : quality;
    }

    /** Why the machine can't run with the current slot contents. */
    public enum Warning {NONE, NO_INPUT, WRONG_MATERIAL, TOO_HARD, NEED_MORE, COLD}

    /**
     * What the machine would do with the current slot contents.
     *
     * @param consume input items to take per job
     * @param exclusiveOutput the output must be empty to start
     * @param useSecond the job eats the secondary input slot too
     */
    public record Analysis(Warning warning, ItemStack preview, int consume, boolean exclusiveOutput, boolean useSecond) {
        /**
         * Four-argument form for jobs that never draw on the second slot.
         */
        public Analysis(Warning warning, ItemStack preview, int consume, boolean exclusiveOutput) {
            this(warning, preview, consume, exclusiveOutput, false);
        }

        /**
         * A failed analysis has an empty preview and consumes nothing.
         */
        static Analysis no(Warning w) {
            return new Analysis(w, ItemStack.EMPTY, 0, false, false);
        }
    }

    /** Whether the stack is a workpiece at working temperature. */
    private static boolean hotEnough(ItemStack stack, Identifier metal, long gameTime, ForgingSettings forging) {
        // Non-workpieces always fail this check, so raw ingots report COLD unless perfect is set.
        return stack.getItem() instanceof WorkpieceItem && metal != null
                && WorkpieceItem.temperature(stack, gameTime) >= ForgingRules.workableTemperature(metal, forging);
    }

    public static Analysis analyze(ItemStack input, ItemStack second, ItemStack blueprintStack, TripOperation operation,
                                   MachineTier.Hammer hammer, SteamSettings steamSettings, ForgingSettings forging,
                                   long gameTime, boolean perfect) {
        // Only the second slot filled — treat it as the main input.
        if (input.isEmpty() && !second.isEmpty()) {
            input = second; second = ItemStack.EMPTY;
        }
        if (input.isEmpty()) return Analysis.no(Warning.NO_INPUT);
        Blueprint blueprint = blueprintStack.get(ModComponents.BLUEPRINT);
        boolean isWorkpiece = input.getItem() instanceof WorkpieceItem;
        boolean isRehammerable = ForgingRules.rehammerable(input);
        Weld weld = input.get(ModComponents.WELD);
        // Material + size of the main input — workpiece or raw ingot.
        Identifier metal;
        int inputQuanta;
        // A workpiece counts as one quantum per welded piece, or one if unwelded; a tool counts as
        // one; ingots count one per item.
        if (isWorkpiece) {
            metal = input.get(ModComponents.METAL);
            inputQuanta = weld == null ? 1 : weld.pieces().size();
        } else if (isRehammerable) {
            metal = input.get(ModComponents.METAL);
            inputQuanta = 1;
        } else {
            metal = ForgingRules.ingotMetal(input).orElse(null);
            inputQuanta = input.getCount();
        }
        // Unknown or cold-forged metals can't be worked here; tools only
        // through the rehammer operation without a blueprint.
        if (metal == null || ForgingRules.isColdForged(metal)
                || (isRehammerable && !(blueprint == null
                        && operation == TripOperation.REHAMMER))) return Analysis.no(Warning.WRONG_MATERIAL);
        // Welded inputs use the input's own required hardness; others use the metal's; either must
        // not exceed the tier's hardness.
        int minimumHardness = weld != null
                ? ForgingRules.requiredHardness(input) : ForgingRules.hardness(metal);
        if (minimumHardness > hammer.hardness()) return Analysis.no(Warning.TOO_HARD);
        // Every input must be at working heat unless perfect is set; a rehammerable tool is
        // reworked cold.
        if (!perfect && !isRehammerable && (!hotEnough(input, metal, gameTime, forging)
                || (!second.isEmpty() && !hotEnough(second, second.get(ModComponents.METAL), gameTime, forging)))) {
            return Analysis.no(Warning.COLD);
        }

        // Matching second input — an ingot or workpiece of the same metal
        // adds its quanta to the job.
        boolean consumeSecond = false;
        if (!second.isEmpty()) {
            Identifier secondMetal = second.getItem() instanceof WorkpieceItem ? second.get(ModComponents.METAL)
                    : ForgingRules.ingotMetal(second).orElse(null);
            // Pairing requires the same metal, no tools, no welds on either stack, and both being
            // workpieces or both being ingots.
            boolean sameMaterial = secondMetal != null && secondMetal.equals(metal) && !isRehammerable
                    && !ForgingRules.rehammerable(second)
                            && weld == null && second.get(ModComponents.WELD) == null
                    && (second.getItem() instanceof WorkpieceItem) == isWorkpiece;
            if (!sameMaterial) return Analysis.no(Warning.WRONG_MATERIAL);
            consumeSecond = true;
            // A second workpiece adds one quantum; second ingots add their stack count.
            inputQuanta += isWorkpiece ? 1 : second.getCount();
        }
        // Blueprinted route — pieces from a blueprint design.
        if (blueprint != null) {
            // The blueprint shape states how many ingots it needs.
            int needed = blueprint.shape().ingots();
            if (inputQuanta < needed) return Analysis.no(Warning.NEED_MORE);
            // The preview shows the tier's quality cap.
            Quality cap = hammer.maxQuality();
            ItemStack preview = ForgedPieces.create(metal, blueprint.weaponType(),
                    blueprint.shape(), cap, weld, input.get(ModComponents.PURITY), null);
            // useSecond is true when the first stack alone falls short: with 2 ingots in the first
            // slot, 3 in the second and 4 needed, 5 − 3 = 2 < 4, so the second slot is used.
            return new Analysis(Warning.NONE, preview, isWorkpiece ? 1 : needed, true,
                    consumeSecond && needed > inputQuanta - (isWorkpiece ? 1 : second.getCount()));
        }
        // Without a blueprint, welded inputs have no route.
        if (weld != null && operation != TripOperation.BILLET) return Analysis.no(Warning.WRONG_MATERIAL);
        return switch (operation) {
            // One plate per ingot; the output is not exclusive, so plates stack in the output
            // slot.
            case PLATE -> ModItems.metalItem(metal, MetalForm.PLATE)
                    .map(item -> new Analysis(Warning.NONE, new ItemStack(item), 1, false))
                    .orElse(Analysis.no(Warning.WRONG_MATERIAL));
            // Each ingot yields the configured number of rods.
            case ROD -> ModItems.metalItem(metal, MetalForm.ROD)
                    .map(item -> new Analysis(Warning.NONE,
                            new ItemStack(item, steamSettings.operations().rodsPerIngot()), 1, false))
                    .orElse(Analysis.no(Warning.WRONG_MATERIAL));
            case BILLET -> {
                // Weld unwelded inputs into one billet, capped at the
                // welding piece limit.
                int maxPieces = forging.welding().map(com.zaltenia.blacksmithcraft.forge.WeldingSettings::maxPieces).orElse(2);
                // At least two quanta are needed; for example, three ingots with a limit of 2 make
                // a two-piece billet and consume two ingots.
                if (inputQuanta >= 2 && weld == null) {
                    int pieces = Math.min(inputQuanta, maxPieces);
                    ItemStack product = WorkpieceItem.create(metal,
                            new Workpiece(IngotBar.shape(forging.cellsPerIngot() * pieces), 0, 0, 0, 0));
                    product.set(ModComponents.WELD, new Weld(java.util.Collections.nCopies(pieces, metal), 0, 0, false, false));
                    yield new Analysis(Warning.NONE, product, pieces, true, consumeSecond);
                }
                yield Analysis.no(weld != null ? Warning.WRONG_MATERIAL : Warning.NEED_MORE);
            }
            case REHAMMER -> {
                if (!isRehammerable) {
                    yield Analysis.no(Warning.WRONG_MATERIAL);
                }
                // The preview is the tool itself, so the output slot must be empty to start.
                yield new Analysis(Warning.NONE, input.copyWithCount(1), 1, true);
            }
            // Any other operation value has no route.
            default -> Analysis.no(Warning.WRONG_MATERIAL);
        };
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = super.statusLines();
        var steamSettings = SteamData.settings().orElse(null);
        // The progress line appears only once work has started and steam settings are loaded.
        if (steamSettings != null && progress > 0) {
            lines.add(Component.translatable("status.blacksmithcraft.progress",
                    Math.min(100, Math.round(progress * 100f / limits().ticks()))));
        }
        return lines;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putFloat("power", lastPower);
        // Stored by ordinal, so the order of the TripOperation constants decides which mode a
        // saved block reloads with.
        output.putInt("operation", operation.ordinal());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys fall back to zero power and ordinal 0.
        lastPower = input.getFloatOr("power", 0);
        operation = TripOperation.byOrdinal(input.getIntOr("operation", 0));
    }

    /**
     * The result is built lazily, so rolls and heat timestamps reflect the tick the job finishes.
     */
    private record Job(int inputCount, Result maker) {
        ItemStack result(ServerLevel level, float power) {
            return maker.make(level, power);
        }
    }

    @FunctionalInterface
    private interface Result {
        ItemStack make(ServerLevel level, float power);
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single looping work animation; its speed is set each tick through setAnimationSpeed.
        controllers.add(MachineAnimation.looping(MachineAnimation.WORK, false));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }
}
