package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.smelting.MeltingRecipes;
import com.zaltenia.blacksmithcraft.smelting.MetalUnits;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Crusher: grinds an ore, a forged metal piece or configured scrap into
 * metal dust. A power consumer; the yield of ores depends on the machine tier.
 */
public class CrusherBlockEntity extends MachineBlockEntity implements PowerConsumer, MachineAnimation.Animated {

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private static final int SLOT_INPUT = 0;
    private static final int SLOT_OUTPUT = 1;

    // metal amounts (mB, by metal) not yet paid out as dust: fractions carry
    // over and whole dusts are output once there is room
    private final Map<Identifier, Integer> leftover = new HashMap<>();

    public CrusherBlockEntity(BlockPos pos, BlockState state) {
        // Two slots, matching SLOT_INPUT (0) and SLOT_OUTPUT (1).
        super(ModBlockEntities.CRUSHER, pos, state, 2);
    }

    @Override protected boolean isInput(int slot) { return slot == SLOT_INPUT; }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Only items that grind() can turn into dust are let into a slot, so nothing sits in the
        // input that the tick can never process.
        return grind(stack).isPresent();
    }

    /** What the crusher does with an item: which metal and how much of it
     *  (in mB units, 144 = one ingot). */
    private record Grind(Identifier metal, int amount, boolean ore) {}

    /**
     * A melting recipe gives its metal and amount, a forged piece gives its
     * shape's ingots, and otherwise the configured scrap entry is used.
     * Heated items are refused, and metals without a dust item are ruled out.
     */
    private static Optional<Grind> grind(ItemStack stack) {
        // Checked before any recipe lookup, so a heated item is refused even if a melting recipe
        // or scrap entry matches it.
        if (stack.isEmpty() || stack.has(ModComponents.HEAT)) return Optional.empty();
        Optional<Grind> step = MeltingRecipes.find(stack)
                .map(e -> new Grind(e.metal(), e.amount(), e.ore()));
        if (step.isEmpty()) {
            var metal = stack.get(ModComponents.METAL);
            var shape = stack.get(ModComponents.SHAPE);
            if (metal != null && shape != null) {
                // The amount is in mB. For example, a shape of 2 ingots gives 2 * 144 = 288 mB.
                step = Optional.of(new Grind(metal, shape.ingots() * MetalUnits.INGOT_MB, false));
            }
        }
        if (step.isEmpty()) {
            step = SteamData.settings().map(s -> s.machines().crusher().scrap())
                    .map(s -> s.get(BuiltInRegistries.ITEM.getKey(stack.getItem())))
                    .map(s -> new Grind(s.metal(), s.amount(), false));
        }
        // Without a dust item for the metal, the amount could never be paid out of the leftovers.
        return step.filter(g -> ModItems.metalItem(g.metal(), MetalForm.DUST).isPresent());
    }

    /**
     * Which fraction of the metal goes out as dust: ores by the tier's
     * ingots per ore, other melting recipes fully, scrap by the configured
     * scrap yield.
     */
    private static float metalShare(ItemStack stack, Grind step, MachineTier tier,
                                    SteamSettings.Crusher settings) {
        // The tier value is a float. For example, with an amount of 144 and 1.5 ingots per ore,
        // the result is 216 mB: one dust now and 72 mB kept over.
        if (step.ore()) return tier.crusherIngotsPerOre();
        return MeltingRecipes.find(stack).isPresent() ? 1f : settings.scrapYield();
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        var settings = SteamData.settings().map(s -> s.machines().crusher()).orElse(null);
        // pending dust is paid out first
        Grind step = grind(items.get(SLOT_INPUT)).orElse(null);
        // Runs before the early returns, so pending dust is still paid out with an empty input or
        // no settings.
        flushDust();
        if (settings == null || step == null) {
            // With nothing to grind, progress starts from zero for the next input.
            progress = 0f;
            setAnimationSpeed(0f);
            syncNowAndThen(level);
            return;
        }
        // tiers without elite-ore support stall on elite ores
        MachineTier tier = MachineTier.of(state.getBlock());
        // This stall does not reset progress, unlike the case above.
        if (step.ore() && !tier.crusherEliteOres() && items.get(SLOT_INPUT).is(ModTags.ELITE_ORES)) {
            setAnimationSpeed(0f);
            syncNowAndThen(level);
            return;
        }
        float ratio = drive(level, pos);
        boolean working = ratio > 0f;
        setAnimationSpeed(ratio);
        // The && means progress only grows while powered. At ratio 0.5, a setting of 100 ticks
        // takes 200 ticks.
        if (working && (progress += ratio) >= settings.ticks()) {
            // Computed before shrink(1), because metalShare looks up the recipe on the stack,
            // which may be empty afterwards.
            float share = metalShare(items.get(SLOT_INPUT), step, tier, settings);
            items.get(SLOT_INPUT).shrink(1);
            // amounts below a whole dust stay in the leftovers
            leftover.merge(step.metal(), Math.round(step.amount() * share), Integer::sum);
            progress = 0f;
            level.playSound(null, pos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.7f, 0.8f);
            flushDust();
        }
        syncNowAndThen(level);
    }

    /** Pays out dust from the leftovers while the output has room and a
     *  whole 144 mB portion remains. */
    private void flushDust() {
        // Entries stay in the map after reaching zero.
        for (var entry : leftover.entrySet()) {
            var dust = ModItems.metalItem(entry.getKey(), MetalForm.DUST).orElse(null);
            // Stops at the first dust the output slot refuses, and the rest waits for a later
            // tick.
            while (dust != null && entry.getValue() >= MetalUnits.INGOT_MB
                    && output(SLOT_OUTPUT, new ItemStack(dust))) {
                entry.setValue(entry.getValue() - MetalUnits.INGOT_MB);
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // keeps partial dust across reloads
        output.store("leftover", Codec.unboundedMap(Identifier.CODEC, Codec.INT),
                Map.copyOf(leftover));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared first, so a save without the key loads as no leftovers.
        leftover.clear();
        input.read("leftover", Codec.unboundedMap(Identifier.CODEC, Codec.INT))
                .ifPresent(leftover::putAll);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(MachineAnimation.looping(MachineAnimation.WORK, false));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }

    @Override public String consumerKey() { return "crusher"; }

    /**
     * Power is wanted whenever the input holds anything.
     */
    @Override public boolean wantsPower() { return !items.get(SLOT_INPUT).isEmpty(); }
}
