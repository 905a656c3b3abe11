/*
 * Unrelated static helpers for payload JSON, socket address text, WebView version and Chromium
 * step-by-step startup lookups, mapping cache and download exceptions to small codes, string
 * hashing, little-endian decoding, a recursive Fibonacci and a monotonic millisecond clock. No
 * state is shared between them.
 */
package com.dianping.nvtunnelkit.utils;

import android.content.pm.PackageInfo;

import com.dianping.nvnetwork.util.NVLogger;
import com.hihonor.push.sdk.j;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.Logger2;
import com.meituan.mtwebkit.internal.MTWebViewFeatureList;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.ReflectUtils;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.download.exception.DownloadException;
import com.sankuai.waimai.mach.manager.exception.ManagerException;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通用静态工具类
 */
public final class CommonUtils {

    /**
     * 字段f的固定值
     */
    private static final String FROM_ID = "ab";

    /**
     * 获取拼接的数据包
     *
     * @param f 为空时返回空字符串
     * @param d 消息透传参数d
     * @return Json的拼接
     */
    public static String buildPayload(String f, String d) {
        // f is only tested here; the "f" field always carries FROM_ID, never the argument.
        if (j.n(f)) {
            return "";
        }
        // LinkedHashMap keeps "f" before "d" in the JSON output.
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("f", FROM_ID);
        payload.put("d", d);
        return new JSONObject(payload).toString();
    }

    /**
     * 获取对端地址
     *
     * @param address 对端地址对象
     * @return 对端地址字符串
     */
    public static String getHostAddress(SocketAddress address) {
        // Returns an empty string for non-InetSocketAddress input, including null, or for an
        // unresolved address.
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inetSocketAddress = (InetSocketAddress) address;
            InetAddress netAddress = inetSocketAddress.getAddress();
            if (netAddress != null) {
                return netAddress.getHostAddress();
            }
        }
        return "";
    }


    /**
     * 获取webView的版本
     */
    public static String getWebViewVersion() {
        PackageInfo info = MTWebViewManager.getPackageInfo();
        // With no package info the version is "0"; otherwise it is the package's versionCode as
        // text.
        if (info == null) {
            return "0";
        } else {
            return String.valueOf(info.versionCode);
        }
    }

    /**
     * 获取缓存/下载异常对应的错误码
     * @param ex Exception
     */
    public static int getErrorCode(ManagerException ex) {
        // Null and any unlisted exception type or cache code map to 6; download exceptions map to
        // 3 regardless of their code.
        if (ex == null) {
            return 6;
        }
        if (ex instanceof CacheException) {
            switch (ex.getCode()) {
                case 17809:
                    return 2;
                case 17807:
                    return 4;
                case 17808:
                    return 5;
                default:
                    return 6;
            }
        }
        if (ex instanceof DownloadException) {
            return 3;
        } else {
            return 6;
        }
    }

    /**
     * 通过反射获取Chromium分步启动的任务总数，失败时返回4
     */
    public static int getChromiumTaskCount() {
        // Stays 0 when the remote feature switch is off, so callers get 0 from the unsupported
        // case and 4 from a failed reflective call.
        int totalChromiumTaskNum = 0;
        if (MTWebViewFeatureList.checkRemoteIfSupport("feature_optim_step_by_step")) {
            try {
                final String TAG = "StartChromiumStepByStep";
                Logger2.e(TAG, "getTotalTaskCount");
                totalChromiumTaskNum = (Integer) ReflectUtils.on("com.meituan.mtwebview.chromium.optim.StartChromiumStepByStepBridge",
                        MTWebView.getWebViewClassLoader()).call("getTotalTaskCount").get();
            } catch (Throwable e) {
                Logger2.e("StartChromiumStepByStep", "getTotalTaskCount fail");
                NVLogger.logException(e);
                totalChromiumTaskNum = 4;
            }
        }
        return totalChromiumTaskNum;
    }

    /**
     * 哈希映射
     * @param input 输入字符串
     */
    public static int hashString(String input) {
        // When j.n(input) is true the result is the fixed 1000 instead of a hash.
        if (j.n(input)) {
            return 1000;
        }
        long index = 0;
        for (int offset = 0; offset < input.length(); offset++) {
            // Polynomial hash with base 131; for "ab", 97 × 131 + 98 gives 12805. The long
            // accumulator can wrap for long strings, and the final mask keeps the low 31 bits, so
            // the result is never negative.
            index = index * 131 + input.charAt(offset);
        }
        return (int) (index & 0x7fffffff);
    }

    /**
     * 是否支持Chromium分步启动
     */
    public static boolean isStepByStepSupported() {
        boolean isSupported = MTWebViewFeatureList.checkRemoteIfSupport("feature_optim_step_by_step");
        Logger2.e("StartChromiumStepByStep", "isSupported " + Boolean.toString(isSupported));
        return isSupported;
    }

    public static int readIntLittleEndian(byte[] buf, int offset) {
        // Byte at offset is least significant; masking with 0xFF stops sign extension. For bytes
        // 0x01, 0x02, 0x00, 0x00 the result is 0x0201, or 513. Needs four readable bytes from
        // offset.
        int retValue = buf[offset] & 0xFF | ((buf[offset + 1] & 0xFF) << 8) | ((buf[offset + 2] & 0xFF) << 16);
        retValue |= (buf[offset + 3] & 0xFF) << 24;
        return retValue;
    }

    public static int fibonacci(int num) {
        // Zero and negatives give 0; 1 and 2 give 1, so fibonacci(5) is 5. Each call makes two
        // recursive calls, so the number of calls grows exponentially with num.
        if (num <= 0) return 0;
        else if (num == 1) return 1;
        else if (num == 2) return 1;
        else {
            return fibonacci(num - 1) + fibonacci(num - 2);
        }
    }

    /**
     * Based on System.nanoTime, so the value suits measuring intervals but is not wall-clock time.
     */
    public static long nowMillis() {
        //单位：nano; 除以一百万
        return System.nanoTime() / 1000 / 1000;
    }
}
