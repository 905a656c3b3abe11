package com.dianping.base.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Job 9: init gives a token to the app's listener; a message reaches the app's push receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {

    @Test
    public void initGivesATokenAndMessagesReachTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<String> before = new AtomicReference<>();
        PushService.getToken(app, new PushService.TokenListener() {
            @Override
            public void onToken(String token) {
                before.set(token);
            }
        });
        assertEquals("", before.get());

        PushService.init(app, new Config(), "app", 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(PushService.ACTION_RECEIVE_TOKEN, sent.get(0).getAction());
        final AtomicReference<String> token = new AtomicReference<>();
        PushService.getToken(app, new PushService.TokenListener() {
            @Override
            public void onToken(String t) {
                token.set(t);
            }
        });
        assertFalse(token.get().isEmpty());
        assertEquals(token.get(), sent.get(0).getStringExtra("token"));

        PushService.onMessageArrived(app, "{\"title\":\"t\"}");
        Intent message = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(PushService.ACTION_RECEIVE_MESSAGE, message.getAction());
        assertEquals("{\"title\":\"t\"}", message.getStringExtra("message"));
        assertTrue(app.getPackageName().equals(message.getPackage()));
    }

    static final class Config implements PushConfig {
        @Override public String getNotificationUrl() { return ""; }
        @Override public String getNotificationTitle() { return "app"; }
        @Override public int getNotificationSmallIcon() { return 0; }
        @Override public int getNotificationWhiteIcon() { return 0; }
        @Override public int getNotificationIcon() { return 0; }
        @Override public int getNotificationIconBgColor() { return 0; }
        @Override public String getMac() { return ""; }
        @Override public String getDeviceId() { return "d"; }
        @Override public boolean isDebug() { return false; }
    }
}
