package com.meituan.android.paybase.utils;

/**
 * <p>
 * {@link TryUtils} 是统一处理异常的工具类。
 * </p>
 * <p>
 * 虽然提供了很多静态方法，但是他们可大致分为 4 类。
 * </p>
 * <ol>
 * <li>执行一段将会产生的返回值的闭包：通常以 {@code tryRun} 命名</li>
 * <li>执行一段不会产生返回值的闭包：通常以 {@code tryRunVoid} 命名</li>
 * <li>有条件地执行一段会产生返回值的闭包：通常以 {@code tryRunIf} 命名</li>
 * <li>有条件地执行一段不会产生返回值的闭包：通常以 {@code tryRunVoidIf} 命名</li>
 * </ol>
 */
public final class TryUtils {

    /**
     * 处理异常的静态方法封装，支持处理返回值。
     *
     * @param condition    执行条件
     * @param fn           要执行的表达式
     * @param defaultValue 条件为假或执行表达式失败时的默认返回值
     * @param <T>          表达式最后执行的返回值类型
     *
     * @return 条件为真并且执行没有失败时，返回执行结果；条件为假时返回默认值；执行失败时返回默认值，并带有包装好的异常。
     *
     * @see #tryRun(ThrowingSupplier)
     * @see #tryRunVoidIf(boolean, ThrowingRunnable)
     */
    public static <T> TryResult<T> tryRunIf(
        boolean condition,
        ThrowingSupplier<T> fn,
        final T defaultValue
    ) {
        // When condition is false, fn is never called and the default is returned with no error.
        // Any Throwable, Errors included, is caught.
        try {
            T value = condition ? fn.run() : defaultValue;
            return new TryResult<>(value, null);
        } catch (Throwable error) {
            return new TryResult<>(defaultValue, error);
        }
    }

    /**
     * 处理异常的静态方法封装，不支持处理返回值。
     *
     * @param cond 执行条件，真时执行表达式
     * @param fn   可能会返回异常的表达式
     *
     * @see #tryRunVoid(ThrowingRunnable)
     * @see #tryRunIf(boolean, ThrowingSupplier, Object)
     */
    public static TryResult<Throwable> tryRunVoidIf(boolean cond, ThrowingRunnable fn) {
        // A false cond skips fn and counts as success.
        try {
            if (cond) {
                fn.run();
            }
            return new TryResult<>(null, null);
        } catch (Throwable e) {
            return new TryResult<>(null, e);
        }
    }

    /**
     * tryRunVoid 表达式执行统一处理。
     *
     * @param fn 执行的表达式
     *
     * @see #tryRunVoidIf(boolean, ThrowingRunnable)
     * @see #tryRun(ThrowingSupplier)
     */
    public static TryResult<Throwable> tryRunVoid(ThrowingRunnable fn) {
        try {
            fn.run();
            return new TryResult<>(null, null);
        } catch (Throwable e) {
            return new TryResult<>(null, e);
        }
    }

    /**
     * tryRun 表达式执行统一处理。
     *
     * @param fn 执行的表达式
     * @param <T> 表达式最后执行的返回值类型
     *
     * @see #tryRunIf(boolean, ThrowingSupplier, Object)
     */
    public static <T> TryResult<T> tryRun(final ThrowingSupplier<T> fn) {
        // Same as tryRunIf(true, fn, null), so on failure the value is null.
        return tryRunIf(true, fn, null);
    }

    /**
     * 执行表达式，失败时使用 `defaultValue` 返回。
     *
     * @param fn           执行的表达式
     * @param defaultValue 默认值
     * @param <T>          表达式最后执行的返回值类型
     *
     * @see #tryRunIf(boolean, ThrowingSupplier, Object)
     */
    public static <T> TryResult<T> tryRunWithDefault(final ThrowingSupplier<T> fn, T defaultValue) {
        return tryRunIf(true, fn, defaultValue);
    }

    /**
     * 如果返回值是 `null`，使用 `defaultValue` 返回。
     *
     * @param fn           执行的表达式
     * @param defaultValue 默认值
     * @param <T>          表达式最后执行的返回值类型
     *
     * @see #tryRunIf(boolean, ThrowingSupplier, Object)
     */
    public static <T> TryResult<T> tryRunNonNull(final ThrowingSupplier<T> fn, T defaultValue) {
        // A null result is replaced by defaultValue without recording an error. A thrown failure
        // also yields defaultValue, but with the error kept.
        try {
            T value = fn.run();
            value = (value == null ? defaultValue : value);
            return new TryResult<>(value, null);
        } catch (Throwable error) {
            return new TryResult<>(defaultValue, error);
        }
    }

    /**
     * 处理异常的内部接口，支持处理返回值。
     *
     * @see #tryRunIf(boolean, ThrowingSupplier, Object)
     */
    /** {@link #tryRun} under the names the pay pages call it by. */
    public static <T> TryResult<T> call(final ThrowingSupplier<T> fn) {
        return tryRun(fn);
    }

    public static <T> TryResult<T> attempt(final ThrowingSupplier<T> fn) {
        return tryRun(fn);
    }

    public static <T> TryResult<T> tryRunOrDefault(final ThrowingSupplier<T> fn, T defaultValue) {
        return tryRunWithDefault(fn, defaultValue);
    }

    /** A {@link ThrowingSupplier} under the name the pay container gives it. */
    public interface Task<T> extends ThrowingSupplier<T> {
    }

    public interface ThrowingSupplier<T> {
        T run() throws Throwable;
    }

    /**
     * 处理异常的内部接口，不支持处理返回值。
     *
     * @see #tryRunVoidIf(boolean, ThrowingRunnable)
     */
    public interface ThrowingRunnable<E extends Throwable> {
        void run() throws E;
    }

    /**
     * 统一处理异常处理的结果的接口对象。
     *
     * @param <T> 最后执行结果的返回值类型
     */
    public static final class TryResult<T> {
        /**
         * On failure this holds the caller's default rather than a computed value.
         */
        private final T value;

        private final Throwable error;

        public TryResult(T value, Throwable error) {
            this.value = value;
            this.error = error;

            if (error != null && DeviceInfoUtils.isInternalTest()) {
                error.toString();
            }

        }

        /**
         * The handler runs only when an error was caught. This returns the same result so calls
         * can be chained before getValue().
         */
        public final TryResult<T> handleFailure(ExceptionHandler2 handler) {
            if (error != null) {
                handler.handleException(error);
            }
            return this;
        }

        /**
         * Reports only the exception message under tag s, not the stack trace.
         */
        public final TryResult<T> logFailure(String s) {
            handleFailure(ExceptionLogger.forTag(s));
            return this;
        }

        /**
         * Null after tryRunVoid, tryRunVoidIf or tryRun fails, or after any failure whose default
         * is null.
         */
        public final T getValue() {
            return value;
        }

        /** {@link #getValue()} under the names callers give it. */
        public final T getResult() {
            return getValue();
        }

        public final T get() {
            return getValue();
        }

        public final TryResult<T> logOnError(String tag) {
            return logFailure(tag);
        }

    }

    public interface ExceptionHandler2 {
        void handleException(Throwable t);
    }
}
