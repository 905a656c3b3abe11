/*
 * A process-wide singleton that drives the page samplers from activity lifecycle callbacks once
 * start has registered it with the ActivityLifecycleTracker. A resume tells the listeners, starts
 * a page on each sampler and schedules a self-reposting memory task on the main looper; a pause
 * cancels that task before stopping the pages. Page objects are kept per activity in a weak map
 * under its own lock. Scroll reports from pages go to the FpsSampler singleton, and measured
 * scroll FPS values go straight into the report cache.
 */
package com.meituan.metrics.sampler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;
import android.content.Context;

import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.lifecycle.ActivityLifecycleTracker;
import com.meituan.metrics.lifecycle.LifecycleListener;
import com.meituan.metrics.sampler.fps.FpsSampler;
import com.meituan.metrics.sampler.fps.ScrollFpsMetric;
import com.meituan.metrics.sampler.memory.MemorySampler;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the page samplers: each resumed activity starts a page for every sampler, memory is
 * sampled every {@link #SAMPLE_INTERVAL_MS} while the page runs, and pausing stops the page (the
 * samplers then store their records). Page listeners hear of page changes.
 */
public final class SamplerManager implements LifecycleListener {
    public static final int PAGE_ACTIVITY = 1;
    /**
     * Delay between memory samples, and also the delay before the first sample after a resume.
     */
    static final long SAMPLE_INTERVAL_MS = 1000L;
    private static final SamplerManager INSTANCE = new SamplerManager();

    /**
     * Copy-on-write lists let lifecycle callbacks iterate while another thread registers a sampler
     * or listener.
     */
    private final List<MetricSampler> samplers = new CopyOnWriteArrayList<>();
    private final List<SamplerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Weak keys let a finished activity be collected even if its destroy callback never removes
     * it.
     */
    private final Map<Activity, Object> pageContexts = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;
    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            for (MetricSampler s : samplers) s.sampleMemory();
            // The task reposts itself, so a single post keeps it running until removeCallbacks
            // cancels it.
            handler.postDelayed(this, SAMPLE_INTERVAL_MS);
        }
    };

    private SamplerManager() {
    }

    public static SamplerManager getInstance() {
        return INSTANCE;
    }

    /** Starts the memory and FPS samplers on the activities. */
    public synchronized void start() {
        // Only the first call adds the two samplers and registers with the tracker; later calls
        // return at once.
        if (started) return;
        started = true;
        samplers.add(new MemorySampler(true));
        samplers.add(FpsSampler.getInstance());
        ActivityLifecycleTracker.getInstance().addListener(this);
    }

    public List<MetricSampler> getSamplers() {
        return samplers;
    }

    public void register(SamplerListener listener) {
        // Duplicates are found with equals, so a listener registered twice is told only once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void addSampler(MetricSampler sampler) {
        if (sampler != null && !samplers.contains(sampler)) samplers.add(sampler);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (SamplerListener l : listeners) l.enterPage(activity);
        for (MetricSampler s : samplers) s.onPageStart(activity, PAGE_ACTIVITY);
        // Removing first keeps repeated resumes from starting a second chain of sample tasks.
        handler.removeCallbacks(sampleTask);
        handler.postDelayed(sampleTask, SAMPLE_INTERVAL_MS);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cancelled before the stops, so no memory sample runs after the samplers have closed the
        // page.
        handler.removeCallbacks(sampleTask);
        for (MetricSampler s : samplers) s.onPageStop(activity, PAGE_ACTIVITY);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (pageContexts) {
            pageContexts.remove(activity);
        }
    }

    /** The page object (fragment, MRN or web page) shown in an activity. */
    public Object getPageContext(Activity activity) {
        synchronized (pageContexts) {
            return pageContexts.get(activity);
        }
    }

    public void onPageObjectAdded(Activity activity, Object fragment, Object page) {
        synchronized (pageContexts) {
            // Each activity has one entry: the page object wins over the fragment, and the latest
            // add replaces the earlier one.
            pageContexts.put(activity, page != null ? page : fragment);
        }
        for (SamplerListener l : listeners) l.onPageObjectAdded(activity, fragment, page);
    }

    public void onPageObjectRemoved(Activity activity, Object page) {
        synchronized (pageContexts) {
            // Compared by identity, so removing an older page leaves a newer one in place;
            // listeners hear of the removal either way.
            if (pageContexts.get(activity) == page) pageContexts.remove(activity);
        }
        for (SamplerListener l : listeners) l.onPageObjectRemoved(activity, page);
    }

    /** Frames per second of the default display. */
    public float getRefreshRate() {
        Context ctx = ContextHolder.getInstance().getContext();
        try {
            WindowManager wm = ctx == null ? null : (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm == null ? null : wm.getDefaultDisplay();
            // Falls back to 60 when there is no context, window manager or display, or when the
            // lookup throws.
            return display == null ? 60f : display.getRefreshRate();
        } catch (Exception e) {
            return 60f;
        }
    }

    /** Stores a scroll FPS value that a page measured itself (RN, web). */
    public void reportRecord(double fps, String pageName, String techStack, Map<String, Object> extras) {
        // The given FPS is stored as is, with a fresh empty map when extras is null.
        ReportCacheState.getInstance().add(new ScrollFpsMetric((float) fps, pageName, techStack,
                extras == null ? new java.util.HashMap<>() : extras));
    }

    /** A page reports its scroll state: started (end time 0) or ended; the FPS sampler measures it. */
    public void reportScrollState(String pageNickname, long startTime, long endTime, long deltaTime,
                                  Map<String, Object> extras) {
        FpsSampler sampler = FpsSampler.getInstance();
        // A start time with end 0 begins a scroll, any positive end time ends it, and both being 0
        // does nothing; the tech stack passed is always web.
        if (startTime > 0 && endTime == 0) {
            sampler.startScroll(pageNickname, "web");
        } else if (endTime > 0) {
            sampler.onScrollEnd("web");
        }
    }
}
