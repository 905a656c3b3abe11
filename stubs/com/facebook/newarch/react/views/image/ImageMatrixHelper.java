/* Stand-in for the new-architecture React Native fork (not served): the matrix that fits a drawable of a given size into its host's box by a scale type. */
package com.facebook.newarch.react.views.image;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import com.facebook.newarch.react.fabric.selfrender.ui.image.DrawableHost;

public final class ImageMatrixHelper {
    private ImageMatrixHelper() {
    }

    /**
     * Stretch fills the box; contain (FIT_CENTER) and cover (CENTER_CROP) scale evenly to fit in or
     * to fill it, centered; CENTER keeps the size, centered. A drawable without a size is left
     * unscaled.
     */
    public static void computeMatrix(Matrix matrix, DrawableHost host, int width, int height, ImageView.ScaleType scaleType) {
        matrix.reset();
        int boxWidth = host.getWidth();
        int boxHeight = host.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, width, height);
        RectF dst = new RectF(0, 0, boxWidth, boxHeight);
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            matrix.setTranslate(Math.round((boxWidth - width) / 2f), Math.round((boxHeight - height) / 2f));
        } else {
            float scale = Math.max(boxWidth / (float) width, boxHeight / (float) height);
            matrix.setScale(scale, scale);
            matrix.postTranslate((boxWidth - width * scale) / 2f, (boxHeight - height * scale) / 2f);
        }
    }
}
