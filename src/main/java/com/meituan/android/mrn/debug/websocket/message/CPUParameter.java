/*
 * Estimates the app's CPU usage by running top once for this process, parsing the row for its pid
 * and dividing the reported figure by the number of CPU cores found under sysfs. The core count is
 * read once at construction. Every getValue call starts and destroys a new top process, and it
 * returns an empty string when no usable row is found.
 */
package com.meituan.android.mrn.debug.websocket.message;

import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CPUParameter implements BasicParameter {

    private static final int NUMBER_EIGHT = 8;
    private static final int NUMBER_THREE = 3;
    private static final int NUMBER_TWELVE = 12;

    /**
     * cpu核心数
     */
    private int cpuCounts = 1;

    public CPUParameter() {
        this.cpuCounts = getCpuCounts();
    }

    @Override
    public String getValue() {
        BufferedReader reader = null;
        Process process = null;
        try {
            // -n 1 takes a single snapshot and -p limits it to this process id.
            process = Runtime.getRuntime().exec("top -n 1 -p " + android.os.Process.myPid());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String currentLine = null;
            while ((currentLine = reader.readLine()) != null) {
                // Stops at the first output line that contains the pid as text, which skips the
                // header lines.
                if (currentLine.contains(android.os.Process.myPid() + "")) {
                    break;
                }
            }
            if (currentLine == null) {
                return "";
            }
            currentLine = currentLine.trim();
            final String[] split = currentLine.split("\\s+");
            // Rows with fewer than twelve whitespace-separated fields are treated as unparsable.
            if (split.length < NUMBER_TWELVE) {
                return "";
            }
            String cpuString = split[NUMBER_EIGHT];
            double percentDouble = Double.parseDouble(cpuString);
            int percentInt = (int) percentDouble;
            // The value is truncated, then integer-divided by the core count: 150.7 on 4 cores
            // gives 150 / 4 = 37.
            return String.valueOf(percentInt / cpuCounts);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return "";
    }

    private int getCpuCounts() {
        File dir = new File("/sys/devices/system/cpu/");
        final File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (name.startsWith("cpu")) {
                    // Accepts "cpu" followed only by digits, such as cpu0 or cpu7, and rejects
                    // cpufreq or cpuidle; the check starts after the three-letter prefix.
                    for (int i = NUMBER_THREE; i < name.length(); i++) {
                        if (name.charAt(i) < '0' || name.charAt(i) > '9') {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Falls back to one core so that getValue never divides by zero.
        if (files.length == 0) {
            return 1;
        }
        return files.length;
    }


}
