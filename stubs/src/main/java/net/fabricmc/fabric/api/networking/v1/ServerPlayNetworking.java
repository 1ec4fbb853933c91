/** Stand-in for Fabric API's ServerPlayNetworking: in-process delivery through the payload's stream codec. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.jspecify.annotations.Nullable;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    /** Where clientbound payloads go (the in-process client side); set by ClientPlayNetworking. */
    private static volatile @Nullable BiConsumer<ServerPlayer, CustomPacketPayload> clientSink;
    /** Host side: the (decoded) serverbound payloads handed to a receiver, in order. */
    private static final java.util.List<CustomPacketPayload> RECEIVED = new java.util.concurrent.CopyOnWriteArrayList<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        if (!PayloadTypeRegistry.serverboundPlay().isRegistered(type)) {
            throw new IllegalArgumentException("Cannot register a receiver for unregistered payload type " + type.id());
        }
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.clientboundPlay().isRegistered(type);
    }

    /** Encodes the payload with its clientbound codec, decodes it again and hands it to the client receivers. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = roundTrip(PayloadTypeRegistry.clientboundPlay(), payload, player.level().registryAccess());
        BiConsumer<ServerPlayer, CustomPacketPayload> sink = clientSink;
        if (sink != null) sink.accept(player, decoded);
    }

    /** Host side: delivers a serverbound payload (already decoded) to its receiver, as sent by the player. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) return false;
        RECEIVED.add(payload);
        MinecraftServer server = player.level().getServer();
        handler.receive(payload, new Context() {
            @Override
            public MinecraftServer server() {
                return server;
            }

            @Override
            public ServerPlayer player() {
                return player;
            }

            @Override
            public PacketSender responseSender() {
                return response -> send(player, response);
            }
        });
        return true;
    }

    /** Host side: the (decoded) serverbound payloads the server receivers got, oldest first. */
    public static java.util.List<CustomPacketPayload> received() {
        return java.util.List.copyOf(RECEIVED);
    }

    /** Host side: set by the client side to receive clientbound payloads. */
    public static void setClientSink(@Nullable BiConsumer<ServerPlayer, CustomPacketPayload> sink) {
        clientSink = sink;
    }

    /** Writes the payload through the registered codec into a netty buffer and reads it back. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T roundTrip(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry,
            T payload, net.minecraft.core.RegistryAccess registries) {
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registry.codec(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered in " + registry);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        try {
            codec.encode(buf, payload);
            T decoded = codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + type.id() + " left " + buf.readableBytes() + " unread bytes");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        ServerPlayer player();

        PacketSender responseSender();
    }
}
