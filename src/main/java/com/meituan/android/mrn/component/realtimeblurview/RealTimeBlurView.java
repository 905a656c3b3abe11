/*
 * A SurfaceView that keeps blurring what a TextureView inside another view shows beneath it and
 * paints the result on its own surface. setBlurredViewId picks the target, and the first
 * TextureView under it is found depth-first. draw() crops the area under this view, shrinks it by
 * downsampleFactor, blurs it with RenderScript, scales it back up and tints it with overlayColor.
 * Drawing runs on one background thread, once at once and then every frameTime ms. surfaceCreated,
 * resume and setFrameTime start it; pause, surfaceDestroyed and destroy stop it. The first pass
 * that gets past the surface check sends BLUR_READY to JS.
 */
package com.meituan.android.mrn.component.realtimeblurview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealTimeBlurView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "RealTimeBlurView";
    /**
     * Written by surface callbacks on the UI thread and read by draw on the executor thread.
     */
    AtomicBoolean surfaceCreated = new AtomicBoolean(false);
    boolean firstBlurCompleted = false;
    private RenderScript renderScript;
    private Canvas resultCanvas;
    private ScriptIntrinsicBlur blurScript;
    private TextureView liveTextureView;
    private View blurredView;
    /**
     * Starts at 0 and draw divides by it, so setDownsampleFactor must be called before a draw
     * reaches the scaling step; a zero here throws inside draw's try and is only logged.
     */
    private int downsampleFactor;
    private int overlayColor;
    private Bitmap blurBmp;
    /**
     * Milliseconds between periodic draws; zero or less means draws happen only as one-off runs.
     */
    private int frameTime;
    ScheduledFuture<?> scheduledFuture;
    /**
     * A single thread, so draws never overlap and can share the canvas and bitmap fields without
     * locking.
     */
    ScheduledExecutorService scheduledExecutorService = Jarvis.newSingleThreadScheduledExecutor("BlurViewThread");
    private final ReactContext reactContext;
    private final SurfaceHolder holder;

    /**
     * The same Runnable serves both the periodic schedule and the one-off draws.
     */
    private final Runnable textureViewBlurRunnable = new Runnable() {

        @Override
        public void run() {
            draw();
        }
    };

    public RealTimeBlurView(ThemedReactContext reactContext) {
        this(reactContext, null);
    }

    public RealTimeBlurView(ThemedReactContext reactContext, AttributeSet attrs) {
        super(reactContext, attrs);
        this.reactContext = reactContext;
        // The blur script exists from construction on, so setBlurRadius can be called at once.
        initializeRenderScript(reactContext);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.holder = getHolder();
        holder.addCallback(this);
        // 设置 SurfaceView 的背景为透明
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    private void draw() {
        // 判断是否可以进行绘图
        if (renderScript == null || blurredView == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // 如果宽度或高度小于等于0，则直接返回
        if (width <= 0 || height <= 0) {
            return;
        }
        // 初始化 textureView
        if (liveTextureView == null) {
            // Looks the TextureView up again in case it did not exist yet when setBlurredViewId
            // ran.
            liveTextureView = traverseView(blurredView);
            // 如果还是 null 则直接返回
            if (liveTextureView == null) {
                return;
            }

            // 让 surfaceView 展示
            post(new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() == INVISIBLE) {
                        setVisibility(VISIBLE);
                    }
                }
            });
        }
        // The surface can go away between scheduled runs, and lockCanvas needs a live surface.
        if (!surfaceCreated.get()) {
            FLog.g(TAG, "surface not created");
            return;
        }
        try {
            FLog.g(TAG, "lockCanvas");
            resultCanvas = holder.lockCanvas();
            if (resultCanvas == null) {
                return;
            }
            // 计算缩放后的宽度和高度
            int scaledWidth = width / downsampleFactor + 1;
            int scaledHeight = height / downsampleFactor + 1;
            // 计算本视图在 blurredView 中的偏移
            Rect locations = new Rect();
            if (blurredView instanceof ViewGroup) {
                try {
                    ((ViewGroup) blurredView).offsetDescendantRectToMyCoords(this, locations);
                } catch (IllegalArgumentException e) {
                    FLog.g(TAG, e.getMessage());
                }
            }
            // 从 TextureView 获取 Bitmap
            blurBmp = liveTextureView.getBitmap();
            if (blurBmp == null) {
                FLog.g(TAG, "getBitmap from TextureView fail");
                return;
            }
            Matrix matrix = new Matrix();
            matrix.setScale((float) (scaledWidth) / (float) width, (float) (scaledHeight) / (float) height);
            // Crops width by height at this view's offset and shrinks it in the same step; a crop
            // reaching past the frame throws and is logged by the outer catch.
            blurBmp = Bitmap.createBitmap(blurBmp, locations.left
                    , locations.top, width, height, matrix, false);
            // 创建 Allocation 对象
            Allocation input = Allocation.createFromBitmap(renderScript, blurBmp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(renderScript, input.getType());
            try {
                // 将原始 Bitmap 数据复制到 Allocation 中
                input.copyFrom(blurBmp);
                // 设置模糊脚本的输入
                blurScript.setInput(input);
                // 执行模糊操作
                blurScript.forEach(output);
                // 将模糊后的数据复制回 Bitmap
                output.copyTo(blurBmp);
            } catch (Exception e) {
                FLog.g(TAG, "ScriptIntrinsicBlur fail: " + e.getMessage());
            }
            // Both allocations are freed even if the blur failed, in which case the bitmap is
            // drawn unblurred.
            input.destroy();
            output.destroy();
            // 将模糊后的 Bitmap 绘制到 resultCanvas 上
            resultCanvas.scale((float) width / (float) scaledWidth, (float) height / (float) scaledHeight);
            resultCanvas.drawBitmap(blurBmp, 0, 0, null);
            // 应用覆盖颜色
            resultCanvas.drawColor(overlayColor);
        } catch (Exception e) {
            FLog.g(TAG, e.getMessage());
        } finally {
            FLog.g(TAG, "unlockCanvasAndPost");
            if (resultCanvas != null) {
                holder.unlockCanvasAndPost(resultCanvas);
            }
            // Runs at most once per view, including passes where the canvas could not be locked or
            // the blur failed.
            if (!firstBlurCompleted) {
                WritableMap params = Arguments.createMap();
                params.putBoolean("ready", true);
                // 通知 js 层，blur 第一次完成
                sendMessageToJS(RealTimeBlurViewEventType.BLUR_READY, params);
                firstBlurCompleted = true;
            }
            resultCanvas = null;
            // 释放 Bitmap 资源
            if (blurBmp != null) {
                // Each pass gets a new bitmap from getBitmap, so the old one is recycled at once
                // instead of waiting for GC.
                blurBmp.recycle();
                blurBmp = null;
            }
        }

    }

    private void ensurePause(boolean mayInterruptIfRunning) {
        if (scheduledFuture != null) {
            // With false, a draw already running is allowed to finish.
            scheduledFuture.cancel(mayInterruptIfRunning);
            scheduledFuture = null;
        }
    }

    @SuppressLint("NewApi")
    private void initializeRenderScript(Context context) {
        if (renderScript != null) {
            return;
        }

        // 初始化 renderScript
        renderScript = RenderScript.create(context);

        // 初始化 ScriptIntrinsicBlur
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Depth-first in child order, returning the first TextureView found, which may be blurredView
     * itself.
     */
    private TextureView traverseView(View blurredView) {
        if (blurredView == null) {
            return null;
        }
        if (blurredView instanceof TextureView) {
            return (TextureView) blurredView;
        }

        if (blurredView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) blurredView).getChildCount(); i++) {
                View view = ((ViewGroup) blurredView).getChildAt(i);
                TextureView textureView = traverseView(view);
                if (textureView != null) {
                    return textureView;
                }
            }
        }
        return null;
    }


    /**
     * Ends the view's life: the executor is shut down and RenderScript is freed, after which draw
     * returns early.
     */
    public void destroy() {
        FLog.n(TAG, "destroy");
        holder.removeCallback(this);
        ensurePause(false);
        scheduledExecutorService.shutdown();
        // 释放 RenderScript 资源
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FLog.n(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void pause() {
        // 停止定时任务
        ensurePause(false);
    }

    public void resume() {
        // Clears any existing schedule first so two periodic tasks never run together.
        ensurePause(false);
        if (frameTime > 0) {
            scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(textureViewBlurRunnable, frameTime, frameTime, TimeUnit.MILLISECONDS);
        }
        // Draws once right away, whatever frameTime is.
        scheduledExecutorService.execute(textureViewBlurRunnable);
    }

    public void sendMessageToJS(RealTimeBlurViewEventType eventType, WritableMap params) {
        try {
            UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
            // Any failure, such as a missing UIManagerModule, is only logged.
            uiManager.getEventDispatcher()
                    .dispatchEvent(
                            RealTimeBlurViewEvent.obtain(
                                    getId(), eventType, params));
        } catch (Exception ex) {
            FLog.g(TAG, ex.getMessage());
        }
    }

    public void setBlurredViewId(int blurredViewId) {
        // -1 means no target and leaves the current one in place.
        if (blurredViewId == -1) {
            return;
        }
        // 首先尝试通过 rootView 查找 blurredVieW
        View rootView = getRootView();
        if (rootView != null) {
            blurredView = rootView.findViewById(blurredViewId);
            if (blurredView == null) {
                // 如果通过 rootView 查找不到，则尝试通过 android.R.id.content 进行查找
                blurredView = rootView.findViewById(android.R.id.content);
            }
        }
        // 尝试获取到 textureView
        liveTextureView = traverseView(blurredView);
    }

    @SuppressLint("NewApi")
    public void setBlurRadius(int blurRadius) {
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25, and throws for values outside
        // that range.
        blurScript.setRadius(blurRadius);
    }


    public void setDownsampleFactor(int downsampleFactor) {
        if (downsampleFactor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }
        if (this.downsampleFactor != downsampleFactor) {
            this.downsampleFactor = downsampleFactor;
        }
    }


    public void setFrameTime(int frameTime) {
        // Reschedules right away so the new interval applies; a value of zero or less just stops
        // periodic drawing.
        if (this.frameTime != frameTime) {
            this.frameTime = frameTime;
            ensurePause(false);
            if (this.frameTime > 0) {
                scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(textureViewBlurRunnable, frameTime, frameTime, TimeUnit.MILLISECONDS);
            }
        }
    }

    public void setOverlayColor(int overlayColor) {
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before scheduling so the first run can lock the canvas.
        surfaceCreated.set(true);
        if (liveTextureView == null) {
            // Kept hidden until draw finds a TextureView and shows the view again.
            setVisibility(View.INVISIBLE);
        }
        FLog.n(TAG, "surfaceCreated");
        // Skips scheduling when setFrameTime has already started a periodic task.
        if (scheduledFuture == null && frameTime > 0) {
            scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(textureViewBlurRunnable, frameTime, frameTime, TimeUnit.MILLISECONDS);
        }
        scheduledExecutorService.execute(textureViewBlurRunnable);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        FLog.n(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated.set(false);
        // A draw already running finishes, and later ones stop at the surface check.
        ensurePause(false);
        FLog.n(TAG, "surfaceDestroyed");
    }
}
