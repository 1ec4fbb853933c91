/** Stand-in for DFU's DataResult: only what Blacksmithcraft calls. A value, or an error message with an optional partial value. */
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final Optional<R> value;
    private final Supplier<String> message;

    private DataResult(Optional<R> value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(Optional.ofNullable(partial), message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, Optional<R> partial) {
        return new DataResult<>(partial, message);
    }

    public boolean isSuccess() { return message == null; }

    public boolean isError() { return message != null; }

    public Optional<R> result() {
        return isSuccess() ? value : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message, value)) : Optional.empty();
    }

    public Optional<R> partialValue() { return value; }

    public Optional<R> resultOrPartial() { return value; }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(message.get());
        return value;
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(message.get());
        return value.get();
    }

    public R getPartialOrThrow() {
        return getPartialOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getPartialOrThrow(Function<String, E> exception) throws E {
        if (value.isPresent()) return value.get();
        throw exception.apply(message.get());
    }

    public R orElse(R other) {
        return isSuccess() ? value.get() : other;
    }

    public R orElseGet(Supplier<? extends R> other) {
        return isSuccess() ? value.get() : other.get();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return new DataResult<>(value.map(function), message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (value.isEmpty()) return new DataResult<>(Optional.empty(), message);
        DataResult<T> next = function.apply(value.get());
        if (isSuccess()) return next;
        if (next.isSuccess()) return new DataResult<>(next.value, message);
        return new DataResult<>(next.value, joined(message, next.message));
    }

    public DataResult<R> setPartial(R partial) {
        return isSuccess() ? this : new DataResult<>(Optional.ofNullable(partial), message);
    }

    public DataResult<R> setPartial(Supplier<R> partial) {
        return isSuccess() ? this : new DataResult<>(Optional.ofNullable(partial.get()), message);
    }

    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (isSuccess()) return this;
        onError.accept(message.get());
        return value.isPresent() ? success(value.get()) : this;
    }

    public DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (isSuccess()) consumer.accept(value.get());
        return this;
    }

    /**
     * The argument is ignored and no lifecycle is carried. In DFU, each result holds a Lifecycle
     * that lifecycle() reads and setLifecycle changes.
     */
    public DataResult<R> lifecycle(Object ignored) { return this; }

    private static Supplier<String> joined(Supplier<String> a, Supplier<String> b) {
        return () -> a.get() + "; " + b.get();
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value.get() + "]"
                : "DataResult.Error['" + message.get() + "'" + value.map(v -> ": " + v).orElse("") + "]";
    }

    /** The error side of a result: its message and any partial value. */
    public static final class Error<R> {
        /**
         * This Error holds only the message and the partial value, whereas DFU's Error record also
         * carries a Lifecycle.
         */
        private final Supplier<String> messageSupplier;
        private final Optional<R> partialValue;

        Error(Supplier<String> messageSupplier, Optional<R> partialValue) {
            this.messageSupplier = messageSupplier;
            this.partialValue = partialValue;
        }

        public String message() { return messageSupplier.get(); }
        public Supplier<String> messageSupplier() { return messageSupplier; }
        public Optional<R> partialValue() { return partialValue; }

        @Override public String toString() { return "DataResult.Error['" + message() + "']"; }
    }
}
