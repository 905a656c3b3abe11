/*
 * Overlay for an ID card capture screen: it dims everything but a centered rounded-rectangle hole
 * and prints a caption above the hole. The hole size comes from layout attributes.
 * setOrientationChanged swaps the hole's sides and rotates the caption, and onLayout supplies the
 * view size used by each draw.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dianping.logreportswitcher.utils.DensityUtils;
import com.meituan.android.paybase.R;

public class IdCardOcrCaptureClipView extends AppCompatImageView {
    private Paint paint = new Paint();

    /**
     * 裁剪区域的宽和高
     */
    private float clipWidth;
    private float clipHeight;
    /**
     * Hole size as read from attributes, kept so that sides are always swapped from a fixed base
     * and the caption is placed from the unswapped height.
     */
    private float originalClipWidth;
    private float originalClipHeight;

    /**
     * 宽和高
     */
    private float viewWidth, viewHeight;
    /**
     * Codes 1, 2 and 3 rotate the caption by 270, 180 and 90 degrees; 0 and any other value leave
     * it upright.
     */
    private int orientation = 0;
    /**
     * Fallback view size of 314x200 dp when layout reports zero; stays 0 with the one-argument
     * constructor.
     */
    private int defaultWidth;
    private int defaultHeight;

    /**
     * Must be set before the first draw, since onDraw measures and draws it with no null check.
     */
    private String text;
    private int textSize;
    private int textColor;

    public final void setTextConfig(String text, int textSize, int textColor) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public IdCardOcrCaptureClipView(Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //在另一个画布上进行操作
        Bitmap bitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);
        tempCanvas.clipRect(new RectF(0, 0, viewWidth, viewHeight));
        //裁剪区域的圆角矩形
        Path rectPath = new Path();
        rectPath.addRoundRect(new RectF((viewWidth - clipWidth) / 2f, (viewHeight - clipHeight) / 2f, (viewWidth + clipWidth) / 2f, (viewHeight + clipHeight) / 2f), 8, 8, Path.Direction.CCW);
        // DIFFERENCE removes the hole from the clip, so the rectangle below fills only the area
        // around it.
        tempCanvas.clipPath(rectPath, Region.Op.DIFFERENCE);
        //绘制背景区域颜色
        paint.setColor(Color.BLACK);
        // Alpha goes after setColor, which resets it; 100 of 255 gives about 39% black.
        paint.setAlpha(100);
        tempCanvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), paint);
        //绘制形状
        canvas.drawBitmap(bitmap, 0, 0, null);

        //绘制文字
        canvas.save();
        switch (orientation) {
            case 1: //旋转270
                canvas.rotate(270, viewWidth / 2f, viewHeight / 2f);
                break;
            case 2: //旋转180
                canvas.rotate(180, viewWidth / 2f, viewHeight / 2f);
                break;
            case 3: //旋转90
                canvas.rotate(90, viewWidth / 2f, viewHeight / 2f);
                break;
            case 0://旋转0度
            default:
                canvas.rotate(0, viewWidth / 2f, viewHeight / 2f);
                break;
        }
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        int length = (int) paint.measureText(text);//文字长度
        // The caption is centered across and ends 15 dp above the unswapped hole's top: with a
        // view 1000 px tall and a hole 400 px tall, the baseline sits at 300 px minus 15 dp, then
        // turns with the canvas about the center.
        canvas.drawText(text, 0, text.length(), (viewWidth - length) / 2f, (viewHeight - originalClipHeight) / 2f - DensityUtils.dp2px(getContext(), 15), paint);
        canvas.restore();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth() == 0 ? defaultWidth : getWidth();
        viewHeight = getHeight() == 0 ? defaultHeight : getHeight();
    }

    public void setOrientationChanged(int orientation) {
        this.orientation = orientation;
        // Every code except 0 and 2 swaps the hole's sides, so a 300x190 hole becomes 190x300.
        if (orientation != 0 && orientation != 2) {
            clipWidth = originalClipHeight;
            clipHeight = originalClipWidth;
        } else {
            clipWidth = originalClipWidth;
            clipHeight = originalClipHeight;
        }
        invalidate();
    }

    public IdCardOcrCaptureClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IdCardOcrCaptureClipView);
        clipWidth = typedArray.getDimensionPixelSize(R.styleable.IdCardOcrCaptureClipView_idcard_clip_width, 0);//默认值
        clipHeight = typedArray.getDimensionPixelSize(R.styleable.IdCardOcrCaptureClipView_idcard_clip_heigh, 0);
        originalClipWidth = clipWidth;
        originalClipHeight = clipHeight;
        typedArray.recycle();

        defaultWidth = DensityUtils.dp2px(context, 314f);
        defaultHeight = DensityUtils.dp2px(context, 200f);
    }

}
