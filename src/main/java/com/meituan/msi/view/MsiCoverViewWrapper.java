/*
 * Wraps one content view in a frame that paints an optional background fill and a stroked border
 * with rounded corners, and clips both the painting and the child to that rounded shape. Style is
 * set through the border and background setters, or through updateViewStyle, which reads a JSON
 * object, converts sizes with the device display helper and redraws when the border changes. The
 * same radius field drives draw and dispatchTouchEvent, so a press that lands in a corner cut away
 * by the radius is consumed before it reaches the child. unloadContent detaches the content and
 * then removes the wrapper from its parent.
 */
package com.meituan.msi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsiCoverViewWrapper extends FrameLayout {

    /**
     * The wrapped content view; only the two-argument constructor sets it and unloadContent clears
     * it, so the other constructors leave it null.
     */
    protected View view;
    /**
     * Border stroke paint; setBorderWidth and setBorderColor keep its width and color in step with
     * the fields.
     */
    protected Paint paint = new Paint();
    protected float borderWidth;
    protected float borderRadius;
    protected int borderColor;
    protected int bgColor;
    protected boolean fixed = false;

    public MsiCoverViewWrapper(@NonNull Context context) {
        super(context);
        init();
    }

    public MsiCoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsiCoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MsiCoverViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public MsiCoverViewWrapper(Context context, View view) {
        super(context);
        this.view = view;
        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init();
    }

    /**
     * STROKE makes drawRoundRect outline the border rather than fill it; clearing willNotDraw
     * stops the ViewGroup from skipping draw, which paints the border and background.
     */
    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only the down event is tested; the rest of a gesture is routed by whatever handled or
        // refused that down.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = motionEvent.getX(), y = motionEvent.getY();
            float r = borderRadius;
            boolean pass = true;
            // Swallow touches that land outside the rounded corners
            if (r > 0) {
                double r2 = Math.pow(r, 2);
                float width = getWidth(), height = getHeight();
                // Inside a corner square, a point passes only if it lies within distance r of that
                // corner's circle centre; with r=20, (10,10) gives 100+100=200 ≤ 400 and passes,
                // while (2,2) gives 324+324=648 > 400 and is swallowed.
                if (x < r) {
                    if (y < r) {
                        pass = !(Math.pow(r - y, 2) + Math.pow(r - x, 2) > r2);
                    } else if (y > height - r) {
                        pass = !(Math.pow(r + y - height, 2) + Math.pow(r - x, 2) > r2);
                    }
                } else if (x > width - r) {
                    if (y < r) {
                        pass = !(Math.pow(r - y, 2) + Math.pow(x + r - width, 2) > r2);
                    } else if (y > height - r) {
                        pass = !(Math.pow(r + y - height, 2) + Math.pow(x + r - width, 2) > r2);
                    }
                }
            }
            if (!pass) {
                // Returning true consumes the down, so neither the child nor this view's own
                // handlers see it.
                return true;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void draw(Canvas canvas) {

        // This flag also decides the final restore, which keeps every save matched by a restore.
        boolean clip = borderRadius > 0;

        if (clip) {
            canvas.save();
            Path path = new Path();
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            path.addRoundRect(rectF, borderRadius, borderRadius, Path.Direction.CW);
            canvas.clipPath(path);
        }

        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }

        if (borderWidth > 0) {
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the bounds; width 4 insets the rect by 2.
            float x = borderWidth / 2;
            RectF rectF = new RectF(x, x, getWidth() - x, getHeight() - x);
            canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);

            // The outer clip is dropped before the inner one is pushed, so the child is clipped to
            // the area inside the border, not to the outer shape.
            if (clip) {
                canvas.restore();
            }

            canvas.save();
            Path path1 = new Path();
            // Inner radius is borderRadius minus borderWidth, floored at 0, and 0 when there is no
            // outer radius; radius 10 with width 4 gives 6, radius 3 with width 4 gives 0.
            path1.addRoundRect(new RectF(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth), clip ? (borderRadius > 0 ? borderRadius - borderWidth > 0 ? borderRadius - borderWidth : 0 : 0) : 0, clip ? (borderRadius > 0 ? borderRadius - borderWidth > 0 ? borderRadius - borderWidth : 0 : 0) : 0, Path.Direction.CW);
            canvas.clipPath(path1);
            // Makes sure the save just made is restored after super.draw.
            clip = true;
        }

        // Paints this view's own background and the child inside whichever clip is active.
        super.draw(canvas);

        if (clip) {
            canvas.restore();
        }
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public View getContent() {
        return view;
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(willNotDraw);
    }

    public final void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        paint.setStrokeWidth(borderWidth);
    }

    public final void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public final void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        paint.setColor(borderColor);
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Returns the content only when it is an instance of cls or a subclass; any exception, such as
     * a null content view, also yields null.
     */
    public final <T extends View> T getViewInWrapper(Class<T> cls){
        try {
            if(cls.isAssignableFrom(view.getClass())){
                return (T)view;
            }
        }catch (Exception e){

        }
        return null;
    }

    public void unloadContent(){
        // Children are removed and the reference dropped before the wrapper takes itself out of
        // its parent.
        removeAllViews();
        view = null;
        ((ViewGroup)getParent()).removeView(this);
    }

    /**
     * 更新view的样式
     * <p>
     *     其他样式属性可以在此扩展添加
     * </p>
     */
    public void updateViewStyle(JSONObject styleObj) {
        if(styleObj == null) return;

        boolean invalidate = false;

        String bgColor = styleObj.optString("bgColor", null);
        if (!TextUtils.isEmpty(bgColor)) {
            // This key goes to the standard View background, not to the bgColor field that draw
            // fills, so it does not set the redraw flag.
            setBackgroundColor(ColorUtil.parsRGBAColor(bgColor));
        }

        String borderColor = styleObj.optString("borderColor", null);
        if (!TextUtils.isEmpty(borderColor)) {
            setBorderColor(ColorUtil.parsRGBAColor(borderColor));
            invalidate = true;
        }

        String borderRadius = "borderRadius";
        // Only runs when the key is present, so an absent key keeps the current radius.
        if (styleObj.has(borderRadius)) {
            // The flag is set so the new radius and border take effect on the next draw; a present
            // but non-numeric value becomes 0 through optDouble's default.
            setBorderRadius(DisplayUtil.roundWithDevice((float)styleObj.optDouble(borderRadius, 0)));
            invalidate = true;
        }

        if (styleObj.has("borderWidth")) {
            setBorderWidth(DisplayUtil.roundWithDevice((float)styleObj.optDouble("borderWidth", 0)));
            invalidate = true;
        }

        if (styleObj.has("opacity")) {
            setAlpha((float) styleObj.optDouble("opacity"));
            getBackground();
        }

        JSONArray padding = styleObj.optJSONArray("padding");
        // Padding goes to the content view only when exactly four entries are given, in the left,
        // top, right, bottom order of View.setPadding.
        if (padding != null && padding.length() == 4) {
            view.setPadding(
                    (int) DisplayUtil.getDeviceValueInArray(padding, 0),
                    (int) DisplayUtil.getDeviceValueInArray(padding, 1),
                    (int) DisplayUtil.getDeviceValueInArray(padding, 2),
                    (int) DisplayUtil.getDeviceValueInArray(padding, 3)
            );
        }

        if (styleObj.has("rotate")) {
            setRotation((float)styleObj.optDouble("rotate"));
        }
        if (styleObj.has("scaleX")) {
            setScaleX((float) styleObj.optDouble("scaleX", 1));
        }
        if (styleObj.has("scaleY")) {
            setScaleY((float) styleObj.optDouble("scaleY", 1));
            invalidate = true;
        }
        // One invalidate after all keys are read, so several border changes cause a single redraw.
        if(invalidate){
            invalidate();
        }
    }
}
