/*
 * Tracks timing and quality metrics for one VodPlayer playback: first-frame time, seek cost, stall
 * count and total, resolution, progress and network costs. Callers drive it with startPlay,
 * onSeekStart, onResume and markActive, and pass every player event to onPlayerEvent, which
 * updates the fields. Reporting is queued as task objects holding this instance on one static
 * single-thread executor, so they run in submission order off the caller's thread. startPlay runs
 * resetStats itself when the previous playback was not reset, and getDebugInfo formats the current
 * values as strings.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mtliveqos.statistic.StatisticInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;

public final class MTVodPlayerStatistic {
    private static final ExecutorService executor = Jarvis.newSingleThreadExecutor("mtvod_stat");
    /**
     * Static, so FirstLaunchTask is queued only for the first 2003 event seen by any instance in
     * the process.
     */
    private static boolean firstScreenReported = false;
    /**
     * Static and overwritten by each constructor; createSessionId uses the latest value.
     */
    private static String uuid;
    private Map<String, String> extraParams;
    VodPlayer player;
    /**
     * The cost fields start at -1 for not measured, but resetStats sets them to 0; they are
     * volatile so writes are seen across threads.
     */
    volatile long dnsCost = -1;
    volatile String sourceUrl;
    volatile long httpCost = -1;
    volatile long openStreamCost = -1;
    volatile long probeStreamCost = -1;
    volatile long decodeCost = -1;
    volatile long playPosition = -1;
    String bizKey;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private long prepareStartTime = 0;
    private long firstScreenCost = 0;
    private long lastActiveTime = 0;
    private long seekStartTime = 0;
    private long seekCost = 0;
    private long bufferStartTime = 0;
    private long bufferingTotal = 0;
    private boolean buffering = false;
    private boolean playing = false;
    private boolean hasError = false;
    /**
     * Starts at 1 and each counted stall adds one; getDebugInfo shows it minus one, so two stalls
     * store 3 and show 2.
     */
    private int bufferingCount = 1;
    private boolean seeking = false;
    /**
     * The float metrics use -1 for unknown; the static reset helpers restore that value, and
     * resetStats leaves them alone.
     */
    float fps = -1.0f;
    float videoBitrate = -1.0f;
    float audioBitrate = -1.0f;
    float downloadSpeed = -1.0f;
    float bitrate = -1.0f;
    /**
     * The constructor already queues a PlaySessionTask, so startPlay queues its own only from the
     * second call on.
     */
    private boolean firstPlay = true;
    /**
     * True at first so the first startPlay skips resetStats.
     */
    private boolean isReset = true;
    long playProgressMs = 0;
    final Context appContext;

    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrType {
    }

    // Reads an Integer or Long value from the map, -1 otherwise.
    static long readLong(MTVodPlayerStatistic mTVodPlayerStatistic, Map map, String str) {
        // A null instance throws here; a missing key, a null value or a String such as "5" gives
        // -1, while Integer 5 gives 5L.
        Objects.requireNonNull(mTVodPlayerStatistic);
        Object value = map.get(str);
        int intValue;
        if (value instanceof Integer) {
            intValue = (Integer) value;
        } else {
            if (value instanceof Long) {
                return (Long) value;
            }
            intValue = -1;
        }
        return intValue;
    }

    /**
     * url falls back to sourceUrl when str is null or empty; resolution reads "0x0" until event
     * 2009 sets the size.
     */
    static StatisticInfo createQosInfo(MTVodPlayerStatistic mTVodPlayerStatistic, String str) {
        Objects.requireNonNull(mTVodPlayerStatistic);
        StatisticInfo info = new StatisticInfo();
        int playerCode = 8;
        info.sourceType = 8;
        VodPlayer vodPlayer = mTVodPlayerStatistic.player;
        // Maps the player type to the reported player code.
        if (vodPlayer != null) {
            // Type 1 keeps code 8, 2 gives 9, 3 gives 11 and 4 gives 10; any other type, or a null
            // player, gives 1.
            int playerType = vodPlayer.getPlayerType();
            if (playerType != 1) {
                if (playerType == 2) {
                    playerCode = 9;
                } else if (playerType == 3) {
                    playerCode = 11;
                } else if (playerType == 4) {
                    playerCode = 10;
                } else {
                    playerCode = 1;
                }
            }
        } else {
            playerCode = 1;
        }
        info.playerType = playerCode;
        info.timestamp = System.currentTimeMillis();
        info.url = TextUtils.isEmpty(str) ? mTVodPlayerStatistic.sourceUrl : str;
        info.resolution = mTVodPlayerStatistic.videoWidth + "x" + mTVodPlayerStatistic.videoHeight;
        return info;
    }

    /**
     * Yields "vod_<uuid>_<bizKey>_<millis>_<n>" with n in 0 to 9999; a null bizKey appears as the
     * text "null".
     */
    static String createSessionId(MTVodPlayerStatistic mTVodPlayerStatistic) {
        Objects.requireNonNull(mTVodPlayerStatistic);
        return "vod_" + uuid + "_" + mTVodPlayerStatistic.bizKey + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000);
    }

    /**
     * context must be non-null, as getApplicationContext is called on it first.
     */
    public MTVodPlayerStatistic(Context context, VodPlayer vodPlayer, String str) {
        this.appContext = context.getApplicationContext();
        this.player = vodPlayer;
        this.bizKey = str;
        uuid = GetUUID.getInstance().getUUID(context);
        Activity activity;
        // Unwraps at most one ContextWrapper level; deeper wrapping leaves activity null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if ((context instanceof ContextWrapper) && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            activity = null;
        }
        if (activity != null) {
            Uri data = activity.getIntent().getData();
            if (data != null && !TextUtils.isEmpty(data.getQueryParameter("mrn_biz"))) {
                data.getQueryParameter("mrn_entry");
                data.getQueryParameter("mrn_component");
            }
        }
        Pair<String, String> providerConfigPair = MTLiveProvider.getProviderConfigPair();
        String str2 = providerConfigPair.first;
        String str3 = providerConfigPair.second;
        ExecutorService executorService = executor;
        executorService.execute(new PlaySessionTask(this));
        executorService.execute(new StatisticInitTask(this));
    }

    /**
     * Clears the inactivity mark, then restarts playback of sourceUrl if prepareStartTime is 0, as
     * it is after resetStats.
     */
    final synchronized void onResume() {
        if (this.lastActiveTime > 0) {
            this.lastActiveTime = 0L;
        }
        if (this.prepareStartTime <= 0) {
            startPlay(this.sourceUrl);
        }
    }

    final void onSeekStart() {
        // While seeking, events 2007 and 2014 leave the stall counters alone until event 2019
        // arrives.
        this.seeking = true;
        this.seekStartTime = System.currentTimeMillis();
    }

    final void startPlay(String str) {
        // resetStats queues a ResetReportTask, so that task runs ahead of this playback's tasks.
        if (!this.isReset) {
            resetStats();
        }
        if (!this.firstPlay) {
            executor.execute(new PlaySessionTask(this));
        }
        this.firstPlay = false;
        setSourceUrl(str);
        this.prepareStartTime = System.currentTimeMillis();
        this.isReset = false;
        HashMap hashMap = new HashMap();
        hashMap.put("MTLIVE_NEED_REPORT", Boolean.TRUE);
        hashMap.put("MTLIVE_LOCAL_VOD_TIMESTAMP", Long.valueOf(System.currentTimeMillis()));
        // The code joins 020002, 01, the two-digit player type and 4, then parses the result: type
        // 2 gives "02000201024", the int 2000201024. A type outside 0 to 99 changes the digit
        // count or adds a sign, and parseInt then throws.
        hashMap.put("MTLIVE_VOD_EVENT", Integer.valueOf(Integer.parseInt(String.format(Locale.US, "%06d%02d%02d%01d", 20002, 1, Integer.valueOf(this.player.getPlayerType()), 4))));
    }

    final void setSourceUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        this.sourceUrl = str;
        // Only the substring "_h265" selects H265, so "clip_H265.mp4" reports H264; the codec,
        // source-change and URL tasks are queued in that order.
        if (str.contains("_h265")) {
            executor.execute(new CodecReportTask(this, "H265"));
        } else {
            executor.execute(new CodecReportTask(this, "H264"));
        }
        executor.execute(new SourceChangeTask(this));
        try {
            Uri.parse(str).getHost();
        } catch (Throwable unused) {
        }
        executor.execute(new UrlReportTask(this, str));
    }

    public final Map<String, Object> getDebugInfo() {
        HashMap hashMap = new HashMap();
        float f = this.bitrate;
        // !(f > 0) also turns a NaN bitrate into 0.0.
        if (!(f > 0.0f)) {
            f = 0.0f;
        }
        // Width 1280, height 720, bitrate 800 and fps 30 give "1280*720,800.0kbs,30.0fps".
        hashMap.put("DEBUG_INFO_METADATA", String.valueOf(this.videoWidth) + "*" + String.valueOf(this.videoHeight) + "," + String.valueOf(f) + "kbs," + String.valueOf(this.fps) + "fps");
        hashMap.put("DEBUG_INFO_FIRST_SCREEN", String.valueOf(this.firstScreenCost) + "ms;" + (" DNS:" + this.dnsCost + "ms;") + (" HTTP:" + this.httpCost + "ms;") + (" 打开流:" + this.openStreamCost + "ms;") + (" 探测流:" + this.probeStreamCost + "ms;") + (" 解码:" + this.decodeCost + "ms;"));
        hashMap.put("DEBUG_INFO_DOWNLOAD_SPEED", String.valueOf(this.downloadSpeed) + "kB/s");
        hashMap.put("DEBUG_INFO_SEEK_COST", String.valueOf(this.seekCost) + "ms");
        // bufferingCount 3 and bufferingTotal 1500 give "2,1500ms".
        hashMap.put("DEBUG_INFO_BUFFERING", String.valueOf(this.bufferingCount - 1) + "," + String.valueOf(this.bufferingTotal) + "ms");
        // Divided by 1000, so 128000 shows as 128.0kbs and the unknown value -1 as -0.001kbs.
        hashMap.put("DEBUG_INFO_ADEC_INFO", " , ," + String.valueOf(this.audioBitrate / 1000.0f) + "kbs, hz, channel");
        hashMap.put("DEBUG_INFO_VDEC_INFO", " , ," + String.valueOf(this.videoBitrate / 1000.0f) + "kbs");
        return hashMap;
    }

    final void reportStartEvent() {
        HashMap hashMap = new HashMap();
        hashMap.put("MTLIVE_NEED_REPORT", Boolean.TRUE);
        hashMap.put("MTLIVE_LOCAL_VOD_TIMESTAMP", Long.valueOf(System.currentTimeMillis()));
        // Same layout as the code in startPlay but with 020001: player type 1 gives 2000101014.
        hashMap.put("MTLIVE_VOD_EVENT", Integer.valueOf(Integer.parseInt(String.format(Locale.US, "%06d%02d%02d%01d", 20001, 1, Integer.valueOf(this.player.getPlayerType()), 4))));
    }

    /**
     * Marks the stats as reset and zeroes the timing, seek, stall and size fields and
     * prepareStartTime, so onResume restarts play; ResetReportTask is queued only after the fields
     * are cleared.
     */
    final void resetStats() {
        long currentTimeMillis = System.currentTimeMillis();
        this.isReset = true;
        if (this.buffering && this.playing && !this.seeking) {
            this.buffering = false;
            this.bufferingTotal += System.currentTimeMillis() - this.bufferStartTime;
            System.currentTimeMillis();
        }
        if (this.lastActiveTime > 0) {
            this.lastActiveTime = 0L;
        }
        long j = this.seekStartTime;
        if (j > 0) {
            this.seekCost = currentTimeMillis - j;
            this.seekStartTime = 0L;
        }
        this.playing = false;
        this.buffering = false;
        this.firstScreenCost = 0L;
        this.dnsCost = 0L;
        this.httpCost = 0L;
        this.openStreamCost = 0L;
        this.probeStreamCost = 0L;
        this.decodeCost = 0L;
        this.lastActiveTime = 0L;
        this.bufferStartTime = 0L;
        this.bufferingTotal = 0L;
        this.hasError = false;
        this.seeking = false;
        this.seekCost = 0L;
        this.seekStartTime = 0L;
        this.bufferingCount = 1;
        this.videoHeight = 0;
        this.videoWidth = 0;
        this.prepareStartTime = 0L;
        executor.execute(new ResetReportTask(this));
    }

    /**
     * These static helpers restore one metric to its unknown value: -1 for the floats, 0 for
     * playProgressMs.
     */
    static void resetFps(MTVodPlayerStatistic mTVodPlayerStatistic) {
        mTVodPlayerStatistic.fps = -1.0f;
    }

    static void resetVideoBitrate(MTVodPlayerStatistic mTVodPlayerStatistic) {
        mTVodPlayerStatistic.videoBitrate = -1.0f;
    }

    static void resetAudioBitrate(MTVodPlayerStatistic mTVodPlayerStatistic) {
        mTVodPlayerStatistic.audioBitrate = -1.0f;
    }

    static void resetDownloadSpeed(MTVodPlayerStatistic mTVodPlayerStatistic) {
        mTVodPlayerStatistic.downloadSpeed = -1.0f;
    }

    static void resetBitrate(MTVodPlayerStatistic mTVodPlayerStatistic) {
        mTVodPlayerStatistic.bitrate = -1.0f;
    }

    static void resetPlayProgress(MTVodPlayerStatistic mTVodPlayerStatistic) {
        mTVodPlayerStatistic.playProgressMs = 0L;
    }

    public final void setExtraParams(Map<String, String> map) {
        this.extraParams = map;
    }

    public final long getPlayPosition() {
        return this.playPosition;
    }

    /**
     * Synchronized like onResume, which clears the time this sets.
     */
    final synchronized void markActive() {
        this.lastActiveTime = System.currentTimeMillis();
    }

    /**
     * bundle must be non-null for events other than 2005, because it is formatted into a log
     * string; negative event codes return right after that.
     */
    final void onPlayerEvent(VodPlayer vodPlayer, int i, Bundle bundle) {
        if (i != 2005) {
            String.format("[PLAY_EVENT] player:%s event: %d-%s  param:%s", vodPlayer.toString(), Integer.valueOf(i), "", bundle.toString());
        }
        if (i < 0) {
            return;
        }
        if (i != 2009) {
            if (i != 2014) {
                if (i != 2019) {
                    if (i != 6001) {
                        switch (i) {
                            case 2003:
                                // First-frame cost counts from the prepareStartTime set in
                                // startPlay; FirstFrameTask is queued whenever a player is set,
                                // FirstLaunchTask once per process.
                                long currentTimeMillis = System.currentTimeMillis() - this.prepareStartTime;
                                if (this.player != null) {
                                    executor.execute(new FirstFrameTask(this));
                                }
                                if (!firstScreenReported) {
                                    firstScreenReported = true;
                                    executor.execute(new FirstLaunchTask(this));
                                }
                                this.playing = true;
                                this.firstScreenCost = currentTimeMillis;
                                break;
                            case 2004:
                                // Clears the error set by event 6001; with no prior error it
                                // changes nothing.
                                if (this.hasError) {
                                    this.hasError = false;
                                    this.playing = true;
                                    break;
                                }
                                break;
                            case 2005:
                                try {
                                    // Progress only rises: a stored 5000 with an incoming 3000
                                    // stays 5000 until resetPlayProgress; a failing read is
                                    // ignored.
                                    long i2 = bundle.getInt("EVT_PLAY_PROGRESS_MS", 0);
                                    long j = this.playProgressMs;
                                    if (i2 <= j) {
                                        i2 = j;
                                    }
                                    this.playProgressMs = i2;
                                    break;
                                } catch (Throwable unused) {
                                    break;
                                }
                            case 2006:
                                this.lastActiveTime = System.currentTimeMillis();
                                break;
                            case 2007:
                                // A stall counts only after the first frame has set playing and
                                // while no seek is open.
                                if (this.playing && !this.seeking) {
                                    this.buffering = true;
                                    this.bufferStartTime = System.currentTimeMillis();
                                    this.bufferingCount++;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // After an error, stalls stop counting until event 2004 or 2003 sets
                        // playing again.
                        this.playing = false;
                        this.hasError = true;
                    }
                } else if (this.seekStartTime > 0) {
                    this.seeking = false;
                    this.seekCost = System.currentTimeMillis() - this.seekStartTime;
                    this.seekStartTime = 0L;
                }
            } else if (this.buffering && this.playing && !this.seeking) {
                // Stall end: its length is written into the caller's bundle as EVT_PARAM1 and
                // added to bufferingTotal.
                bundle.putLong("EVT_PARAM1", System.currentTimeMillis() - this.bufferStartTime);
                this.buffering = false;
                this.bufferingTotal += System.currentTimeMillis() - this.bufferStartTime;
            }
        } else {
            // Resolution arrives as "<width>x<height>".
            try {
                String string = bundle.getString("EVT_MSG");
                if (string != null) {
                    String[] split = string.split("x");
                    // "1920x1080" gives 1920 by 1080; a value without an x or with non-digits
                    // throws inside the try and keeps the old size.
                    int parseInt = Integer.parseInt(split[0]);
                    int parseInt2 = Integer.parseInt(split[1]);
                    this.videoWidth = parseInt;
                    this.videoHeight = parseInt2;
                }
            } catch (Throwable unused2) {
            }
        }
    }

    final void reportPlayerCount(Context context, int i, String str) {
        // Passes the caller's context, not the stored application context.
        executor.execute(new PlayerCountTask(i, str, context));
    }
}
