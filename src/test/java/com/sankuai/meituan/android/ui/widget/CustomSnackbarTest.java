/*
 * Shows CustomSnackbar messages in an activity and checks where each bar's view sits as the main
 * looper advances. A shown bar is added to the content frame, and a newer bar removes the older
 * one. The bar with duration -1 leaves about 1.5 seconds later.
 */
package com.sankuai.meituan.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSnackbarTest {

    @Test
    public void barShowsInTheWindowIsReplacedByTheNextAndLeavesWhenItsTimeIsUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        CustomSnackbar first = new CustomSnackbar(activity, "saved", -2);
        first.show();
        // Idling the main looper lets any posted show work run before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = first.getView();
        assertSame(content, bar.getParent());
        // The text view is found through the IdResources id, not an R id.
        assertEquals("saved", ((TextView) bar.findViewById(IdResources.snackbar_text)).getText().toString());
        assertTrue(first.isShown());

        // A new message takes the place of the shown one.
        CustomSnackbar second = new CustomSnackbar(activity, "sent", -1);
        second.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The first bar's view is detached from the content frame, and isShown turns false.
        assertNull(bar.getParent());
        assertFalse(first.isShown());
        assertSame(content, second.getView().getParent());

        // A short message goes after 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertSame(content, second.getView().getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(second.getView().getParent());
    }
}
