package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.utils.BundleUtils;
import com.meituan.android.mrn.utils.FileUtil;
import com.meituan.android.mrn.utils.ZipUtil;
import com.meituan.dio.ReflectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bundles installed on the device. It scans the bundle directory once (after which
 * executeWhenBaseInitialized tasks run), installs bundle packages (zips of a bundle directory, see MRNBundle)
 * and removes bundles. Without a version, a lookup returns the highest installed version.
 */
public class MRNBundleManager {
    private static final String TAG = "MRNBundleManager";
    private static final String PRESET_ASSET_DIR = "mrn_preset";
    private static volatile MRNBundleManager sInstance;

    private final Context mContext;
    private final MRNStorageManager mStorageManager;
    private final Map<String, MRNBundle> mBundles = new ConcurrentHashMap<>();
    private final List<Runnable> mPendingTasks = new CopyOnWriteArrayList<>();
    private volatile boolean mBaseInitialized;

    private MRNBundleManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mStorageManager = MRNStorageManager.createInstance(mContext);
    }

    public static synchronized MRNBundleManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MRNBundleManager(context);
            sInstance.initialize();
        }
        return sInstance;
    }

    public static MRNBundleManager sharedInstance() {
        if (sInstance == null) {
            Context context = AppContextGetter.getContext();
            if (context == null) {
                throw new IllegalStateException("MRNBundleManager is not created; launch MRN first");
            }
            return createInstance(context);
        }
        return sInstance;
    }

    /** Scans the bundle directory and runs the tasks waiting for it. */
    public synchronized void initialize() {
        mBundles.clear();
        File[] dirs = mStorageManager.getBundleDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                MRNBundle bundle = MRNBundle.fromDirectory(dir);
                if (bundle != null) {
                    mBundles.put(key(bundle), bundle);
                }
            }
        }
        mBaseInitialized = true;
        for (Runnable task : mPendingTasks) {
            mPendingTasks.remove(task);
            task.run();
        }
    }

    public void executeWhenBaseInitialized(Runnable runnable) {
        if (mBaseInitialized) {
            runnable.run();
        } else {
            mPendingTasks.add(runnable);
        }
    }

    private static String key(MRNBundle bundle) {
        return bundle.getCompleteName() + "|" + MRNInstance.EngineType.fromProductType(bundle.productType).name();
    }

    public List<MRNBundle> getAllBundles() {
        return new ArrayList<>(mBundles.values());
    }

    /** The highest installed version of the bundle, or null. */
    public MRNBundle getBundle(String name) {
        return getBundle(name, null, null);
    }

    public MRNBundle getBundle(String name, String version) {
        return getBundle(name, version, null);
    }

    /** The installed bundle of that name, version (null: the highest) and engine (null: any), or null. */
    public MRNBundle getBundle(String name, String version, MRNInstance.EngineType engineType) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        MRNBundle best = null;
        for (MRNBundle bundle : mBundles.values()) {
            if (!name.equals(bundle.name)) {
                continue;
            }
            if (!TextUtils.isEmpty(version) && !version.equals(bundle.version)) {
                continue;
            }
            if (engineType != null && MRNInstance.EngineType.fromProductType(bundle.productType) != engineType) {
                continue;
            }
            if (best == null || BundleUtils.compareBundleVersion(bundle.version, best.version) > 0) {
                best = bundle;
            }
        }
        return best;
    }

    /** A common (base) bundle by name: its highest installed version. */
    public MRNBundle getCommonBundle(String name) {
        return getBundle(name);
    }

    /** The lowest version a page of this bundle may use: the "minVersion" of its installed meta, or null. */
    public String getMinVersionByBundleName(String bundleName) {
        MRNBundle bundle = getBundle(bundleName);
        if (bundle == null || bundle.metaInfo == null) {
            return null;
        }
        try {
            String min = new org.json.JSONObject(bundle.metaInfo).optString("minVersion", null);
            return TextUtils.isEmpty(min) ? null : min;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The bundle packages shipped in the app's assets (assets/mrn_preset/*.zip). */
    public List<String> getPresetBundleInfo() throws IOException {
        List<String> result = new ArrayList<>();
        String[] names = mContext.getAssets().list(PRESET_ASSET_DIR);
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".zip")) {
                    result.add(name.substring(0, name.length() - 4));
                }
            }
        }
        return result;
    }

    /** Installs the preset bundles that are not installed yet (or older). */
    public void installPresetBundles() {
        List<String> presets;
        try {
            presets = getPresetBundleInfo();
        } catch (IOException e) {
            FLog.h(TAG, "getPresetBundleInfo", e);
            return;
        }
        for (String preset : presets) {
            try (InputStream in = mContext.getAssets().open(PRESET_ASSET_DIR + "/" + preset + ".zip")) {
                installBundleFromStream(in, false);
            } catch (IOException e) {
                FLog.h(TAG, "installPresetBundles " + preset, e);
            }
        }
    }

    public MRNBundle installBundleFromFile(File bundleZip, boolean quickInstall) {
        try (InputStream in = new FileInputStream(bundleZip)) {
            return installBundleFromStream(in, quickInstall);
        } catch (IOException e) {
            FLog.h(TAG, "installBundleFromFile " + bundleZip, e);
            return null;
        }
    }

    /** Installs a bundle package given as a stream factory. */
    public MRNBundle installDioBundle(ReflectUtils streamFactory) {
        try (InputStream in = streamFactory.generateInputStream()) {
            return installBundleFromStream(in, false);
        } catch (IOException e) {
            FLog.h(TAG, "installDioBundle", e);
            return null;
        }
    }

    /**
     * Unzips a bundle package into a fresh directory, reads its meta.json and moves it in place of any same
     * version. quickInstall skips checking that the JS file is present. Returns the installed bundle, or null.
     */
    public synchronized MRNBundle installBundleFromStream(InputStream in, boolean quickInstall) throws IOException {
        File temp = new File(mStorageManager.getBundleDownloadDir(), "install_" + System.nanoTime());
        try {
            ZipUtil.unzip(in, temp);
            File root = temp;
            if (!new File(root, MRNBundle.META_FILE).isFile()) {
                File[] children = temp.listFiles();
                if (children != null && children.length == 1 && children[0].isDirectory()) {
                    root = children[0];
                }
            }
            MRNBundle parsed = MRNBundle.fromDirectory(root);
            if (parsed == null) {
                FLog.g(TAG, "install: the package has no valid " + MRNBundle.META_FILE);
                return null;
            }
            boolean quickJS = MRNInstance.EngineType.fromProductType(parsed.productType) == MRNInstance.EngineType.QUICKJS;
            File target = mStorageManager.getDioBundlePath(parsed.name, parsed.version, quickJS);
            FileUtil.deleteDirectory(target);
            mBundles.remove(key(parsed));
            if (!root.renameTo(target)) {
                FileUtil.deleteDirectory(target);
                return null;
            }
            MRNBundle installed = MRNBundle.fromDirectory(target);
            if (installed == null || (!quickInstall && !installed.isInstalled())) {
                FileUtil.deleteDirectory(target);
                return null;
            }
            mBundles.put(key(installed), installed);
            return installed;
        } finally {
            FileUtil.deleteDirectory(temp);
        }
    }

    /** Removes the bundle's files and record, whether or not an engine runs it. */
    public synchronized void removeBundleForce(MRNBundle bundle) {
        if (bundle == null) {
            return;
        }
        mBundles.remove(key(bundle));
        File dir = bundle.getBundleDir();
        if (dir != null && dir.exists()) {
            File marked = new File(mStorageManager.getMarkToRemoveBundleDirectory(), dir.getName() + "_" + System.nanoTime());
            if (!dir.renameTo(marked)) {
                FileUtil.deleteDirectory(dir);
            } else {
                FileUtil.deleteDirectory(marked);
            }
        }
    }

    /**
     * Removes a bundle and destroys the engines that ran it. A bundle that an engine runs while it is locked or a
     * page is showing it is kept unless force; returns whether it was removed.
     */
    public synchronized boolean removeBundleAndInstance(MRNBundle bundle, boolean force) {
        if (bundle == null) {
            return false;
        }
        List<MRNInstance> users = new ArrayList<>();
        for (MRNInstance instance : MRNInstanceManager.getInstance().getAllInstances()) {
            if (bundle.equals(instance.bundle)) {
                if (!force && (instance.getReferenceCount() > 0 || bundle.isLocked())) {
                    return false;
                }
                users.add(instance);
            }
        }
        for (MRNInstance instance : users) {
            instance.destruct();
        }
        removeBundleForce(bundle);
        return true;
    }
}
