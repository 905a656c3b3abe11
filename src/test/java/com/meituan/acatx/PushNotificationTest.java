/*
 * Hands a push intent straight to CatDeskPushReceiver.onReceive and reads back the result through
 * Robolectric's NotificationManager and PendingIntent shadows.
 */
package com.meituan.acatx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meituan.acatx.push.CatDeskPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message sent to CatDeskPushReceiver posts a notification on channel catpaw_push
 * that opens CatDeskActivity with the message's extra as payload.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushMessagePostsNotificationThatOpensCatDeskWithPayload() {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.dianping.dpmtpush.RECEIVE_MESSAGE").putExtra("message",
                "{\"title\":\"Build done\",\"content\":\"all green\",\"extra\":{\"notificationId\":\"n1\",\"showType\":1}}");
        new CatDeskPushReceiver().onReceive(app, message);

        // The lookup id is "n1".hashCode(), the notificationId in the message's extra, so this
        // works only if the receiver derives the notification id that way.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification("n1".hashCode());
        assertEquals("catpaw_push", notification.getChannelId());
        assertEquals("Build done", shadowOf(notification).getContentTitle().toString());
        // getSavedIntent reads the intent inside the PendingIntent; the payload extra holds the
        // message's extra object as compact JSON.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CatDeskActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"notificationId\":\"n1\",\"showType\":1}", open.getStringExtra("extra_push_payload"));
    }
}
