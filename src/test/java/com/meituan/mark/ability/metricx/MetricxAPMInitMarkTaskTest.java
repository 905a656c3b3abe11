package com.meituan.mark.ability.metricx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;
import com.meituan.metrics.IMetricsFragmentLifecycleDispatcher;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.laggy.respond.model.PageResponseEvent;
import com.meituan.metrics.interfaces.ResourceIds;
import com.meituan.metrics.lifecycle.MetricsFragmentLifecycleDispatcherImpl;
import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.sampler.fps.FpsSampler;
import com.meituan.metrics.sampler.memory.MemorySampler;
import com.meituan.metrics.traffic.trace.TrafficTraceDatabase;
import com.meituan.metrics.traffic.trace.TrafficTraceDatabase.TrafficDatabaseType;
import com.meituan.metrics.view.event.TouchEventCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.FrameMetricsBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The APM monitor of the storage part, from the app's start: the desk opens, the user agrees, and the APM
 * launch tasks run as the launcher registers them; then the desk is driven and traffic rows are
 * recorded. A sandbox of its own (instrumentedPackages), since the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.metrics")
public class MetricxAPMInitMarkTaskTest {

    @Test
    public void apmInitStartsTheSamplersAndRecordsAPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The previous process of the app crashed in the foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).addApplicationExitInfo(
                ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName(app.getPackageName())
                        .setReason(ApplicationExitInfo.REASON_CRASH).setImportance(IMPORTANCE_FOREGROUND).build());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<CatDeskActivity> desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Aurora.getInstance().isTaskStarted(MetricxAPMInitMarkTask.class.getName()));
        assertTrue(Metrics.getInstance().getContext() != null);
        assertEquals(ApplicationExitInfo.REASON_CRASH, ReportCacheState.getInstance().getExitInfos().get(0).reason);
        // That process stored no foreground or background state.
        assertEquals("unknown", ReportCacheState.getInstance().getExitInfos().get(0).customInfo.get("appState"));
        assertTrue(SamplerManager.getInstance().getSamplers().contains(FpsSampler.getInstance()));
        assertTrue(SamplerManager.getInstance().getSamplers().get(0) instanceof MemorySampler);

        // The desk opened again, now that APM watches the pages, is touched and draws 60 frames
        // over 3 seconds.
        ReportCacheState.getInstance().drain();
        desk.pause().stop().destroy();
        desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
        ((ViewGroup) desk.get().getWindow().getDecorView()).getChildAt(0).setTag(ResourceIds.rf_biz_tag, "desk");
        Window.Callback window = desk.get().getWindow().getCallback();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The touched view's business tag is found from the view under the finger.
        assertEquals("desk", TouchEventCollector.getInstance().getBizTag());
        shadowOf(desk.get().getWindow()).reportOnFrameMetricsAvailable(new FrameMetricsBuilder().build(), 59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        desk.pause().stop().destroy();
        Set<String> kinds = new HashSet<>();
        for (int i = 0; i < 50 && kinds.size() < 3; i++) {
            for (MetricsEvent event : ReportCacheState.getInstance().drain()) kinds.add(event.getClass().getSimpleName());
            Thread.sleep(20);
        }
        assertEquals(new HashSet<>(Arrays.asList("MemorySample", "PageFpsMetric", "PageResponseEvent")), kinds);

        // A registered fragment listener hears each show and hide the dispatcher passes on.
        List<String> heard = new ArrayList<>();
        MetricsFragmentLifecycleDispatcherImpl.getInstance().registerFragmentListener(
                new IMetricsFragmentLifecycleDispatcher.FragmentListener() {
                    @Override
                    public void onShowingFragment() {
                        heard.add("show");
                    }

                    @Override
                    public void onHidingFragment() {
                        heard.add("hide");
                    }
                });
        MetricsFragmentLifecycleDispatcherImpl.getInstance().dispatchShowingFragment(desk.get(), "tab");
        MetricsFragmentLifecycleDispatcherImpl.getInstance().dispatchHidingFragment(desk.get(), "tab");
        assertEquals(Arrays.asList("show", "hide"), heard);

        // The traffic database, opened on the context the start gave Metrics (nothing in the tree
        // writes it yet): two batches of one request key merge into one row of the day, which a
        // query of today reads back.
        TrafficTraceDatabase db = TrafficTraceDatabase.getInstance();
        List<String> keys = Arrays.asList("traffic_key", "type", "channel", "business", "enable_bg_play",
                "page_intent", "process_name", "is_background");
        String where = "traffic_key=? AND type=? AND channel=? AND business=? AND enable_bg_play=? AND page_intent=?"
                + " AND process_name=? AND is_background=?";
        db.updateData(Arrays.asList(traffic("/a", 100)), where, keys);
        db.updateData(Arrays.asList(traffic("/a", 20), traffic("/b", 7)), where, keys);
        Pair daily = db.queryAll(TrafficDatabaseType.DAILY, new String[]{"traffic_key", "up", "count"},
                new StringBuilder("channel=?"), new ArrayList<>(Arrays.asList("okhttp")), "traffic_key", null,
                ShadowSystem.currentTimeMillis()); // the app's clock
        assertEquals("", daily.first);
        List<String> rows = new ArrayList<>();
        for (ContentValues row : (List<ContentValues>) daily.second) {
            rows.add(row.getAsString("traffic_key") + " " + row.getAsString("up") + " " + row.getAsString("count"));
        }
        assertEquals(Arrays.asList("/a 120 2", "/b 7 1"), rows);

        // A touch's response that ends once the next page is open is gated by the config of the
        // page it was started on: the first page reports responses, the next one does not.
        MetricsConfig2.getInstance().update("{\"disabledPages\":[\"next\"]}");
        Robolectric.buildActivity(Activity.class, new Intent().putExtra("pageName", "first")).create().start().resume();
        long touch = SystemClock.uptimeMillis() - 100;
        ResponseDelayMonitor.getInstance().onNativeResponseStart(0, touch);
        Robolectric.buildActivity(Activity.class, new Intent().putExtra("pageName", "next")).create().start().resume();
        ResponseDelayMonitor.getInstance().onNativeResponseEnd(0, touch);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < 50 && pages.isEmpty(); i++) {
            for (MetricsEvent event : ReportCacheState.getInstance().drain()) {
                if (event instanceof PageResponseEvent) pages.add(event.getPageName());
            }
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("first"), pages);
    }

    private static ContentValues traffic(String key, long up) {
        ContentValues cv = new ContentValues();
        cv.put("traffic_key", key);
        cv.put("type", "net");
        cv.put("channel", "okhttp");
        cv.put("business", "desk");
        cv.put("enable_bg_play", "0");
        cv.put("page_intent", "CatDeskActivity");
        cv.put("process_name", "main");
        cv.put("is_background", 0);
        cv.put("up", up);
        cv.put("value", up);
        cv.put("count", 1);
        return cv;
    }
}
