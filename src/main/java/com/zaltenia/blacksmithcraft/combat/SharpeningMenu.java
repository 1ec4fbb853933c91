/*
 * Runs the sharpening minigame for a forged piece, either on a grinding wheel block, where the
 * blade sits in a one-item slot, or with a whetstone in the main hand, where the blade is the
 * off-hand item. Each server-side broadcastChanges runs tickServer. That method moves a random
 * drift, adds the stroke position sent through input, and raises or lowers the blade's EDGE points
 * depending on whether the combined angle stays within the band. Gauge values reach the client
 * through four integer data slots scaled by SCALE. The wheel path also costs stamina through pedal
 * and needs water next to it to keep the temper.
 */
package com.zaltenia.blacksmithcraft.combat;

import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.forge.WorkpieceItem;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.player.PlayerData;
import com.zaltenia.blacksmithcraft.player.PlayerSettings;
import com.zaltenia.blacksmithcraft.player.Stamina;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class SharpeningMenu extends AbstractContainerMenu {

    // Data slots, synced server->client: the gauge position, the current edge, the
    // maximum edge, and the band.
    public static final int DATA_ANGLE = 0;
    public static final int DATA_EDGE = 1;
    public static final int DATA_MAX_EDGE = 2;
    public static final int DATA_BAND = 3;
    public static final int DATA_COUNT = 4;

    // Slot geometry.
    public static final int SLOT_X = 8;
    public static final int SLOT_Y = 22;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 144;

    /** Fixed-point scale for the gauge values (data slots are integers). */
    public static final int SCALE = 1000;

    /**
     * Fixed at construction; it decides the slot layout, where the blade comes from, the edge cap,
     * shift-click behaviour and the validity check.
     */
    private final boolean whetstone;
    private final Container container;
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final Player player;

    /**
     * Random gauge offset in [-1, 1]; it and its velocity persist across ticks, so the needle
     * wanders smoothly.
     */
    private float drift;
    private float driftVelocity;
    /**
     * Last stroke position, already clamped to [-1, 1]; it is added to the drift to form the
     * angle.
     */
    private float input;
    /** Server ticks since the last input; sharpening stops once this passes the timeout. */
    private int ticksSinceInput = Integer.MAX_VALUE;
    /**
     * Fractional edge progress; each time it passes +1 or -1, one point is added or removed and
     * the remainder is kept.
     */
    private float progress;
    /**
     * Per-menu flag, so the dry-grinding message is sent only once while this menu is open.
     */
    private boolean warnedNoWater;
    /**
     * Set when stamina ran short; pedalling stays off until stamina refills to the resume fraction
     * of the maximum.
     */
    private boolean resting;

    /** Menu-type factory entry, with the whetstone flag from the opening data. */
    public SharpeningMenu(int id, Inventory inventory, Boolean whetstone) {
        // Uses ContainerLevelAccess.NULL, so hasWater falls back to its true default and removed
        // hands nothing back. The Boolean is unboxed and must not be null.
        this(id, inventory, whetstone, ContainerLevelAccess.NULL, new SimpleContainerData(DATA_COUNT));
    }

    public SharpeningMenu(int id, Inventory inventory, boolean whetstone, ContainerLevelAccess access) {
        this(id, inventory, whetstone, access, new SimpleContainerData(DATA_COUNT));
    }

    private SharpeningMenu(int id, Inventory inventory, boolean whetstone, ContainerLevelAccess access,
                           ContainerData data) {
        super(ModMenus.SHARPENING, id);
        this.whetstone = whetstone;
        this.access = access;
        // The one-slot container exists even for whetstones, but it only gets a slot on the wheel.
        this.container = new SimpleContainer(1);
        this.data = data;
        this.player = inventory.player;

        // The blade rests in the block's slot; a whetstone's blade is the off-hand item.
        if (!whetstone) {
            addSlot(new Slot(container, 0, SLOT_X, SLOT_Y) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.is(ModItems.FORGED_PIECE);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        // The player inventory slots follow the blade slot, so on the wheel they take indices 1
        // and up, which quickMoveStack relies on.
        this.addStandardInventorySlots(inventory, INVENTORY_X, INVENTORY_Y);
        this.addDataSlots(data);
    }

    public boolean isWhetstone() {
        return whetstone;
    }

    public int data(int index) {
        return data.get(index);
    }

    public ItemStack blade() {
        // Read fresh on every tick, so in whetstone mode the blade is whatever the off hand holds
        // at that moment.
        return whetstone ? player.getOffhandItem() : container.getItem(0);
    }

    /** Sets the stroke position, clamped to [-1, 1], and restarts the input timeout. */
    public void input(float position) {
        this.input = Math.clamp(position, -1f, 1f);
        this.ticksSinceInput = 0;
    }

    @Override
    public void broadcastChanges() {
        // The simulation runs only on the server's broadcastChanges; the client just reads the
        // data slots.
        if (player instanceof ServerPlayer serverPlayer) {
            tickServer(serverPlayer);
        }
        super.broadcastChanges();
    }

    private void tickServer(ServerPlayer player) {
        CombatSettings settings = CombatData.settings().orElse(null);
        ItemStack blade = blade();
        WeaponStats stats = WeaponStatsApplier.stats(blade).orElse(null);
        WeaponCombat combat = WeaponStatsApplier.combat(blade).orElse(null);
        // Without settings, stats, combat data or an edged damage kind, max edge 0 is published
        // and the tick stops; the other data slots keep their old values.
        if (settings == null || stats == null || combat == null
                || !combat.damageKind().hasEdge()) {
            data.set(DATA_MAX_EDGE, 0);
            return;
        }
        CombatSettings.Sharpening sharpening = settings.sharpening();
        // Whetstones have a lower cap: maxEdge 10 with whetstoneMaxEdge 0.5 floors 5.0 to 5.
        int maxEdge = whetstone
                ? (int) Math.floor(stats.maxEdge() * settings.whetstoneMaxEdge())
                : stats.maxEdge();
        Edge edge = blade.getOrDefault(ModComponents.EDGE, Edge.DULL);
        data.set(DATA_MAX_EDGE, maxEdge);
        data.set(DATA_EDGE, edge.points());
        data.set(DATA_BAND, Math.round(sharpening.band() * SCALE));
        // The guard stops the MAX_VALUE starting value from overflowing. Until the first input,
        // the counter stays above any timeout below MAX_VALUE, so no work is done.
        if (ticksSinceInput < Integer.MAX_VALUE) ticksSinceInput++;
        // A hot blade is not worked. This check runs after the data slots are set, so the screen
        // still shows the edge.
        if (ticksSinceInput > sharpening.inputTimeout() || WorkpieceItem.isHot(blade, player.level())) {
            return;
        }
        // Only the wheel calls pedal, so stamina is spent only on ticks that pass the timeout and
        // heat checks.
        boolean pedalled = !whetstone && pedal(player, sharpening);
        boolean working = whetstone || pedalled;
        if (!working) {
            return;
        }
        Tempering.settleTemper(blade, player.level());
        // A grinding wheel without water beside it grinds dry and ruins the temper.
        if (!whetstone && !hasWater(player.level())) {
            ruinTemper(player, blade);
        }
        RandomSource random = player.getRandom();
        // Each tick the velocity gets a random kick of up to half driftSpeed and is clamped to
        // ±driftSpeed; driftSpeed 0.02 gives kicks within [-0.01, 0.01].
        driftVelocity = Math.clamp(driftVelocity
                + (random.nextFloat() * 2f - 1f) * sharpening.driftSpeed() * 0.5f,
                -sharpening.driftSpeed(), sharpening.driftSpeed());
        drift += driftVelocity;
        // At either end of the gauge, the drift is pinned to ±1 and the velocity reverses, so the
        // needle bounces back instead of sticking.
        if (Math.abs(drift) > 1f) {
            drift = Math.copySign(1f, drift);
            driftVelocity = -driftVelocity;
        }
        // Drift 0.4 with input -0.3 gives an angle of 0.1, sent as 100.
        float angle = Math.clamp(drift + input, -1f, 1f);
        this.data.set(DATA_ANGLE, Math.round(angle * SCALE));

        // While PerfectForge.active is true, every stroke counts as in band.
        boolean inBand = Math.abs(angle) <= sharpening.band() || PerfectForge.active(player);
        progress += inBand ? sharpening.gainPerTick() : -sharpening.lossPerTick();
        int points = edge.points();
        // At most one point changes per tick. Gains made while already at maxEdge are still used
        // up, and the whetstone takes damage only when a point is actually added.
        if (progress >= 1f) {
            progress -= 1f;
            if (points < maxEdge) {
                points++;
                if (whetstone) {
                    player.getMainHandItem().hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                }
            }
        } else if (progress <= -1f) {
            progress += 1f;
            // Losses stop at 0 points.
            points = Math.max(0, points - 1);
        }
        // The edge is rewritten only when the points change, with its second value set to 0, and
        // the stats are refreshed after it.
        if (points != edge.points()) {
            blade.set(ModComponents.EDGE, new Edge(points, 0));
            WeaponStatsApplier.refresh(blade);
            this.data.set(DATA_EDGE, points);
        }
        // A sound plays every 6 player ticks, pitched 1.4 in band and 0.8 out of band.
        if (player.tickCount % 6 == 0) {
            player.level().playSound(null, player.blockPosition(), SoundEvents.GRINDSTONE_USE,
                    SoundSource.PLAYERS, 0.25f, inBand ? 1.4f : 0.8f);
        }
    }

    /** Pedal upkeep: spends stamina per tick; false while the player rests to recover. */
    private boolean pedal(ServerPlayer player, CombatSettings.Sharpening sharpening) {
        // With no configured cost, or for a player with infinite materials, pedalling is free.
        if (sharpening.pedalStamina() <= 0f || player.hasInfiniteMaterials()) {
            return true;
        }
        PlayerSettings settings = PlayerData.settings().orElse(null);
        // Missing player settings also skip the cost.
        if (settings == null) {
            return true;
        }
        float now = Stamina.current(player, settings);
        if (resting) {
            // While resting, pedalling resumes only once stamina reaches pedalResume times the
            // maximum; a maximum of 20 with resume 0.5 needs 10.
            if (now < Stamina.max(player, settings) * sharpening.pedalResume()) {
                return false;
            }
            resting = false;
        }
        // Too little stamina for one tick's cost, or exhaustion, starts a rest. The tired message
        // is sent once per rest, since resting ticks return earlier.
        if (now < sharpening.pedalStamina() || Stamina.exhausted(player)) {
            resting = true;
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.pedal_tired"));
            return false;
        }
        Stamina.spend(player, sharpening.pedalStamina(), settings);
        return true;
    }

    /** Whether water or a water cauldron touches the wheel; true when there is no block. */
    private boolean hasWater(Level level) {
        // Checks all six neighbouring faces. The true default applies when access has no level, as
        // on the client.
        return access.evaluate((world, pos) -> {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                if (world.getFluidState(neighbor).is(FluidTags.WATER)
                        || world.getBlockState(neighbor).is(Blocks.WATER_CAULDRON)) {
                    return true;
                }
            }
            return false;
        }, true);
    }

    /** Dry grinding resets the temper to air and warns the player once. */
    private void ruinTemper(ServerPlayer player, ItemStack blade) {
        // Only a temper that is not air is reset, so refresh runs once per ruin rather than on
        // every dry tick.
        if (blade.getOrDefault(ModComponents.TEMPER, Temper.AIR) != Temper.AIR) {
            blade.set(ModComponents.TEMPER, Temper.AIR);
            WeaponStatsApplier.refresh(blade);
        }
        if (!warnedNoWater) {
            warnedNoWater = true;
            player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.grinding_dry"));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Whetstone mode has no blade slot, so shift-clicks move nothing.
        if (whetstone) {
            return ItemStack.EMPTY;
        }
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Index 0 is the blade slot and moves into the inventory, filled from the end. Inventory
        // items try the blade slot, whose mayPlace accepts only forged pieces.
        if (index == 0) {
            if (!this.moveItemStackTo(stack, 1, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(stack, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // When the menu closes, the wheel's blade goes back to the player; with
        // ContainerLevelAccess.NULL nothing is run.
        if (!whetstone) {
            this.access.execute((level, pos) -> this.clearContainer(player, this.container));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        if (whetstone) {
            // The menu stays open only while the whetstone and a forged piece remain in their
            // hands; swapping either one closes it.
            return player.getMainHandItem().is(ModItems.WHETSTONE)
                    && player.getOffhandItem().is(ModItems.FORGED_PIECE);
        }
        return stillValid(access, player, ModBlocks.GRINDING_WHEEL);
    }
}
