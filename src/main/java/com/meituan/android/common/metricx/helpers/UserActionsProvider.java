/*
 * Listens to activity lifecycle callbacks and records each one as a timestamped entry in an action
 * log capped at 40. Each recorded action also posts a used-memory sample into a static session
 * log, also capped at 40. When a sample sees that the page set by recordStop has changed, the
 * memory growth since the previous change goes to updateTopPages, which keeps the five largest.
 * Callbacks submit their work to the single-thread executor that init creates, so init must run
 * first, and events are handled in arrival order. Readers copy or serialize the logs under the
 * same locks the writers use: this for actionLog, sessionLog itself, and the class object for
 * activityNames.
 */
package com.meituan.android.common.metricx.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.dianping.logreportswitcher.MemoryStats;
import com.dianping.nvnetwork.shark.monitor.ActivityStopRunnable;
import com.meituan.android.common.metricx.task.TaskScheduler;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashReporterConfig;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.meituan.metrics.lifecycle.ActivityLifecycleTracker;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.SnareManager;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserActionsProvider implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every provider shares it; entries look like "time:usedMemory" and access is
     * guarded by the list's own monitor.
     */
    private static LinkedList<String> sessionLog = new LinkedList<>();

    private volatile boolean initialized = false;
    /**
     * Guarded by this; holds at most 40 formatted entries, oldest first.
     */
    private LinkedList<String> actionLog = new LinkedList<>();
    /**
     * Weak keys let collected activities drop out; only destroyed activities are added, each with
     * a null value.
     */
    private WeakHashMap<Activity, String> activityNames = new WeakHashMap<>();
    private WeakReference<Activity> resumedActivity = null;
    private ActionListener actionListener;
    /**
     * At most 5 entries, kept in descending order of bytes.
     */
    private ArrayList<OomPageEntry> topPages = new ArrayList<>();
    private CrashReporterConfig reporterConfig;
    private String lastResumedPage = "";
    private String resumedPage = "";
    private String previousPage = "";
    private String currentPage = "";
    /**
     * Used-memory reading at the last page change (or the first sample), subtracted from later
     * readings to get a page's growth.
     */
    private int pageDuration = 0;
    private ExecutorService executor;
    /**
     * Stays 0 until a DelayedFlagTask posted from onActivityResumed runs; volatile because that
     * task sets it on another thread.
     */
    volatile int resumeFlag = 0;
    /**
     * When true, memory sampling and top-page tracking are skipped.
     */
    private volatile boolean is64Bit = false;

    private UserActionsProvider() {
    }

    public static UserActionsProvider getInstance() {
        return InstanceHolder.instance;
    }

    public final int getResumeFlag() {
        return resumeFlag;
    }

    @Override
    public final void onActivityCreated(final Activity activity, Bundle savedInstanceState) {

        executor.execute(() -> {
            String dataStr = "";
            StringBuilder extrasBuilder = new StringBuilder();

            StringBuilder intentString = new StringBuilder("create");
            Intent intent = activity.getIntent();

            // getData() returning null throws here; the exception is swallowed and dataStr stays
            // empty.
            try {
                dataStr = intent.getData().toString();
            } catch (Throwable ignored) {

            }

            if (!TextUtils.isEmpty(dataStr)) {
                intentString.append("{data=").append(dataStr);
            }
            // A failure while reading extras is swallowed, keeping whatever pairs were appended
            // before it.
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        extrasBuilder.append(key).append(":").append(extras.get(key)).append(",");
                    }
                }
            } catch (Throwable throwable) {
            }
            String extrasStr = extrasBuilder.toString();
            if (!TextUtils.isEmpty(extrasStr)) {
                intentString.append("(extras=").append(extrasStr).append(")");
            }
            // Braces and flags appear only with data, e.g. data "x", one extra a=1, flags 0 gives
            // "create{data=x(extras=a:1,), flags=0x0}"; without data it is "create(extras=a:1,)".
            if (!TextUtils.isEmpty(dataStr)) {
                intentString.append(", flags=0x").append(Integer.toHexString(intent.getFlags())).append("}");
            }
            logAction(activity, intentString.toString());
        });
    }

    @Override
    public final void onActivityStarted(final Activity activity) {
        executor.execute(() -> logAction(activity, "start"));

    }

    @Override
    public final void onActivityResumed(final Activity activity) {
        executor.execute(() -> {
            // Each resume that runs before the flag flips posts another task, and each of those
            // sets the flag to 1 after 5000 ms.
            if (resumeFlag == 0) {
                TaskScheduler.getInstance().postDelayed(new DelayedFlagTask(UserActionsProvider.this), 5000L);
            }
            // lastResumedPage keeps the name after pause clears resumedPage.
            lastResumedPage = resumedPage = PageUtils.getPageName(activity);
            ActivityLifecycleTracker.sessionTag = lastResumedPage;
            resumedActivity = new WeakReference<>(activity);
            logAction(activity, "resume");
            PageUtils.onResumed(activity);
            // This local shadows the currentPage field; the field is set only by recordStop.
            String currentPage = PageUtils.getPageTrack(activity);
            ExitInfoManager.getInstance().saveLastPage(currentPage);
        });
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        executor.execute(() -> {
            resumedPage = null;
            logAction(activity, "pause");
        });
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityStopped(final Activity activity) {

        executor.execute(new ActivityStopRunnable(this, activity, 1));

    }

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        executor.execute(() -> {
            synchronized (UserActionsProvider.class) {
                // Recording the activity as a key (value null) makes it show up in
                // getActivityInstances until it is garbage-collected.
                activityNames.put(activity, null);
            }
            logAction(activity, "destroy");
        });

    }

    /**
     * Builds "time class@hash_action", appends it to the capped log, notifies the listener and
     * posts a memory sample. A null activity returns early, so no sample is taken.
     */
    private void logAction(Activity activity, String action) {
        if (activity == null) {
            return;
        }
        String prefix = activity.getClass().getName() + "@" + activity.hashCode() + "_";
        String item = prefix + action;
        String logWithTimestamp = TimeUtil.formatTimeStamp(System.currentTimeMillis()) + " " + item;

        synchronized (UserActionsProvider.this) {
            // Trimming to 39 before the offer keeps the log at 40 entries or fewer.
            while (actionLog.size() >= 40) {
                actionLog.poll();
            }
            actionLog.offer(logWithTimestamp);
        }

        // Reading the field once means a concurrent removeActionListener cannot null it between
        // the check and the call.
        ActionListener listener = actionListener;
        if (listener != null) {
            listener.onAction(logWithTimestamp);
        }
        scheduleSample();
        MetricxLogger.debug("UserActionsProvider", "logAction:", logWithTimestamp);
    }

    /**
     * currentPage is set before logAction, so the sample that logAction posts sees the stopped
     * page when it runs.
     */
    public static void recordStop(UserActionsProvider provider, Activity activity) {
        Objects.requireNonNull(provider);
        provider.currentPage = PageUtils.getPageName(activity);
        provider.logAction(activity, "stop");
    }

    /**
     * Double-checked, so only the first call creates the executor. Every lifecycle callback
     * submits to that executor and needs it to exist already.
     */
    @AnyThread
    public final void init(Context context) {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    executor = Jarvis.newSingleThreadExecutor("UserActionsProvider");
                    MetricxHelper.getInstance().register(this);
                    is64Bit = ProcessUtils.is64Bit();
                    // The static session log may already hold entries from an earlier init or from
                    // recordSessionSample; only an empty log gets this first sample.
                    if (sessionLog.isEmpty()) {
                        scheduleSample();
                    }
                    // Captured once; buildActionLog drops every entry while this is null.
                    reporterConfig = CrashReporter.getInstance().getConfig();
                    initialized = true;
                }
            }
        }
    }

    private static final class InstanceHolder {

        static UserActionsProvider instance = new UserActionsProvider();
    }

    public interface ActionListener {
        /**
         * Called with each recorded action entry.
         *
         * @param action formated action
         */
        void onAction(String action);
    }

    /**
     * Ignores an empty page name, and ignores a full list whose fifth entry is already at least
     * duration. Below 5 entries, a same-named entry gets the new value, or a new entry is added,
     * then the list is re-sorted. A full list has its last slot overwritten and bubbled up.
     */
    public static void updateTopPages(UserActionsProvider provider, String currentPage, int duration) {
        Objects.requireNonNull(provider);
        if (!TextUtils.isEmpty(currentPage)) {
            if (provider.topPages.size() < 5 || provider.topPages.get(4).bytes < duration) {
                OomPageEntry currentEntry = new OomPageEntry(currentPage, duration);
                if (provider.topPages.size() < 5) {
                    boolean isContained = false;
                    for (OomPageEntry i : provider.topPages) {
                        if (TextUtils.equals(i.pageName, currentEntry.pageName)) {
                            i.bytes = currentEntry.bytes;
                            isContained = true;
                            break;
                        }
                    }
                    if (!isContained) {
                        provider.topPages.add(currentEntry);
                    }

                    // compareTo returns 1 when the other entry is larger, so sorting gives
                    // descending order.
                    Collections.sort(provider.topPages);
                } else {
                    OomPageEntry lastEntry = provider.topPages.get(4);
                    String tempPage = currentEntry.pageName;
                    int tempBytes = currentEntry.bytes;
                    // The entry objects already in the list are reused by swapping fields;
                    // currentEntry ends up holding the evicted values and is discarded.
                    currentEntry.bytes = lastEntry.bytes;
                    currentEntry.pageName = lastEntry.pageName;
                    lastEntry.bytes = tempBytes;
                    lastEntry.pageName = tempPage;

                    // Bubble the replaced last entry up to keep the list in descending order.
                    for (int i = 4; i > 0; i--) {
                        if (provider.topPages.get(i - 1).bytes < provider.topPages.get(i).bytes) {
                            OomPageEntry tempEntry = provider.topPages.get(i);
                            OomPageEntry updateEntry = provider.topPages.get(i - 1);
                            String tempEntryPage = tempEntry.pageName;
                            int tempEntryBytes = tempEntry.bytes;
                            tempEntry.bytes = updateEntry.bytes;
                            tempEntry.pageName = updateEntry.pageName;
                            updateEntry.bytes = tempEntryBytes;
                            updateEntry.pageName = tempEntryPage;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike scheduleSample, this appends at once without trimming to 40 and without updating top
     * pages.
     */
    public final void recordSessionSample() {
        if (is64Bit) {
            return;
        }
        String now = TimeUtil.formatTimeStamp(System.currentTimeMillis());
        int runTime = MemoryStats.getUsedMemory();
        synchronized (sessionLog) {
            sessionLog.offer(now + ":" + runTime);
        }
    }

    /**
     * The posted task reads currentPage when it runs, not when posted. Example: baseline 50000,
     * page changes to "B" at 62000, so updateTopPages gets ("B", 12000) and the baseline becomes
     * 62000.
     */
    public final void scheduleSample() {
        TaskScheduler.getInstance().post(new Runnable() {

            @Override
            public final void run() {
                if (!is64Bit) {
                    String now = TimeUtil.formatTimeStamp(System.currentTimeMillis());
                    int runTime = MemoryStats.getUsedMemory();
                    synchronized (sessionLog) {
                        // On the first sample the log is empty, so the check below fails and the
                        // reading only sets the baseline.
                        if (sessionLog.isEmpty()) {
                            pageDuration = runTime;
                        }
                        if (!TextUtils.equals(previousPage, currentPage) && !sessionLog.isEmpty()) {
                            updateTopPages(UserActionsProvider.this, currentPage, runTime - pageDuration);
                            pageDuration = runTime;
                            previousPage = currentPage;
                        }
                        while (sessionLog.size() >= 40) {
                            sessionLog.poll();
                        }
                        sessionLog.offer(now + ":" + runTime);
                    }
                }
                // Runs on every sample, even when 64-bit sampling is skipped.
                SnareManager.getInstance().refresh();
            }
        });
    }

    public final void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public final void removeActionListener() {
        actionListener = null;
    }

    public final String getActionLog(boolean reversed) {
        return buildActionLog(reversed);
    }

    /**
     * Copies the log under the lock so desensitizing runs without holding it; reversed puts newest
     * first. Each kept entry ends with ";". Any throwable makes the whole result "".
     */
    @AnyThread
    public final String buildActionLog(boolean reversed) {
        StringBuilder action = new StringBuilder();
        try {
            ArrayList<String> actionLogCopy;
            synchronized (this) {
                actionLogCopy = new ArrayList<>(actionLog);
            }
            if (reversed) {
                Collections.reverse(actionLogCopy);
            }
            int i = 0;
            for (String folAction : actionLogCopy) {
                if (i > Integer.MAX_VALUE) {
                    break;
                }
                if (folAction != null) {
                    CrashReporterConfig config = reporterConfig;
                    if (config != null) {
                        action.append(config.desensitizePrivateInfo(folAction, -1)).append(";");
                        i++;
                    } else {
                        System.out.println("UserActionsProvider.reporterConfig is null.");
                    }
                }
            }
        } catch (Throwable ignored) {
            return "";
        }
        return action.toString();
    }

    public final String getResumedPage() {
        return resumedPage;
    }

    /**
     * Groups the weak keys by class name, e.g. {"a.B":{"instanceCount":2,"instances":[h1,h2]}};
     * uses the same class lock as onActivityDestroyed, and returns "" on any throwable.
     */
    public final String getActivityInstances() {
        String str = "";
        try {
            synchronized (UserActionsProvider.class) {
                Iterator<Activity> iterator = activityNames.keySet().iterator();
                JSONObject jSONObject = new JSONObject();
                while (true) {
                    if (iterator.hasNext()) {
                        Activity next = iterator.next();
                        if (next != null) {
                            String name = next.getClass().getName();
                            JSONObject optJSONObject = jSONObject.optJSONObject(name);
                            if (optJSONObject == null) {
                                JSONObject jSONObject2 = new JSONObject();
                                JSONArray jSONArray = new JSONArray();
                                jSONArray.put(next.hashCode());
                                jSONObject2.put("instanceCount", 1);
                                jSONObject2.put("instances", jSONArray);
                                jSONObject.put(name, jSONObject2);
                            } else {
                                optJSONObject.put("instanceCount", optJSONObject.getInt("instanceCount") + 1);
                                JSONArray optJSONArray = optJSONObject.optJSONArray("instances");
                                if (optJSONArray != null) {
                                    optJSONArray.put(next.hashCode());
                                }
                            }
                        }
                    } else {
                        str = jSONObject.toString();
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return str;
    }

    @Nullable
    public final Activity getResumedActivity() {
        // Returns null when nothing has resumed yet or the referent has been collected.
        return resumedActivity != null && resumedActivity.get() != null ? resumedActivity.get() : null;
    }

    public final String getLastResumedPage() {
        return lastResumedPage;
    }

    public final String getCurrentPage() {
        return currentPage;
    }

    /**
     * Values are bytes divided by 1024 with integer division, e.g. 12000 becomes 11; a JSON error
     * is logged and the pages added so far are still returned.
     */
    public final String getOomPagesJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            for (OomPageEntry pageEntry : topPages) {
                jSONObject.put(pageEntry.pageName, pageEntry.bytes / 1024);
            }
        } catch (Exception e) {
            MetricxLogger.error("UserActionsProvider", "getOomPages error:", e.getMessage());
        }
        return jSONObject.toString();
    }

    /**
     * Joins entries as "t1:m1;t2:m2;" under the list's monitor; returns "" on any throwable.
     */
    public final String getSessionLog() {
        StringBuilder sessionLogStr = new StringBuilder("");
        try {
            synchronized (sessionLog) {
                for (String logItem : sessionLog) {
                    sessionLogStr.append(logItem).append(";");
                }
            }
        } catch (Throwable ignored) {
            return "";
        }
        return sessionLogStr.toString();
    }

    private static final class OomPageEntry implements Comparable {
        String pageName;
        int bytes;

        OomPageEntry(String pageName, int bytes) {
            this.pageName = pageName;
            this.bytes = bytes;
        }

        /**
         * Orders by bytes, larger first; equal bytes compare as 0 and a null argument gives -1.
         */
        @Override
        public final int compareTo(Object object) {

            OomPageEntry pageEntry = (OomPageEntry) object;

            if (pageEntry == null) {
                return -1;
            }

            if (pageEntry.bytes > this.bytes) {
                return 1;
            } else {
                if (pageEntry.bytes < this.bytes) {
                    return -1;
                }
            }
            return 0;
        }
    }
}
