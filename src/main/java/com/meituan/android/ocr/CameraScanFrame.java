/*
 * Camera preview surface for bank card capture that draws a card-shaped scan window over the live
 * image. The constructor links the surface to the camera and fixes its buffer to the preview size.
 * onMeasure keeps the view at the given aspect ratio and caches the width. surfaceCreated starts
 * the preview output and turns drawing on, after which onDraw shades the area outside the window,
 * draws a thin white border, a tip line below the window and green corner guides.
 */
package com.meituan.android.ocr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dianping.logreportswitcher.utils.DisplayUtils;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.interfaces.MtCamera;

/**
 * 银行卡识别的相机预览，绘制卡片扫描框、四角引导线及提示文案
 */
@SuppressLint("ViewConstructor")
public final class CameraScanFrame extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Must be non-null before construction ends, because the constructor reads its preview size at
     * once.
     */
    @SuppressLint("ViewConstructor")
    private MtCamera camera;
    public Context context;
    /**
     * Width-to-height ratio that onMeasure enforces on the view.
     */
    private float aspectRatio;
    private Path guidePath;
    private RectF frameRect;
    private Path clipPath;
    private String tipText;
    private Paint paint = null;
    private CornerPathEffect cornerEffect;
    /**
     * Fraction of view height by which the scan window moves up from the centre; it is set to 0
     * and not changed in this class.
     */
    private float verticalOffset;
    private boolean drawEnabled = true;
    /**
     * Width from the parent's measure pass, taken before the aspect adjustment; it sizes the
     * window and centres the tip text.
     */
    private int frameWidth;

    public CameraScanFrame(Context context, MtCamera camera, float aspectRatio) {
        super(context);
        this.camera = camera;
        this.verticalOffset = 0;
        this.context = context;
        this.aspectRatio = aspectRatio;
        this.clipPath = new Path();
        this.tipText = context.getString(com.meituan.android.indentifycard.R.string.cardocr__camera_ocr_bankcard_tip1);
        this.frameRect = new RectF();
        this.cornerEffect = new CornerPathEffect(DisplayUtils.dip2px(context, 2.0f));
        this.paint = new Paint();
        this.guidePath = new Path();

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Needed only on old Android versions; newer ones set this type automatically and ignore
        // the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Fixes the surface buffer at the camera preview size so each frame fills it, and the view
        // scales it to its laid-out size.
        holder.setFixedSize(camera.getParameters().getPreviewSize().width, camera.getParameters().getPreviewSize().height);
    }

    @MTPaySuppressFBWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
    @Override
    protected final void onDraw(Canvas canvas) {
        // While this is false, nothing is drawn over the preview.
        if(this.drawEnabled) {
            this.getWidth();
            int height = this.getHeight();
            int margin = DisplayUtils.dip2px(this.getContext(), 15.0F);
            int viewWidth = this.frameWidth;
            // 按银行卡宽高比 8560:5398 计算扫描框高度
            int frameHeight = (viewWidth - margin * 2) * 5398 / 8560;
            // The window is centred vertically and then raised by verticalOffset * height; with
            // height 1920, frame 624 and offset 0, the top is (1920 - 624) / 2 = 648 and the
            // bottom is 1272.
            int frameTop = (int)((float)((height - frameHeight) / 2) - this.verticalOffset * (float)height);
            int frameRight = viewWidth - 1 - margin;
            int frameBottom = frameHeight + frameTop;
            this.frameRect.left = (float)margin;
            this.frameRect.top = (float)frameTop;
            this.frameRect.right = (float)frameRight;
            this.frameRect.bottom = (float)frameBottom;
            if(canvas != null) {
                canvas.save();
                this.clipPath.reset();
                this.clipPath.addRoundRect(this.frameRect, 0.0F, 0.0F, Path.Direction.CW);
                // DIFFERENCE removes the window from the clip, so the fill below shades only the
                // area around the card and leaves the preview visible inside.
                canvas.clipPath(this.clipPath, Region.Op.DIFFERENCE);
                this.paint.setColor(this.getResources().getColor(com.meituan.android.paybase.R.color.paybase__camera_preview_background));
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), this.paint);
                this.paint.setColor(this.getResources().getColor(com.meituan.android.paybase.R.color.paybase__white));
                int cornerRadius = DisplayUtils.dip2px(this.context, 2.0F);
                // The rect grows by 1px on each side while the window stays clipped out, so the
                // white round rect shows only as a 1px border around the window; frameRect is
                // recomputed on the next draw.
                this.frameRect.left -= 1.0F;
                this.frameRect.top -= 1.0F;
                this.frameRect.right += 1.0F;
                this.frameRect.bottom += 1.0F;
                canvas.drawRoundRect(this.frameRect, (float)cornerRadius, (float)cornerRadius, this.paint);
                this.paint.setStyle(Paint.Style.STROKE);
                // Restoring drops the clip, which the corner guides need because they are drawn
                // inside the window.
                canvas.restore();
            }

            // The tip's baseline sits 30dp below the window's bottom edge.
            int textBaseline = DisplayUtils.dip2px(this.context, 30.0F) + frameBottom;
            if(canvas != null) {
                // Reset clears the STROKE style and colour left from the border pass before the
                // text paint is set up.
                this.paint.reset();
                this.paint.setColor(this.getResources().getColor(com.meituan.android.indentifycard.R.color.cardocr_scan_bankcard_hint_text));
                this.paint.setTextSize((float)this.getResources().getDimensionPixelSize(com.meituan.android.paybase.R.dimen.paybase__camera_preview_text_size));
                this.paint.setAntiAlias(true);
                int textWidth = (int)this.paint.measureText(this.tipText);
                String text = this.tipText;
                // The text is centred on the cached frameWidth rather than on the current view
                // width.
                canvas.drawText(text, 0, text.length(), (this.frameWidth - textWidth) / 2, textBaseline, this.paint);
            }

            if(canvas != null) {
                int cornerLength = DisplayUtils.dip2px(this.context, 16.0F);
                this.paint.reset();
                this.paint.setAntiAlias(true);
                this.paint.setColor(this.getResources().getColor(com.meituan.android.paybase.R.color.paybase__base_green));
                this.paint.setStrokeWidth((float)this.getResources().getDimensionPixelSize(com.meituan.android.paybase.R.dimen.paybase__camera_preview_guide_stoke));
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setPathEffect(this.cornerEffect);
                // Guides are inset 1px inside the window, so they lie just within the white
                // border.
                int guideLeft = margin + 1;
                int guideTop = frameTop + 1;
                int guideRight = frameRight - 1;
                int guideBottom = frameBottom - 1;
                // 扫描框四个角的引导线
                this.guidePath.reset();
                // Each moveTo starts a separate L-shaped stroke with cornerLength legs, so the
                // four corners are not joined; cornerEffect rounds each bend.
                this.guidePath.moveTo((float)(guideLeft + cornerLength), (float)guideTop);
                this.guidePath.lineTo((float)guideLeft, (float)guideTop);
                this.guidePath.lineTo((float)guideLeft, (float)(guideTop + cornerLength));
                this.guidePath.moveTo((float)(guideRight - cornerLength), (float)guideTop);
                this.guidePath.lineTo((float)guideRight, (float)guideTop);
                this.guidePath.lineTo((float)guideRight, (float)(guideTop + cornerLength));
                this.guidePath.moveTo((float)guideLeft, (float)(guideBottom - cornerLength));
                this.guidePath.lineTo((float)guideLeft, (float)guideBottom);
                this.guidePath.lineTo((float)(guideLeft + cornerLength), (float)guideBottom);
                this.guidePath.moveTo((float)(guideRight - cornerLength), (float)guideBottom);
                this.guidePath.lineTo((float)guideRight, (float)guideBottom);
                this.guidePath.lineTo((float)guideRight, (float)(guideBottom - cornerLength));
                canvas.drawPath(this.guidePath, this.paint);
            }
        }

    }

    /**
     * If the parent's height is shorter than width / aspectRatio, the height grows to match;
     * otherwise the width becomes height * aspectRatio. For example, 1080x1920 with ratio 0.75
     * gives 1440x1920, wider than the parent, while frameWidth keeps 1080.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        this.frameWidth = measuredWidth;
        if((float)measuredHeight < (float)measuredWidth / this.aspectRatio) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec((int)((float)measuredWidth / this.aspectRatio), View.MeasureSpec.EXACTLY);
            this.setMeasuredDimension(widthSpec, heightSpec);
        } else {
            int widthSpec = View.MeasureSpec.makeMeasureSpec((int)((float)measuredHeight * this.aspectRatio), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
            this.setMeasuredDimension(widthSpec, heightSpec);
        }

    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Sends camera preview frames to this surface; a failure is reported with its message and
        // does not stop setup.
        try {
            camera.setPreviewDisplay(holder);
        }catch(Exception e){
            PayLogger.reportError("CameraScanFrame_surfaceCreated", e.getMessage());
        }
        // SurfaceView skips onDraw by default, so the overlay is drawn only after this call.
        setWillNotDraw(false);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

    }
}
