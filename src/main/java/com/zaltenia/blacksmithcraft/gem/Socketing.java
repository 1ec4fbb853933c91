/*
 * Runs the server side of gem socketing at a smithing anvil: open shows the menu tied to the anvil
 * position, and act takes each client action. Choosing a stone starts a claw cycle in
 * SocketingMenu, and each claw press is checked for the right claw and its timing. After the
 * fourth correct press the stone is set through seat with the claws marked closed. seat also
 * engraves rune slots and removes stones, always editing a copy of the anvil's piece and writing
 * it back.
 */
package com.zaltenia.blacksmithcraft.gem;

import com.zaltenia.blacksmithcraft.core.ModComponents;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.forge.Quality;
import com.zaltenia.blacksmithcraft.forge.SmithingAnvilBlockEntity;
import com.zaltenia.blacksmithcraft.player.PerfectForge;
import com.zaltenia.blacksmithcraft.secret.Fragments;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Engaste de gemas en la pieza: grabado de ranuras, cierre de garras y retirada. */
public final class Socketing {
    /**
     * Action codes sent by the client; act handles SELECT and CLAW itself and passes every other
     * code to seat, where only ENGRAVE, CLOSE and REMOVE change anything.
     */
    public static final int ENGRAVE = 0;
    public static final int CLOSE = 1;
    public static final int REMOVE = 2;
    public static final int SELECT = 3;  // id = ranura de la piedra a usar
    public static final int CLAW = 4;    // id = garra elegida para las 4 claras

    private Socketing() {
    }

    /**
     * The position is sent as screen opening data so the client can build its own SocketingMenu
     * for the same anvil.
     */
    public static void open(ServerPlayer player, BlockPos pos) {
        player.openMenu(new ExtendedMenuProvider<BlockPos>() {
            @Override
            public BlockPos getScreenOpeningData(ServerPlayer p) {
                return pos;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("container.blacksmithcraft.socketing");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return new SocketingMenu(id, inv, pos);
            }
        });
    }

    /**
     * Requests are dropped silently when the open menu is not socketing, stillValid fails, or gem
     * settings are not loaded.
     */
    public static void act(ServerPlayer player, int action, int id, long clientTime) {
        if (!(player.containerMenu instanceof SocketingMenu menu) || !menu.stillValid(player)) {
            return;
        }
        GemSettings settings = GemData.settings().orElse(null);
        if (settings == null) {
            return;
        }
        long now = player.level().getGameTime();

        // An out-of-range slot reads as an empty stack and so starts nothing; the random handed to
        // begin is seeded from the player's random and shuffles the claw order.
        if (action == SELECT) {
            ItemStack chosen = id >= 0 && id < player.getInventory().getContainerSize()
                    ? player.getInventory().getItem(id) : ItemStack.EMPTY;
            if (chosen.is(ModItems.CUT_GEM) || Fragments.isFragment(chosen)) {
                menu.begin(id, now, new Random(player.getRandom().nextLong()));
            }
            return;
        }

        if (action == CLAW) {
            if (!menu.active()) {
                return;
            }
            boolean forging = PerfectForge.active(player);
            GemSettings.Prongs prongs = settings.prongs();
            long ticks = now - menu.activeSince();
            boolean rightClaw = id == menu.expected();
            // En Forja perfecta no se valora el tiempo, solo la garra.
            boolean rightTime = forging || Math.abs(ticks - prongs.shrinkTicks())
                    <= prongs.toleranceTicks() + prongs.latencyTicks() / 2;
            // A press counts when it is the expected claw and its tick count since the last step
            // is within tolerance plus half the latency of shrinkTicks; with shrink 20, tolerance
            // 3 and latency 4, presses from 15 to 25 ticks pass.
            if (rightClaw && rightTime) {
                player.level().playSound(null, menu.pos(), SoundEvents.CHAIN_PLACE,
                        SoundSource.BLOCKS, 0.7F, 1.0F + 0.15F * menu.closed());
                menu.advance(now);
                // After the fourth claw the gem slot is read before cancel, because cancel resets
                // it to -1, and seat then runs with the closed flag set.
                if (menu.closed() >= SocketingMenu.CLAWS) {
                    int slot = menu.gemSlot();
                    menu.cancel();
                    seat(player, CLOSE, slot, now, true);
                }
            } else {
                player.sendOverlayMessage(Component.translatable(
                        rightClaw ? "message.blacksmithcraft.claw_early_late"
                                : "message.blacksmithcraft.claw_wrong"));
                player.level().playSound(null, menu.pos(), SoundEvents.CHAIN_FALL,
                        SoundSource.BLOCKS, 0.6F, 1.5F);
                // Any miss restarts the whole cycle for the same stone with a freshly shuffled
                // claw order, so claws already closed are lost.
                menu.begin(menu.gemSlot(), now, new Random(player.getRandom().nextLong()));
            }
            return;
        }

        // A CLOSE sent directly arrives here with the closed flag false and is refused at the top
        // of seat.
        seat(player, action, id, clientTime, false);
    }

    /** Engastar/grabar/retirar. El cierre solo se acepta tras completar las garras. */
    private static void seat(ServerPlayer player, int action, int id, long time,
                             boolean clawsClosed) {
        if (action == CLOSE && !clawsClosed) {
            return;
        }
        if (!(player.containerMenu instanceof SocketingMenu menu) || !menu.stillValid(player)
                || !(player.level().getBlockEntity(menu.pos()) instanceof SmithingAnvilBlockEntity anvil)) {
            return;
        }
        GemSettings settings = GemData.settings().orElse(null);
        // The piece is edited as a copy and only written back by setPiece at the end, so any early
        // return leaves the anvil unchanged.
        ItemStack piece = anvil.piece().copy();
        GemCategory category = GemCategory.of(piece).orElse(null);
        if (settings == null || category == null) {
            return;
        }
        Quality quality = piece.getOrDefault(ModComponents.QUALITY, Quality.COMMON);
        Socket.Sockets sockets = piece.getOrDefault(ModComponents.SOCKETS, Socket.Sockets.EMPTY);
        ServerLevel level = player.level();

        switch (action) {
            case ENGRAVE -> {
                int capacity = GemRules.capacity(category, quality, settings);
                // Engraving adds one rune slot up to the capacity given by category, quality and
                // settings, and wears the main-hand item, which stillValid requires to be a burin,
                // by burinWear.
                if (sockets.runes() >= capacity) {
                    player.sendOverlayMessage(Component.translatable("message.blacksmithcraft.sockets_full"));
                    return;
                }
                piece.set(ModComponents.SOCKETS, new Socket.Sockets(sockets.gems(), sockets.runes() + 1));
                player.getMainHandItem().hurtAndBreak(settings.burinWear(), player, EquipmentSlot.MAINHAND);
                level.playSound(null, menu.pos(), SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.5F, 1.8F);
            }
            case CLOSE -> {
                ItemStack gem = id >= 0 && id < player.getInventory().getContainerSize()
                        ? player.getInventory().getItem(id) : ItemStack.EMPTY;
                if (Fragments.isFragment(gem)) {
                    // Fragmento: ocupa una ranura sin nivel ni valor.
                    Identifier fragment = Fragments.id(gem);
                    // Both branches need a free slot (open above zero) and must pass canAdd, the
                    // limit on repeats of one stone.
                    if (sockets.open() <= 0 || !GemRules.canAdd(sockets.gems(), fragment, settings)) {
                        return;
                    }
                    List<Socket> gems = new ArrayList<>(sockets.gems());
                    gems.add(new Socket(fragment, 0, 0.0F));
                    piece.set(ModComponents.SOCKETS, new Socket.Sockets(gems, sockets.runes()));
                    // The stone is taken from the real inventory stack, while the piece change
                    // lands only when setPiece runs below.
                    gem.shrink(1);
                    level.playSound(null, menu.pos(), SoundEvents.ANVIL_USE,
                            SoundSource.BLOCKS, 0.5F, 1.6F);
                } else {
                    Identifier gemId = gem.get(ModComponents.GEM);
                    Integer gemLevel = gem.get(ModComponents.CUT_LEVEL);
                    GemDefinition definition = gemId == null ? null
                            : GemData.gem(gemId).orElse(null);
                    if (sockets.open() <= 0 || definition == null || gemLevel == null) {
                        return;
                    }
                    if (!GemRules.canAdd(sockets.gems(), gemId, settings)) {
                        player.sendOverlayMessage(Component.translatable(
                                "message.blacksmithcraft.too_many_same", settings.maxSame()));
                        return;
                    }
                    GemDefinition.Effect effect = definition.effect(category).orElse(null);
                    // The value is rolled within the effect's range at the cut level, biased by
                    // piece quality (Bias(0, 1) when the quality has no entry); no effect for this
                    // category gives 0. Rounding keeps one decimal: 3.46 becomes round(34.6) = 35,
                    // then 3.5.
                    float rolled = effect == null ? 0F : GemRules.roll(effect.range(gemLevel),
                            settings.rollBias().getOrDefault(quality, new GemSettings.Bias(0, 1)),
                            level.getRandom()::nextDouble);
                    List<Socket> gems = new ArrayList<>(sockets.gems());
                    // Redondeado a un decimal.
                    gems.add(new Socket(gemId, gemLevel, Math.round(rolled * 10F) / 10F));
                    piece.set(ModComponents.SOCKETS, new Socket.Sockets(gems, sockets.runes()));
                    gem.shrink(1);
                    level.playSound(null, menu.pos(), SoundEvents.ANVIL_USE,
                            SoundSource.BLOCKS, 0.5F, 1.6F);
                }
            }
            case REMOVE -> {
                // Here id is the index among set stones, not an inventory slot; the rune count is
                // kept as it was.
                if (id < 0 || id >= sockets.gems().size()) {
                    return;
                }
                List<Socket> gems = new ArrayList<>(sockets.gems());
                Socket removed = gems.remove(id);
                piece.set(ModComponents.SOCKETS, new Socket.Sockets(gems, sockets.runes()));
                // Un fragmento vuelve como su propio objeto, no como gema tallada.
                ItemStack back = Fragments.isFragment(removed.gem())
                        ? new ItemStack(BuiltInRegistries.ITEM.getValue(removed.gem()))
                        : CutGemItem.create(removed.gem(), removed.level());
                // With a full inventory the returned item is dropped at the player instead of
                // being lost.
                if (!player.getInventory().add(back)) {
                    player.drop(back, false);
                }
            }
            default -> {
                return;
            }
        }
        GemStats.refresh(piece);
        anvil.setPiece(piece);
    }

    /**
     * ¿El cierre cae en la ventana? Se usa el tiempo del cliente solo si no va por delante
     * del servidor y su retraso no supera la latencia admitida; si no, el del servidor.
     */
    static boolean onTime(long clientTime, long serverTime, GemSettings.Prongs prongs) {
        // Client time is used only when it is not ahead of the server and lags by at most
        // latencyTicks; with server 1020 and latency 5, client 1018 is used while 1010 or 1030
        // fall back to 1020.
        long good = clientTime <= serverTime && serverTime - clientTime <= prongs.latencyTicks()
                ? clientTime : serverTime;
        long phase = Math.floorMod(good, prongs.cycleTicks());
        // The moment must fall within windowTicks of mid-cycle: cycle 40, window 4 and time 1018
        // give phase 18, two from 20, so it is on time.
        return Math.abs(phase - prongs.cycleTicks() / 2) <= prongs.windowTicks();
    }
}
