/*
 * A singleton that counts drawn frames for the one activity currently attached and turns those
 * counts into average FPS records. onPageStart attaches the page and, from API N on, a window
 * frame-metrics listener; frames reach onFrame from that listener or from the Choreographer
 * listener, which counts only while windowFrames is false. A scroll keeps a second count beside
 * the page count, from a touch move or reported start until its end. stopPage closes any open
 * scroll first, then stores the page figure wrapped in a PageFpsMetric; counters and timestamps
 * are guarded by the instance lock.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.FrameMetrics;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.meituan.metrics.FrameCallbackManager;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.util.PageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Page and scroll FPS. While a page runs, the frames the app draws are counted (Choreographer
 * frames; window frame metrics where the platform gives them); stopping the page stores the
 * page's average FPS, and each scroll (touch move until the finger lifts, or a scroll reported by
 * a page) stores the average FPS of its frames as a {@link ScrollFpsMetric}.
 */
public final class FpsSampler implements FpsListener {
    public static final String PAGE_FPS_TYPE = "mobile.fps.page.avg.v2.n";
    private static final FpsSampler INSTANCE = new FpsSampler();

    /** Window frame-metrics listener: counts the frames of the page's window. */
    @RequiresApi(api = Build.VERSION_CODES.N)
    final class FrameMetricsListener implements Window.OnFrameMetricsAvailableListener {
        final Window window;

        FrameMetricsListener(Window window) {
            this.window = window;
        }

        @Override
        public void onFrameMetricsAvailable(Window w, FrameMetrics frameMetrics, int dropCount) {
            // Each report counts its own frame plus the reports dropped since the last call, so
            // dropCount 2 adds 3.
            onFrame(1 + dropCount, 0);
        }
    }

    /** Stops the page later, on the sampler's thread. */
    public static final class StopCallback {
        public final FpsSampler sampler;

        public StopCallback(FpsSampler sampler) {
            this.sampler = sampler;
        }
    }

    /** Sets the page's start time later. */
    public static final class TimestampCallback {
        public final FpsSampler sampler;

        public TimestampCallback(FpsSampler sampler) {
            this.sampler = sampler;
        }
    }

    /** Passes touches on to the sampler. */
    public static final class TouchCallback {
        public final FpsSampler sampler;

        public TouchCallback(FpsSampler sampler) {
            this.sampler = sampler;
        }
    }

    final Handler frameHandler;
    volatile Object frameListener;
    volatile FpsPageCallback pageCallback;
    volatile String pageTag;
    volatile String pageNickname;
    volatile String techStack = "native";
    volatile boolean scrolling;
    private volatile boolean enabled = true;
    private volatile Activity page;
    private long pageStart;
    private int pageFrames;
    private long scrollStart;
    private int scrollFrames;
    /**
     * True once frame metrics are registered for the page; while set, Choreographer frames are
     * ignored so a frame is not counted twice.
     */
    private boolean windowFrames;
    private final FrameCallbackManager.FrameListener choreographerFrames = frameTimeNanos -> {
        if (!windowFrames) onFrame(1, frameTimeNanos);
    };

    private FpsSampler() {
        HandlerThread thread = new HandlerThread("metrics-fps");
        thread.start();
        frameHandler = new Handler(thread.getLooper());
    }

    public static FpsSampler getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void onFrame(int frames, long frameTimeNanos) {
        // Frames arriving while no page is attached are dropped; scroll frames also count toward
        // the page total.
        if (page == null) return;
        pageFrames += frames;
        if (scrolling) scrollFrames += frames;
    }

    @Override
    public void onPageStart(Activity activity, int pageType) {
        // A disabled sampler attaches nothing, but onPageStop still closes a page that was
        // attached earlier.
        if (!enabled) return;
        attachPage(this, activity);
        attachFrameListener(this, activity);
    }

    @Override
    public void onPageStop(Activity activity, int pageType) {
        // Only the attached activity stops the page, so a pause of any other activity leaves the
        // count running.
        if (page == activity) stopPage(this);
    }

    @Override
    public void onScrollStart(String source) {
        startScroll(pageNickname, source);
    }

    @Override
    public void onScrollEnd(String source) {
        endScroll(this);
    }

    /** Starts counting for the activity's page. */
    static void attachPage(FpsSampler s, Activity activity) {
        synchronized (s) {
            // Fresh counters and start time for the page; a scroll still open from before is
            // dropped without being stored.
            s.page = activity;
            s.pageStart = SystemClock.uptimeMillis();
            s.pageFrames = 0;
            s.scrolling = false;
            s.pageNickname = PageUtils.getPageName(activity);
        }
        FrameCallbackManager.getInstance().addListener(s.choreographerFrames);
        // Read once into a local so both calls go to the same callback even if bindPage replaces
        // it meanwhile.
        FpsPageCallback cb = s.pageCallback;
        if (cb != null) {
            cb.onPageStart();
            cb.onPageNamed(s.pageNickname);
        }
    }

    /** Counts the window's frames through frame metrics where the platform has them. */
    static void attachFrameListener(FpsSampler s, Activity activity) {
        // Below API N, or without a window, only Choreographer frames are counted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || activity.getWindow() == null) return;
        try {
            new FrameListenerRegistrar(s, activity.getWindow()).call();
            // Set only after registration returns, so a registration that throws leaves
            // Choreographer counting in place.
            s.windowFrames = true;
        } catch (Exception e) {
            s.windowFrames = false;
        }
    }

    /** Stores the page's average FPS and stops counting. */
    static void stopPage(FpsSampler s) {
        String name;
        double fps;
        synchronized (s) {
            if (s.page == null) return;
            // An open scroll is closed first so that its record is stored before the page is
            // cleared.
            if (s.scrolling) endScroll(s);
            long duration = SystemClock.uptimeMillis() - s.pageStart;
            // For example, 1800 frames over 30000 ms give 60.0; a zero duration gives 0, and a 0
            // figure is not stored.
            fps = duration > 0 ? s.pageFrames * 1000.0 / duration : 0;
            name = s.pageNickname;
            s.page = null;
            s.windowFrames = false;
        }
        FrameCallbackManager.getInstance().removeListener(s.choreographerFrames);
        FpsPageCallback cb = s.pageCallback;
        if (cb != null) cb.onPageStop();
        if (fps > 0) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("fpsType", "page");
            // The page figure travels through a ScrollFpsMetric tagged fpsType page, and
            // PageFpsMetric gives it the page type.
            ScrollFpsMetric metric = new ScrollFpsMetric((float) fps, name, s.techStack, extras);
            ReportCacheState.getInstance().add(new PageFpsMetric(metric));
        }
    }

    /** Stores what was counted so far and goes on counting. */
    static void flushPage(FpsSampler s) {
        Activity activity = s.page;
        if (activity == null) return;
        // Stopping stores the figure so far, then attaching restarts the counters at the current
        // time for the same activity; with no page, nothing happens.
        stopPage(s);
        attachPage(s, activity);
    }

    /** Runs work posted for the sampler (test automation): flushes the page. */
    public static void runPosted(FpsSampler s) {
        flushPage(s);
    }

    static void setPageTimestamp(FpsSampler s, long timestamp) {
        synchronized (s) {
            // Non-positive times are ignored; the time must be in uptime milliseconds, since
            // durations subtract it from SystemClock.uptimeMillis.
            if (timestamp > 0) s.pageStart = timestamp;
        }
    }

    /** Binds a page callback and tag to the activity's page. */
    void bindPage(Activity activity, FpsPageCallback callback, String tag) {
        pageCallback = callback;
        pageTag = tag;
        // Rebinding the attached activity keeps its counts; any other activity replaces the page
        // with fresh counters.
        if (page != activity) attachPage(this, activity);
    }

    static void dispatchTouch(FpsSampler s, Activity activity, MotionEvent event) {
        // Only a move starts a scroll, and only one per gesture, since an open scroll blocks
        // another.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !s.scrolling && s.isEnabled()) {
            s.startScroll(s.pageNickname, s.techStack);
        }
    }

    static void dispatchTouchEnd(FpsSampler s, Activity activity, MotionEvent event) {
        // The event is not inspected; any call closes an open scroll.
        if (s.scrolling) endScroll(s);
    }

    public synchronized void startScroll(String nickname, String stack) {
        // Scrolls are counted only for pages that MetricsConfig2 enables, and a start during an
        // open scroll is ignored.
        if (scrolling || !MetricsConfig2.getInstance().isScrollEnabled(nickname)) return;
        scrolling = true;
        scrollStart = SystemClock.uptimeMillis();
        scrollFrames = 0;
        // Null arguments keep the previous values; a stack set here stays for later scroll and
        // page records until it is changed again.
        if (nickname != null) pageNickname = nickname;
        if (stack != null) techStack = stack;
    }

    public void resumeScroll(String nickname, String stack) {
        startScroll(nickname, stack);
    }

    /** Stores the scroll's average FPS. */
    static void endScroll(FpsSampler s) {
        float fps;
        String name;
        synchronized (s) {
            if (!s.scrolling) return;
            s.scrolling = false;
            long duration = SystemClock.uptimeMillis() - s.scrollStart;
            // For example, 45 frames over 750 ms give 60.0; a zero-length or frameless scroll
            // gives 0 and is not stored.
            fps = duration > 0 ? (float) (s.scrollFrames * 1000.0 / duration) : 0f;
            name = s.pageNickname;
        }
        if (fps > 0) {
            ReportCacheState.getInstance().add(new ScrollFpsMetric(fps, name, s.techStack, new HashMap<>()));
        }
    }
}
