package com.meituan.android.paybase.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityBroadcastRegistryTest {
    private static final String ACTION = "com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY";

    @Test
    public void theActionReachesTheLatestCallbackUntilTheActivityIsDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        ActivityBroadcastRegistry.register(activity, intent -> first.add(intent.getStringExtra("n")));
        ActivityBroadcastRegistry.register(activity, intent -> second.add(intent.getStringExtra("n")));

        send(activity, "1");
        assertEquals(0, first.size());
        assertEquals(1, second.size());

        // The dispatcher hears the destroy and the registry lets the receiver go.
        controller.pause().stop().destroy();
        send(activity, "2");
        assertEquals(1, second.size());
    }

    private static void send(Activity activity, String n) {
        activity.getApplication().sendBroadcast(new Intent(ACTION).setPackage(activity.getPackageName()).putExtra("n", n));
        ShadowLooper.idleMainLooper();
    }
}
