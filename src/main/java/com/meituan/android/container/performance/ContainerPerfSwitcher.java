/*
 * Decides once per process whether container performance tracing is on, and caches the answer that
 * PerfTrace reads through isTraceOpen. The decision finds the current application by reflection. A
 * debuggable build turns tracing on. Otherwise tracing is on only when MSI shared storage holds
 * "true", and in that case app tracing is also allowed by reflection on android.os.Trace. Any
 * failure gives false, and that result is cached too.
 */
package com.meituan.android.container.performance;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.Keep;

import com.meituan.msi.MSI;

import java.lang.reflect.Method;

final class ContainerPerfSwitcher {
    /**
     * This is written after sTraceEnabled, so a thread that sees it true also sees the final
     * enabled value.
     */
    private static volatile boolean sTraceChecked;
    private static volatile boolean sTraceEnabled;

    /**
     * Calls Trace.setAppTracingAllowed(true) by reflection, and swallows any exception it throws.
     */
    private static void enableAppTracing() {
        try {
            Class<?> cls = Class.forName("android.os.Trace");
            Method m = cls.getDeclaredMethod("setAppTracingAllowed", boolean.class);
            m.invoke(null, true);
        } catch (Exception e) {
            //ignore
            e.getMessage();
        }
    }

    /**
     * Returns null if the reflective ActivityThread lookup throws or no application exists yet.
     */
    private static Context getCurrentApplication() {
        try {
            Class<?> classActivityThread = Class.forName("android.app.ActivityThread");
            Method methodCurrentApplication = classActivityThread.getDeclaredMethod("currentApplication");
            return (Context) methodCurrentApplication.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }


    @Keep
    public static boolean isTraceOpen() {
        // This is the lock-free fast path once the decision is cached. The second check under the
        // lock stops two racing threads from both computing the decision.
        if (sTraceChecked) {
            return sTraceEnabled;
        }

        synchronized (ContainerPerfSwitcher.class) {
            if (sTraceChecked) {
                return sTraceEnabled;
            }

            try {
                Context currentApplication = getCurrentApplication();
                boolean isDebuggable = false;
                try {
                    isDebuggable = (currentApplication != null) && ((currentApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                } catch (Exception e) {
                    isDebuggable = false;
                }


                // Debuggable builds turn tracing on without calling enableAppTracing.
                if (isDebuggable) {
                    // 默认 app.debug 包里是开启开关的
                    sTraceEnabled = true;
                } else {
                    boolean isOpen = false;
                    Context app = getCurrentApplication();
                    if (app != null) {
                        try {
                            // Only the exact string "true" enables tracing. Null or any other
                            // value leaves it off, and shared storage is read only when an
                            // application context was found.
                            isOpen = "true".equals(MSI.getSharedStorage("meituan_perf_trace_enable", "container_performance"));
                        } catch (Exception e) {
                            isOpen = false;
                            //ignore
                        }
                    }
                    sTraceEnabled = isOpen;
                    if (sTraceEnabled) {
                        enableAppTracing();
                    }
                }
            } catch (Exception e) {
                sTraceEnabled = false;
                //ignore
            }

            // The flag is set even after a failure or a null application, so a false result from
            // an early call is never recomputed.
            sTraceChecked = true;
            return sTraceEnabled;
        }
    }

}
