/*
 * Block entity for a seed press that turns stored seeds into oil, then oil into bottles, using
 * three saved counters: seeds, presses and oil. insert adds seeds up to the configured cap. press
 * is driven by hand or by serverTick. It counts turns and, after enough turns, trades
 * seedsPerBottle seeds for one unit of oil, up to maxOil. fill spends one oil and one bottle to
 * hand the player an oil bottle. Limits are read from ProcessingSettings on every call, so a
 * reload of settings applies to stored counters at once.
 */
package com.zaltenia.blacksmithcraft.smelting;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.core.SyncedBlockEntity;
import com.zaltenia.blacksmithcraft.steam.MechanicalPower;
import com.zaltenia.blacksmithcraft.steam.power.MechanicsSettings;
import com.zaltenia.blacksmithcraft.steam.power.PowerConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * 種圧搾機（設定はJSON）。種を投入してクランクを回すと油を1つずつ搾り、瓶に詰めて取り出す。
 * 搾り方は人力（クランク回転）と機械動力（{@link PowerConsumer}）の両対応。
 */
public class SeedPressBlockEntity extends SyncedBlockEntity implements StatusProvider, PowerConsumer {
    /**
     * Stored seed count, kept at or below maxSeeds by insert; on removal the whole count comes
     * back as wheat seeds.
     */
    private int seeds;
    /**
     * Turns made toward the next unit of oil; reset to 0 each time a unit is produced.
     */
    private int presses;
    private int oil;
    /**
     * Not written by saveAdditional, so accumulated power toward the next turn starts from 0 after
     * a reload.
     */
    private float turning; // 機械動力でクランクを回す際の累積用

    public SeedPressBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEED_PRESS, pos, state);
    }

    private static ProcessingSettings.SeedPress settings() {
        return ProcessingSettings.get().seedPress();
    }

    // ---- 搾り ----

    /** 種を投入する。空きの分だけ受け取る。 */
    public void insert(Player player, ItemStack stack) {
        // Example: maxSeeds 64, seeds 60, stack of 10 gives room 4, so 4 are taken and 6 stay in
        // the stack.
        int room = settings().maxSeeds() - seeds;
        // Room is negative if the configured cap was lowered below the stored count; nothing is
        // taken then.
        if (room <= 0) return;
        int moved = Math.min(room, stack.getCount());
        stack.consume(moved, player);
        seeds += moved;
        setChanged();
    }

    /** クランクを1回回す。必要回数に達したら種を消費して油を1つ出す。 */
    public void press(@Nullable Player player) {
        ProcessingSettings.SeedPress sp = settings();
        // A turn is refused, with no sound or exhaustion, when there are too few seeds or the oil
        // store is full, so no turns pile up toward oil that could not be made.
        if (level == null || seeds < sp.seedsPerBottle() || oil >= sp.maxOil()) {
            return;
        }
        level.playSound(null, worldPosition, SoundEvents.WOOD_STEP, SoundSource.BLOCKS, 0.8F,
                0.6F + level.getRandom().nextFloat() * 0.2F);
        if (player != null) {
            player.causeFoodExhaustion(0.05F); // 人力の重さ
        }
        presses++;
        // Example with pressesPerBottle 4: calls one to three only count; the fourth resets the
        // count, removes the seeds and adds one oil.
        if (presses < sp.pressesPerBottle()) {
            setChanged();
            return;
        }
        presses = 0;
        seeds -= sp.seedsPerBottle();
        oil++;
        level.playSound(null, worldPosition, SoundEvents.BOTTLE_EMPTY, SoundSource.BLOCKS, 0.6F, 0.7F);
        setChanged();
    }

    // ---- 機械動力での駆動 ----

    /** サーバー毎tick、動力を累積し、間隔に達するたびにクランクを1回回す。 */
    public void serverTick(ServerLevel level, BlockPos pos) {
        float power = MechanicalPower.power(level, pos);
        if (power <= 0.0F) return;
        // Falls back to 20 when no mechanics settings are loaded.
        int interval = MechanicsSettings.get().map(m -> m.hydraulic().seedPressInterval()).orElse(20);
        turning += power;
        // Example: interval 20 at power 8 per tick gives 8, 16, 24, so every third tick turns
        // once; the excess 4 is discarded by the reset.
        if (turning >= interval) {
            turning = 0.0F;
            // A null player skips the hunger cost, which applies only to hand cranking.
            press(null);
        }
    }

    @Override
    public String consumerKey() {
        return "seed_press";
    }

    @Override
    public boolean wantsPower() {
        // Same test as the guard in press, so power is requested only when a turn could make
        // progress.
        return seeds >= settings().seedsPerBottle() && oil < settings().maxOil();
    }

    /**
     * 貯まった油を1つ使い、瓶を1本消費して油入りの瓶を渡す。
     */
    public void fill(Player player, ItemStack bottle) {
        if (oil <= 0) return;
        oil--;
        bottle.consume(1, player);
        ItemStack out = new ItemStack(ModItems.OIL_BOTTLE);
        // If the inventory cannot take the bottle, it is dropped at the player instead.
        if (!player.getInventory().add(out)) {
            player.drop(out, false);
        }
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 0.8F, 1.0F);
        }
        setChanged();
    }

    @Override
    public List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("status.blacksmithcraft.seed_press_seeds", seeds, settings().seedsPerBottle()));
        lines.add(Component.translatable("status.blacksmithcraft.seed_press_turns", presses, settings().pressesPerBottle()));
        lines.add(Component.translatable("status.blacksmithcraft.seed_press_oil", oil, settings().maxOil()));
        return lines;
    }

    // ---- 破壊 ----

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && seeds > 0) {
            // Only seeds are returned; stored oil and partial turns are not dropped.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), new ItemStack(Items.WHEAT_SEEDS, seeds));
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("seeds", seeds);
        output.putInt("presses", presses);
        output.putInt("oil", oil);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys, as in data saved before any seeds were added, load as 0.
        seeds = input.getIntOr("seeds", 0);
        presses = input.getIntOr("presses", 0);
        oil = input.getIntOr("oil", 0);
    }

}
