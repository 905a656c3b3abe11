/*
 * Static helpers for process bitness, URL scheme checks, lenient int conversion, wildcard host
 * matching and a timezone offset range check. Only is64Bit keeps state, a cached three-valued
 * flag.
 */
package com.dianping.nvnetwork.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

public final class HostUtils {
    /**
     * -1 means not computed yet, 0 false, 1 true.
     */
    private static int cachedIs64Bit = -1;

    public static boolean is64Bit() {
        if(HostUtils.cachedIs64Bit >= 0) {
            return HostUtils.cachedIs64Bit == 1;
        }

        // From API 23 the process itself is asked; earlier versions check whether the primary ABI
        // string contains "64", such as "arm64-v8a".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HostUtils.cachedIs64Bit = android.os.Process.is64Bit() ? 1 : 0;
        }
        else {
            HostUtils.cachedIs64Bit = Build.CPU_ABI.contains("64") ? 1 : 0;
        }
        return HostUtils.cachedIs64Bit == 1;
    }


    public static boolean startsWithIgnoreCase(String url, String startsWith) {

        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(startsWith)) {
            return false;
        }

        String head = url.length() > startsWith.length() ? url.substring(0, startsWith.length()) : url;
        return head.equalsIgnoreCase(startsWith);
    }

    public static boolean isHttps(String url) {
        // Unlike startsWithIgnoreCase, this check is case-sensitive.
        return !TextUtils.isEmpty(url) && url.startsWith("https://");
    }

    public static int toInt(Object value) {
        // Numbers are truncated by intValue, e.g. 3.9 gives 3. Anything else is parsed from its
        // string form, so null, " 12" or "1.5" give 0.
        if((value instanceof Number)) {
            return ((Number)value).intValue();
        }

        int result;
        try {
            result = Integer.parseInt(String.valueOf(value));
        }
        catch(Throwable e) {
            result = 0;
        }

        return result;
    }

    public static boolean matchesHost(String host, Set<String> patternSet) {
        if(!TextUtils.isEmpty(host) && patternSet != null && !patternSet.isEmpty()) {
            Iterator<String> iterator = patternSet.iterator();

            while(true) {
                if(!iterator.hasNext()) {
                    return false;
                }

                String pattern = iterator.next();
                if(TextUtils.isEmpty(pattern)) {
                    continue;
                }

                if(pattern.contains("*")) {
                    if(pattern.equals("*")) {
                        return true;
                    }

                    // split drops trailing empty parts. "api.*" gives one part and is a prefix
                    // match. "*.example.com" gives "" and ".example.com" and so matches by suffix.
                    // "a*b*c" gives three parts and is skipped.
                    String[] parts = pattern.split("\\*");
                    if(parts.length != 1 || !host.startsWith(parts[0])) {
                        if(parts.length != 2) {
                            continue;
                        }

                        if(host.startsWith(parts[0]) && host.endsWith(parts[1])) {
                            return true;
                        }

                        continue;
                    }

                    return true;
                }

                // A pattern without a star must equal the host exactly, case included.
                if(host.equals(pattern)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isValidTimezoneOffset(int timezone) {
        // Accepts -19 through 19 inclusive.
        return timezone >= -19 && timezone <= 19;
    }
}
