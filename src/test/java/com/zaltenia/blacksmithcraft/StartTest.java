/*
 * Starts the whole mod through the test host and checks that each entrypoint ran, that its blocks,
 * items, block entity type, menu and recipe serializers sit in the game registries, and that the
 * forging payload type is registered for clientbound play. It then joins a player and checks the
 * two sync payloads the join sends to the client.
 */
package com.zaltenia.blacksmithcraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenia.blacksmithcraft.core.ModBlockEntities;
import com.zaltenia.blacksmithcraft.core.ModBlocks;
import com.zaltenia.blacksmithcraft.core.ModItems;
import com.zaltenia.blacksmithcraft.core.ModMenus;
import com.zaltenia.blacksmithcraft.network.SyncEarlyDataPayload;
import com.zaltenia.blacksmithcraft.network.SyncForgingDataPayload;

import host.Host;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

/** The start, as Fabric runs it: every entrypoint, the registries, the data packs and a joining player. */
class StartTest {

    /**
     * One test covers the whole start, so a failing entrypoint stops it before the registry checks
     * run.
     */
    @Test
    void startRegistersTheModAndSyncsAJoiningPlayer() {
        Host host = Host.start();
        // Passes only if every entrypoint report says it ran; the host's full report is the
        // failure message, so a failure shows which entrypoint did not run.
        assertTrue(host.entrypoints().reports().stream().allMatch(report -> report.ran()), host.report().toString());

        // Checks the registered key and not just presence, so a block registered under a different
        // path or namespace fails here.
        assertEquals(Blacksmithcraft.id("coal_forge"), BuiltInRegistries.BLOCK.getKey(ModBlocks.COAL_FORGE));
        assertEquals(Blacksmithcraft.id("rock"), BuiltInRegistries.ITEM.getKey(ModItems.ROCK));
        assertEquals(Blacksmithcraft.id("coal_forge"), BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(ModBlockEntities.COAL_FORGE));
        // The menu's id is not pinned; any key at all passes.
        assertTrue(BuiltInRegistries.MENU.getKey(ModMenus.FORGE) != null);
        // At least one recipe serializer must use the mod's namespace; which one is not checked.
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.keySet().stream()
                .anyMatch(id -> id.getNamespace().equals(Blacksmithcraft.MOD_ID)));
        assertTrue(PayloadTypeRegistry.clientboundPlay().isRegistered(SyncForgingDataPayload.TYPE));

        // The count of payloads received so far marks where the join's payloads begin, so payloads
        // from the start itself are not counted.
        int before = ClientPlayNetworking.received().size();
        host.joinPlayer();
        // The view holds only what arrived during the join; for example, 3 payloads before and 5
        // after leaves the last 2.
        var synced = ClientPlayNetworking.received().subList(before, ClientPlayNetworking.received().size());
        assertTrue(synced.stream().anyMatch(SyncForgingDataPayload.class::isInstance), synced.toString());
        assertTrue(synced.stream().anyMatch(SyncEarlyDataPayload.class::isInstance), synced.toString());
    }
}
