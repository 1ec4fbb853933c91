/*
 * Handles two server sync payloads on the client, each applying its data as soon as it arrives.
 */
package com.zaltenia.blacksmithcraft.client;

import com.zaltenia.blacksmithcraft.compat.jei.JeiBridge;
import com.zaltenia.blacksmithcraft.network.SyncEarlyDataPayload;
import com.zaltenia.blacksmithcraft.network.SyncForgingDataPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side payload receivers, registered from the client initializer.
 */
public final class ClientNetworking {

    private ClientNetworking() {
    }

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(SyncForgingDataPayload.TYPE, (payload, context) -> {
            // The data is applied before JEI is told about the sync, so the bridge sees the new
            // values.
            payload.apply();
            JeiBridge.dataSynced();
        });
        ClientPlayNetworking.registerGlobalReceiver(SyncEarlyDataPayload.TYPE,
                (payload, context) -> payload.apply());
    }
}
