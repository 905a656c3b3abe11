/*
 * Base presenter that gives callers a dynamic proxy of its view rather than the view itself, so
 * calls made after the view is destroyed or collected are dropped. setView runs from the
 * constructor. It records that a view exists, keeps the view only through a weak reference in an
 * inner invocation handler, and builds the proxy from the interfaces found on the view's class
 * chain. onViewDestroy sets a flag that isViewValid, the proxy handler and the runOnUiThread
 * helpers all check. The hosting Activity is resolved from an Activity or from either Fragment
 * type, and it is cached only when a subclass opts in.
 */
package com.meituan.passport.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meituan.passport.utils.CollectionUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 此Presenter提供判断View的生命周期的功能
 */
public abstract class BasePresenter<VIEW> implements IPresenter<VIEW> {

    private VIEW proxyView;
    private boolean destroyed = false;
    private boolean isViewSet = false;

    private ProxyViewHandler proxyViewHandler;
    
    /**
     * One main-looper Handler is shared by every presenter instance and is used to post work from
     * other threads.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public BasePresenter(VIEW view) {
        setView(view);
    }

    @Override
    @CallSuper
    public void setView(@NonNull VIEW view) {
        //由于setView一定被调用 在此处标记一下
        isViewSet = true;
        if (keepActivityAlways()) {
            activity = checkActivity(view);
        }
        proxyViewHandler = new ProxyViewHandler(view);
        // The proxy implements only interfaces, so VIEW must be an interface type that the view
        // implements; the presenter's own class loader defines the proxy class.
        proxyView = (VIEW) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                getInterfacesWithoutRepeat(view.getClass()),
                proxyViewHandler
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    public VIEW getView() {
        System.out.println(proxyView);
        return proxyView;
    }

    /**
     * Collects the interfaces declared directly on clazz and on each superclass up to Object,
     * recursing once per level. An interface listed on two levels appears twice, and interfaces
     * that those interfaces extend are not added here.
     */
    private Class<?>[] getInterfaces(Class<?> clazz) {

        Class<?>[] interfaces = clazz.getInterfaces();

        if (clazz.getSuperclass() != null) {
            Class<?>[] superClassInterfaces = getInterfaces(clazz.getSuperclass());
            if (superClassInterfaces != null) {
                interfaces = CollectionUtil.concat(interfaces, superClassInterfaces);
            }
        }

        return interfaces;
    }

    /**
     * Duplicates are removed because Proxy.newProxyInstance rejects a repeated interface with
     * IllegalArgumentException; the HashSet gives the resulting array no fixed order.
     */
    private Class<?>[] getInterfacesWithoutRepeat(Class<?> clazz) {

        Class<?>[] interfaces = getInterfaces(clazz);
        HashSet<Class<?>> interfaceSet = new HashSet<>(Arrays.asList(interfaces));
        return interfaceSet.toArray(new Class[0]);
    }

    private class ProxyViewHandler implements InvocationHandler {
        
        /**
         * Because the reference is weak, the proxy never keeps the Activity or Fragment behind it
         * from being collected.
         */
        final WeakReference<VIEW> target;

        public ProxyViewHandler(VIEW target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Calls made after destroy, or after the view has been collected, are dropped and
            // return null, or the default value when the method returns a primitive.
            if (isViewValid()) {
                VIEW realView = target.get();
                if (realView != null) {
                    // An exception thrown by the real view arrives wrapped in
                    // InvocationTargetException.
                    return method.invoke(realView, args);
                }
            }
            System.out.println("ignore method call:" + method.getName());
            Class<?> type = method.getReturnType();
            // A one-element array of a primitive type is zero-filled, so element 0 is that type's
            // default: int gives 0 and boolean gives false. void is excluded because it cannot be
            // an array component type.
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }

        private VIEW getView() {
            return target.get();
        }
        
        private boolean isViewExists() {
            return target != null && target.get() != null;
        }
    }

    @Override
    @CallSuper
    public void onViewCreate() {
        // Do Nothing
    }

    @Override
    @CallSuper
    public void onViewStart() {
        // Do Nothing
    }

    @Override
    @CallSuper
    public void onViewStop() {
        // Do Nothing
    }

    @Override
    @CallSuper
    public void onViewDestroy() {
        // destroyed is never reset, including by setView, so once this runs the proxy stays inert
        // even if a new view is set.
        destroyed = true;
        if (!keepActivityAlways()) {
            activity = null;
        }
    }

    @Override
    public boolean isViewValid() {
        // All checks must pass: a view was set, onViewDestroy has not run, and the weakly held
        // view is still reachable.
        return isViewSet && !destroyed && proxyViewHandler != null && proxyViewHandler.isViewExists();
    }

    // 保存业务方真实的Activity
    private Activity activity;

    // Activity会有内存泄露的风险，默认不进行储存。需要在某些特殊场景在业务中自行判断是否要存储
    protected boolean keepActivityAlways() {
        return false;
    }

    // 改用ProxyView之后，不再能通过getView()得到真实的View注意其他View的使用
    public Activity getActivity() {
        // When nothing is cached, the Activity is derived afresh from the weakly held real view.
        // This gives null once that view has been collected, or for a Fragment that is not
        // attached.
        if (activity == null && isViewSet) {
            return checkActivity(proxyViewHandler.getView());
        }
        return activity;
    }

    private Activity checkActivity(VIEW view) {

        if (view != null) {

            if (view instanceof Activity) {
                return (Activity) view;
            } else if (view instanceof Fragment) {
                return ((Fragment) view).getActivity();
            } else if (view instanceof android.app.Fragment) {
                return ((android.app.Fragment) view).getActivity();
            }
        }

        return null;
    }

    protected void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, true);
    }

    /**
     * With checkViewValid true, the runnable is dropped rather than queued when the view is
     * invalid. The check happens only at call time, so a runnable posted from a background thread
     * can still run after destroy.
     */
    protected void runOnUiThread(Runnable runnable, boolean checkViewValid) {
        // 如果需要检查View状态，则在View有效的时候才执行操作
        if (checkViewValid && !isViewValid()) {
            return;
        }
        if(Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }

    }
    /**
     * View validity is always checked first. From a background thread the runnable is posted at
     * once; on the main thread it is posted with a 100 ms delay instead of running inline.
     */
    protected void runOnUiThreadDelay(Runnable runnable){
        if(!isViewValid()){
            return;
        }
        if(Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(runnable);
        } else {
            mHandler.postDelayed(runnable,100);
        }
    }
}
