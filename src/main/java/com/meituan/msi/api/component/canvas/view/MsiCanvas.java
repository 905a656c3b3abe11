/*
 * Keeps a reference to the bitmap this canvas draws into, so that it can recycle the old bitmap
 * when a new one is set and can clear a rectangle to transparent. clearRect copies every pixel
 * outside the rectangle into a temporary bitmap, erases the backing bitmap, and then draws that
 * copy back through this canvas.
 */
package com.meituan.msi.api.component.canvas.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public final class MsiCanvas extends Canvas {

  public Bitmap mBitmap;

  /**
   * Leaves mBitmap null, so clearRect does nothing until setBitmap supplies a bitmap.
   */
  public MsiCanvas() {
    super();
  }

  public MsiCanvas(Bitmap bitmap) {
    super(bitmap);
    mBitmap = bitmap;
  }

  @Override
  public final void setBitmap(final Bitmap bitmap) {

    // Passing the bitmap already in use returns here, because the steps below would otherwise
    // recycle the bitmap the canvas still draws into.
    if (bitmap != null && bitmap.equals(mBitmap)) {
      return;
    }
    super.setBitmap(bitmap);

    // 回收原先的bitmap
    if (mBitmap != null && !mBitmap.isRecycled()) {
      mBitmap.recycle();
    }
    mBitmap = bitmap;
  }

  public final void clearRect(final float left, final float top, final float right, final float bottom) {
    if (mBitmap == null || mBitmap.isRecycled()) {
      return;
    }

    final RectF clearedRect = new RectF(left, top, right, bottom);
    final RectF maskRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());

    // Only read below API 28, where XOR against the full-bitmap mask keeps everything outside
    // clearedRect.
    final Region.Op clipMode =
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? null : Region.Op.XOR;

    final Canvas tempCanvas;
    final Bitmap tempBitmap =
        Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    tempCanvas = new Canvas(tempBitmap);

    // XOR 裁剪模式在 API 28 及以上不可用
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      tempCanvas.clipOutRect(clearedRect);
    } else {
      tempCanvas.clipRect(clearedRect);
      tempCanvas.clipRect(maskRect, clipMode);
    }
    tempCanvas.drawBitmap(mBitmap, 0, 0, null);

    if (tempBitmap.isRecycled()) {
      return;
    }

    // Erasing to color 0 makes every pixel transparent, and the copy then restores everything
    // except the cleared rectangle.
    mBitmap.eraseColor(0);
    drawBitmap(tempBitmap, 0, 0, null);
    tempBitmap.recycle();
  }
}
