/** Stand-in for Minecraft's ByteBufCodecs: only what Blacksmithcraft calls. Real writes and reads on a netty ByteBuf. */
package net.minecraft.network.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
    int MAX_INITIAL_COLLECTION_SIZE = 65536;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of((buf, v) -> buf.writeBoolean(v), ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of((buf, v) -> buf.writeInt(v), ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of((buf, v) -> buf.writeLong(v), ByteBuf::readLong);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of((buf, v) -> buf.writeFloat(v), ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of((buf, v) -> buf.writeDouble(v), ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buf, v) -> {
        FriendlyByteBuf.writeVarInt(buf, v.length);
        buf.writeBytes(v);
    }, buf -> {
        byte[] bytes = new byte[FriendlyByteBuf.readVarInt(buf)];
        buf.readBytes(bytes);
        return bytes;
    });
    StreamCodec<ByteBuf, java.util.UUID> UUID = StreamCodec.of((buf, v) -> {
        buf.writeLong(v.getMostSignificantBits());
        buf.writeLong(v.getLeastSignificantBits());
    }, buf -> new java.util.UUID(buf.readLong(), buf.readLong()));

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, v) -> FriendlyByteBuf.writeUtf(buf, v, maxLength), buf -> FriendlyByteBuf.readUtf(buf, maxLength));
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buf, v) -> FriendlyByteBuf.writeVarInt(buf, toId.applyAsInt(v)),
                buf -> byId.apply(FriendlyByteBuf.readVarInt(buf)));
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, v) -> {
            buf.writeBoolean(v.isPresent());
            v.ifPresent(value -> codec.encode(buf, value));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static int readCount(ByteBuf buf, int max) {
        int count = FriendlyByteBuf.readVarInt(buf);
        // Minecraft throws netty's DecoderException here and EncoderException in writeCount. This
        // stub throws a plain RuntimeException in both, so code that catches those netty types
        // won't see it.
        if (count < 0 || count > max) throw new RuntimeException(count + " elements exceeded max size of: " + max);
        return count;
    }

    static void writeCount(ByteBuf buf, int count, int max) {
        if (count > max) throw new RuntimeException(count + " elements exceeded max size of: " + max);
        FriendlyByteBuf.writeVarInt(buf, count);
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> element, int max) {
        return StreamCodec.of((buf, values) -> {
            writeCount(buf, values.size(), max);
            for (V value : values) element.encode(buf, value);
        }, buf -> {
            int count = readCount(buf, max);
            C values = factory.apply(Math.min(count, MAX_INITIAL_COLLECTION_SIZE));
            for (int i = 0; i < count; i++) values.add(element.decode(buf));
            return values;
        });
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return collection(factory, element, Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec.CodecOperation<B, V, C> collection(IntFunction<C> factory) {
        return codec -> collection(factory, codec);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return codec -> collection(ArrayList::new, codec, max);
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values, int max) {
        return StreamCodec.of((buf, map) -> {
            writeCount(buf, map.size(), max);
            map.forEach((k, v) -> {
                keys.encode(buf, k);
                values.encode(buf, v);
            });
        }, buf -> {
            int count = readCount(buf, max);
            M map = factory.apply(Math.min(count, MAX_INITIAL_COLLECTION_SIZE));
            for (int i = 0; i < count; i++) {
                K k = keys.decode(buf);
                map.put(k, values.decode(buf));
            }
            return map;
        });
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return map(factory, keys, values, Integer.MAX_VALUE);
    }

    /** Values go through the codec as JSON text. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return fromCodec(codec, JsonOps.INSTANCE);
    }

    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec, DynamicOps<JsonElement> ops) {
        // Minecraft's fromCodec writes the value as an NBT tag through NbtOps. This stub writes
        // JSON text instead, so its bytes don't match the game's wire format, and a failure throws
        // RuntimeException rather than netty's encoder or decoder exception.
        return StreamCodec.of((buf, value) -> {
            JsonElement json = codec.encodeStart(ops, value).getOrThrow(m -> new RuntimeException("Failed to encode: " + m + " " + value));
            FriendlyByteBuf.writeUtf(buf, json.toString(), Integer.MAX_VALUE / 4);
        }, buf -> {
            JsonElement json = JsonParser.parseString(FriendlyByteBuf.readUtf(buf, Integer.MAX_VALUE / 4));
            return codec.parse(ops, json).getOrThrow(m -> new RuntimeException("Failed to decode: " + m + " " + json));
        });
    }

    /** As fromCodec, with the buffer's registries in the ops when it carries them. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buf, value) -> fromCodec(codec, opsFor(buf)).encode(buf, value),
                buf -> fromCodec(codec, opsFor(buf)).decode(buf));
    }

    private static DynamicOps<JsonElement> opsFor(RegistryFriendlyByteBuf buf) {
        // Minecraft builds these registry ops over NBT. This stub builds them over JSON, and when
        // the buffer carries no registry access it uses plain JsonOps with no registries at all.
        return buf.registryAccess() == null ? JsonOps.INSTANCE : buf.registryAccess().createSerializationContext(JsonOps.INSTANCE);
    }
}
