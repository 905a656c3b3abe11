/*
 * Checks, on Robolectric's native graphics, that a blur view created through an MRN page's engine
 * paints the view set behind it into its own canvas. The test builds a blue container with a red
 * child on its left half, lays the blur view over the whole container, and reads pixels from a
 * bitmap the blur view draws into.
 */
package com.meituan.android.mrn.component.blurview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.android.mrn.component.ComponentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The blur view draws the view JS names behind it, downsampled, through the blur script. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurViewTest {

    @Test
    public void drawsTheNamedViewBehindIt() throws Exception {
        ComponentHost host = new ComponentHost();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(Color.BLUE);
        View red = new View(activity);
        red.setBackgroundColor(Color.RED);
        content.addView(red, new FrameLayout.LayoutParams(50, 100));
        BlurView blur = (BlurView) host.create(42, "MRNBlurView", JavaOnlyMap.of("blurRadius", 5));
        blur.setBlurredView(content);
        content.addView(blur, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(content);
        // Measured and laid out by hand at 100x100, so the red child covers x 0 to 49 and the blur
        // view covers the whole container.
        content.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 100, 100);

        // The bitmap has the blur view's own 100x100 size, so its pixels line up with the
        // container's.
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blur.draw(new Canvas(out));
        host.settle();
        blur.draw(new Canvas(out));
        // Robolectric's RenderScript passes the pixels through unblurred: the named view shows as it is.
        assertEquals(Color.RED, out.getPixel(2, 50));
        assertEquals(Color.BLUE, out.getPixel(97, 50));
    }
}
