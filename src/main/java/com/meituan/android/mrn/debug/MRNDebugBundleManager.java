/*
 * Provides debug-only actions on installed MRN bundles: deleting a bundle and locking or unlocking
 * one version of a bundle. The object is a singleton built by createInstance and read by
 * sharedInstance. Both actions refuse to run on an online APK unless the debug switch is on, and
 * both treat bundleType 1 as a main bundle and any other type as a dependency bundle. Every lock
 * change goes through setBundleLockInDebug, which writes BundleDebugInfoStore and then the live
 * MRNBundle held by MRNBundleManager.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.config.horn.MRNLightEngineConfigUtils;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.util.DioBundleUtil;
import com.meituan.android.mrn.utils.LoganUtil;
import com.meituan.dio.utils.DioFileHelper;

import java.io.File;

public class MRNDebugBundleManager {
    private Context mContext;

    private final MRNStorageManager mStorageManager;

    private static volatile MRNDebugBundleManager sInstance;

    /**
     * Becomes true after the first createInstance call; sharedInstance checks this flag rather
     * than checking sInstance for null.
     */
    private static volatile boolean sGetInstanceAllowed = false;

    private MRNDebugBundleManager(Context context) {
        mContext = context.getApplicationContext();
        mStorageManager = MRNStorageManager.createInstance(context.getApplicationContext());
    }

    /**
     * A null context throws. Only the first call builds the instance, so later calls get the
     * existing one whatever context they pass, and they also set the flag again.
     */
    public static synchronized MRNDebugBundleManager createInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("Invalid context argument");
        if (sInstance == null) sInstance = new MRNDebugBundleManager(context.getApplicationContext());

        sGetInstanceAllowed = true;
        return sInstance;
    }

    /**
     * Throws IllegalStateException until createInstance has run at least once in this process.
     */
    public static synchronized MRNDebugBundleManager sharedInstance() {
        if (!sGetInstanceAllowed)
            throw new IllegalStateException("MRNBundleManager::createInstance() needs to be called before MRNBundleManager::sharedInstance()");

        return sInstance;
    }

    /**
     * 删除调试用的包：
     * 1、锁定的包只有在强制删除时才能删除
     * 2、线上包（未开启 Debug）不支持删除
     * 3、主包正在使用中时无法删除
     * 4、依赖包只有在强制删除时才能删除
     *
     * @param bundle
     */
    public void deleteBundleForDebug(MRNBundle bundle, boolean needForceDeleteDependencyBundle) throws Exception {
        if (bundle == null) throw new Exception("bundle 为空");
        // The same flag that allows deleting a dependency bundle also allows deleting a locked
        // one. The lock check runs before the online check below.
        if (bundle.isLocked() && !needForceDeleteDependencyBundle) {
            throw new Exception("此包被锁定，无法删除，请先解锁");
        }

        LoganUtil.i("[MRNBundleManager@deleteBundleForDebug]", bundle);

        if (Environments.getApkOnline() && !Environments.getDebug()) {
            throw new Exception("线上包不支持删除");
        }

        // A main bundle needs a non-empty content path. A false result from
        // removeBundleAndInstance is reported as the bundle being in use.
        if (bundle.bundleType == 1) {
            if (TextUtils.isEmpty(bundle.getBundlePath())) {
                throw new Exception("内容目录为空，无法删除");
            }
            boolean success = MRNBundleManager.sharedInstance().removeBundleAndInstance(bundle, false);
            if (!success) {
                throw new Exception("当前包正在使用中，无法删除");
            }
        } else {

            // Any other bundle type is removed only when forced, and this branch makes no in-use
            // check before calling removeBundleForce.
            if (!needForceDeleteDependencyBundle) {
                throw new Exception("依赖包暂不支持删除");
            }
            MRNBundleManager.sharedInstance().removeBundleForce(bundle);

        }
    }

    /**
     * 锁定或者解锁指定的包版本，前置要求：
     * 1、线上包需要打开 Debug 开关
     * 2、必须是主包
     * <p>
     * 锁定时会解锁同名包的其他版本，并弹出提示
     *
     * @param name    包的名字
     * @param version 包的版本
     * @param tips    true=锁定，false=解锁
     * @throws Exception 抛错
     */
    public void lockSpecifiedBundle(String name, String version, boolean tips) throws Exception {

        // An empty name or version throws IllegalArgumentException before any lookup; tips true
        // means lock and false means unlock.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("参数为空");
        }

        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        if (bundle == null) {
            throw new Exception("未找到指定的 Bundle");
        }
        if (Environments.getApkOnline() && !Environments.getDebug()) {
            throw new Exception("请打开DebugKit开关后再尝试");
        }

        if (bundle.bundleType != 1) {
            throw new Exception("依赖包暂不支持版本锁定，一般主包会指定其依赖包的版本");
        }
        // The file touch and the lock change happen only when the current state differs from the
        // one asked for; locking a bundle that is already locked skips straight to the toast.
        if (bundle.isLocked() != tips) {
            try {
                // Touches the bundle root directory's modification time and sets a storage flag;
                // any failure here is swallowed so the lock change below still happens.
                File bundleRootDir = DioBundleUtil.getDioFile(bundle.getBundlePath()).toFile();
                DioFileHelper.prepareFile(bundleRootDir);
                bundleRootDir.setLastModified(System.currentTimeMillis());
                CIPStorageCenter.instance(AppContextGetter.getContext(), "mrn_bundle_status", 1).setBoolean("mrnBundleLocked", true);
            } catch (Throwable ignore) {

            }
            this.setBundleLockInDebug(bundle.name, bundle.version, tips);

            // After a lock, every other locked version with the same name is unlocked, leaving one
            // locked version per name; locking foo 2.0 while foo 1.0 is locked unlocks 1.0.
            if (tips) {
                for (MRNBundle b : MRNBundleManager.sharedInstance().getAllBundles()) {
                    boolean equals = TextUtils.equals(name, b.name);
                    boolean notEquals = !TextUtils.equals(version, b.version);
                    if (equals && notEquals) {
                        if (b.isLocked()) {
                            setBundleLockInDebug(b.name, b.version, false);
                        }
                    }
                }

            }
        }

        if (tips) {
            final String msg = "锁包成功！bundle命中的引擎类型为" + (MRNLightEngineConfigUtils.isQJSActiveWithBundleName(name) ? "QuickJS" : "V8");
            // Toast is shown on the main thread directly, and from other threads it is posted to
            // the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    /**
     * Empty name or version is ignored. The stored debug info is written first, then the loaded
     * bundle is updated if one exists, so a bundle that is not loaded still keeps the stored
     * state.
     */
    public void setBundleLockInDebug(String name, String version, boolean lock) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            return;
        }
        BundleDebugInfoStore store = BundleDebugInfoStore.INSTANCE;
        BundleDebugInfo info = store.getBundleDebugInfo(name, version);
        info.setLocked(lock);
        store.setBundleDebugInfo(name, version, info);
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        if (bundle != null) {
            bundle.setLocked(lock);
        }
    }
}
