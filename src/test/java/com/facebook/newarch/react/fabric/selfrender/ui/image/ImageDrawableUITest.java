/*
 * Draws ImageDrawableUI into real bitmaps under native graphics mode and reads single pixels to
 * check scaling, tinting, replacement and reset of its drawable. The node's UIElementManager wraps
 * a View whose invalidate calls are counted, so redraw requests can be observed.
 */
package com.facebook.newarch.react.fabric.selfrender.ui.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.facebook.newarch.react.bridge.ReactContext;
import com.facebook.newarch.react.uimanager.UIElementManager;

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
public class ImageDrawableUITest {
    private ImageDrawableUI image;
    /**
     * Counts invalidate calls on the host view; it shows whether a drawable still triggers redraws
     * of the node.
     */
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
        // The node is laid out as a 100x50 box at the origin, matching the 100x50 bitmaps that
        // draw() paints into.
        image = new ImageDrawableUI(context, 8, "root", new UIElementManager(host));
        image.layout(0, 0, 100, 50);
        image.setPosition(0, 0);
    }

    /**
     * A single-colour 10x10 bitmap whose intrinsic size differs from the box, so any scaling shows
     * in the pixels.
     */
    private static BitmapDrawable square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        image.onDraw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theDrawableIsScaledIntoTheBoxAndTintedOnTheCanvas() {
        image.setDrawable2(square(Color.RED));
        // Cover (the default) fills the whole box.
        assertEquals(Color.RED, draw().getPixel(5, 5));

        // Contain fits the 10x10 square as 50x50 in the middle of the 100x50 box.
        image.getImageHelper().setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Fitting 10x10 into 100x50 is limited by the height, giving a factor of 5 and a 50x50
        // square at x 25 to 75. Pixel x 10 lies outside it and stays transparent (0), while x 50
        // lies inside.
        Bitmap contained = draw();
        assertEquals(0, contained.getPixel(10, 25));
        assertEquals(Color.RED, contained.getPixel(50, 25));

        // SRC_IN keeps the drawable's coverage but takes the filter colour, so a red pixel inside
        // the square becomes blue.
        image.setColorFilter2(Color.BLUE, PorterDuff.Mode.SRC_IN);
        assertEquals(Color.BLUE, draw().getPixel(50, 25));
    }

    @Test
    public void aDrawableWithoutASizeFillsTheBox() {
        // A ColorDrawable has no intrinsic size (it reports -1), and in that case the whole box is
        // filled.
        image.setDrawable2(new ColorDrawable(Color.GREEN));
        assertEquals(Color.GREEN, draw().getPixel(50, 25));
    }

    @Test
    public void aReplacedDrawableNoLongerRedrawsTheNodeAndAResetImageDrawsNothing() {
        BitmapDrawable first = square(Color.RED);
        image.setDrawable2(first);
        image.setDrawable2(square(Color.GREEN));
        // invalidateSelf on the old drawable goes to its callback. An unchanged count shows the
        // replaced drawable is no longer hooked to the node.
        int before = invalidations;
        first.invalidateSelf();
        assertEquals(before, invalidations);
        assertEquals(Color.GREEN, draw().getPixel(50, 25));

        // After reset, getIcon returns null and drawing leaves the sampled pixel transparent.
        image.resetImage();
        assertEquals(null, image.getIcon());
        assertEquals(0, draw().getPixel(50, 25));
    }
}
