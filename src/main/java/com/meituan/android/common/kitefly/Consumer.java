package com.meituan.android.common.kitefly;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.babel.BabelLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A channel that takes records in and reports them. Its actions run one at a time on the
 * channel's own thread.
 */
abstract class Consumer {
    /** Records logged before BabelLogger was set up; handed to the first flush. */
    static final LinkedList<Log> earlyLogs = new BoundedLogQueue<>();
    /** Records per upload batch. */
    static final int BATCH_SIZE = 50;

    final String name;
    private final ScheduledExecutorService executor;

    Consumer(String name, Context context) {
        this.name = name;
        this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "kitefly-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    /** Work run on the channel's thread. */
    abstract class ConsumerAction implements Runnable {
        final String actionName;

        ConsumerAction(String actionName) {
            this.actionName = actionName;
        }

        abstract void execute();

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable t) {
                LoggerProvider.getLogger().debugThrowable("action " + actionName + " failed", t);
            }
        }
    }

    protected abstract void setReportInterval(long interval);

    protected abstract void resetReportControl();

    /** Takes records in, on the channel's thread. */
    protected abstract void enqueue(@NonNull LinkedList<Log> logs);

    /** Hands records to the channel from any thread. */
    final void submit(final LinkedList<Log> logs) {
        executor.execute(() -> enqueue(logs));
    }

    final void post(Runnable action) {
        executor.execute(action);
    }

    final ScheduledFuture<?> schedule(Runnable action, long delayMs) {
        return executor.schedule(action, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Fills the environment of each record from the app's config before it is kept. */
    final void beforeEnqueue(List<Log> logs) {
        com.meituan.android.common.babel.BabelConfig config = BabelLogger.getConfig();
        for (Log log : logs) {
            if (log.envMaps == null) log.envMaps = new java.util.HashMap<>();
            if (config != null) {
                putIfValue(log.envMaps, "appName", config.getAppName());
                putIfValue(log.envMaps, "appVersion", config.getAppVersion());
                putIfValue(log.envMaps, "buildVersion", config.getBuildVersion());
                putIfValue(log.envMaps, "channel", config.getChannel());
                putIfValue(log.envMaps, "uuid", config.getUuid());
                putIfValue(log.envMaps, "apkHash", config.getApkHash());
                if (log.token == null) log.token = config.getToken();
            }
            if (log.reportChannel == null) log.reportChannel = "babel";
        }
    }

    private static void putIfValue(java.util.Map<String, Object> map, String key, Object value) {
        if (value != null) map.put(key, value);
    }

    /** Moves the records logged before set-up into this channel. */
    final void flushLogPool() {
        LinkedList<Log> early;
        synchronized (earlyLogs) {
            if (earlyLogs.isEmpty()) return;
            early = new LinkedList<>(earlyLogs);
            earlyLogs.clear();
        }
        enqueue(early);
    }

    /** Refreshes the remote settings before a batch is reported. */
    final void prepareReport() {
        BabelConfig.getInstance().refresh();
    }

    /** Moves up to one batch of records from logs into batch. */
    final void collectReportLogs(LinkedList<Log> logs, LinkedList<Log> batch) {
        while (!logs.isEmpty() && batch.size() < BATCH_SIZE) {
            batch.add(logs.removeFirst());
        }
    }
}
