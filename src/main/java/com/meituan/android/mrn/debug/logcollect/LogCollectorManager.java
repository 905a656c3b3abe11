/*
 * A singleton that runs one log-collection session tied to the activity lifecycle. start records
 * the activity, the application and the config. onStart creates a directory named by the start
 * time, builds the collectors, requests any permissions they need, starts them and shows a
 * floating button that opens LogCollectionPage. Pause and resume are forwarded to every collector.
 * onStop stops each collector, expands any zip output, zips the whole directory into one archive
 * for getZipFile, deletes the directory once the archive exists and removes the button.
 */
package com.meituan.android.mrn.debug.logcollect;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.debug.MRNDebugUtils;
import com.meituan.android.mrn.utils.FileUtil;
import com.meituan.android.mrn.utils.FloatViewManager;
import com.meituan.android.mrn.utils.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Runs the configured log collectors while started and zips their output when stopped.
 */
public final class LogCollectorManager extends BaseActivityLifecycleWorker {

    /**
     * This is the only instance, because the constructor is private.
     */
    public static final LogCollectorManager INSTANCE = new LogCollectorManager();

    /**
     * The application is held weakly. getApplication and both storage path requests read through
     * this reference.
     */
    private WeakReference<Application> mApplicationWeakReference;

    private FloatViewManager.FloatViewConfig mFloatViewConfig;

    /**
     * This prefix is shared by the per-session directory and the final archive, so both land under
     * the same logs folder.
     */
    private final String LOG_DIRECTION = "logs/";

    // time of start log collect
    private long mStartTime = -1;

    // log file parent directory
    private File mLogDir = null;

    /**
     * This field holds the archive from the last stop, or null if zipping failed. It stays set
     * after stop so getZipFile can return it.
     */
    private File mZipFile = null;

    // Log collectors
    private List<ILogCollector<File>> mCollectors = null;

    /**
     * These are the per-collector arguments from start. Null makes the config manager build every
     * known collector.
     */
    private Map<String, Map<String, Object>> mCollectorConfigs = null;

    private LogCollectorManager() {
    }

    /**
     * Gathers the union of permissions from collectors implementing IRequsetPermission, keeps only
     * those not yet granted, and requests them with request code 1. It does nothing without a
     * current activity or when nothing is missing.
     */
    private void checkPermissions() {

        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        HashSet<String> permissions = new HashSet<>();
        for (ILogCollector<File> collector: mCollectors) {
            if (!(collector instanceof IRequsetPermission)) {
                continue;
            }

            final String[] requirePermissions = ((IRequsetPermission) collector).getPermissions();
            if (requirePermissions == null) {
                continue;
            }

            permissions.addAll(Arrays.asList(requirePermissions));
        }
        if (permissions.size() <= 0) {
            return;
        }

        ArrayList<String> realRequire = new ArrayList<>();
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                realRequire.add(permission);
            }
        }
        String[] tmp = new String[realRequire.size()];
        if (realRequire.size() > 0) {
            ActivityCompat.requestPermissions(currentActivity, realRequire.toArray(tmp), 1);
        }
    }

    /**
     * Only an existing file ending in .zip, such as compiler-logs.zip, is expanded into the log
     * directory and then deleted. That way the final archive holds its contents rather than a
     * nested zip. Any other log is left in place.
     */
    private void handleLogFile(File log) {
        if (log == null || !log.exists() || !log.isFile() || !log.getName().endsWith(".zip")) {
            return;
        }
        ZipUtil.unzip(log, mLogDir);
        log.delete();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mCollectors is only assigned in onStart, so pause and resume forwarding relies on
        // onStart having run first.
        for (ILogCollector<File> collector: mCollectors) {
            collector.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ILogCollector<File> collector: mCollectors) {
            collector.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The start time names both the session directory and the archive, for example logs/12345
        // and uuid-12345-67890.zip.
        mStartTime = System.currentTimeMillis();

        showUploadFloatView();

        mLogDir = CIPStorageCenter.requestExternalFilePath(mApplicationWeakReference.get(), "mrn_default", LOG_DIRECTION + mStartTime, StorageEntry.DEFAULT_CONFIG);

        mLogDir.mkdirs();

        // The collectors write into the directory just created, one file each.
        mCollectors = LogCollectorConfigManager.getLogCollectors(mApplicationWeakReference.get(), mLogDir, mCollectorConfigs);

        // Permissions are requested before any collector starts, so the collectors that need them
        // run after the request has been made.
        checkPermissions();

        for (ILogCollector<File> collector: mCollectors) {
            collector.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop comes before getLog, because some collectors, such as one-time ones, only produce
        // their output during stop.
        for (ILogCollector<File> collector: mCollectors) {
            collector.stop();
            handleLogFile(collector.getLog());
        }
        mZipFile = zipLogDir();

        // The directory is deleted only when an archive was produced, so a failed zip leaves the
        // raw logs on disk.
        if (mZipFile != null && mZipFile.exists()) {
            FileUtil.deleteDirectory(mLogDir);
        }

        removeUploadFloatView();
        mLogDir = null;
    }

    public void start(Activity currentActivity) {
        start(currentActivity, null);
    }

    /**
     * The method is synchronized and ignores a call while already started or when the activity is
     * null. A null config means collect everything.
     */
    public synchronized void start(Activity currentActivity, Map<String, Map<String, Object>> config) {
        if (isStarted() || currentActivity == null) {
            return;
        }

        // The activity, the application and the config are set before the base start, because
        // onStart reads the application and the config.
        setCurrentActivity(currentActivity);
        mApplicationWeakReference = new WeakReference<>(currentActivity.getApplication());
        mCollectorConfigs = config;
        super.start();
    }

    private void removeUploadFloatView() {
        FloatViewManager.getInstance().removeConfig(mFloatViewConfig, getCurrentActivity());
    }

    private void showUploadFloatView() {

        // The float view manager is registered with the application before the button config is
        // added.
        FloatViewManager.getInstance().register(getApplication());
        // float button behaviour
        FloatViewManager.BehaviorConfig b = new FloatViewManager.BehaviorConfig();
        b.draggable = true;
        // The button starts at 100,100 and can be dragged.
        b.x = 100f;
        b.y = 100f;

        mFloatViewConfig = new FloatViewManager.FloatViewConfig(b, new FloatViewManager.IViewCreator() {
            @Override
            public View onCreateView(final Activity activity) {
                Button button = new Button(activity);
                button.setText("上传日志");
                // The text is opaque green. The background alpha of 100 out of 255 makes the gray
                // semi-transparent.
                button.setTextColor(0xFF00FF00);
                button.setBackgroundColor(Color.GRAY);
                button.getBackground().setAlpha(100);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        MRNDebugUtils.startDebugPage(activity, "LogCollectionPage", null);
                    }
                });
                return button;
            }
        });
        FloatViewManager.getInstance().addConfig(mFloatViewConfig, getCurrentActivity());
    }

    @Override
    protected Application getApplication() {
        return mApplicationWeakReference.get();
    }

    @Override
    protected boolean needMonitorActivityLifecycle() {
        return true;
    }

    private File zipLogDir() {
        String uuid =  AppProvider.instance().getUUID();
        // Without a UUID, the device product and model name the archive instead.
        String uuiPrefix = TextUtils.isEmpty(uuid) ? Build.PRODUCT + "_" + Build.MODEL : uuid;
        // The name is prefix-start-now.zip, so a session started at 12345 and stopped at 67890
        // gives abc-12345-67890.zip under logs/.
        String logFile = CIPStorageCenter.requestExternalFilePath(mApplicationWeakReference.get(), "mrn_default", LOG_DIRECTION + String.format("%s-%s-%s.zip", uuiPrefix, mStartTime, System.currentTimeMillis()), StorageEntry.DEFAULT_CONFIG).getAbsolutePath();
        File zipFile = new File(logFile);
        zipFile.getParentFile().mkdirs();

        // Returning null on failure makes onStop keep the session directory.
        return ZipUtil.zip(mLogDir, zipFile) ? zipFile : null;
    }

    public File getZipFile() {
        return mZipFile;
    }
}
