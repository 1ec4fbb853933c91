/*
 * Wires up the mod's custom packets: it registers two clientbound sync payloads and fifteen
 * serverbound action payloads with their codecs, then attaches one server receiver to each
 * serverbound payload. A receiver either checks that the sender's open container is the expected
 * menu and still passes stillValid before calling it, or hands the player straight to a static
 * handler. Sync data goes out on two triggers: to each player on join, and to every online player
 * after a data-pack reload. register() has to run before any of these payloads is sent or
 * received, because an unregistered type has no codec to encode or decode it.
 */
package com.zaltenia.blacksmithcraft.network;

import com.zaltenia.blacksmithcraft.combat.SharpeningMenu;
import com.zaltenia.blacksmithcraft.forge.AnvilForging;
import com.zaltenia.blacksmithcraft.forge.DrawingTableMenu;
import com.zaltenia.blacksmithcraft.forge.shaping.GridShaping;
import com.zaltenia.blacksmithcraft.gem.Cutting;
import com.zaltenia.blacksmithcraft.gem.Socketing;
import com.zaltenia.blacksmithcraft.leather.ScrapingMenu;
import com.zaltenia.blacksmithcraft.player.SkillShop;
import com.zaltenia.blacksmithcraft.steam.BoilerMenu;
import com.zaltenia.blacksmithcraft.steam.MachineControlMenu;
import com.zaltenia.blacksmithcraft.steam.TripHammerMenu;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/**
 * Networking: registers the payloads, the server receivers, and the
 * login/reload data sync. Actions are applied server-side.
 */
public final class ModNetworking {
    /**
     * Static-only holder; it is never instantiated.
     */
    private ModNetworking() {}

    public static void register() {
        // Clientbound registration lets the server send forging data and the client decode it; the
        // early-data sync is registered the same way further down.
        PayloadTypeRegistry.clientboundPlay().register(
                SyncForgingDataPayload.TYPE, SyncForgingDataPayload.STREAM_CODEC);
        // Each serverbound action registered here gets its receiver below, matched by the same
        // TYPE.
        PayloadTypeRegistry.serverboundPlay().register(
                DrawBlueprintPayload.TYPE, DrawBlueprintPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                AnvilStrikePayload.TYPE, AnvilStrikePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                AnvilMovePayload.TYPE, AnvilMovePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                AnvilHandlePayload.TYPE, AnvilHandlePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                AnvilRotatePayload.TYPE, AnvilRotatePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                AnvilTargetPayload.TYPE, AnvilTargetPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                TripOperationPayload.TYPE, TripOperationPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                MachineTogglePayload.TYPE, MachineTogglePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                CutPayload.TYPE, CutPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                SocketActionPayload.TYPE, SocketActionPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                AnvilFinishPayload.TYPE, AnvilFinishPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                SharpenInputPayload.TYPE, SharpenInputPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                ScrapePayload.TYPE, ScrapePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                BuySkillPayload.TYPE, BuySkillPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(
                ShapeCellPayload.TYPE, ShapeCellPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(
                SyncEarlyDataPayload.TYPE, SyncEarlyDataPayload.STREAM_CODEC);

        // Fabric runs these payload handlers on the server thread. The draw happens only if the
        // sender's current container is a DrawingTableMenu that still passes stillValid; otherwise
        // the packet is dropped with no reply.
        ServerPlayNetworking.registerGlobalReceiver(DrawBlueprintPayload.TYPE, (payload, context) -> {
            if (context.player().containerMenu instanceof DrawingTableMenu menu
                    && menu.stillValid(context.player())) {
                menu.draw(context.player(), payload);
            }
        });
        // The anvil handlers do no menu check at this layer: the sending player and the raw
        // payload go straight to AnvilForging.
        ServerPlayNetworking.registerGlobalReceiver(AnvilStrikePayload.TYPE, (payload, context) ->
                AnvilForging.strike(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(AnvilMovePayload.TYPE, (payload, context) ->
                AnvilForging.move(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(AnvilHandlePayload.TYPE, (payload, context) ->
                AnvilForging.placeHandle(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(AnvilRotatePayload.TYPE, (payload, context) ->
                AnvilForging.rotate(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(AnvilTargetPayload.TYPE, (payload, context) ->
                AnvilForging.setTarget(context.player(), payload));
        // Only the operation field is read, and only while a valid TripHammerMenu is open.
        ServerPlayNetworking.registerGlobalReceiver(TripOperationPayload.TYPE, (payload, context) -> {
            if (context.player().containerMenu instanceof TripHammerMenu menu
                    && menu.stillValid(context.player())) {
                menu.setOperation(payload.operation());
            }
        });
        // The checks run in order and the first valid match wins, so one packet toggles at most
        // one machine; with none of the three menus open, nothing changes.
        ServerPlayNetworking.registerGlobalReceiver(MachineTogglePayload.TYPE, (payload, context) -> {
            if (context.player().containerMenu instanceof MachineControlMenu menu
                    && menu.stillValid(context.player())) {
                menu.toggle();
            } else if (context.player().containerMenu instanceof TripHammerMenu trip
                    && trip.stillValid(context.player())) {
                trip.toggle();
            } else if (context.player().containerMenu instanceof BoilerMenu boiler
                    && boiler.stillValid(context.player())) {
                boiler.toggle();
            }
        });
        // Finishing also goes straight to AnvilForging, with no menu check here.
        ServerPlayNetworking.registerGlobalReceiver(AnvilFinishPayload.TYPE, (payload, context) ->
                AnvilForging.finish(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(SharpenInputPayload.TYPE, (payload, context) -> {
            if (context.player().containerMenu instanceof SharpeningMenu menu
                    && menu.stillValid(context.player())) {
                // Only the position reaches the sharpening menu; the player is not passed on.
                menu.input(payload.position());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(ScrapePayload.TYPE, (payload, context) -> {
            if (context.player().containerMenu instanceof ScrapingMenu menu
                    && menu.stillValid(context.player())) {
                // Scraping passes the player along with x and y to the open ScrapingMenu.
                menu.scrape(context.player(), payload.x(), payload.y());
            }
        });
        // Cut, socket, skill and cell packets are unpacked into plain arguments for static
        // handlers, again with no menu check at this layer; socketing also receives the client's
        // game time.
        ServerPlayNetworking.registerGlobalReceiver(CutPayload.TYPE, (payload, context) ->
                Cutting.cut(context.player(), payload.xs(), payload.ys()));
        ServerPlayNetworking.registerGlobalReceiver(SocketActionPayload.TYPE, (payload, context) ->
                Socketing.act(context.player(), payload.action(), payload.value(), payload.gameTime()));
        ServerPlayNetworking.registerGlobalReceiver(BuySkillPayload.TYPE, (payload, context) ->
                SkillShop.buy(context.player(), payload.skill()));
        ServerPlayNetworking.registerGlobalReceiver(ShapeCellPayload.TYPE, (payload, context) ->
                GridShaping.removeCell(context.player(), payload.cell()));

        // Each joining player gets both sync payloads over its own connection, forging data first.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            sender.sendPacket(SyncForgingDataPayload.current());
            sender.sendPacket(SyncEarlyDataPayload.current());
        });
        // The success flag is not read, so the broadcast follows every reload. Both payloads are
        // built once from the current data, and the same objects are sent to each online player.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            SyncForgingDataPayload payload = SyncForgingDataPayload.current();
            SyncEarlyDataPayload early = SyncEarlyDataPayload.current();
            // Only players online at reload time are covered here; later joiners get the data from
            // the JOIN handler.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                ServerPlayNetworking.send(player, payload);
                ServerPlayNetworking.send(player, early);
            }
        });
    }
}
