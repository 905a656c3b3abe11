/*
 * Singleton that keeps a PageState per Activity and opens timed PageSession objects, driven by
 * activity lifecycle calls. On resume it picks a PagePathHelper from the activity's type and reads
 * the page duration from RemoteConfig. When that duration is positive it starts an auto session;
 * startPage does the same for pages configured for manual reporting. pausePage and removeState
 * forward to the state, and removeState also drops the activity's entries from both maps. A single
 * pending listener set by setListener is posted on the next resume that reaches the end of
 * onActivityResume, or dropped when its activity is removed. The maps are plain HashMaps keyed by
 * Activity, so calls belong on the main thread.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.listener.WeaverEventListener;
import com.meituan.android.common.weaver.impl.utils.FFPTopPageImpl;
import com.meituan.android.common.weaver.interfaces.payload.AutoDetectPage;
import com.meituan.android.common.weaver.interfaces.payload.FFPUtil;
import com.meituan.android.common.weaver.interfaces.payload.ListenerEvent;
import com.meituan.android.common.weaver.interfaces.payload.PendingListener;
import com.meituan.android.common.weaver.interfaces.payload.TraceIdProvider;

import java.util.HashMap;

/**
 * 页面生命周期跟踪器: 按Activity维护页面状态
 */
@MainThread
public final class PageTracker {

    /**
     * Entries are created by getState(activity, false) and removed only in removeState, so each
     * Activity stays referenced here until its removal is reported.
     */
    @VisibleForTesting
    final HashMap pageStates = new HashMap<>();

    /**
     * At most one pending listener; it is cleared when consumed on resume or when its activity is
     * removed.
     */
    private PendingListener listener;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PageTracker instance;

    /**
     * Nothing in this class adds to this map; removeState drops an activity's entry.
     */
    @VisibleForTesting
    public final HashMap pageRecords = new HashMap<>();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A session is started only when the configured duration is positive and the helper is marked
     * for manual reporting; otherwise no state is created.
     */
    public void startPage(Activity activity, PagePathHelper helper) {
        RemoteConfig config = RemoteConfig.INSTANCE;
        int duration = config.getPageDuration(helper);
        if (duration <= 0) {
            return;
        }
        if (!config.isManualReport(helper)) {
            return;
        }
        PageSession session = new PageSession(activity, helper);
        session.duration = duration;
        getState(activity, false).addManualSession(session);
        session.start();
    }

    @UiThread
    public PageState getState(@NonNull Activity activity, boolean justForGet) {
        PageState state = (PageState) pageStates.get(activity);
        if (state != null) {
            return state;
        }
        if (justForGet) { // 仅仅用来获取, 所以不存在的State就直接返回null
            return null;
        }
        state = new PageState();
        pageStates.put(activity, state);
        return state;
    }

    public void onActivityResume(@NonNull Activity activity) {
        // Called only for its side effect; the returned key is discarded.
        FFPUtil.getPageKey(activity);
        RemoteConfig config = RemoteConfig.INSTANCE;
        boolean refreshDuration = config.isRefreshDuration();
        // Without refresh, an activity that already has a current session returns at once, so
        // resuming it neither replaces that session nor posts the listener.
        if (!refreshDuration) {
            PageState state = getState(activity, true);
            if ((state == null ? null : state.getCurrentSession()) != null) {
                return;
            }
        }
        PagePathHelper helper;
        // Helpers are chosen in this order: TraceIdProvider activities first, then Picasso pages,
        // then the default helper.
        if (activity instanceof TraceIdProvider) {
            helper = new ExtendedPagePathHelper(activity);
        } else if (PicassoPagePathHelper.isPicasso(activity)) {
            helper = new PicassoPagePathHelper(activity);
        } else {
            helper = new PagePathHelper.DefaultPagePathHelper(activity);
        }
        // Activities that turn off auto detection and are configured for manual reporting are left
        // to startPage.
        if ((activity instanceof AutoDetectPage &&
            !((AutoDetectPage) activity).autoDetect()) && config.isManualReport(helper)) {
            return;
        }
        int millis = config.getPageDuration(helper);
        // With refresh on, an existing session only takes the newly read duration. No new session
        // is created and the listener is not posted.
        if (refreshDuration) {
            // 已有会话时只更新时长
            PageState state = getState(activity, true);
            PageSession session = state == null ? null : state.getCurrentSession();
            if (session != null) {
                session.duration = millis;
                return;
            }
        }
        // A zero or negative duration starts nothing and clears the top page instead.
        if (millis > 0) {
            PageSession session = new PageSession(activity, helper);
            session.duration = millis;
            getState(activity, false).addAutoSession(session);
            session.start();
        } else {
            FFPTopPageImpl.topPage = null;
            FFPUtil.getPageKey(activity);
        }
        if (config.isListenerEnabled()) {
            // The listener is taken and cleared before posting, so it fires at most once. Its
            // event carries the normalized duration.
            PendingListener tempListener = listener;
            listener = null;
            ListenerEvent event = tempListener == null ?
                    null : new ListenerEvent(tempListener, RemoteConfig.normalizeDuration(millis));
            if (event != null) {
                WeaverEventListener.post(event);
            }
        }
    }

    public void pausePage(Activity activity) {
        PageState state = getState(activity, true);
        if (state != null) {
            state.pause();
        }
    }

    public void onActivityDestroy(@NonNull Activity activity) {
        removeState(activity);
    }

    public void removeState(Activity activity) {
        PageState state = getState(activity, true);
        if (state != null) {
            state.destroy();
            pageStates.remove(activity);
        }
        pageRecords.remove(activity);
        RemoteConfig config = RemoteConfig.INSTANCE;
        if (config.isListenerEnabled()) {
            PendingListener tempListener = listener;
            // The pending listener is dropped only if it belongs to the activity being removed,
            // compared by reference.
            if (tempListener != null && activity == tempListener.activity) {
                listener = null;
            }
        }
    }

    public void clearListener() {
        listener = null;
    }

    public void setListener(@NonNull PendingListener listener) {
        this.listener = listener;
    }
}
