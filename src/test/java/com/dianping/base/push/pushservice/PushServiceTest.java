package com.dianping.base.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meituan.android.common.CommonAppStart;
import com.meituan.mark.baseline.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The push service that MainApplication initialises gives its token to the app's listener,
 * and a message it receives reaches the app's push receiver, which shows it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: MainApplication initialises push once per process, so the token it handed
// the environment belongs to the start made here.
@Config(instrumentedPackages = "com.dianping.base.push")
public class PushServiceTest {

    @Test
    public void initGivesATokenAndMessagesReachTheApp() throws Exception {
        Application app = CommonAppStart.start();
        assertTrue(PushService.isInit());
        final AtomicReference<String> token = new AtomicReference<>();
        PushService.getToken(app, new PushService.TokenListener() {
            @Override
            public void onToken(String t) {
                token.set(t);
            }
        });
        assertFalse(token.get().isEmpty());
        assertEquals(token.get(), Mark.environment().pushToken());

        PushService.onMessageArrived(app, "{\"title\":\"t\",\"content\":\"c\",\"extra\":{\"showType\":true}}");
        // Android hands the broadcast to the receivers the manifest registers for it; under
        // MainApplication's context Robolectric does not, so the test hands it on as Android would.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sent, 0);
        assertEquals(1, receivers.size());
        assertEquals("com.meituan.acatx.push.CatDeskPushReceiver", receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, sent);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("t", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("c", shadowOf(shown.get(0)).getContentText().toString());
    }
}
