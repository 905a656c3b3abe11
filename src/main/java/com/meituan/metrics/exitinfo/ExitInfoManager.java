/*
 * Records the main process's state across launches in key-value storage and, at the next launch,
 * matches it with the system's historical exit record to report why the previous process ended.
 * init() first copies the previous launch's stored pid, page, date, exit type, pull-alive state
 * and CPU time into fields, then overwrites storage with this launch's values. On Android R and
 * later it queries ActivityManager, picks the first record for the current process name, and
 * either reports it at once or posts an ExitInfoReportTask that runs eight seconds later.
 * Foreground and background callbacks keep a "pid_state" string in storage that the next launch
 * reads. Every report path ends by notifying ExitInfoReadyNotifier.
 */
package com.meituan.metrics.exitinfo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.AppInfoRegistry;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.common.metricx.task.MetricxTaskExecutor;
import com.meituan.android.common.metricx.utils.MetricxFileUtils;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.crashreporter.ExitInfoCrashHandler;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.MetricsRuntime;
import com.meituan.metrics.MetricsSession;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.laggy.anr.AnrExitInfoHandler;
import com.meituan.metrics.laggy.anr.ExitInfoReadyNotifier;
import com.meituan.metrics.model.ExitInfoEvent;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.shadowsong.mss.MssUploadCallback;
import com.meituan.shadowsong.mss.MssUploader;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ExitInfoManager implements MetricxHelper.BackgroundListener, MetricxHelper.ForegroundListener {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ExitInfoManager instance;

    /**
     * Pid of the previous launch's main process, read from storage in init; stays -1 if nothing
     * was stored.
     */
    private int lastPid = -1;
    private String lastPage = "";
    private String lastDate = "";
    private int currentPid = -1;
    /**
     * Exit type for the previous launch: taken from storage in init, or filled from the system's
     * exit reason name when storage held none; volatile because the report may read it on another
     * thread.
     */
    private volatile String exitType = "";
    /**
     * Pull-alive state stored by the previous launch; -1 when none was recorded.
     */
    private int pullAlive = -1;
    /**
     * Copy-on-write so ExitInfoListenerNotifyTask can iterate on an executor thread while
     * listeners are added or removed.
     */
    final CopyOnWriteArrayList<Metrics.ExitInfoListener> listeners = new CopyOnWriteArrayList<Metrics.ExitInfoListener>();
    private String lastPageTrack = "";
    private String lastResumeActivity = "";
    /**
     * Set only in init, and only to true; until init runs in the main process, the record and save
     * methods do nothing.
     */
    private boolean isMainProcess;
    private CIPStorageCenter storage;
    /**
     * Makes loadLastInfo read storage at most once per process.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Cached "pid_0" or "pid_1" string; null means it has not been read from storage yet.
     */
    private String lastState;
    /**
     * CPU time in milliseconds that the previous launch stored when it went to background; -1
     * until loaded or when none was stored.
     */
    private long lastCpuTime = -1;

    private ExitInfoManager() {
        currentPid = Process.myPid();
    }

    public static ExitInfoManager getInstance() {
        if (instance == null) {
            synchronized (ExitInfoManager.class) {
                if (instance == null) {
                    instance = new ExitInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored value once, then resets storage to -1 so a later launch does not report the
     * same figure again. If the stored value was already -1, the field stays -1 and a later call
     * reads again.
     */
    private synchronized void loadLastCpuTime() {
        if (lastCpuTime == -1) {
            lastCpuTime = getStorage().getLong("cpuTime", -1);
            getStorage().setLong("cpuTime", -1);
        }
    }

    /**
     * Opens the shared storage lazily, under the instance lock, so callers on any thread get the
     * same instance.
     */
    private synchronized CIPStorageCenter getStorage() {
        if (storage == null) {
            storage = CIPStorageCenter.instance(ContextHolder.getInstance().getContext(),
                    "CIPS_LAST_INFO",
                    2);
        }
        return storage;
    }

    /**
     * Decides whether an exit record is also passed to the crash handler: low memory,
     * initialization failure, excessive resource usage and dependency death always are, and any
     * reason with no case below is not. UNKNOWN, SIGNALED and OTHER are filtered by device brand
     * and by description text.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private boolean shouldReport(ApplicationExitInfo applicationExitInfo) {
        boolean shouldReport = true;
        switch (applicationExitInfo.getReason()) {
            case ApplicationExitInfo.REASON_UNKNOWN:
                shouldReport = !(Build.BRAND.toUpperCase().contains("HUAWEI")
                        && applicationExitInfo.getDescription().contains("iAwareF[AdvancedKiller](prelaunched)"));
                break;
            case ApplicationExitInfo.REASON_SIGNALED:
                shouldReport = !Build.BRAND.toUpperCase().contains("HUAWEI");
                break;
            case ApplicationExitInfo.REASON_LOW_MEMORY:
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                shouldReport = true;
                break;
            // An empty description reports; a description about the install-packages permission
            // changing never reports; other descriptions are dropped only when they match a
            // brand-specific pattern, and any other brand reports.
            case ApplicationExitInfo.REASON_OTHER:
                // 按机型过滤部分OEM的描述
                if (TextUtils.isEmpty(applicationExitInfo.getDescription())) {
                    shouldReport = true;
                } else if (applicationExitInfo.getDescription().contains("REQUEST_INSTALL_PACKAGES changed.")) {
                    shouldReport = false;
                } else {
                    String brand = Build.BRAND.toUpperCase();
                    if (brand.contains("HUAWEI")) {
                        shouldReport = !applicationExitInfo.getDescription().startsWith("empty for");
                    } else if (brand.contains("OPPO")) {
                        // The pattern embeds this process's name, so only a stop of this very
                        // process is dropped.
                        String tag = String.format("stop %s due to from pid", ProcessUtils.getCurrentProcessName(ContextHolder.getInstance().getContext()));
                        shouldReport = !applicationExitInfo.getDescription().contains(tag);
                    }
                }
                break;
            default:
                shouldReport = false;
                break;
        }
        return shouldReport;
    }

    private void loadLastInfo() {
        if (loaded.compareAndSet(false, true)) {
            CIPStorageCenter storage = CIPStorageCenter.instance(ContextHolder.getInstance().getContext(),
                    "CIPS_LAST_INFO",
                    2);
            lastPageTrack = storage.getString("last_page_track", "nil");
            lastResumeActivity = storage.getString("last_resume_activity", "nil");
        }
    }

    /**
     * Builds the event from the previous launch's values gathered in init and adds it to the
     * report cache. A null record is the case where the system had no exit history: the event then
     * carries only the launch type. Both paths end with notifyReady.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    final void reportExitInfo(ApplicationExitInfo applicationExitInfo) {
        if (applicationExitInfo == null) {
            HashMap<String, String> customInfo = new HashMap<>();
            customInfo.put("launch_type", MetricsRuntime.getInstance().getLaunchType(Metrics.getInstance().getLaunchState()));
            ReportCacheState.getInstance().addExitInfo(new ExitInfoEvent(null, null, customInfo));
            ExitInfoReadyNotifier.getInstance().notifyReady();
            return;
        }
        String traceKey = null;
        // A trace is fetched only for native crashes and ANRs; ANRs also go to the ANR handler.
        if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_CRASH_NATIVE
                || applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
            traceKey = uploadExitTrace(applicationExitInfo);
            if (applicationExitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                AnrExitInfoHandler.getInstance().handleAnrExitInfo(applicationExitInfo);
            }
        }
        HashMap<String, String> customInfo = new HashMap<>();
        customInfo.put("lastPid", String.valueOf(lastPid));
        customInfo.put("lastPage", lastPage);
        customInfo.put("exitType", exitType);
        customInfo.put("occurDate", lastDate);
        Boolean appBackground = isBackground();
        // Three states: "bg" when the last stored state ended in "_0", "fg" when it ended in
        // anything else, "unknown" when none was stored.
        customInfo.put("appState", appBackground == null ? "unknown" : appBackground ? "bg" : "fg");
        customInfo.put("pullAlive", String.valueOf(pullAlive));
        long lastCpuTime = this.lastCpuTime;
        // Converts milliseconds to whole seconds, e.g. 125400 ms becomes "125"; zero or a negative
        // value is reported as "-1".
        customInfo.put("lastCpuTimeS", String.valueOf(lastCpuTime > 0 ? lastCpuTime / 1000 : -1));
        customInfo.put("launch_type", MetricsRuntime.getInstance().getLaunchType(Metrics.getInstance().getLaunchState()));
        ReportCacheState.getInstance().addExitInfo(new ExitInfoEvent(applicationExitInfo, traceKey, customInfo));
        ExitInfoReadyNotifier.getInstance().notifyReady();
    }

    public final synchronized String getDyeingIds() {
        return getStorage().getString("dyeingIds", "");
    }

    /**
     * When the config flag is on, the page from init is used, falling back to storage when it is
     * empty; otherwise the previous launch's resumed activity is returned.
     */
    public final String getLastPage() {
        if (Metrics.getInstance().getConfig().enableFOOMDajuPage()) {
            return TextUtils.isEmpty(lastPage) ? getStorage().getString("last_page", "") : lastPage;
        }
        return getLastResumeActivity();
    }

    /**
     * Returns the value from the previous launch, because loadLastInfo runs before
     * saveLastPageTrack can overwrite storage.
     */
    public final String getLastPageTrack() {
        loadLastInfo();
        return lastPageTrack;
    }

    /**
     * Returns "nil" both when storage held nothing and when the stored string is empty.
     */
    public final String getLastResumeActivity() {
        loadLastInfo();
        return TextUtils.isEmpty(lastResumeActivity) ? "nil" : lastResumeActivity;
    }

    /**
     * Returns null when no state has been stored, true when the stored "pid_state" ends in "_0"
     * (background), and false otherwise.
     */
    public final synchronized Boolean isBackground() {
        if (lastState == null) {
            lastState = getStorage().getString("last_state", "");
        }
        if (TextUtils.isEmpty(lastState)) {
            return null;
        }
        return lastState.endsWith("_0");
    }

    /**
     * Saves the exit into storage with the current time, so the next launch's init picks it up as
     * the previous exit type.
     */
    public final synchronized void recordExit(String exitType, String sid, String desc) {
        if (isMainProcess) {
            saveExitInfo(exitType, sid, desc, System.currentTimeMillis(), true);
        }
    }

    /**
     * Loads the previous CPU time before overwriting the stored value, so the figure stored by the
     * previous launch is not lost when this process first goes to background.
     */
    @Override
    public final void onBackground() {
        // The "_0" suffix marks background; init compares it with the pid of the previous exit
        // record.
        getStorage().setString("last_state", currentPid + "_0");
        synchronized (this) {
            loadLastCpuTime();
            long cpuTimeMillis = Process.getElapsedCpuTime();
            getStorage().setLong("cpuTime", cpuTimeMillis);
            MetricxLogger.d("ExitInfoManager", "cpuTimeMillis = ", cpuTimeMillis);
        }
    }

    /**
     * With isProcessExit true, the values are persisted for the next launch; otherwise only the
     * in-memory exit type for the current report is set. Does nothing outside the main process.
     */
    public final synchronized void saveExitInfo(String exitType, String sid, String desc, long exitTime, boolean isProcessExit) {
        if (!isMainProcess)
            return;
        if (isProcessExit) {
            getStorage().setString("exitType", exitType);
            getStorage().setString("guid", sid);
            getStorage().setLong("exitTime", exitTime);
            getStorage().setString("desc", desc);
        } else {
            this.exitType = exitType;
        }
    }

    /**
     * Null names are ignored so a stored page is not replaced with null.
     */
    public final void saveLastPage(String activityName) {
        if (!isMainProcess)
            return;
        if (activityName == null)
            return;
        getStorage().setString("last_page", activityName);
    }

    /**
     * Checks the main process directly instead of using isMainProcess, so it works before init.
     * loadLastInfo runs first, so the getters keep returning the previous launch's values.
     */
    public final void saveLastPageTrack(String pageTrack, String resumeActivity) {
        Context context = ContextHolder.getInstance().getContext();
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        loadLastInfo();
        // Appends the current pid, e.g. track "A>B" in pid 1234 is stored as "A>B_pid[1234]".
        String pid = "_pid[" + Process.myPid() + "]";
        CIPStorageCenter storage = CIPStorageCenter.instance(context,
                "CIPS_LAST_INFO",
                2);
        storage.setString("last_page_track", pageTrack + pid);
        storage.setString("last_resume_activity", resumeActivity);
    }

    /**
     * Must run in the main process before any record or save call takes effect. Runs synchronously
     * and may post delayed work; if no matching exit record is found, if an error is thrown, or
     * below Android R, it notifies readiness directly.
     */
    @SuppressLint("WrongConstant")
    public final void init(final Context context) {
        boolean isMainProcess = ProcessUtils.isMainProcess(context);
        if (!isMainProcess) {
            return;
        }
        this.isMainProcess = isMainProcess;
        synchronized (this) {
            // Runs only while the exit type is still empty, so values already loaded or set are
            // not replaced by a later call.
            if (this.isMainProcess && TextUtils.isEmpty(exitType)) {
                CIPStorageCenter storage = getStorage();
                lastPid = storage.getInteger("pid", -1);
                lastPage = storage.getString("last_page", "");
                lastDate = storage.getString("date", "");
                String sid = storage.getString("sid", "");
                exitType = storage.getString("exitType", "");
                long exitTime = storage.getLong("exitTime", -1);
                String guid = storage.getString("guid", "");
                String desc = storage.getString("desc", "");
                pullAlive = storage.getInteger("pullAlive", -1);
                // Has to run before the loop below stores this launch's values, so the previous
                // CPU time is captured first.
                loadLastCpuTime();

                // 记录本次进程的信息，供下次启动时读取
                storage.setInteger("pid", currentPid);
                storage.setString("date", TimeUtil.currentDate());
                // Cleared so a page from this launch is reported only if saveLastPage records one
                // again.
                storage.setString("last_page", "");
                MetricsSession metrics = Metrics.getSession();
                if (metrics != null) {
                    storage.setString("sid", metrics.getSessionId());
                }
                // Clears the previous exit details so they are reported for one launch only.
                storage.setString("exitType", "");
                storage.setLong("exitTime", -1);
                storage.setString("guid", "");
                storage.setString("desc", "");
                storage.setInteger("pullAlive", PageUtils.getPullAliveState(ContextHolder.getInstance().getContext()));
            }
        }

        // Set once a matching record has been handled; that path notifies readiness through
        // reportExitInfo, so the final notifyReady is skipped.
        boolean reported = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                boolean needCheckFOOM = Metrics.getInstance().getConfig().needCheckFOOM();
                if (needCheckFOOM) {
                    // Loads the state stored by the previous launch before this process's
                    // listeners start overwriting it.
                    lastState = getStorage().getString("last_state", "");
                    MetricxHelper.getInstance().registerBackgroundListener(this);
                    MetricxHelper.getInstance().registerForegroundListener(this);
                }
                // A separate store holds the pid used to query the system; 0 means no previous pid
                // was saved.
                CIPStorageCenter exitStorage = CIPStorageCenter.instance(context, "metrics_exit_info", 2);
                int lastPid = exitStorage.getInteger("KEY_PID", 0);
                exitStorage.setInteger("KEY_PID", Process.myPid());
                // With pid 0 the system returns records for all processes, up to 10; otherwise it
                // returns at most the one record for that pid.
                List<ApplicationExitInfo> applicationExitInfoList
                        = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getHistoricalProcessExitReasons(context.getPackageName(), lastPid,
                        lastPid == 0 ? 10 : 1);
                if (!applicationExitInfoList.isEmpty()) {
                    String currentProcess = ProcessUtils.getCurrentProcessName(context);
                    for (ApplicationExitInfo exitInfo : applicationExitInfoList) {
                        // Only the first record whose process name equals the current process's
                        // name is used, because of the break below.
                        if (TextUtils.equals(currentProcess, exitInfo.getProcessName())) {
                            // Fills the exit type from the system reason only when no exit type
                            // was recorded in storage, and only in memory.
                            if (isMainProcess && TextUtils.isEmpty(exitType)) {
                                saveExitInfo(getReasonName(exitInfo.getReason()), "", exitInfo.getDescription(), exitInfo.getTimestamp(), false);
                            }
                            if (isMainProcess) {
                                Jarvis.obtainExecutor().execute(new ExitInfoListenerNotifyTask(this));
                            }

                            // False when the previous process's last stored state was background
                            // ("pid_0" with a matching pid); true when it was foreground or
                            // belonged to another pid.
                            boolean isKilledOrStale = !((lastPid + "_0").equals(lastState));
                            // Delayed when the previous process was last in background with the
                            // background check enabled, when it was not foreground importance, or
                            // when the user requested or stopped it; such records skip the crash
                            // handler.
                            if ((needCheckFOOM && !isKilledOrStale) || exitInfo.getImportance() != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    || exitInfo.getReason() == ApplicationExitInfo.REASON_USER_REQUESTED || exitInfo.getReason() == ApplicationExitInfo.REASON_USER_STOPPED) {
                                // 延迟8秒后再上报
                                MetricxTaskExecutor.getInstance().postDelayed(new ExitInfoReportTask(this, exitInfo), 8000L);
                            } else {
                                // Foreground exits are reported right away and may also be passed
                                // to the crash handler when shouldReport allows it.
                                reportExitInfo(exitInfo);
                                if (shouldReport(exitInfo)) {
                                    ExitInfoCrashHandler.getInstance().reportExitInfo(exitInfo);
                                }
                            }
                            reported = true;
                            break;
                        }
                    }
                } else {
                    // No history at all: reports the bare event and notifies listeners. It returns
                    // early because reportExitInfo has already notified readiness.
                    reportExitInfo(null);
                    if (isMainProcess) {
                        Jarvis.obtainExecutor().execute(new ExitInfoListenerNotifyTask(this));
                    }
                    return;
                }
            } catch (Throwable e) {
            }
        }
        // Covers a non-matching list, an exception and versions below R, so waiting code is always
        // released.
        if (!reported) {
            ExitInfoReadyNotifier.getInstance().notifyReady();
        }
    }

    /**
     * Returns the remote location at once while the copy and upload run on an executor, so the
     * returned URL can be read before the file exists remotely. Returns null when there is no
     * trace stream or an exception is thrown.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public final String uploadExitTrace(ApplicationExitInfo exitInfo) {
        try {
            InputStream traceStream = exitInfo.getTraceInputStream();
            if (traceStream == null) {
                return null;
            }
            String fileName = "exitTrace_" + AppInfoRegistry.getInfoProvider().getUuid() + "_" + System.currentTimeMillis();
            // Native crash traces keep no extension; every other reason gets ".txt".
            if (exitInfo.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                fileName += ".txt";
            }

            String text = "https://files.example/v1/MSS_BUCKET_PLACEHOLDER/simple-perf/";
            String url = text + fileName;
            Jarvis.obtainExecutor().execute(new TraceWriteTask(fileName, traceStream));
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies one trace stream to a local file, then uploads it. The stream is closed in finally
     * through the wrapping reader, so one task must own each stream.
     */
    static final class TraceWriteTask implements Runnable {

        final String fileName;
        final InputStream traceStream;

        TraceWriteTask(String fileName, InputStream traceStream) {
            this.fileName = fileName;
            this.traceStream = traceStream;
        }

        @Override
        public final void run() {
            BufferedOutputStream writer = null;
            BufferedInputStream reader = null;
            try {
                File dir = MetricxFileUtils.getDir(ContextHolder.getInstance().getContext(), "exitTrace");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // 8 KiB copy buffer.
                int bufferSize = 8 * 1024;

                File file = new File(dir, fileName);
                writer = new BufferedOutputStream(new FileOutputStream(file));
                reader = new BufferedInputStream(traceStream);
                byte[] bytes = new byte[bufferSize];
                int count;
                // read returns -1 at end of stream, which ends the loop.
                while ((count = reader.read(bytes)) > 0) {
                    writer.write(bytes, 0, count);
                }
                writer.flush();
                // The upload starts only after flush, so it sees the whole trace; on failure the
                // local file stays in the exitTrace directory.
                MssUploader.getInstance().upload(file, new TraceUploadCallback(file));
            } catch (Throwable th) {
            } finally {
                IoUtils.closeQuietly(reader);
                IoUtils.closeQuietly(writer);
            }
        }

        static final class TraceUploadCallback implements MssUploadCallback {
            final File traceFile;

            TraceUploadCallback(File traceFile) {
                this.traceFile = traceFile;
            }

            @Override
            public final void onFailure() {

            }

            @Override
            public final void onSuccess() {
                // The local copy is removed only after a successful upload.
                FileUtils.deleteFile(traceFile.getAbsolutePath());
            }
        }
    }

    /**
     * Maps platform exit reasons to the lowercase names stored as the exit type; any reason not
     * listed, and any call below Android R, gives "unknown".
     */
    @SuppressLint("SwitchIntDef")
    public final String getReasonName(int reason) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return "unknown";
        }
        switch (reason) {
            case ApplicationExitInfo.REASON_ANR:
                return "anr";
            case ApplicationExitInfo.REASON_CRASH:
                return "reason_crash";
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return "crash_native";
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return "dependency_died";
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return "excessive_resource_usage";
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return "exit_self";
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return "initialization_failure";
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return "low_memory";
            case ApplicationExitInfo.REASON_OTHER:
                return "other";
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return "permission_change";
            case ApplicationExitInfo.REASON_SIGNALED:
                return "signaled";
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return "user_requested";
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return "user_stopped";

        }
        return "unknown";
    }

    /**
     * The "_1" suffix marks foreground, which isBackground reads as false on the next launch.
     */
    @Override
    public final void onForeground() {
        getStorage().setString("last_state", currentPid + "_1");
    }
}
