/*
 * Draws wire from ingots. Slot 0 holds an ingot and slot 1 receives wire of the same metal. Each
 * server tick it resolves the drawer settings and the wire for the input. It stops when the metal
 * is harder than the machine tier allows. Progress advances by the speed returned from drive only
 * while the output slot can take a full batch. When progress reaches the configured tick count,
 * one ingot becomes one batch of wire and progress restarts at zero. Progress, items, fits,
 * output, drive and syncNowAndThen come from MachineBlockEntity.
 */
package com.zaltenia.blacksmithcraft.steam;

import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.util.GeckoLibUtil;
import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.ForgingRules;
import com.zaltenia.blacksmithcraft.metal.MetalForm;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * ワイヤードロー機。インゴット 1 本から、同じ金属のワイヤーを
 * {@linkplain SteamSettings.WireDrawer#wiresPerIngot 設定本数} 作る。
 *
 * <p>出力スロットに同じワイヤーがこれ以上入らないときは止まり、空いたら進捗を失わず再開する
 * — 進捗は詰まった時点では消さない (ただし本体の速度はゼロに下がる)。
 */
public class WireDrawerBlockEntity extends MachineBlockEntity implements PowerConsumer, MachineAnimation.Animated {
    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /**
     * Slot indices into the two-slot inventory passed to the superclass constructor.
     */
    private static final int SLOT_INPUT = 0;
    private static final int SLOT_OUTPUT = 1;

    public WireDrawerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WIRE_DRAWER, pos, state, 2);
    }

    @Override
    protected boolean isInput(int slot) {
        return slot == SLOT_INPUT;
    }

    /** インゴットを引けるとき、それが元になるワイヤー (無ければ空)。 */
    private static Optional<ItemStack> wireFor(ItemStack stack) {
        // Only an ingot whose metal also has a wire item yields a result; it is a new single-item
        // stack whose count serverTick overwrites.
        return ModItems.metalOf(stack.getItem())
                .filter(s -> s.form() == MetalForm.INGOT)
                .flatMap(s -> ModItems.metalItem(s.metal(), MetalForm.WIRE))
                .map(ItemStack::new);
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // The slot index is not consulted: a stack is accepted exactly when wireFor can draw it.
        return wireFor(stack).isPresent();
    }

    @Override
    public void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        var drawer = SteamData.settings().map(s -> s.machines().wireDrawer()).orElse(null);
        ItemStack wire = wireFor(items.get(SLOT_INPUT)).orElse(null);
        // Missing settings or an undrawable input clears progress, unlike the hardness and
        // full-output stops below, which keep it.
        if (drawer == null || wire == null) {
            progress = 0F;
            setAnimationSpeed(0F);
            syncNowAndThen(level);
            return;
        }
        wire.setCount(drawer.wiresPerIngot()); // インゴット 1 本ぶんの本数

        // 硬度がこの機械の上限を超える金属は引けない (進捗は残したまま止まる)。
        var tier = MachineTier.of(state.getBlock());
        // An input with no ingot metal counts as not too hard; for example, hardness 4 against a
        // tier limit of 3 stops the machine.
        if (ForgingRules.ingotMetal(items.get(SLOT_INPUT))
                .map(metal -> ForgingRules.hardness(metal) > tier.wireMaxHardness())
                .orElse(false)) {
            setAnimationSpeed(0F);
            syncNowAndThen(level);
            return;
        }

        // drive is only called when the whole batch fits in the output; otherwise speed is 0 and
        // progress stays put.
        float speed = fits(SLOT_OUTPUT, wire) ? drive(level, pos) : 0F;
        boolean working = speed > 0F;
        setAnimationSpeed(speed);
        // Progress is added only while working. At speed 0.5 with ticks 100, a batch takes 200
        // ticks, and any overshoot is discarded by the reset below.
        if (working && (progress += speed) >= drawer.ticks()) {
            output(SLOT_OUTPUT, wire);
            // The ingot is consumed after the wire is placed, one per batch.
            items.get(SLOT_INPUT).shrink(1);
            progress = 0F;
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
    public String consumerKey() {
        // Matches a key in MechanicsSettings consumers, so the drawer's force and minimum rpm come
        // from the "wire_drawer" entry.
        return "wire_drawer";
    }

    @Override
    public boolean wantsPower() {
        // Asks for power whenever slot 0 holds anything, without checking hardness or output
        // space.
        return !items.get(SLOT_INPUT).isEmpty();
    }
}
