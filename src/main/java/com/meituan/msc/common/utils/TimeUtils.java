package com.meituan.msc.common.utils;

import android.os.SystemClock;

public final class TimeUtils {
    // 将 elapsedRealtime 减此 offset 即可得到近似的 wallTime
    private static final long elapsedOffset = SystemClock.elapsedRealtime() - System.currentTimeMillis();

    /**
     * @param value 需要检查的字符串对象
     * @return <li> true 是毫秒时间戳, 13 位数字组成</li>
     * <li>  false 其他时间戳(秒级别的)或者不是一个时间戳</li>
     * 检查字符串是否是毫秒时间戳的方法
     */
    public static boolean isMillisTimestamp(String value) {
        // The string must be exactly 13 characters, all digits. null, signs, spaces or a 10-digit
        // seconds value give false.
        if (value != null && value.length() == 13) {
            for (int i = 0; i < value.length(); i++) {
                if (!Character.isDigit(value.charAt(i))) {
                    return false;
                }
            }
            return true; // 是毫秒时间戳
        }
        return false; // 不是毫秒时间戳
    }

    /**
     * 将 elapsedTime 转成 wallTime
     */
    public static long toWallTime(long elapsedTime) {
        return elapsedTime - elapsedOffset;
    }
}
