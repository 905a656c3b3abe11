/*
 * Base for presenters that talk to their screen through a dynamic proxy instead of a direct
 * reference. The constructor holds the view weakly and builds a proxy over every interface
 * declared by the view's class and its superclasses. Each proxy call reaches the real view only
 * while it is attached and not collected; otherwise the call returns null. getActivity3 unwraps
 * the real view to its activity, and postToMain runs UI work on the main thread.
 */
package com.meituan.android.scan.presenter;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

public abstract class BasePresenter2<VIEW extends Object> {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private BasePresenter2<VIEW>.ViewInvocationHandler invocationHandler;
    private VIEW view;
    private boolean attached = true;


    /**
     * Forwards each proxy call to the weakly held view, so the presenter never keeps a destroyed
     * screen alive.
     */
    private final class ViewInvocationHandler implements InvocationHandler {
        final WeakReference<VIEW> viewRef;


        public ViewInvocationHandler(VIEW view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            if (BasePresenter2.this.isAttached()) {
                VIEW view = this.viewRef.get();
                if (view != null) {
                    // Once the view is gone the call is dropped and null is returned, which makes
                    // it a no-op for void methods.
                    result = method.invoke(view, args);
                }
            }

            return result;
        }
    }

    public BasePresenter2(VIEW view) {
        this.invocationHandler = new ViewInvocationHandler(view);
        ClassLoader classLoader = this.getClass().getClassLoader();
        // 代理View的所有的接口
        Class<?>[] totalInterfaces = this.getInterfaces(view.getClass());
        // Proxy.newProxyInstance rejects a repeated interface, and the same interface can appear
        // at several levels of the hierarchy, so duplicates are removed first.
        Class<?>[] uniqueInterfaces = new HashSet<>(Arrays.asList(totalInterfaces)).toArray(new Class[0]);
        this.view = (VIEW) Proxy.newProxyInstance(classLoader, uniqueInterfaces, this.invocationHandler);
    }


    private FragmentActivity toActivity(VIEW view) {
        if (view != null) {
            if (view instanceof FragmentActivity) {
                return (FragmentActivity) view;
            } else if (view instanceof Fragment) {
                return ((Fragment) view).getActivity();
            }
        }

        return null;
    }

    /**
     * Collects the directly declared interfaces of the class, then recursively those of every
     * superclass up to Object. Object's superclass is null, which ends the recursion.
     */
    private Class<?>[] getInterfaces(Class<?> view) {
        Class<?>[] current = view.getInterfaces();
        Class<?> superClass = view.getSuperclass();

        if (superClass == null) {
            return current;
        } else {
            Class<?>[] parent = this.getInterfaces(superClass);
            Class<?>[] result = null;
            if (parent != null) {
                result = concat(current, parent);
            } else {
                result = current;
            }

            return result;
        }
    }

    /**
     * Joins arrays into one of the first array's runtime type, skipping null arrays. For example,
     * lengths 2, then 3 and null, give a 5-element result with the three elements copied at offset
     * 2.
     */
    private static <T extends Object> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        int offset = first.length;
        T[][] arrays = rest;
        int count = rest.length;

        for (int i = 0; i < count; ++i) {
            T[] array = arrays[i];
            if (array != null) {
                totalLength += array.length;
            }
        }

        T[] result = Arrays.copyOf(first, totalLength);
        arrays = rest;
        count = rest.length;

        for (int i = 0; i < count; ++i) {
            T[] array = arrays[i];
            if (array != null && array.length != 0) {
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }

        return result;
    }

    /**
     * 获取Activity对象
     */
    public final FragmentActivity getActivity3() {
        // Reads the weak reference instead of the proxy, because the proxy only implements
        // interfaces and is never an activity or fragment.
        return this.attached ? this.toActivity(this.invocationHandler.viewRef.get()) : null;
    }

    /**
     * Presenter是否依旧在使用中，也就是view是否已经销毁
     */
    public final boolean isAttached() {
        if (this.attached && this.invocationHandler != null) {
            WeakReference<VIEW> viewRef = this.invocationHandler.viewRef;
            VIEW view;
            if (viewRef != null && viewRef.get() != null) {
                view = viewRef.get();
            } else {
                view = null;
            }

            return view != null;
        } else {
            return false;
        }
    }

    /**
     * Does nothing once detached. Off the main thread it posts the runnable, and on it the
     * runnable runs at once. A posted runnable can therefore run later, and if the view has gone
     * by then, its proxied view calls become no-ops.
     */
    protected final void postToMain(final Runnable runnable) {
        if (this.isAttached()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(runnable);
            } else {
                runnable.run();
            }
        }

    }

    /**
     * 获取View接口，直接使用此接口的方法会在View已经销毁的情况下回会变为空操作
     */
    public final VIEW getView() {
        return this.view;
    }
}
