/*
 * Caches device facts in process-wide static fields: display refresh rate, screen height and
 * width, total memory, and HDR support. Each getter queries the platform only while its cached
 * value is still unset and a Context is given. It swallows any Throwable and returns whatever is
 * cached, so a failed query yields the default and is retried on the next call. The two screen
 * getters fill both dimensions together, and getTotalMemoryMb derives its value from
 * getTotalMemory.
 */
package com.sankuai.meituan.player.vodlibrary.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class DeviceInfo {

    /**
     * -1 marks the rate as unread; any value at or below 0 makes getRefreshRate2 query the display
     * again.
     */
    private static float refreshRate = -1f;
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    private static long totalMemory = 0;
    private static float totalMemoryMb = 0f;
    private static boolean hdrChecked = false;
    private static boolean hdrSupported = false;

    public static float getRefreshRate2(Context context) {
        if (refreshRate <= 0 && context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                refreshRate = windowManager.getDefaultDisplay().getRefreshRate();

            } catch (Throwable throwable) {
            }
        }
        return refreshRate;
    }


    /**
     * Returns total RAM in bytes, cached once positive. With a Context it comes from
     * ActivityManager.MemoryInfo.totalMem; otherwise it is parsed from the MemTotal line of
     * /proc/meminfo.
     */
    private static long getTotalMemory(final Context context) {
        if (totalMemory <= 0) {
            if (context != null) {
                try {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    totalMemory = memoryInfo.totalMem;
                } catch (Throwable e) {
                }
            } else {
                long size = 0;
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo"), "UTF-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // A line such as "MemTotal:  3854000 kB" splits on runs of whitespace into
                        // "MemTotal:", "3854000" and "kB".
                        String[] memInfo = line.split("\\s+");
                        if ("MemTotal:".equals(memInfo[0])) {
                            // The file reports kB, and multiplying by 1024L keeps the product in
                            // long: 3854000 kB gives 3946496000 bytes, which is above the int
                            // range.
                            size = Integer.parseInt(memInfo[1]) * 1024L; //Byte
                            break;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    IoUtils.closeQuietly(br);
                }
                // Stays 0 if the file cannot be read or has no MemTotal line, so the next call
                // tries again.
                totalMemory = size;
            }
        }
        return totalMemory;
    }

    public static float getTotalMemoryMb(final Context context) {
        if (totalMemoryMb <= 0 && context != null) {
            try {
                // Multiplying by 1f first makes the division float, so 3946496000 bytes become
                // about 3763.7 MB.
                totalMemoryMb = getTotalMemory(context) * 1f / 1024 / 1024;
            } catch (Throwable throwable) {
            }
        }
        return totalMemoryMb;
    }

    public static int getScreenHeight(final Context context) {
        if (screenHeight<=0 && context!=null) {
            try {
                // Both dimensions are read together, so a call to either getter also fills the
                // other's cache.
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }catch (Throwable throwable) {
            }
        }
        return screenHeight;
    }

    public static int getScreenWidth(final Context context) {
        if (screenWidth<=0 && context!=null) {
            try {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }catch (Throwable throwable) {
            }
        }
        return screenWidth;
    }

    /**
     * Below API 26 (Build.VERSION_CODES.O) no query runs and the default false is returned.
     * hdrChecked is set only after isHdr returns, so a null Context or a thrown error leaves the
     * check to be repeated on a later call.
     */
    public static boolean isHdr2(final Context context) {
        if (!hdrChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context == null) {
                return false;
            }
            try {
                WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getRefreshRate();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hdrSupported = windowManager.getDefaultDisplay().isHdr();
                    hdrChecked = true;
                }
            } catch (Throwable throwable) {
            }
            return hdrSupported;
        }
        return hdrSupported;
    }

}
