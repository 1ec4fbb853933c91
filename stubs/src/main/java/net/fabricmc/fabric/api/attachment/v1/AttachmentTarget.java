/** Stand-in for Fabric API's AttachmentTarget: typed data attached to an entity (or other target). */
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public interface AttachmentTarget {

    /** The attachment maps of every target, weakly keyed by the target itself. */
    final class Store {
        private static final Map<Object, Map<AttachmentType<?>, Object>> MAPS =
                Collections.synchronizedMap(new WeakHashMap<>());

        private Store() {}

        static Map<AttachmentType<?>, Object> of(Object target) {
            return MAPS.computeIfAbsent(target, t -> Collections.synchronizedMap(new HashMap<>()));
        }

        static @Nullable Map<AttachmentType<?>, Object> peek(Object target) {
            return MAPS.get(target);
        }

        /** A snapshot of every attachment of the target (type -> value). */
        public static Map<AttachmentType<?>, Object> snapshot(Object target) {
            Map<AttachmentType<?>, Object> map = peek(target);
            if (map == null) return Map.of();
            synchronized (map) {
                return new IdentityHashMap<>(map);
            }
        }

        /** Host side (respawn): copies the attachments whose type is copyOnDeath from the old target to the new. */
        public static void copyOnDeath(Object from, Object to) {
            snapshot(from).forEach((type, value) -> {
                if (type.copyOnDeath()) of(to).put(type, value);
            });
        }

        /**
         * Host side (save and load, e.g. a relog): the persistent attachments of the old target, written through their
         * codec and read back onto the new target; the others are not kept. Returns the ids that failed to round-trip.
         */
        public static java.util.List<String> copyPersistent(Object from, Object to) {
            java.util.List<String> failed = new java.util.ArrayList<>();
            snapshot(from).forEach((type, value) -> {
                if (type.isPersistent() && !roundTrip(type, value, to)) failed.add(type.identifier().toString());
            });
            return failed;
        }

        private static <A> boolean roundTrip(AttachmentType<A> type, Object value, Object to) {
            com.mojang.serialization.Codec<A> codec = type.persistenceCodec();
            @SuppressWarnings("unchecked")
            A typed = (A) value;
            var encoded = codec.encodeStart(com.mojang.serialization.JsonOps.INSTANCE, typed);
            if (encoded.result().isEmpty()) return false;
            var decoded = codec.parse(com.mojang.serialization.JsonOps.INSTANCE, encoded.result().get());
            if (decoded.result().isEmpty()) return false;
            of(to).put(type, decoded.result().get());
            return true;
        }

        /** Host side: copies every attachment (e.g. a mob converting into another). */
        public static void copyAll(Object from, Object to) {
            snapshot(from).forEach((type, value) -> of(to).put(type, value));
        }
    }

    @SuppressWarnings("unchecked")
    default <A> @Nullable A getAttached(AttachmentType<A> type) {
        Map<AttachmentType<?>, Object> map = Store.peek(this);
        return map == null ? null : (A) map.get(type);
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        A value = getAttached(type);
        return value != null ? value : defaultValue;
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type, Supplier<A> initializer) {
        A value = getAttached(type);
        if (value == null) {
            value = initializer.get();
            setAttached(type, value);
        }
        return value;
    }

    default <A> A getAttachedOrCreate(AttachmentType<A> type) {
        Supplier<A> initializer = type.initializer();
        if (initializer == null) throw new IllegalArgumentException("No initializer for " + type.identifier());
        return getAttachedOrCreate(type, initializer);
    }

    @SuppressWarnings("unchecked")
    default <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        if (value == null) return removeAttached(type);
        return (A) Store.of(this).put(type, value);
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return getAttached(type) != null;
    }

    @SuppressWarnings("unchecked")
    default <A> @Nullable A removeAttached(AttachmentType<A> type) {
        Map<AttachmentType<?>, Object> map = Store.peek(this);
        return map == null ? null : (A) map.remove(type);
    }
}
