/*
 * Runs a forge that burns fuel items from its single container slot, or lava drained from a basin,
 * to raise a chamber temperature, and heats up to two metal pieces toward a share of that heat.
 * serverTick drives each tick: every 20 ticks it refreshes the lava state, then counts down burn
 * time, lights the next fuel item, moves the chamber toward a cap that pump() can raise for a
 * while, updates both piece temperatures and lets some secret metals lose shape cells. insert and
 * take move pieces in and out, reusing the first-slot logic for the second slot by swapping
 * stacks. sync() stamps heat onto the pieces and pushes a client update; serverTick calls it only
 * when a piece drifts by SYNC_STEP.
 */
package com.zaltenia.blacksmithcraft.forge;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModTags;
import com.zaltenia.blacksmithcraft.core.StatusProvider;
import com.zaltenia.blacksmithcraft.gem.GemEffects;
import com.zaltenia.blacksmithcraft.secret.BasinBlockEntity;
import com.zaltenia.blacksmithcraft.secret.LavaForge;
import com.zaltenia.blacksmithcraft.secret.LavaForgeSettings;
import com.zaltenia.blacksmithcraft.secret.SecretMetal;
import com.zaltenia.blacksmithcraft.secret.SecretMetals;
import com.zaltenia.blacksmithcraft.smelting.HotMetal;
import com.zaltenia.blacksmithcraft.smelting.SmeltingData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * 鍛冶炉のブロックエンティティ。燃料スロット（ホッパー対応）と最大 2 つの加工材を持つ。
 *
 * <p>燃料、または {@link LavaForge#basin} が返す溶岩の貯槽で燃焼し、炉の温度を上限まで上げる。
 * 火が消えると周囲温度まで冷える。ふいごを踏むと一時的に上限と加熱速度が変わる。</p>
 *
 * <p>加工材は炉の温度に追従して熱され、取り出すときに現在の熱がアイテムに記録される。</p>
 */
public class CoalForgeBlockEntity extends BlockEntity implements WorldlyContainer, StatusProvider {

    /**
     * Fuel stack limit, enforced by canPlaceItem and addFuel and reported through getMaxStackSize.
     */
    private static final int MAX_FUEL = 16;
    /** クライアントへ再送する加工材温度の最小変化量。 */
    private static final float SYNC_STEP = 25.0F;

    /** 燃料スロットの中身。 */
    private ItemStack fuel = ItemStack.EMPTY;
    /** 1 つ目の加工材。 */
    private ItemStack piece = ItemStack.EMPTY;
    /** 燃焼室の温度。 */
    private float temperature;
    /** 1 つ目の加工材の熱。 */
    private float pieceTemperature;
    /** 2 つ目の加工材。 */
    private ItemStack second = ItemStack.EMPTY;
    /**
     * Heat of the second piece, updated by heated() exactly like pieceTemperature.
     */
    private float secondTemperature;
    /** 燃やし切るまで残っている燃焼ティック。 */
    private int litRemaining;
    /** クライアントへ {@link #sync()} した時点の加工材温度（差分判定用）。 */
    private float syncedPieceTemperature;
    /**
     * Compared with secondTemperature in serverTick to decide whether a resync is due.
     */
    private float syncedSecondTemperature;

    /**
     * Game time until which the bellows boost applies; serverTick treats the forge as pumped while
     * this is ahead of the current time.
     */
    private long pumpedUntil;
    /**
     * Game time of the last accepted pump, used for the cooldown check; it starts at 0, so the
     * first pump succeeds once game time reaches the cooldown.
     */
    private long lastPump;
    /**
     * Passed to ForgeProfile.currentMaxTemperature while pumped.
     */
    private float pumpStrength = 1.0F;
    /**
     * Extra ceiling set by the last pump; Integer.MAX_VALUE means the pump adds no ceiling of its
     * own.
     */
    private int pumpCap = Integer.MAX_VALUE;
    /**
     * Multiplier on the chamber heating rate while pumped.
     */
    private float pumpHeat = 1.0F;
    /** 溶岩で燃焼しているか（{@link #feedLava} が更新する）。 */
    private boolean lava;

    public CoalForgeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COAL_FORGE, pos, state);
    }

    /**
     * Every side exposes only slot 0, so hoppers and other automation can reach the fuel but never
     * the pieces.
     */
    @Override
    public int[] getSlotsForFace(Direction side) {
        return new int[] { 0 };
    }

    /**
     * Automated insertion follows the same fuel rules as manual placement.
     */
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    /**
     * Nothing can be extracted through any face.
     */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return false;
    }

    // -- Container（スロット 0 は燃料） ----------------------------------------------

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Accepts only slot 0 and tagged fuel, and only when the slot is empty or holds the same
        // item and components below MAX_FUEL. This checks room for one more item; the amount per
        // insertion is governed by getMaxStackSize.
        return slot == 0 && stack.is(ModTags.FORGE_FUELS)
                && (fuel.isEmpty() || ItemStack.isSameItemSameComponents(fuel, stack) && fuel.getCount() < MAX_FUEL);
    }

    @Override
    public int getContainerSize() {
        // Pieces are not part of the container, so container code sees only the fuel.
        return 1;
    }

    @Override
    public int getMaxStackSize() {
        return MAX_FUEL;
    }

    @Override
    public boolean isEmpty() {
        // Ignores the pieces, so a forge holding only pieces reports empty as a container.
        return fuel.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot == 0 ? fuel : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Other slots and an empty fuel stack yield EMPTY without marking the block changed.
        if (slot != 0 || fuel.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // split takes at most the stack's count and removes it from fuel in place.
        ItemStack taken = fuel.split(amount);
        setChanged();
        sync();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Unlike removeItem, this neither marks the block changed nor syncs.
        if (slot != 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = fuel;
        fuel = ItemStack.EMPTY;
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Goes through setFuel so the change is saved and sent to clients; other slots are
        // ignored.
        if (slot == 0) {
            setFuel(stack);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void clearContent() {
        // Leaves both pieces and all temperatures untouched.
        fuel = ItemStack.EMPTY;
    }

    // -- 状態 ----------------------------------------------------------------------

    public float temperature() {
        return temperature;
    }

    public ItemStack fuelStack() {
        return fuel;
    }

    /** 燃料スタックを差し替えて同期する。 */
    public void setFuel(ItemStack stack) {
        // Stores the given stack object itself, so later changes to it affect the fuel slot.
        fuel = stack;
        setChanged();
        sync();
    }

    public boolean hasPieces() {
        return !piece.isEmpty() || !second.isEmpty();
    }

    /** 1 つ目の加工材（空のことがある）。 */
    public ItemStack piece() {
        return piece;
    }

    /** 1 つ目の加工材の熱。 */
    public float pieceTemperature() {
        return pieceTemperature;
    }

    /** 2 つ目の加工材（空のことがある）。 */
    public ItemStack secondPiece() {
        return second;
    }

    /** 2 つ目の加工材の熱。 */
    public float secondTemperature() {
        return secondTemperature;
    }

    /** 現在の燃焼を表す鍛造炉設定の id（溶岩炉か、通常の木炭炉か）。 */
    public Identifier forgeId() {
        // The lava flag chooses which forge profile serverTick, pump and the secret-metal check
        // use.
        return lava ? LavaForge.ID : ForgingData.COAL_FORGE;
    }

    /** 溶岩の貯槽に設定量以上の溶岩があれば溶岩で燃焼しているとみなし、その間は呼ばれるたびに溶岩を消費する。 */
    private void feedLava(Level level, BlockPos pos) {
        // With no lava settings, or no lava forge profile loaded, basin stays null and lava turns
        // false.
        LavaForgeSettings settings = LavaForgeSettings.get().orElse(null);
        BasinBlockEntity basin = settings == null || ForgingData.forge(LavaForge.ID).isEmpty()
                ? null
                : LavaForge.basin(level, pos);
        // Lava burning needs the tank to hold at least minimumMb.
        lava = basin != null && basin.tank().mb() >= settings.minimumMb();
        // Drains once per call; serverTick calls this every 20 ticks, so mbPerSecond really is per
        // second (a value of 5 removes 5 mB every 20 ticks).
        if (lava && settings.mbPerSecond() > 0) {
            basin.tank().removeMb(settings.mbPerSecond());
            basin.changed();
        }
    }

    // -- 燃焼と冷却 ----------------------------------------------------------------

    /** 毎 tick のサーバー処理。燃焼、炉の温度、加工材の熱を更新する。 */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CoalForgeBlockEntity forge) {
        // 20 ticks is one second of game time.
        if (level.getGameTime() % 20L == 0L) {
            forge.feedLava(level, pos);
        }
        // The profile follows forgeId, so the lava profile applies for as long as lava is set.
        ForgeProfile profile = ForgingData.forge(forge.forgeId()).orElse(null);
        ForgingSettings settings = ForgingData.settings().orElse(null);
        // Returning here also stops the burn countdown, so no fuel is wasted before the data is
        // available.
        if (profile == null || settings == null) {
            return; // データ/同期前：このステップは何もしない。
        }
        // Captured before the decrement so lit/unlit changes can be detected for the block state.
        boolean wasLit = forge.litRemaining > 0;
        if (forge.litRemaining > 0) {
            forge.litRemaining--;
        }
        if (forge.lava) {
            // Keeping at least 20 ticks bridges the gap to the next feedLava call; when lava
            // stops, the remaining ticks burn out without using fuel.
            forge.litRemaining = Math.max(forge.litRemaining, 20);
        } else if (forge.litRemaining <= 0 && !forge.fuel.isEmpty()) {
            // A new fuel item is lit only after the previous burn ends; the duration is read
            // before shrinking, and an item whose duration is 0 still burns for 1 tick.
            forge.litRemaining = Math.max(1, level.fuelValues().burnDuration(forge.fuel));
            forge.fuel.shrink(1);
        }
        boolean lit = forge.litRemaining > 0;
        boolean pumped = forge.pumpedUntil > level.getGameTime();
        int max = profile.currentMaxTemperature(pumped, forge.pumpStrength);
        // Example: profile max 1000, boosted max 1300, pumpCap 1200 gives 1200; pumpCap 800 gives
        // min(1300, 1000) = 1000, because the cap never goes below the profile maximum.
        if (pumped) {
            // ふいご使用中は pumpCap で上限を抑える（プロファイルの最大温度は下回らない）。
            max = Math.min(max, Math.max(forge.pumpCap, profile.maxTemperature()));
        }
        // Example: heatingRate 4 with pumpHeat 1.5 gives 6 per tick while pumped.
        float heating = profile.heatingRate() * (pumped ? forge.pumpHeat : 1.0F);
        // Lava settings add a further bellows factor for lava burning; if those settings are
        // missing the factor is 1.
        if (forge.lava && pumped) {
            heating *= LavaForgeSettings.get().map(LavaForgeSettings::bellowsHeating).orElse(1.0F);
        }
        // Heating starts from ambient when the chamber is colder: ambient 20, temperature 0,
        // heating 5 gives 25, never exceeding max. Any other case (above max, for example after a
        // boost ends, or unlit) takes the cooling branch.
        if (lit && forge.temperature <= max) {
            forge.temperature = Math.min(max, Math.max(forge.temperature, profile.ambientTemperature()) + heating);
        } else {
            // 上限超過または消火中：点火中は上限まで、消えていれば周囲温度まで冷却する。
            int floor = lit ? max : profile.ambientTemperature();
            // coolingPerTick receives the floor, and the result never drops below it.
            forge.temperature = Math.max(floor, forge.temperature - profile.coolingPerTick(floor));
        }
        // Pieces are updated after the chamber so they follow this tick's chamber temperature.
        forge.pieceTemperature = forge.heated(forge.piece, forge.pieceTemperature, profile, settings, pumped);
        forge.secondTemperature = forge.heated(forge.second, forge.secondTemperature, profile, settings, pumped);
        forge.floatAway(level, pos);
        // The block state is rewritten only when lit changed or the LAVA property disagrees, which
        // avoids a setBlock every tick.
        if (wasLit != lit || state.getValue(CoalForgeBlock.LAVA) != forge.lava) {
            level.setBlock(pos, state.setValue(CoalForgeBlock.LIT, lit).setValue(CoalForgeBlock.LAVA, forge.lava),
                    Block.UPDATE_ALL);
        }
        // Marked changed every tick because the temperature and burn countdown move continuously.
        forge.setChanged();
        // Example: synced 100 and now 124 sends nothing; 125 sends. Changes in chamber temperature
        // alone never trigger a sync here.
        if (Math.abs(forge.pieceTemperature - forge.syncedPieceTemperature) >= SYNC_STEP
                || Math.abs(forge.secondTemperature - forge.syncedSecondTemperature) >= SYNC_STEP) {
            forge.sync();
        }
    }

    /**
     * 炉の中にある加工材 1 個の新しい温度。炉の温度の一定割合と金属の最大熱のうち低い方へ向けて加熱し、
     * それを超えていれば冷却する。別の炉でしか熱せない秘密金属は周囲温度までしか上がらない。
     */
    private float heated(ItemStack stack, float current, ForgeProfile profile, ForgingSettings settings, boolean pumped) {
        // An empty slot keeps its stored temperature rather than resetting it.
        if (stack.isEmpty()) {
            return current;
        }
        // A piece with no METAL component gets cap 0, so it only cools, down to ambient.
        Identifier metal = stack.get(ModComponents.METAL);
        // Example: chamber 1000, pieceHeatFraction 0.8, maxHeat 900 gives cap min(800, 900) = 800.
        float cap = metal == null
                ? 0
                : Math.min(temperature * settings.cooling().pieceHeatFraction(), ForgingRules.maxHeat(metal, settings));
        SecretMetal.Forging secret = SecretMetals.forging(metal).orElse(null);
        // A secret metal bound to a different forge id is held at ambient.
        if (secret != null && secret.forge().isPresent() && !secret.forge().get().equals(forgeId())) {
            cap = Math.min(cap, settings.ambientTemperature());
        }
        // Heats toward the cap without passing it.
        if (current < cap) {
            return Math.min(cap, current + pieceHeating(profile, metal, settings, pumped));
        }
        // Example: cap 800, current 850, coolingRate 10 gives 840; the result never falls below
        // the larger of cap and ambient.
        return Math.max(Math.max(cap, settings.ambientTemperature()), current - settings.coolingRate());
    }

    /**
     * 浮遊温度を超えた秘密金属の加工材は 20 tick ごとに形のセルを失い、すべて失うと消える。
     */
    private void floatAway(Level level, BlockPos pos) {
        // The first slot is handled before the second; each call returns early unless its
        // conditions hold.
        floatAway(level, pos, false);
        floatAway(level, pos, true);
    }

    /**
     * Reads the chosen slot's stack and heat into locals. Because the local refers to the same
     * stack object, setting WORKPIECE below changes the stored piece.
     */
    private void floatAway(Level level, BlockPos pos, boolean secondSlot) {
        ItemStack piece = secondSlot ? second : this.piece;
        float pieceTemperature = secondSlot ? secondTemperature : this.pieceTemperature;
        // Runs only once every 20 ticks and only on a server level, where particles can be sent.
        if (piece.isEmpty() || level.getGameTime() % 20L != 0L
                || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        Identifier metal = piece.get(ModComponents.METAL);
        SecretMetal.Forging secret = SecretMetals.forging(metal).orElse(null);
        Workpiece work = piece.get(ModComponents.WORKPIECE);
        // Only secret metals with a float temperature and a workpiece shape are affected, and only
        // while strictly above that temperature.
        if (secret == null || secret.floatTemperature().isEmpty() || work == null
                || pieceTemperature <= secret.floatTemperature().get()) {
            return;
        }
        Shape.Builder shape = work.shape().toBuilder();
        int lost = 0;
        // 先頭から floatLoss 個までのセルを取り除く。
        for (int row = 0; row < shape.size() && lost < secret.floatLoss(); row++) {
            for (int column = 0; column < shape.size() && lost < secret.floatLoss(); column++) {
                if (shape.get(column, row)) {
                    shape.set(column, row, false);
                    lost++;
                }
            }
        }
        Shape left = shape.build();
        // Particles appear each time cells are lost, including when the piece vanishes.
        serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.getX() + 0.5, pos.getY() + 1.2,
                pos.getZ() + 0.5, 8, 0.2, 0.3, 0.2, 0.02);
        // A shape with no cells left destroys the piece outright, with no drop.
        if (left.isEmpty()) {
            if (secondSlot) {
                second = ItemStack.EMPTY;
            } else {
                this.piece = ItemStack.EMPTY;
            }
        } else {
            // reshaped receives the number of cells actually removed, which may be below
            // floatLoss.
            piece.set(ModComponents.WORKPIECE, work.reshaped(left, lost));
        }
        // sync also stamps the new heat and sends the changed shape to clients.
        setChanged();
        sync();
    }

    /**
     * ふいごを踏み、炉の上限温度と加熱速度を一時的に変える。戻り値はふいごが実際に作動したかどうか
     * （クールダウン中や設定がないときは false）。
     */
    public boolean pump(long gameTime, float strength) {
        // An Integer.MAX_VALUE cap and a heat factor of 1 leave only the profile's boosted maximum
        // in effect.
        return pump(gameTime, strength, Integer.MAX_VALUE, 1.0F);
    }

    /** 上限温度 {@code maxTemperature} と加熱倍率 {@code heat} を指定してふいごを踏む。 */
    public boolean pump(long gameTime, float strength, int maxTemperature, float heat) {
        // The bellows settings come from the current forge profile, so switching between lava and
        // fuel changes the cooldown and boost length.
        ForgeProfile.Bellows bellows = ForgingData.forge(forgeId()).flatMap(ForgeProfile::bellows).orElse(null);
        // A rejected pump changes no state, including lastPump, so spamming during the cooldown
        // does not extend it.
        if (bellows == null || gameTime - lastPump < bellows.pumpCooldown()) {
            return false;
        }
        // Each accepted pump replaces the previous parameters. For the extension below, with
        // boostTicks 40: a pump at time 100 with pumpedUntil 0 lasts to 140, another at 110
        // extends it to min(180, 270) = 180, and the limit is always gameTime + 160.
        lastPump = gameTime;
        pumpStrength = strength;
        pumpCap = maxTemperature;
        pumpHeat = heat;
        // 連打で効果時間を延長できるが、最大 4 回分まで
        pumpedUntil = Math.min(Math.max(pumpedUntil, gameTime) + bellows.boostTicks(),
                gameTime + 4L * bellows.boostTicks());
        // No sync is sent here; clients learn about the boost only through later temperature
        // changes.
        setChanged();
        return true;
    }

    /** 加工材に現在の熱を記録し、クライアントへブロック更新を送る。 */
    private void sync() {
        // Recorded before the level check, so serverTick's drift test measures from this call on
        // either side.
        syncedPieceTemperature = pieceTemperature;
        syncedSecondTemperature = secondTemperature;
        if (level == null || level.isClientSide()) {
            return;
        }
        // Writes the current heat onto the stored stacks themselves, so their components match
        // what clients will render.
        if (!piece.isEmpty()) {
            piece.set(ModComponents.HEAT, new Heat(pieceTemperature, level.getGameTime()));
        }
        if (!second.isEmpty()) {
            second.set(ModComponents.HEAT, new Heat(secondTemperature, level.getGameTime()));
        }
        BlockState state = getBlockState();
        // Sends the block to clients, which builds the packet from getUpdatePacket and
        // getUpdateTag.
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    // -- 操作 ----------------------------------------------------------------------

    /** 燃料を 1 個足す。足せたときだけ true。 */
    public boolean addFuel(ItemStack stack) {
        // Takes exactly one item from the given stack; that stack shrinks only on success.
        if (!stack.is(ModTags.FORGE_FUELS)) {
            return false;
        }
        if (fuel.isEmpty()) {
            // split(1) moves one item, with its components, out of the held stack.
            fuel = stack.split(1);
        } else if (ItemStack.isSameItemSameComponents(fuel, stack) && fuel.getCount() < MAX_FUEL) {
            // The held stack shrinks and the slot grows by one, so merging needs no copy.
            stack.shrink(1);
            fuel.grow(1);
        } else {
            return false;
        }
        setChanged();
        sync();
        return true;
    }

    /**
     * 加工材、再加熱できる完成品、またはインゴットを 1 個炉に入れる。冷間鍛造の金属は入れられない。
     * 戻り値は入れられたかどうか。
     */
    public boolean insert(ItemStack stack, long gameTime) {
        // With reheatOnly false, an item that is both reheatable and rehammerable is turned back
        // into a workpiece.
        return insert(stack, gameTime, false);
    }

    /** {@code reheatOnly} が真のとき、再加熱と再鍛造の両方ができる品を再加熱として扱う。 */
    public boolean insert(ItemStack stack, long gameTime, boolean reheatOnly) {
        // Both slots are full, so nothing is inserted.
        if (!piece.isEmpty() && !second.isEmpty()) {
            return false;
        }
        // The first slot is full, so this branch runs; the private insert writes only to piece,
        // which is why this works.
        if (!piece.isEmpty()) {
            // 1 つ目が埋まっている：piece を一時的に空けて入れ、結果を 2 つ目へ移す。
            ItemStack keptPiece = piece;
            float keptTemperature = pieceTemperature;
            piece = ItemStack.EMPTY;
            // On failure piece is still empty, so second stays empty, as it was before the call.
            boolean done = insert(stack, gameTime, reheatOnly, true);
            second = piece;
            secondTemperature = pieceTemperature;
            piece = keptPiece;
            pieceTemperature = keptTemperature;
            // The inner call synced while the new item sat in the first slot; syncing again stamps
            // both pieces in their final slots and resets the synced temperatures.
            if (done) {
                setChanged();
                sync();
            }
            return done;
        }
        return insert(stack, gameTime, reheatOnly, false);
    }

    private boolean insert(ItemStack stack, long gameTime, boolean reheatOnly, boolean intoSecond) {
        // Without forging settings nothing is consumed and the insert fails.
        ForgingSettings settings = ForgingData.settings().orElse(null);
        if (settings == null) {
            return false;
        }
        // The reheat path keeps the item's shape and components but drops TEMPER, and the piece
        // starts at ambient.
        if (ForgingRules.reheatable(stack) && (reheatOnly || !ForgingRules.rehammerable(stack))) {
            // 再加熱：形はそのまま、焼き戻しは失われる。
            piece = stack.split(1);
            piece.remove(ModComponents.TEMPER);
            pieceTemperature = settings.ambientTemperature();
            setChanged();
            sync();
            return true;
        }
        // The item is converted before the stack is shrunk, so toWorkpiece still sees it.
        if (ForgingRules.rehammerable(stack)) {
            // 再鍛造：加工材に戻す。
            piece = ForgingRules.toWorkpiece(stack);
            stack.shrink(1);
            pieceTemperature = settings.ambientTemperature();
            setChanged();
            sync();
            return true;
        }
        // Workpieces keep their current heat, while ingots become new workpieces at ambient.
        if (stack.getItem() instanceof WorkpieceItem) {
            // 冷間鍛造の金属は炉に入れられない。
            Identifier pieceMetal = stack.get(ModComponents.METAL);
            if (pieceMetal != null && ForgingRules.isColdForged(pieceMetal)) {
                return false;
            }
            // 加工材の現在の熱を引き継ぐ。
            pieceTemperature = WorkpieceItem.temperature(stack, gameTime);
            // The heat is read from the stack before split; HEAT is then removed from the stored
            // piece because the forge tracks it in pieceTemperature and sync writes it back.
            piece = stack.split(1);
            piece.remove(ModComponents.HEAT);
        } else {
            // Anything that is neither a workpiece nor an ingot of a known metal is refused.
            Identifier metal = ForgingRules.ingotMetal(stack).orElse(null);
            if (metal == null || ForgingRules.isColdForged(metal)) {
                return false;
            }
            // Purity is read before shrinking, since shrinking the last item would leave an empty
            // stack.
            Float purity = stack.get(ModComponents.PURITY);
            stack.shrink(1);
            // The new workpiece starts with the cell count of one ingot from settings.
            piece = WorkpieceItem.create(metal, Workpiece.fromIngot(settings.cellsPerIngot()));
            // インゴットの純度は加工材に引き継ぐ。
            if (purity != null) {
                piece.set(ModComponents.PURITY, purity);
            }
            pieceTemperature = settings.ambientTemperature();
        }
        setChanged();
        sync();
        return true;
    }

    /**
     * 加工材を 1 つ取り出す。2 つあるときは 2 つ目から取り出す。
     */
    public void take(Player player, ServerLevel level) {
        // With no second piece the first is taken directly.
        if (second.isEmpty()) {
            takePiece(player, level);
            return;
        }
        // 2 つ目を一時的に piece へ移して takePiece で取り出し、取り出せなければ 2 つ目へ戻す。
        ItemStack first = piece;
        // The first slot is saved so takePiece, which works only on piece, can act on the second
        // piece.
        float firstTemperature = pieceTemperature;
        piece = second;
        pieceTemperature = secondTemperature;
        second = ItemStack.EMPTY;
        takePiece(player, level);
        // takePiece clears piece only on success; a refused take (burned hand) leaves it there, so
        // it goes back to the second slot.
        if (!piece.isEmpty()) {
            second = piece;
            secondTemperature = pieceTemperature;
        }
        // The first piece is put back whatever happened.
        piece = first;
        pieceTemperature = firstTemperature;
        setChanged();
        sync();
    }

    private void takePiece(Player player, ServerLevel level) {
        // Nothing happens when the slot is empty.
        if (piece.isEmpty()) {
            return;
        }
        // 必要な硬さのトングを持っていなければ火傷を負い、取り出せない。
        Identifier pieceMetal = piece.get(ModComponents.METAL);
        Optional<Identifier> neededTongs = SecretMetals.forging(pieceMetal).flatMap(SecretMetal.Forging::tongs);
        // A player without tongs counts as hardness 0. Burn damage is dealt only if casting
        // settings exist, but the piece stays in the forge either way.
        if (neededTongs.isPresent()
                && Tongs.metal(Tongs.held(player)).map(ForgingRules::hardness).orElse(0) < ForgingRules.hardness(neededTongs.get())) {
            SmeltingData.casting().ifPresent(casting ->
                    player.hurtServer(level, level.damageSources().onFire(), casting.burnDamage()));
            return;
        }
        // The player receives a copy carrying the heat at this moment.
        ItemStack taken = withHeat(level.getGameTime());
        // 溶岩炉で熱した加工材には炉の id を記録する。
        if (lava) {
            taken.set(ModComponents.HEATED_IN, forgeId());
        } else {
            taken.remove(ModComponents.HEATED_IN);
        }
        // Cleared before the item is handed over; take() relies on this to tell success from
        // refusal.
        piece = ItemStack.EMPTY;
        // Falls back to the offhand item, which may not be tongs; GemEffects.fraction then decides
        // the bonus from that item.
        ItemStack tongs = Tongs.is(player.getMainHandItem()) ? player.getMainHandItem() : player.getOffhandItem();
        float slow = GemEffects.fraction(tongs, "slow_cooling");
        if (slow > 0) {
            // Slow cooling is capped at 0.9.
            taken.set(ModComponents.SLOW_COOLING, Math.min(0.9F, slow));
        }
        // The hot-metal handling runs before the item reaches the inventory.
        if (WorkpieceItem.isHot(taken, level)) {
            HotMetal.handle(player);
        }
        // A full inventory causes the piece to be dropped, so it is never lost.
        if (!player.getInventory().add(taken)) {
            player.drop(taken, false); // 持ちきれなければ落とす
        }
        setChanged();
        sync();
    }

    /**
     * 加工材の 1 tick あたりの昇温量。{@code reheatSeconds} があれば作業温度から最大熱までをその秒数で上がる速度を使う。
     */
    private static float pieceHeating(ForgeProfile profile, Identifier metal, ForgingSettings settings, boolean pumped) {
        // Example: maxHeat 1200, workable 800, reheatSeconds 10 gives 400 / 200 = 2 per tick; very
        // narrow ranges are raised to at least 0.1.
        float rate = profile.reheatSeconds()
                .map(seconds -> {
                    float range = ForgingRules.maxHeat(metal, settings) - ForgingRules.workableTemperature(metal, settings);
                    return Math.max(0.1F, range / (seconds * 20.0F)); // 秒→tick
                })
                .orElse(profile.pieceHeatingRate());
        // The bellows reheat factor applies to either rate while pumped.
        return pumped ? rate * profile.bellowsReheat() : rate;
    }

    /**
     * Works on a copy, so the stored first piece keeps its components.
     */
    private ItemStack withHeat(long gameTime) {
        ItemStack copy = piece.copy();
        copy.set(ModComponents.HEAT, new Heat(pieceTemperature, gameTime));
        return copy;
    }

    // -- 状態表示 ------------------------------------------------------------------

    @Override
    public List<Component> statusLines() {
        // One line each for chamber temperature and fuel, then either an empty notice or one line
        // per piece.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("status.blacksmithcraft.temperature", Math.round(temperature)));
        lines.add(Component.translatable("status.blacksmithcraft.fuel", fuel.getCount()));
        if (piece.isEmpty() && second.isEmpty()) {
            lines.add(Component.translatable("status.blacksmithcraft.forge_empty"));
        }
        if (!piece.isEmpty()) {
            lines.add(Component.translatable("status.blacksmithcraft.piece_heat",
                    piece.getHoverName(), Math.round(pieceTemperature)));
        }
        if (!second.isEmpty()) {
            lines.add(Component.translatable("status.blacksmithcraft.piece_heat",
                    second.getHoverName(), Math.round(secondTemperature)));
        }
        return lines;
    }

    /** 炉の状態を 1 行で表す。 */
    public Component status() {
        // The same message key is used for one or two pieces; with two, the names and temperatures
        // are joined into single arguments.
        if (piece.isEmpty()) {
            if (!second.isEmpty()) {
                return Component.translatable("message.blacksmithcraft.forge_status", Math.round(temperature), fuel.getCount(),
                        second.getHoverName(), Math.round(secondTemperature));
            }
            return Component.translatable("message.blacksmithcraft.forge_status_empty", Math.round(temperature), fuel.getCount());
        }
        if (!second.isEmpty()) {
            return Component.translatable("message.blacksmithcraft.forge_status", Math.round(temperature), fuel.getCount(),
                    Component.empty().append(piece.getHoverName()).append(" + ").append(second.getHoverName()),
                    Math.round(pieceTemperature) + " / " + Math.round(secondTemperature));
        }
        return Component.translatable("message.blacksmithcraft.forge_status", Math.round(temperature), fuel.getCount(),
                piece.getHoverName(), Math.round(pieceTemperature));
    }

    /** 炎が燃えているか（{@link CoalForgeBlock#LIT}）。 */
    public boolean isLit() {
        // Reads the block state that serverTick keeps in step with the burn countdown.
        return getBlockState().getValue(CoalForgeBlock.LIT);
    }

    // -- 同期とドロップ ------------------------------------------------------------

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same fields that saveAdditional writes.
        return saveCustomOnly(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // Sent by sendBlockUpdated in sync() and filled from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * 撤去時に燃料と加工材を落とす。加工材には現在の熱を記録する。
     */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Without a level nothing can be dropped.
        if (level == null) {
            return;
        }
        Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), fuel);
        if (!piece.isEmpty()) {
            // Both pieces drop as copies stamped with their current heat, like withHeat does for
            // the first one.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), withHeat(level.getGameTime()));
        }
        if (!second.isEmpty()) {
            ItemStack copy = second.copy();
            copy.set(ModComponents.HEAT, new Heat(secondTemperature, level.getGameTime()));
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), copy);
        }
    }

    // -- 永続化 --------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Empty stacks are not stored; loadAdditional falls back to EMPTY for absent keys.
        super.saveAdditional(output);
        if (!fuel.isEmpty()) {
            output.store("fuel", ItemStack.CODEC, fuel);
        }
        if (!piece.isEmpty()) {
            output.store("piece", ItemStack.CODEC, piece);
        }
        if (!second.isEmpty()) {
            output.store("second", ItemStack.CODEC, second);
        }
        // Temperatures, burn countdown and lava flag are written every time, even with empty
        // slots.
        output.putFloat("second_temperature", secondTemperature);
        output.putFloat("temperature", temperature);
        output.putFloat("piece_temperature", pieceTemperature);
        output.putInt("lit_remaining", litRemaining);
        output.putBoolean("lava", lava);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Absent keys load as empty stacks, zero temperatures, no burn and no lava.
        fuel = input.read("fuel", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        piece = input.read("piece", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        second = input.read("second", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        secondTemperature = input.getFloatOr("second_temperature", 0);
        temperature = input.getFloatOr("temperature", 0);
        pieceTemperature = input.getFloatOr("piece_temperature", 0);
        litRemaining = input.getIntOr("lit_remaining", 0);
        lava = input.getBooleanOr("lava", false);
    }
}
