/*
 * Decides whether a Log may be reported. The constructor parses a list of "HH:MM:SS-HH:MM:SS"
 * daily windows once. shouldReport checks the tag with BabelConfig, requires the current local
 * time to fall inside a window, writes the sampling rate into the log's options, and returns the
 * debug or default allow flag. currentWindow keeps its last answer with millisecond validity
 * bounds in windowCache, and keeps the second of the day for one second under clockLock. Any
 * malformed entry sets invalidConfig, and after that every shouldReport returns false.
 */
package com.meituan.android.common.kitefly;

import android.util.Pair;

import com.meituan.metrics.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 时间段、采样命中逻辑
 */
final class TimeSlotFilter {
    private final double sampleRate;
    private final double debugSampleRate;
    /**
     * Only the constructor sets this, and nothing clears it afterwards.
     */
    private volatile boolean invalidConfig;
    /**
     * lastClockCheck and secondOfDay form a one-second cache of the time of day, and both are
     * written together under clockLock.
     */
    private volatile long lastClockCheck = 0;
    private volatile int secondOfDay = 0;
    private final Object clockLock = new Object();
    /**
     * Starts with no window and zero bounds, so the first currentWindow call always recomputes.
     */
    private final AtomicReference<CachedWindow> windowCache = new AtomicReference<>(
            new CachedWindow(null, 0, null, 0));
    /**
     * Inclusive (start, end) seconds of the day, sorted by start once parsing ends.
     */
    private final ArrayList<Pair<Integer, Integer>> windows = new ArrayList<>();
    private final boolean debugAllowed;
    private final boolean defaultAllowed;

    public TimeSlotFilter(List<String> reportTimeList, double sampleRate, double debugSampleRate, boolean isDay, boolean debugAllowed) {
        this.sampleRate = sampleRate;
        this.debugSampleRate = debugSampleRate;
        this.defaultAllowed = isDay;
        this.debugAllowed = debugAllowed;

        if (reportTimeList != null && !reportTimeList.isEmpty()) {
            Iterator startTime = reportTimeList.iterator();

            while (startTime.hasNext()) {
                String timeStr = (String) startTime.next();
                // A null or empty entry, or one that does not split into exactly two parts on '-',
                // marks the whole config invalid, though valid entries are still kept.
                if (timeStr != null && !timeStr.isEmpty()) {
                    String[] parts = timeStr.split("-");
                    if (parts.length != 2) {
                        this.invalidConfig = true;
                    } else {
                        try {
                            String startTimeStr = parts[0].trim();
                            String endTimeStr = parts[1].trim();
                            int startSegment = this.parseSeconds(startTimeStr);
                            int endSegment = this.parseSeconds(endTimeStr);
                            // A window cannot wrap past midnight: 22:00:00-02:00:00 gives end
                            // 7200, below start 79200, and is rejected.
                            if (endSegment < startSegment) {
                                this.invalidConfig = true;
                            } else {
                                this.windows.add(new Pair<>(startSegment, endSegment));
                            }
                        } catch (IllegalArgumentException e) {
                            this.invalidConfig = true;
                        }
                    }
                } else {
                    this.invalidConfig = true;
                }
            }

            if (this.windows.size() > 1) {
                Collections.sort(windows, WindowOrderComparator.INSTANCE);
            }
        }
    }

    private Pair<Integer, Integer> currentWindow() {
        if (this.windows.isEmpty()) {
            return null;
        }
        long originTime = TimeUtil.currentTimeMillisSNTP();
        CachedWindow cached = this.windowCache.get();
        Pair<Integer, Integer> lastMatched = cached.matchedWindow;
        // Inside the cached window the answer holds until matchedUntil, the millisecond just past
        // the window's last second.
        if (lastMatched != null && originTime < cached.matchedUntil) {
            return lastMatched;
        }
        // Outside every window, the cached null stays the answer until nextChangeAt, when the next
        // window opens.
        if (originTime < cached.nextChangeAt) {
            return cached.nextWindow;
        }
        int nowSecond;
        // Reuses a second-of-day read less than 1000 ms ago. The check repeats inside the lock so
        // only one thread refreshes it.
        if (originTime - this.lastClockCheck < 1000) {
            nowSecond = this.secondOfDay;
        } else {
            Object object = this.clockLock;
            synchronized (object) {
                if (originTime - this.lastClockCheck < 1000) {
                    nowSecond = this.secondOfDay;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(originTime);
                    
                    // Fields 11, 12 and 13 are Calendar.HOUR_OF_DAY, MINUTE and SECOND, giving
                    // local seconds since midnight.
                    nowSecond = (calendar.get(11) * 3600 + calendar.get(12) * 60 + calendar.get(13));
                    this.secondOfDay = nowSecond;
                    this.lastClockCheck = originTime;
                }
            }
        }

        Pair<Integer, Integer> matchedWindow = null;
        long matchedUntil = 0;
        // Seconds until the answer can change. It starts at one day and shrinks to the nearest
        // window opening.
        long nextChangeAt = 86400;

        for (Pair<Integer, Integer> window : windows) {
            // With window 09:00:00-18:00:00 (32400-64800), at 08:00:00 (28800) it opens in 3600 s.
            // At 19:00:00 (68400) it opens tomorrow, in 86400-68400+32400 = 50400 s.
            if (nowSecond < window.first || nowSecond > window.second) {
                long enterAt;
                if (nowSecond < window.first) {
                    enterAt = window.first - nowSecond;
                } else {
                    enterAt = 86400 - nowSecond + window.first;
                }

                nextChangeAt = Math.min(nextChangeAt, enterAt);
            } else {
                // Windows are scanned in start order, and the first one that contains now wins. At
                // 10:00:00 (36000), leaveAt is 64800-36000+1 = 28801 s.
                matchedWindow = window;
                long leaveAt = window.second - nowSecond + 1;
                matchedUntil = originTime + 1000 * leaveAt;
                nextChangeAt = leaveAt;
                break;
            }
        }

        // nextWindow repeats the match, so both cache checks return the same value until the next
        // boundary.
        CachedWindow newCache = new CachedWindow(matchedWindow, matchedUntil, matchedWindow,
                (originTime + 1000 * nextChangeAt));
        this.windowCache.set(newCache);
        return matchedWindow;
    }

    /**
     * Accepts only H:M:S with values in 0-23, 0-59 and 0-59, and returns seconds since midnight,
     * so 09:30:15 gives 34215.
     */
    private int parseSeconds(String time) {
        if (time == null || time.isEmpty()) {
            throw new IllegalArgumentException("Time cannot be null or empty");
        } else {
            String[] parts = time.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Invalid time format. Expected HH:MM:SS");
            } else {
                try {
                    int hours = Integer.parseInt(parts[0]);
                    int minutes = Integer.parseInt(parts[1]);
                    int seconds = Integer.parseInt(parts[2]);
                    if (hours >= 0 && hours <= 23 && minutes >= 0 && minutes <= 59 && seconds >= 0 && seconds <= 59) {
                        return hours * 3600 + minutes * 60 + seconds;
                    } else {
                        throw new IllegalArgumentException(
                                String.format("Invalid time values: %d:%d:%d", hours, minutes, seconds));
                    }
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Time contains non-numeric characters", e);
                }
            }
        }
    }

    public final boolean shouldReport(Log log) {
        if (this.invalidConfig) {
            return false;
        }
        try {
            if (BabelConfig.getInstance().isBlockedTag(log.tag)) {
                return false;
            }
            if(!BabelConfig.getInstance().isTagEnabled(log.tag)) {
                return false;
            }
            Pair<Integer, Integer> activeWindow = this.currentWindow();
            if (activeWindow == null) {
                return false;
            }
            boolean isDebug = BabelConfig.getInstance().isDebugMode() && BabelConfig.getInstance().isDebugSampleEnabled();
            // A null innerProperty throws here and, like any exception in this block, makes the
            // result false.
            Objects.requireNonNull(log.innerProperty);
            if (log.option != null) {
                // A Double already stored in $sample_rate is scaled by the chosen rate, so 0.5
                // with a rate of 0.2 stores 0.1. Any other value is replaced by the rate.
                Object sampleValue = log.option.get("$sample_rate");
                double rate = isDebug ? this.debugSampleRate : this.sampleRate;
                if (sampleValue instanceof Double) {
                    rate = (Double) sampleValue * rate;
                    log.option.put("$sample_rate", rate);
                } else {
                    log.option.put("$sample_rate", rate);
                }
            }
            return isDebug ? debugAllowed : defaultAllowed;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An immutable snapshot, swapped whole through the AtomicReference so readers never mix fields
     * from two computations.
     */
    private static final class CachedWindow {
        final Pair<Integer, Integer> matchedWindow;
        final long matchedUntil;
        final Pair<Integer, Integer> nextWindow;
        final long nextChangeAt;

        CachedWindow(Pair<Integer, Integer> matchedWindow, long matchedUntil, Pair<Integer, Integer> nextWindow,
                     long nextChangeAt) {
            this.matchedWindow = matchedWindow;
            this.matchedUntil = matchedUntil;
            this.nextWindow = nextWindow;
            this.nextChangeAt = nextChangeAt;
        }
    }
}
