/*
 * CompletableFuture subclass whose chaining methods accept this package's functional interfaces
 * and return Node. completed, of and completedFuture all create an already-completed node, and
 * failed creates an exceptionally completed one.
 */
package com.meituan.msc.common.support.java.util.concurrent;

import com.meituan.msc.common.support.java.util.function.ApplyFunction;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.common.support.java.util.function.ResultConsumer;
import com.meituan.msc.common.support.java.util.function.ValueConsumer;
import com.meituan.msc.common.support.java.util.function.ValueFunction;

import java.util.concurrent.CompletableFuture;

/**
 * 任务调度使用的 Future 节点：在 {@link CompletableFuture} 之上接受本包的函数接口。
 */
public class Node<T> extends CompletableFuture<T> {

    /** 表示"已置位但无值"的哨兵 */
    public static final class Sentinel {
        Sentinel() {
        }
    }

    /**
     * Shared marker instance; the package-private constructor keeps other packages from creating
     * more.
     */
    public static final Sentinel SENTINEL = new Sentinel();

    public Node() {
    }

    public static <U> Node<U> completed(U value) {
        Node<U> node = new Node<>();
        node.complete(value);
        return node;
    }

    public static <U> Node<U> of(U value) {
        return completed(value);
    }

    public static <U> Node<U> completedFuture(U value) {
        return completed(value);
    }

    public static <U> Node<U> failed(Throwable t) {
        Node<U> node = new Node<>();
        node.completeExceptionally(t);
        return node;
    }

    /**
     * The casts in the chaining methods below rely on derived stages being created through this
     * method.
     */
    @Override
    public <U> CompletableFuture<U> newIncompleteFuture() {
        return new Node<>();
    }

    /** 以异常结束 */
    public boolean fail(Throwable t) {
        return completeExceptionally(t);
    }

    /**
     * This overloads the standard thenAccept rather than overriding it, since the parameter type
     * differs; a method reference adapts the consumer.
     */
    public Node<Void> thenAccept(ValueConsumer<? super T> consumer) {
        return (Node<Void>) super.thenAccept(consumer::accept);
    }

    /**
     * The raw Function works on Object, so the derived stage is typed Node<Object>.
     */
    @SuppressWarnings("unchecked")
    public Node<Object> thenApply(Function function) {
        return (Node<Object>) super.thenApply(function::apply);
    }

    public Node<T> exceptionally(ValueFunction<Throwable, ? extends T> function) {
        return (Node<T>) super.exceptionally(function::apply);
    }

    public Node<T> whenComplete(ResultConsumer consumer) {
        return (Node<T>) super.whenComplete(consumer::accept);
    }

    /** 成功后用函数转换结果 */
    @SuppressWarnings("unchecked")
    public <U> Node<U> then(ApplyFunction function) {
        // Same as thenApply, but the caller chooses the result type; the unchecked cast is not
        // checked at runtime.
        return (Node<U>) super.thenApply(function::apply);
    }

    /** 结束（成功或失败）时回调 */
    public Node<T> onComplete(java.util.function.BiConsumer<? super T, ? super Throwable> action) {
        // The action gets (result, null) on success or (null, error) on failure, and runs at once
        // on the calling thread if the node is already done.
        return (Node<T>) super.whenComplete(action);
    }
}
