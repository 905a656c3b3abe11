package com.meituan.android.common.weaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.android.aurora.Aurora;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.weaver.impl.natives.PageSession;
import com.meituan.android.common.weaver.impl.natives.PageTracker;
import com.meituan.mark.ability.ffp2.FFP2MarkTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

// A sandbox of its own: the tracker watches the pages of the Application that the start ran in,
// and Robolectric makes a new Application for each test.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.common.weaver")
public class PageTrackerTest {

    public static class Page extends Activity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("first screen content");
            setContentView(text);
        }
    }

    @Test
    public void aViewTreeThatStopsChangingGetsItsStableTime() {
        // FFP2MarkTask set the tracker up with the app's common shell at the start.
        CommonAppStart.start();
        assertTrue(Aurora.getInstance().isTaskStarted(FFP2MarkTask.class.getName()));
        Activity activity = Robolectric.buildActivity(Page.class).setup().get();
        PageSession session = PageTracker.getInstance().getState(activity, true).getLastSession();
        // Still inside the watch windows: not stable yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-1, session.getStableTime());
        // After the windows the unchanged tree counts as stable, and the watch ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(session.isFinished());
        assertTrue(session.getStableTime() - session.getStartTime() >= 1000);
        assertTrue(session.getStableTime() - session.getStartTime() < 1300);
    }
}
