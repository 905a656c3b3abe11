/*
 * Groups three span types for rich text. One is a clickable span that carries its
 * ClickableTextConfig for later lookup through getConfig. Another is a replacement span that draws
 * its own text in a set color and adds a dashed underline below it. The third is an image span
 * that centres its drawable between the font's ascent and descent.
 */
package com.meituan.android.mrn.component.mrntextview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class MrnRichTextSpan {

    // 可点击文本span
    public static class ClickableTextSpan extends ClickableSpan {
        private final MRNTextViewConfig.ClickableTextConfig mConfig;

        public ClickableTextSpan(MRNTextViewConfig.ClickableTextConfig config) {
            this.mConfig = config;
        }

        @Override
        public void onClick(@NonNull View widget) {
        }

        public MRNTextViewConfig.ClickableTextConfig getConfig() {
            return mConfig;
        }
    }


    // 虚线下划线span
    public static class DashedUnderlineSpan extends ReplacementSpan {
        /**
         * The paint, dash effect and path are built once in initializePaint and reused on every
         * draw. The intervals must form a valid DashPathEffect array, with an even number of
         * entries and at least two.
         */
        private Paint mDashPaint;
        private float mStrokeWidth;
        private float[] mDashIntervals;
        private int mColor;
        private DashPathEffect mDashPathEffect;
        private Path mPath;
        private float mUnderlineOffset;
        private float mMeasuredWidth;
        private int mTextColor;

        public DashedUnderlineSpan(int color, float strokeWidth, float[] dashIntervals) {
            // Defaults to a 2px gap under the descent and black text.
            this(color, strokeWidth, dashIntervals, 2f);
        }

        public DashedUnderlineSpan(int color, float strokeWidth, float[] dashIntervals, float underlineOffset) {
            this(color, strokeWidth, dashIntervals, underlineOffset, Color.BLACK);
        }

        public DashedUnderlineSpan(int color, float strokeWidth, float[] dashIntervals, float underlineOffset, int textColor) {
            this.mColor = color;
            this.mStrokeWidth = strokeWidth;
            this.mDashIntervals = dashIntervals;
            this.mUnderlineOffset = underlineOffset;
            this.mTextColor = textColor;
            initializePaint();
        }

        private void initializePaint() {
            mDashPaint = new Paint();
            mDashPaint.setColor(mColor);
            mDashPaint.setStrokeWidth(mStrokeWidth);
            mDashPaint.setStyle(Paint.Style.STROKE);
            mDashPathEffect = new DashPathEffect(mDashIntervals, 0);
            mDashPaint.setPathEffect(mDashPathEffect);
            mPath = new Path();
        }
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            mMeasuredWidth = paint.measureText(text, start, end);
            return (int) (mMeasuredWidth + 0.5f);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // The span replaces the text, so it has to draw the characters itself. It sets the
            // color on the shared paint passed in.
            paint.setColor(mTextColor);
            canvas.drawText(text, start, end, x, y, paint);
            
            //计算下划线Y坐标应考虑原始文本的baseline 'y'
            float descent = paint.descent();
            // For a baseline y of 40, descent 8 and offset 2, the dashes sit at 50.
            float lineY = y + descent + mUnderlineOffset;// 使用 mUnderlineOffset

            mPath.reset();
            mPath.moveTo(x, lineY);
            mPath.lineTo(x + mMeasuredWidth, lineY);
            canvas.drawPath(mPath, mDashPaint); // 绘制路径
        }
    }

        /**
     * 自定义ImageSpan，用于显示图片占位符
     */
    public static class PlaceholderImageSpan extends ImageSpan {
        // 记录占位符对应的原始图片Key
        private String mImageKey;
        // 记录占位符对应的原始图片URL
        private String mImagePath;
        
        public PlaceholderImageSpan(Drawable drawable, int verticalAlignment, String imageKey, String imagePath) {
            super(drawable, verticalAlignment);
            this.mImageKey = imageKey;
            this.mImagePath = imagePath;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, 
                        float x, int top, int y, int bottom, @NonNull Paint paint) {

            // Drawing is done inside save/restore so the translate below does not shift the text
            // drawn after this span.
            Drawable drawable = getDrawable();

            canvas.save();

            // y 是基线的 Y 坐标
            Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
            // 将图片垂直居中于文本的 ascent 与 descent 之间
            canvas.translate(x, (fmInt.descent - fmInt.ascent - drawable.getBounds().bottom) / 2 + (y + fmInt.ascent));

            drawable.draw(canvas);
            canvas.restore();
        }

        // 获取原始图片 Key
        public String getImageKey() {
            return mImageKey;
        }
    }
}
