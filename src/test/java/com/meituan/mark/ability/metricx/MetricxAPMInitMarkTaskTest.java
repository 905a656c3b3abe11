package com.meituan.mark.ability.metricx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Window;

import com.meituan.metrics.Metrics;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.model.MetricsEvent;
import com.meituan.metrics.sampler.SamplerManager;
import com.meituan.metrics.sampler.fps.FpsSampler;
import com.meituan.metrics.sampler.memory.MemorySampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.FrameMetricsBuilder;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 6 of the storage part: the APM launch tasks as the launcher runs them, and a page driven
 * through them. A sandbox of its own (instrumentedPackages), since the SDK keeps the first
 * context of the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.meituan.metrics")
public class MetricxAPMInitMarkTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void apmInitStartsTheSamplersAndRecordsAPage() throws Exception {
        // The previous process of the app crashed in the foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).addApplicationExitInfo(
                ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setProcessName(app.getPackageName())
                        .setReason(ApplicationExitInfo.REASON_CRASH).setImportance(IMPORTANCE_FOREGROUND).build());
        new MetricxAPMSetupMarkTask().execute(app);
        new MetricxAPMInitMarkTask().execute(app);
        assertTrue(Metrics.getInstance().getContext() != null);
        assertEquals(ApplicationExitInfo.REASON_CRASH, ReportCacheState.getInstance().getExitInfos().get(0).reason);
        assertTrue(SamplerManager.getInstance().getSamplers().contains(FpsSampler.getInstance()));
        assertTrue(SamplerManager.getInstance().getSamplers().get(0) instanceof MemorySampler);

        ReportCacheState.getInstance().drain();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Window.Callback window = page.get().getWindow().getCallback();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The window reports 60 frames drawn over the page's 3 seconds.
        shadowOf(page.get().getWindow()).reportOnFrameMetricsAvailable(new FrameMetricsBuilder().build(), 59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.pause().stop().destroy();
        Set<String> kinds = new HashSet<>();
        for (int i = 0; i < 50 && kinds.size() < 3; i++) {
            for (MetricsEvent event : ReportCacheState.getInstance().drain()) kinds.add(event.getClass().getSimpleName());
            Thread.sleep(20);
        }
        assertEquals(new HashSet<>(Arrays.asList("MemorySample", "PageFpsMetric", "PageResponseEvent")), kinds);
    }
}
