// Stand-in for DataFixerUpper's DataResult (a value or an error message).
package com.mojang.serialization;

import java.util.function.Function;

/** Either a result or an error message. */
public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return error != null ? error(error) : success(f.apply(result));
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> f) {
        return error != null ? error(error) : f.apply(result);
    }

    /** The result; an error throws IllegalStateException with its message. */
    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return result;
    }
}
