/*
 * Image view that paints a filled circle behind its drawable, centered in the view, in a color
 * that starts from a resource and can be changed at run time.
 */
package com.meituan.android.identifycardrecognizer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.android.identifycardrecognizer.R;

/**
 * 圆形ImageView
 * 用paint颜色绘制圆形背景，图片盖在上面
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Cached in onLayout; both are 0 until the first layout, so an earlier draw paints a circle of
     * radius 0.
     */
    private int width;
    private int height;
    private Paint paint;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleImageView(Context context) {
        super(context);
        initPaint();
    }

    final void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.identifycard_recognizer_color_default));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The radius comes from the width alone, so the circle exactly fills the view only when
        // width and height match.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);//参数一是中心点的x坐标，参数二是中心点的y坐标，参数三是半径，参数四是paint对象
        super.onDraw(canvas);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();//调用系统的getWidth()
        height = getHeight();//调用系统的getHeight()
    }

    public void setCicleColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
