/*
 * Feeds SpannableTextUI a hand-built layout map buffer holding one paragraph with one line and one
 * run. It draws the result into a 100x20 bitmap and checks pixels, the text, hit-testing of
 * touches and the invalidation count on a counting host view. The second test adds hidden overflow
 * with padding to check clipping. It then sends a broken buffer to check that the previous layout
 * survives.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.common.mapbuffer.WritableMapBuffer;
import com.facebook.newarch.react.uimanager.UIElementManager;
import com.facebook.newarch.react.uimanager.style.Overflow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpannableTextUITest {
    private SpannableTextUI text;
    private int invalidations;

    @Before
    public void setUp() {
        ReactContext context = new ReactContext(RuntimeEnvironment.getApplication());
        View host = new View(context) {
            @Override
            public void invalidate() {
                invalidations++;
            }
        };
        // Tag 5 is the node's own tag, which reactTagForTouch returns when no run is hit. The
        // 100x20 box matches the drawing bitmap.
        text = new SpannableTextUI(context, 5, "Text", new UIElementManager(host));
        text.layout(0, 0, 100, 20);
    }

    /** The engine's layout of one line with one run "Hi" (tag 77): red on green from x 10 to 50. */
    private static WritableMapBuffer layout() {
        // The run sits in a map under key 8 of the line, the line under key 3 of the paragraph,
        // and the paragraph under key 4 of the root. Tag 77 and "Hi" are what the asserts read
        // back.
        WritableMapBuffer run = new WritableMapBuffer().put(0, 77).put(1, 0).put(2, 400).put(3, 0).put(4, "Hi")
                .put(5, 10.0).put(6, 0.0).put(7, 40.0).put(8, 16.0).put(9, 14.0)
                .put(11, Color.RED).put(12, Color.GREEN).put(16, false).put(17, false).put(18, false);
        WritableMapBuffer line = new WritableMapBuffer().put(0, 0).put(3, 15.0).put(4, 16.0).put(5, 12.0)
                .put(6, 4.0).put(7, 40.0).put(8, new WritableMapBuffer().put(0, run));
        WritableMapBuffer paragraph = new WritableMapBuffer().put(0, 100.0).put(1, 20.0)
                .put(3, new WritableMapBuffer().put(0, line));
        return new WritableMapBuffer().put(4, paragraph);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        text.onDraw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels exactly equal to color in columns fromX inclusive to toX exclusive, over the
     * full height. Blended edge pixels do not match exactly and are not counted.
     */
    private static int count(Bitmap bitmap, int color, int fromX, int toX) {
        int n = 0;
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void theEngineLayoutIsDrawnOnTheCanvasAndTouchesFindTheRunTag() {
        text.setMapBuffer(layout());
        // One invalidation for an accepted buffer; the second test relies on this staying at 1
        // after a rejected one.
        assertEquals(1, invalidations);
        assertEquals("Hi", String.valueOf(text.getText()));

        Bitmap bitmap = draw();
        // The run's background spans its width from the line's ascent to its descent.
        assertEquals(Color.GREEN, bitmap.getPixel(48, 17));
        // x 5 and x 60 lie left and right of the run's 10 to 50 span, so nothing is painted there.
        assertEquals(0, bitmap.getPixel(5, 10));
        assertEquals(0, bitmap.getPixel(60, 10));
        // The background alone would make 40 columns by 16 rows, 640 green pixels; fewer means
        // glyphs covered some of them.
        assertTrue("the text is painted over the background", count(bitmap, Color.GREEN, 10, 50) < 40 * 16);

        // x 20 falls inside the run, so the run's tag 77 is returned instead of the node's 5.
        assertEquals(77, text.reactTagForTouch(20, 10));
        // Outside every run the touch belongs to the text itself.
        assertEquals(5, text.reactTagForTouch(70, 10));
    }

    @Test
    public void hiddenOverflowClipsToThePaddingBoxAndABrokenLayoutKeepsTheLastOne() {
        text.setMapBuffer(layout());
        // A right padding of 70 on a 100-wide box leaves a padding box from x 0 to 30. With hidden
        // overflow the run is cut at x 30 but still shows from 10 to 30.
        text.setOverflow(Overflow.HIDDEN);
        text.setPadding(0, 0, 70, 0);
        Bitmap bitmap = draw();
        assertEquals(0, count(bitmap, Color.GREEN, 30, 100));
        assertTrue(count(bitmap, Color.GREEN, 10, 30) > 0);

        // A paragraph missing its height fails to parse: the text keeps its layout and no redraw is asked.
        text.setMapBuffer(new WritableMapBuffer().put(4, new WritableMapBuffer().put(0, 100.0)));
        assertEquals(1, invalidations);
        // The run is still hit at x 20, so the first layout is still in use.
        assertEquals(77, text.reactTagForTouch(20, 10));
    }
}
