/*
 * Keeps a view's background shadow, its border and its corner clipping, all derived from the
 * MachLayoutParams passed to bind. Callers bind first and then, while drawing, use clipCanvas,
 * drawBackground and drawBorder; each does nothing until bind has supplied a model or a
 * decoration. The shadow uses PathShadowDecoration on Android P and later and
 * BitmapShadowDecoration before that. When biz is "waimai" and MachProConfig is enabled, bind sets
 * or clears the view outline once and clipCanvas reuses a cached clip path. Otherwise clipCanvas
 * builds the outline provider or the clip path again on each call.
 */
package com.sankuai.waimai.mach.widget.decorations;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.mach.widget.MachLayoutParams;

/**
 * <p>View的装饰（边框、背景）、剪裁辅助类</p>
 */
public final class DecorationHelper {
    private Decoration background;
    private BorderDecoration border;
    private final View view;
    private MachLayoutParams model;
    private Path clipPath;
    /**
     * Set on every bind in the "waimai" mode, so the cached clip path follows new sizes or radii.
     */
    private boolean clipDirty = true;

    public DecorationHelper(View view) {
        this.view = view;
    }

    /**
     * 剪裁画布
     *
     * @param canvas 待剪裁的画布
     */
    public final void clipCanvas(Canvas canvas) {
        if (this.model == null || !"waimai".equals(this.model.getMach().getBiz()) || !MachProConfig.getInstance().enabled) {
            // No corners, or a zero or negative size, means no clipping at all.
            if (this.model == null || !this.model.hasCornerRadius() || this.model.width <= 0 || this.model.height <= 0) {
                return;
            }

            // With one shared radius and no shadow, the view clips through its outline; in every
            // other case a new Path clips the canvas on each call.
            if (this.model.hasUniformCornerRadius() && this.model.getDecorations() == null) {
                RoundRectOutlineProvider OUTLINE_PROVIDER = new RoundRectOutlineProvider(new Rect(0, 0, this.model.width, this.model.height), this.model.getCornerRadii()[0]);
                this.view.setOutlineProvider(OUTLINE_PROVIDER);
                this.view.setClipToOutline(true);
            } else {
                Path path = new Path();
                path.addRoundRect(new RectF(0, 0, this.model.width, this.model.height), this.model.getCornerRadii(), Path.Direction.CW);
                canvas.clipPath(path);
            }
        } else if (needsClipPath()) {
            if (this.clipDirty || this.clipPath == null) {
                if (this.model != null && this.model.hasCornerRadius() && this.model.width > 0 && this.model.height > 0) {
                    this.clipPath = new Path();
                    this.clipPath.addRoundRect(new RectF(0, 0, this.model.width, this.model.height), this.model.getCornerRadii(), Path.Direction.CW);
                    // clipDirty is cleared only when a path was built, so a missing size or radius
                    // is checked again on the next call.
                    this.clipDirty = false;
                } else {
                    this.clipPath = null;
                }
            }
            if (this.clipPath != null) {
                canvas.clipPath(this.clipPath);
            }
        }
    }

    /**
     * 绘制边框
     *
     * @param canvas 需要绘制边框的画布
     */
    public final void drawBorder(Canvas canvas) {
        // In the non-"waimai" mode an old border can remain after a rebind; checking getValueModel
        // skips it when the current params have none.
        if (this.border != null && this.model != null && this.model.getValueModel() != null) {
            this.border.draw(canvas);
        }
    }

    /**
     * 绘制背景
     *
     * @param canvas 需要绘制背景的画布
     */
    public final void drawBackground(Canvas canvas) {
        if (this.background != null) {
            this.background.draw(canvas);
        }
    }

    /**
     * 绑定{@link MachLayoutParams} 数据
     *
     * @param params 解析数据后的 Model 对象
     */
    public final void bind(@NonNull MachLayoutParams params) {
        this.model = params;
        // This mode resets background, border and outline on every bind. In the other branch, an
        // earlier border stays when the new params have none; the background is cleared.
        if ("waimai".equals(params.getMach().getBiz()) && MachProConfig.getInstance().enabled) {
            clipDirty = true;
            if (params.getDecorations() != null) {
                // Below API 28 the shadow is drawn into a bitmap instead of directly as a path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.background = new PathShadowDecoration(
                            params.getDecorations(),
                            params.width,
                            params.height,
                            params.getCornerRadii());
                } else {
                    this.background = new BitmapShadowDecoration(
                            params.getDecorations(),
                            params.width,
                            params.height,
                            params.getCornerRadii(),
                            params.getMach().getBiz());
                }

            } else {
                this.background = null;
            }
            if (params.getValueModel() != null) {
                this.border = new BorderDecoration(params.getValueModel(), params.width,
                        params.height, params.getCornerRadii(), params.getMach().getBiz());
            } else {
                this.border = null;
            }
            // The radius comes from the first corner, because a uniform radius is required.
            // Otherwise the outline is cleared, so an earlier bind's clip does not persist and
            // needsClipPath can take over.
            if (params.hasUniformCornerRadius() && params.getDecorations() == null && params.hasCornerRadius() && params.width > 0 && params.height > 0) {
                RoundRectOutlineProvider OUTLINE_PROVIDER = new RoundRectOutlineProvider(new Rect(0, 0, params.width, params.height), params.getCornerRadii()[0]);
                this.view.setOutlineProvider(OUTLINE_PROVIDER);
                this.view.setClipToOutline(true);
            } else {
                this.view.setOutlineProvider(null);
                this.view.setClipToOutline(false);
            }
        } else {
            if (params.getDecorations() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.background = new PathShadowDecoration(
                            params.getDecorations(),
                            params.width,
                            params.height,
                            params.getCornerRadii());
                } else {
                    // No biz is passed here, so this bitmap shadow never uses the shared cache.
                    this.background = new BitmapShadowDecoration(
                            params.getDecorations(),
                            params.width,
                            params.height,
                            params.getCornerRadii());
                }
            } else {
                this.background = null;
            }
            if (params.getValueModel() != null) {
                this.border =
                        new BorderDecoration(params.getValueModel(), params.width, params.height, params.getCornerRadii());
            }
        }
    }

    /**
     * 未使用 Outline 剪裁且有圆角时，需要通过 Path 剪裁画布
     */
    public final boolean needsClipPath() {
        // True when the view does not clip to its outline and the model has corner radii; it is
        // false before any bind.
        return !this.view.getClipToOutline() && this.model != null && this.model.hasCornerRadius();
    }

    /**
     * The bounds and radius are fixed when the provider is created, so the outline changes only
     * when bind sets a new provider.
     */
    @TargetApi(21)
    private static final class RoundRectOutlineProvider extends ViewOutlineProvider {
        private final Rect bounds;
        private final float radius;

        public RoundRectOutlineProvider(Rect rect, float f) {
            this.bounds = rect;
            this.radius = f;
        }

        @Override
        public final void getOutline(View view, Outline outline) {
            outline.setRoundRect(this.bounds, this.radius);
        }
    }
}
