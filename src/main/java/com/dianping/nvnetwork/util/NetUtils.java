/*
 * Mixed static helpers that report payment statistics and exceptions with fallback event logging,
 * search and format string arrays, create named thread pools and executors through a thread
 * library, and map network exceptions to numeric error codes. Others register typefaces with a
 * glyph rasterizer and round timestamps to the start of a day. None of them keep state; most
 * forward to a single library call.
 */
package com.dianping.nvnetwork.util;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.PayStatisticsSender;
import com.meituan.mtmap.rendersdk.LocalGlyphRasterizer;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.skyeye.library.core.Skyeye;
import com.xiaomi.push.N1;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NetUtils {
    public static void reportPaymentError(String code, String message) {
        // The outer catch logs "error" for failures outside send, including a failure of the
        // fallback logging itself.
        try {
            HashMap<String, Object> map = new HashMap<>(1);
            map.put("errorMessage", message);
            try {
                PayStatisticsSender.send(code, map, "c_pay_l8d5iya4", "com.meituan.android.paycommon" +
                        ".lib.utils.PaymentDialogStatisticsUtilsUtil");
            }
            catch(Exception e) {
                CatAnalytics.logEvent("PaymentDialogStatisticsUtilsUtil", "techMis");
            }
        }
        catch(Exception e) {
            CatAnalytics.logEvent("PaymentDialogStatisticsUtilsUtil", "error");
        }
    }

    public static void reportException(Throwable throwable) {
        // throwable must not be null. A null message is concatenated as the text "null" in the
        // local log line.
        String message = throwable.getMessage();
        Logan.w("EXCEPTIONUTIL_TAG::" + message, 3);
        Skyeye.reportWithMessage("EXCEPTIONUTIL_TAG::", "exceptionOccurred", "0", message, null);
    }

    public static boolean containsString(String[] arr, String target) {
        if(arr == null) {
            return false;
        } else {
            for(String element : arr) {
                // TextUtils.equals treats two nulls as equal, so a null target matches a null
                // element.
                if(TextUtils.equals(element, target)) {
                    return true;
                }
            }

            return false;
        }
    }

    public static void reportPaymentStat(String code) {
        try {
            PayStatisticsSender.send(code, null, "c_pay_l8d5iya4", "com.meituan.android.paycommon" +
                    ".lib.utils.PaymentDialogStatisticsUtilsUtil");
            return;
        }
        catch (Exception ex) {
            CatAnalytics.logEvent("PaymentDialogStatisticsUtilsUtil", "techMis");
        }
    }

    public static String joinQuoted(String[] input) {
        // Empty input returns "" rather than brackets.
        if(input.length == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for(int i = 0; i < input.length; ++i) {
            builder.append("'");
            builder.append(input[i]);
            builder.append("'");
            builder.append(",");
        }

        builder.append("]");
        return builder.toString();
    }

    public static ThreadPoolExecutor newLocateSingleExecutor(BlockingQueue<Runnable> queue,
                                                             ThreadFactory threadFactory) {
        // Core and maximum size are both 1, with a one-minute keep-alive and the caller's queue
        // and factory.
        return Jarvis.newThreadPoolExecutor("Locate-single", 1, 1, 1L, TimeUnit.MINUTES, queue, threadFactory);
    }

    public static ThreadPoolExecutor newLocateExecutor(BlockingQueue<Runnable> queue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        // Fixed at three threads; the caller's handler decides what happens when a task is
        // rejected.
        return Jarvis.newThreadPoolExecutor("LocateThreadPool", 3, 3, 1L, TimeUnit.MINUTES, queue, threadFactory,
                handler);
    }

    /**
     * Classifies a failure. A SocketException whose message contains "Connection refused" gives
     * 103, an UnknownHostException gives 107, and unlisted types give 0. The message tested comes
     * from the cause when there is one, replacing the exception's own message, and a null message
     * becomes "" so the string checks cannot throw.
     */
    public static int mapErrorCode(Throwable ex) {
        int i = 0;
        // When ex is an N1 whose a() result is non-null, that result is classified instead. An N1
        // that matches no class below still maps to 399.
        boolean isWrapped = ex instanceof N1;
        if(isWrapped) {
            Throwable inner = ((N1) ex).a();
            if(inner != null) {
                ex = inner;
            }
        }

        String message = ex.getMessage();
        if(ex.getCause() != null) {
            message = ex.getCause().getMessage();
        }
        if(message == null) {
            message = "";
        }

        if((ex instanceof SocketTimeoutException)) {
            i = 105;
        }
        else if((ex instanceof SocketException)) {
            if(message.indexOf("Network is unreachable") != -1) {
                i = 102;
            }
            else if(message.indexOf("Connection refused") != -1) {
                i = 103;
            }
            else if(message.indexOf("Connection timed out") != -1) {
                i = 105;
            }
            else if(message.endsWith("EACCES (Permission denied)")) {
                i = 101;
            }
            else if(message.indexOf("Connection reset by peer") != -1) {
                i = 109;
            }
            else if(message.indexOf("Broken pipe") != -1) {
                i = 110;
            }
            else if(message.indexOf("No route to host") != -1) {
                i = 104;
            }
            else if(message.endsWith("EINVAL (Invalid argument)")) {
                i = 106;
            }
            else {
                i = 199;
            }
        }
        else if((ex instanceof UnknownHostException)) {
            i = 107;
        }
        else if(isWrapped) {
            i = 399;
        }

        return i;
    }

    public static Executor newSingleThreadExecutor(String name) {
        return Jarvis.newSingleThreadExecutor(name);
    }

    public static Thread newNamedThread(Runnable target, String name) {
        return Jarvis.newThread(name, target);
    }

    public static Executor obtainSerialExecutor() {
        return Jarvis.obtainSerialExecutor();
    }

    public static void putTypeface(String name, Typeface typeface) {
        // Registers the typeface under name with the glyph rasterizer; removeTypeface passes only
        // the name.
        LocalGlyphRasterizer.putTypeface(name, typeface);
    }

    public static void removeTypeface(String name) {
        LocalGlyphRasterizer.removeTypeface(name);
    }

    public static long toDayStart(long timestamp) {
        // Start of the day in UTC+8
        long shifted = timestamp + 28800000L;
        // For example, 100000000 shifts to 128800000, whose remainder by 86400000 is 42400000,
        // which leaves 86400000; shifting back gives 57600000.
        return shifted - shifted % 86400000L - 28800000L;
    }
}
