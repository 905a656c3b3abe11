/*
 * Binds a lifecycle worker to a Context and a fixed log file. The Application used for lifecycle
 * monitoring comes from the Context's application context, and getLog returns the file given to
 * the constructor, which subclasses then fill. The Context is held weakly, so getContext and
 * getApplication can return null after it has been collected.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.app.Application;
import android.content.Context;

import androidx.annotation.CallSuper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 提供了 Activity 生命周期接口和(静态)文件类型(拿到的是日志文件)的收集 Worker。
 */
// 模板方法模式。
public abstract class BaseLogCollector extends BaseActivityLifecycleWorker implements ILogCollector<File>, IRequsetPermission {
    private WeakReference<Context> mContextWeakReference;
    private File mLogFile;

    public BaseLogCollector(Context context, File logFile) {
        mContextWeakReference = new WeakReference<>(context);
        mLogFile = logFile;
    }

    @Override
    protected Application getApplication() {
        Context context = getContext();
        if (context != null) {
            try {
                // A failed cast or lookup is reported through onError and yields null, which makes
                // onStart skip callback registration.
                return (Application) context.getApplicationContext();
            } catch (Throwable t) {
                onError(t);
            }
        }
        return null;
    }

    @Override
    @CallSuper
    public File getLog() {
        // 已经是一个 File 类型的静态文件了。
        return mLogFile;
    }

    protected Context getContext() {
        return mContextWeakReference.get();
    }

    protected File getLogFile() {
        return getLog();
    }

    @Override
    public String[] getPermissions() {
        // Null means no runtime permissions are requested unless a subclass overrides this.
        return null;
    }

}
