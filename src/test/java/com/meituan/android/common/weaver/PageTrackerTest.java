package com.meituan.android.common.weaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.android.common.weaver.impl.InitConfig;
import com.meituan.android.common.weaver.impl.WeaverInitializer;
import com.meituan.android.common.weaver.impl.natives.PageSession;
import com.meituan.android.common.weaver.impl.natives.PageTracker;
import com.meituan.android.common.weaver.impl.shellcommon.CommonShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        WeaverInitializer.init(RuntimeEnvironment.getApplication(), new CommonShell(), new InitConfig() {
        });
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
