/** Stand-in for DFU's RecordCodecBuilder: only what Blacksmithcraft calls. One field of a record (decoder of F, encoder of O) or a whole record. */
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Each builder pairs a decoder that reads one value from a MapLike with an encoder that adds its
 * part of the record to a RecordBuilder. of reads a named field and writes the getter's value,
 * point yields a constant and writes nothing, and combine runs several parts in list order. build
 * wraps a finished builder, whose value is the record itself, into a MapCodec, which mapCodec and
 * create reach through the Instance handed to the caller's lambda.
 */
public final class RecordCodecBuilder<O, F> {
    interface FieldDecoder<F> {
        <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input);
    }

    interface FieldEncoder<O> {
        <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix);
    }

    private final FieldDecoder<F> decoder;
    private final FieldEncoder<O> encoder;

    private RecordCodecBuilder(FieldDecoder<F> decoder, FieldEncoder<O> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, new FieldEncoder<O>() {
            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return codec.encode(getter.apply(input), ops, prefix);
            }
        });
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, String name, Codec<F> codec) {
        return of(getter, codec.fieldOf(name));
    }

    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(new FieldDecoder<F>() {
            @Override public <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }
        }, new FieldEncoder<O>() {
            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix;
            }
        });
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    public static <O> Codec<O> create(Function<Instance<?>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<?>, ? extends RecordCodecBuilder<O, O>> builder) {
        return build(builder.apply(new Instance<>()));
    }

    public static <O> MapCodec<O> build(RecordCodecBuilder<O, O> builder) {
        return new MapCodec<>() {
            @Override public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return builder.decoder.decode(ops, input);
            }

            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return builder.encoder.encode(input, ops, prefix);
            }

            @Override public String toString() { return "RecordCodec"; }
        };
    }

    /** Decodes every part (collecting all errors, keeping a partial value when each part has one) and encodes each part in order. */
    public static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> parts, Function<Object[], R> factory) {
        FieldDecoder<R> decoder = new FieldDecoder<>() {
            @Override public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[parts.size()];
                boolean complete = true;
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> one = parts.get(i).decoder.decode(ops, input);
                    one.error().ifPresent(e -> errors.add(e.message()));
                    Optional<?> value = one.resultOrPartial();
                    if (value.isPresent()) values[i] = value.get();
                    else complete = false;
                }
                if (errors.isEmpty()) return DataResult.success(factory.apply(values));
                if (!complete) return DataResult.error(() -> String.join("; ", errors));
                R partial;
                try {
                    partial = factory.apply(values);
                } catch (RuntimeException exception) {
                    return DataResult.error(() -> String.join("; ", errors));
                }
                return DataResult.error(() -> String.join("; ", errors), partial);
            }
        };
        FieldEncoder<O> encoder = new FieldEncoder<>() {
            @Override public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                RecordBuilder<T> builder = prefix;
                for (RecordCodecBuilder<O, ?> part : parts) builder = part.encoder.encode(input, ops, builder);
                return builder;
            }
        };
        return new RecordCodecBuilder<>(decoder, encoder);
    }

    /** What the builder lambda of create/mapCodec receives: groups fields and makes constant fields. The record type of a
     *  group is taken from its fields' getters, so create(...) infers it even when its result is chained (create(...).validate(...)). */
    public static final class Instance<O> {
        public <P, F> RecordCodecBuilder<P, F> point(F value) {
            return RecordCodecBuilder.point(value);
        }

        /**
         * Identical to point here: the value is decoded as given, nothing is written and no
         * lifecycle is set, whereas in DFU stable also marks the result's lifecycle as stable.
         */
        public <P, F> RecordCodecBuilder<P, F> stable(F value) {
            return RecordCodecBuilder.point(value);
        }

        public <P, T1> Products.P1<P, T1> group(RecordCodecBuilder<P, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <P, T1, T2> Products.P2<P, T1, T2> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <P, T1, T2, T3> Products.P3<P, T1, T2, T3> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <P, T1, T2, T3, T4> Products.P4<P, T1, T2, T3, T4> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <P, T1, T2, T3, T4, T5> Products.P5<P, T1, T2, T3, T4, T5> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <P, T1, T2, T3, T4, T5, T6> Products.P6<P, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6) {
            return new Products.P6<>(t1, t2, t3, t4, t5, t6);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7> Products.P7<P, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7) {
            return new Products.P7<>(t1, t2, t3, t4, t5, t6, t7);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8> Products.P8<P, T1, T2, T3, T4, T5, T6, T7, T8> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8) {
            return new Products.P8<>(t1, t2, t3, t4, t5, t6, t7, t8);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9> Products.P9<P, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9) {
            return new Products.P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10) {
            return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10, RecordCodecBuilder<P, T11> t11) {
            return new Products.P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> Products.P12<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10, RecordCodecBuilder<P, T11> t11, RecordCodecBuilder<P, T12> t12) {
            return new Products.P12<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> Products.P13<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10, RecordCodecBuilder<P, T11> t11, RecordCodecBuilder<P, T12> t12, RecordCodecBuilder<P, T13> t13) {
            return new Products.P13<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> Products.P14<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10, RecordCodecBuilder<P, T11> t11, RecordCodecBuilder<P, T12> t12, RecordCodecBuilder<P, T13> t13, RecordCodecBuilder<P, T14> t14) {
            return new Products.P14<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> Products.P15<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10, RecordCodecBuilder<P, T11> t11, RecordCodecBuilder<P, T12> t12, RecordCodecBuilder<P, T13> t13, RecordCodecBuilder<P, T14> t14, RecordCodecBuilder<P, T15> t15) {
            return new Products.P15<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15);
        }

        public <P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> Products.P16<P, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16> group(RecordCodecBuilder<P, T1> t1, RecordCodecBuilder<P, T2> t2, RecordCodecBuilder<P, T3> t3, RecordCodecBuilder<P, T4> t4, RecordCodecBuilder<P, T5> t5, RecordCodecBuilder<P, T6> t6, RecordCodecBuilder<P, T7> t7, RecordCodecBuilder<P, T8> t8, RecordCodecBuilder<P, T9> t9, RecordCodecBuilder<P, T10> t10, RecordCodecBuilder<P, T11> t11, RecordCodecBuilder<P, T12> t12, RecordCodecBuilder<P, T13> t13, RecordCodecBuilder<P, T14> t14, RecordCodecBuilder<P, T15> t15, RecordCodecBuilder<P, T16> t16) {
            return new Products.P16<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15, t16);
        }
    }
}
