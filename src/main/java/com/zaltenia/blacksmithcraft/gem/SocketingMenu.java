/*
 * Holds the claw cycle of gem socketing for one anvil position and mirrors it to the client in
 * four synced data values. The server drives it through begin, advance and cancel, each rewriting
 * every value through publish, while expected and activeSince let Socketing judge each press.
 * stillValid ends the menu when the player moves away, stops holding a burin, or the anvil lacks a
 * gemmable piece.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.combat.ToolRules;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * Menú del engaste. Lleva el estado del ciclo de garras en 4 datos sincronizados;
 * los tiempos salen del reloj del juego.
 */
public class SocketingMenu extends AbstractContainerMenu {
    public static final int DATA_ACTIVE = 0;
    public static final int DATA_CLOSED = 1;
    /** Garra correcta siguiente [0..3]; 0 cuando ya están todas cerradas. */
    public static final int DATA_NEXT = 2;
    /** Momento de inicio del paso actual, módulo {@link #SINCE_WRAP}. */
    public static final int DATA_SINCE = 3;
    public static final int SINCE_WRAP = 32768;
    public static final int CLAWS = 4;

    private final BlockPos pos;
    private final ContainerData data = new SimpleContainerData(4);
    /**
     * Shuffled claw sequence; entry i is the claw expected once i claws are closed.
     */
    private final int[] order = new int[CLAWS];
    // Ranura de inventario de la gema elegida; -1 sin ciclo activo.
    private int gemSlot = -1;
    /**
     * Full server time of the current step's start; the synced data holds only its wrapped form.
     */
    private long activeSince;

    public SocketingMenu(int id, Inventory inventory, BlockPos pos) {
        super(ModMenus.SOCKETING, id);
        this.pos = pos;
        // Registering the data makes these values sync to the client copy of this menu.
        addDataSlots(data);
    }

    public BlockPos pos() {
        return pos;
    }

    public int data(int index) {
        return data.get(index);
    }

    public boolean active() {
        return data.get(DATA_ACTIVE) != 0;
    }

    public int gemSlot() {
        return gemSlot;
    }

    public long activeSince() {
        return activeSince;
    }

    // --- servidor ---

    void begin(int slot, long serverTime, Random random) {
        gemSlot = slot;
        List<Integer> claws = new ArrayList<>(List.of(0, 1, 2, 3));
        Collections.shuffle(claws, random);
        for (int i = 0; i < CLAWS; i++) {
            order[i] = claws.get(i);
        }
        publish(true, 0, serverTime);
    }

    void cancel() {
        gemSlot = -1;
        publish(false, 0, 0L);
    }

    int expected() {
        // The index is capped at 3 so a read after all four claws are closed stays inside the
        // array.
        return order[Math.min(data.get(DATA_CLOSED), CLAWS - 1)];
    }

    int closed() {
        return data.get(DATA_CLOSED);
    }

    void advance(long serverTime) {
        publish(true, data.get(DATA_CLOSED) + 1, serverTime);
    }

    private void publish(boolean active, int closed, long serverTime) {
        activeSince = serverTime;
        data.set(DATA_ACTIVE, active ? 1 : 0);
        data.set(DATA_CLOSED, closed);
        data.set(DATA_NEXT, closed >= CLAWS ? 0 : order[closed]);
        // Wrapping keeps the start time within 0..32767; tick 100000, for example, is stored as
        // 1696.
        data.set(DATA_SINCE, (int) Math.floorMod(serverTime, (long) SINCE_WRAP));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click transfer does nothing; this menu adds no item slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared; act and seat both check this again before any change.
        return player.distanceToSqr(pos.getCenter()) <= 64.0D
                && ToolRules.is(player.getMainHandItem(), "burin")
                && player.level().getBlockEntity(pos) instanceof SmithingAnvilBlockEntity anvil
                && GemCategory.of(anvil.piece()).isPresent();
    }
}
