/*
 * Lays out an AnimView holding one plain child in a Robolectric activity and checks the child's
 * size.
 */
package com.sankuai.waimai.irmo.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimViewTest {

    /** Layout: a child of the animation view is laid out over the whole view. */
    @Test
    public void aChildFillsTheLaidOutView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimView anim = new AnimView(activity);
        View child = new View(activity);
        anim.addView(child);
        // Bounds 10,20 to 210,120 give 200 by 100; the matching measured width shows layout also
        // measured the child.
        anim.layout(10, 20, 210, 120);
        assertEquals(200, child.getWidth());
        assertEquals(100, child.getHeight());
        assertEquals(200, child.getMeasuredWidth());
    }
}
