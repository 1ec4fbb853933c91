/** Stand-in for DFU's Codec: only what Blacksmithcraft calls. Decodes and encodes values through a DynamicOps (JSON in practice). */
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    // ---- primitives ----

    PrimitiveCodec<Boolean> BOOL = PrimitiveCodec.of("Bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    PrimitiveCodec<Byte> BYTE = PrimitiveCodec.of("Byte", Codec::readByte, DynamicOps::createByte);
    PrimitiveCodec<Short> SHORT = PrimitiveCodec.of("Short", Codec::readShort, DynamicOps::createShort);
    PrimitiveCodec<Integer> INT = PrimitiveCodec.of("Int", Codec::readInt, DynamicOps::createInt);
    PrimitiveCodec<Long> LONG = PrimitiveCodec.of("Long", Codec::readLong, DynamicOps::createLong);
    PrimitiveCodec<Float> FLOAT = PrimitiveCodec.of("Float", Codec::readFloat, DynamicOps::createFloat);
    PrimitiveCodec<Double> DOUBLE = PrimitiveCodec.of("Double", Codec::readDouble, DynamicOps::createDouble);
    PrimitiveCodec<String> STRING = PrimitiveCodec.of("String", DynamicOps::getStringValue, DynamicOps::createString);
    PrimitiveCodec<LongStream> LONG_STREAM = PrimitiveCodec.of("LongStream", DynamicOps::getLongStream, DynamicOps::createLongList);
    /**
     * DFU reads and writes int streams through getIntStream and createIntList; this stub goes
     * through long streams and narrows each element with an int cast on read, so 4294967297
     * decodes as 1.
     */
    PrimitiveCodec<IntStream> INT_STREAM = PrimitiveCodec.of("IntStream", Codec::readIntStream, Codec::writeIntStream);

    private static <T> DataResult<Byte> readByte(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::byteValue); }
    private static <T> DataResult<Short> readShort(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::shortValue); }
    private static <T> DataResult<Integer> readInt(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    private static <T> DataResult<Long> readLong(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
    private static <T> DataResult<Float> readFloat(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
    private static <T> DataResult<Double> readDouble(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
    private static <T> DataResult<IntStream> readIntStream(DynamicOps<T> ops, T input) {
        return ops.getLongStream(input).map(s -> s.mapToInt(l -> (int) l));
    }
    private static <T> T writeIntStream(DynamicOps<T> ops, IntStream value) { return ops.createLongList(value.asLongStream()); }

    // ---- ranges ----

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = checkRange(min, max);
        return INT.flatXmap(check, check);
    }

    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = checkRange(min, max);
        return FLOAT.flatXmap(check, check);
    }

    // ---- structure ----

    static <E> Codec<List<E>> list(Codec<E> element) {
        return list(element, 0, Integer.MAX_VALUE);
    }

    static <E> Codec<List<E>> list(Codec<E> element, int min, int max) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(item -> {
                        DataResult<E> one = element.parse(ops, item);
                        one.error().ifPresent(e -> errors.add(e.message()));
                        one.result().ifPresent(values::add);
                    });
                    List<E> list = Collections.unmodifiableList(values);
                    // DFU's list codec returns the elements that failed to decode as the
                    // remainder; this stub puts ops.empty() there.
                    Pair<List<E>, T> pair = Pair.of(list, ops.empty());
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors), pair);
                    if (list.size() < min) {
                        return DataResult.error(() -> "List is too short: " + list.size() + ", expected range [" + min + "-" + max + "]");
                    }
                    if (list.size() > max) {
                        return DataResult.error(() -> "List is too long: " + list.size() + ", expected range [" + min + "-" + max + "]");
                    }
                    return DataResult.success(pair);
                });
            }

            // The prefix argument is ignored: the list is built alone with createList, while DFU's
            // list codec builds onto the prefix through a list builder.
            @Override public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                if (input.size() < min) {
                    return DataResult.error(() -> "List is too short: " + input.size() + ", expected range [" + min + "-" + max + "]");
                }
                if (input.size() > max) {
                    return DataResult.error(() -> "List is too long: " + input.size() + ", expected range [" + min + "-" + max + "]");
                }
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E value : input) {
                    DataResult<T> one = element.encodeStart(ops, value);
                    one.error().ifPresent(e -> errors.add(e.message()));
                    one.resultOrPartial().ifPresent(out::add);
                }
                T list = ops.createList(out.stream());
                return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
            }

            @Override public String toString() { return "ListCodec[" + element + "]"; }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> values = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach(entry -> {
                        DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                        DataResult<V> value = valueCodec.parse(ops, entry.getSecond());
                        key.error().ifPresent(e -> errors.add(e.message()));
                        value.error().ifPresent(e -> errors.add(e.message()));
                        if (key.isSuccess() && value.isSuccess()) values.put(key.getOrThrow(), value.getOrThrow());
                    });
                    Pair<Map<K, V>, T> pair = Pair.of(Collections.unmodifiableMap(values), ops.empty());
                    return errors.isEmpty() ? DataResult.success(pair) : DataResult.error(() -> String.join("; ", errors), pair);
                });
            }

            @Override public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = ops.mapBuilder();
                input.forEach((k, v) -> builder.add(keyCodec.encodeStart(ops, k), valueCodec.encodeStart(ops, v)));
                return builder.build(prefix);
            }

            @Override public String toString() { return "UnboundedMapCodec[" + keyCodec + " -> " + valueCodec + "]"; }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<F> a = first.parse(ops, input);
                // The remainder here is ops.empty(), while DFU's either codec keeps the remainder
                // from whichever codec succeeded; the same holds for the right branch below.
                if (a.isSuccess()) return DataResult.success(Pair.of(Either.left(a.getOrThrow()), ops.empty()));
                DataResult<S> b = second.parse(ops, input);
                if (b.isSuccess()) return DataResult.success(Pair.of(Either.right(b.getOrThrow()), ops.empty()));
                return DataResult.error(() -> "Failed to parse either. First: " + a.error().get().message()
                        + "; Second: " + b.error().get().message());
            }

            @Override public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(l -> first.encode(l, ops, prefix), r -> second.encode(r, ops, prefix));
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static Codec<String> string(int min, int max) {
        return STRING.validate(s -> s.length() >= min && s.length() <= max ? DataResult.success(s)
                : DataResult.error(() -> "String \"" + s + "\" length is not in range [" + min + "-" + max + "]"));
    }

    // ---- instance combinators ----

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return list(this, min, max);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this, false).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return MapCodec.optionalField(name, this, true);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this, true).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
            }

            @Override public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode((A) a, ops, prefix));
            }

            @Override public String toString() { return self + "[mapped]"; }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }

    default Codec<A> orElse(A value) {
        return orElseGet(() -> value);
    }

    default Codec<A> orElse(Consumer<String> onError, A value) {
        return orElseGet(onError, () -> value);
    }

    default Codec<A> orElseGet(Supplier<? extends A> value) {
        return orElseGet(message -> { }, value);
    }

    default Codec<A> orElseGet(Consumer<String> onError, Supplier<? extends A> value) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> result = self.decode(ops, input);
                if (result.isSuccess()) return result;
                onError.accept(result.error().get().message());
                return DataResult.success(Pair.of(value.get(), input));
            }

            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, prefix);
            }
        };
    }

    default Codec<A> promotePartial(Consumer<String> onError) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).promotePartial(onError);
            }

            @Override public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, prefix);
            }
        };
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
            Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return MapCodec.dispatch(typeKey, this, type, codec).codec();
    }

    /**
     * DFU gives the codec a stable lifecycle here; this stub returns it unchanged.
     */
    default Codec<A> stable() { return this; }

    /**
     * DFU marks the codec deprecated from the given version; this stub ignores since and returns
     * the codec unchanged.
     */
    default Codec<A> deprecated(int since) { return this; }
}
