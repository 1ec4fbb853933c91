/** Stand-in for Fabric API's ClientPlayNetworking: in-process delivery through the payload's stream codec. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    /** The server player the local client plays as; set by the host when the player joins. */
    private static volatile @Nullable Supplier<ServerPlayer> serverPlayer;
    /** Host side: the (decoded) clientbound payloads handed to a client receiver, in order. */
    private static final java.util.List<CustomPacketPayload> RECEIVED = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        ServerPlayNetworking.setClientSink((player, payload) -> receive(payload));
    }

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.clientboundPlay().isRegistered(type)) {
            throw new IllegalArgumentException("Cannot register a receiver for unregistered payload type " + type.id());
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.serverboundPlay().isRegistered(type);
    }

    /** Encodes with the serverbound codec, decodes, and hands the payload to the server receiver with the sending player. */
    public static void send(CustomPacketPayload payload) {
        Supplier<ServerPlayer> supplier = serverPlayer;
        ServerPlayer player = supplier == null ? null : supplier.get();
        if (player == null) throw new IllegalStateException("Cannot send " + payload.type().id() + " while not in game");
        CustomPacketPayload decoded = ServerPlayNetworking.roundTrip(PayloadTypeRegistry.serverboundPlay(), payload,
                player.level().registryAccess());
        ServerPlayNetworking.receive(player, decoded);
    }

    /** Host side: the (decoded) clientbound payloads the client receivers got, oldest first. */
    public static java.util.List<CustomPacketPayload> received() {
        return java.util.List.copyOf(RECEIVED);
    }

    /** Host side: the server player that client sends come from. */
    public static void setServerPlayer(@Nullable Supplier<ServerPlayer> player) {
        serverPlayer = player;
    }

    /** Host side: hands a decoded clientbound payload to its client receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) return false;
        RECEIVED.add(payload);
        handler.receive(payload, new Context() {
            @Override
            public Minecraft client() {
                return Minecraft.getInstance();
            }

            @Override
            public LocalPlayer player() {
                return Minecraft.getInstance().player;
            }

            @Override
            public PacketSender responseSender() {
                return ClientPlayNetworking::send;
            }
        });
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();

        LocalPlayer player();

        PacketSender responseSender();
    }
}
