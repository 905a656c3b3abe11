/*
 * Paints a view background made of a solid color or a two-color linear gradient, clipped to
 * rounded corners, with an optional border drawn on all edges or only some. Setters store values
 * and set pathDirty. draw then rebuilds the fill, border and clip paths once per change, using the
 * current bounds and radii, and paints the fill and then the border. BorderParams calls back into
 * updateBorderPaint and invalidateBorder when its values change. getClipPath exposes the clip
 * shape from the last rebuild, and getOutline gives a rounded outline when all corners match.
 */
package com.sankuai.waimai.machpro.view.decoration;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * 负责管理圆角边框Paint的绘制
 *
 */
public final class RoundedBorderDrawable extends Drawable {
    /**
     * Eight values in Path.addRoundRect order, as x/y pairs for top-left, top-right, bottom-right
     * and bottom-left. The per-corner setters write both values of their pair.
     */
    private float[] radii = new float[8];
    private final float[] zeroRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private float radius;

    private GradientParams gradient;

    private BorderParams border;
    private Paint borderPaint;
    private Paint fillPaint;

    private RectF bounds = new RectF();
    private Rect boundsRect = new Rect();
    /**
     * Radii reduced by half the border width, stored here on each rebuild that has a border.
     */
    private float[] insetRadii;

    private float topLeftRadius;
    private float bottomLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;

    /**
     * Set by every geometry or paint change. Cleared at the start of draw, which then rebuilds
     * fillPath, borderPath, clipPath and the gradient shader.
     */
    private boolean pathDirty;
    private boolean borderDrawEnabled = true;

    private Path fillPath;
    private Path borderPath;
    private Path clipPath;

    private LinearGradient gradientShader;

    public RoundedBorderDrawable() {
        insetRadii = new float[8];
        fillPath = new Path();
        borderPath = new Path();
        clipPath = new Path();
    }

    /**
     * 绘制边框
     */
    public final void drawBorder(Canvas canvas) {
        if (border != null && borderPaint != null) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    public final BorderParams getBorder() {
        if (border == null) {
            border = new BorderParams(this);
        }
        updateBorderPaint();
        return border;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // The paths are rebuilt only when something changed. Later draws reuse the cached paths.
        if (pathDirty) {
            pathDirty = false;

            RectF realBounds = new RectF(bounds);
            float width = 0.0f;
            // With a border on every side, the shape shrinks by half the stroke width so the
            // centered stroke stays inside the bounds. For bounds (0,0,100,50) and width 4,
            // realBounds is (2,2,98,48).
            if (hasBorderWidth() && border.hasAllSides()) {
                width = border.getWidth() * 0.5f;
                realBounds.left += border.getWidth() * 0.5f;
                realBounds.top += border.getWidth() * 0.5f;
                realBounds.right -= border.getWidth() * 0.5f;
                realBounds.bottom -= border.getWidth() * 0.5f;
            }

            // Each radius shrinks by the same half width, so the inner curve follows the outer
            // one. Radius 10 with width 4 gives 8. The array stays all zero when no corner is
            // rounded.
            float[] insetRadii = new float[8];
            if (hasRoundedCorners()) {
                insetRadii[0] = Math.max(radii[0] - width, 0.0f);
                insetRadii[1] = Math.max(radii[1] - width, 0.0f);
                insetRadii[2] = Math.max(radii[2] - width, 0.0f);
                insetRadii[3] = Math.max(radii[3] - width, 0.0f);
                insetRadii[4] = Math.max(radii[4] - width, 0.0f);
                insetRadii[5] = Math.max(radii[5] - width, 0.0f);
                insetRadii[6] = Math.max(radii[6] - width, 0.0f);
                insetRadii[7] = Math.max(radii[7] - width, 0.0f);
            }

            fillPath.reset();
            if (fillPaint != null) {
                // FILL_AND_STROKE with a stroke as wide as the border pushes the fill half a width
                // back out from realBounds, so it still reaches the full bounds under the border.
                if (hasBorderWidth() && border.hasAllSides()) {
                    fillPaint.setStrokeWidth(border.getWidth());
                } else {
                    fillPaint.setStrokeWidth(0);
                }
                fillPath.addRoundRect(realBounds, insetRadii, Path.Direction.CW);
            }

            if (gradient != null) {
                float[] gradientDirection = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
                float boundsWidth;
                float boundsHeight;
                // Degrees clockwise from upward: 0 runs bottom-to-top, 90 left-to-right, 180
                // top-to-bottom, 270 right-to-left. Branches split at the corner angles so the
                // endpoints are centred. E.g. 45 degrees on 200x100 goes from (50,100) to
                // (150,0). 360 or more takes the final bottom-to-top branch.
                if (gradient.isAngle()) {
                    final float angle = gradient.getAngle();
                    boundsWidth = bounds.width();
                    boundsHeight = bounds.height();

                    double cutAngle;
                    double cutAngleLeft;
                    float[] layoutWidthAndHeight = new float[]{0.0F, 0.0F, 0.0F, 0.0F};

                    // The angle, converted to radians, and the corner angle atan(width/height)
                    // both pass through float. For a 200x100 box the corner angle is about 1.107
                    // rad, or 63.4 degrees.
                    cutAngle = (float) (angle * (Math.PI / 180));
                    cutAngleLeft = (float) Math.atan(boundsWidth / boundsHeight);
                    double cutAngleRight = (float) Math.atan(boundsWidth / boundsHeight);
                    if (cutAngle <= cutAngleLeft) {
                        double startXLeft = (boundsWidth - (Math.tan(cutAngle) * (boundsHeight))) / 2;
                        layoutWidthAndHeight[0] = (float) startXLeft;
                        layoutWidthAndHeight[1] = boundsHeight;
                        layoutWidthAndHeight[2] = boundsWidth - layoutWidthAndHeight[0];
                        layoutWidthAndHeight[3] = 0;
                    } else if (cutAngle < Math.PI / 2) {
                        double endHeightBottom = ((boundsHeight + (Math.tan(Math.PI / 2 - cutAngle) * (boundsWidth))) / 2);
                        layoutWidthAndHeight[0] = 0;
                        layoutWidthAndHeight[1] = (float) endHeightBottom;
                        layoutWidthAndHeight[2] = boundsWidth;
                        layoutWidthAndHeight[3] = boundsHeight - layoutWidthAndHeight[1];
                    } else if (cutAngle == Math.PI / 2) {
                        layoutWidthAndHeight[0] = 0;
                        layoutWidthAndHeight[1] = 0;
                        layoutWidthAndHeight[2] = boundsWidth;
                        layoutWidthAndHeight[3] = 0;
                    } else if (cutAngle <= Math.PI - cutAngleLeft) {
                        double endHeightBottom = ((boundsHeight - (boundsWidth * Math.tan(cutAngle - (Math.PI / 2)))) / 2);
                        layoutWidthAndHeight[0] = 0;
                        layoutWidthAndHeight[1] = (float) endHeightBottom;
                        layoutWidthAndHeight[2] = boundsWidth;
                        layoutWidthAndHeight[3] = boundsHeight - layoutWidthAndHeight[1];
                    } else if (cutAngle < Math.PI) {
                        double startXLeft = (boundsWidth - (boundsHeight * Math.tan(Math.PI - cutAngle))) / 2;
                        layoutWidthAndHeight[0] = (float) startXLeft;
                        layoutWidthAndHeight[1] = 0;
                        layoutWidthAndHeight[2] = boundsWidth - layoutWidthAndHeight[0];
                        layoutWidthAndHeight[3] = boundsHeight;
                    } else if (cutAngle == Math.PI) {
                        layoutWidthAndHeight[0] = 0;
                        layoutWidthAndHeight[1] = 0;
                        layoutWidthAndHeight[2] = 0;
                        layoutWidthAndHeight[3] = boundsHeight;
                    } else if (cutAngle <= Math.PI + cutAngleRight) {
                        double startXLeft = (boundsWidth + (Math.tan(cutAngle - Math.PI) * boundsHeight)) / 2;
                        layoutWidthAndHeight[0] = (float) startXLeft;
                        layoutWidthAndHeight[1] = 0;
                        layoutWidthAndHeight[2] = boundsWidth - layoutWidthAndHeight[0];
                        layoutWidthAndHeight[3] = boundsHeight;
                    } else if (cutAngle < 3 * Math.PI / 2) {
                        double endHeightBottom = ((boundsHeight - (boundsWidth * Math.tan((3 * Math.PI / 2) - cutAngle))) / 2);
                        layoutWidthAndHeight[0] = boundsWidth;
                        layoutWidthAndHeight[1] = (float) endHeightBottom;
                        layoutWidthAndHeight[2] = 0;
                        layoutWidthAndHeight[3] = boundsHeight - layoutWidthAndHeight[1];
                    } else if (cutAngle == 3 * Math.PI / 2) {
                        layoutWidthAndHeight[0] = boundsWidth;
                        layoutWidthAndHeight[1] = 0;
                        layoutWidthAndHeight[2] = 0;
                        layoutWidthAndHeight[3] = 0;
                    } else if (cutAngle <= Math.PI * 2 - cutAngleLeft) {
                        double endHeightBottom = ((boundsHeight + (Math.tan(cutAngle - (3 * Math.PI / 2))) * boundsWidth) / 2);
                        layoutWidthAndHeight[0] = boundsWidth;
                        layoutWidthAndHeight[1] = (float) endHeightBottom;
                        layoutWidthAndHeight[2] = 0;
                        layoutWidthAndHeight[3] = boundsHeight - layoutWidthAndHeight[1];
                    } else if (cutAngle < Math.PI * 2) {
                        double startXLeft = (boundsWidth + (Math.tan((Math.PI * 2) - cutAngle) * boundsHeight)) / 2;
                        layoutWidthAndHeight[0] = (float) startXLeft;
                        layoutWidthAndHeight[1] = boundsHeight;
                        layoutWidthAndHeight[2] = boundsWidth - layoutWidthAndHeight[0];
                        layoutWidthAndHeight[3] = 0;
                    } else {
                        layoutWidthAndHeight[0] = 0;
                        layoutWidthAndHeight[1] = boundsHeight;
                        layoutWidthAndHeight[2] = 0;
                        layoutWidthAndHeight[3] = 0;
                    }

                    gradientDirection = layoutWidthAndHeight;
                } else {
                    int direction = gradient.getDirection();
                    boundsWidth = bounds.width();
                    boundsHeight = bounds.height();
                    // A direction outside 1 to 8 leaves all four endpoints at 0.
                    switch (direction) {
                        case 5:
                            // 向上
                            gradientDirection[0] = 0; // 开始X
                            gradientDirection[1] = boundsHeight; // 开始Y
                            gradientDirection[2] = 0; // 结束X
                            gradientDirection[3] = 0; // 结束Y
                            break;
                        case 4:
                            // 向左上
                            gradientDirection[0] = boundsWidth;
                            gradientDirection[1] = boundsHeight;
                            gradientDirection[2] = 0;
                            gradientDirection[3] = 0;
                            break;
                        case 3:
                            // 向左
                            gradientDirection[0] = boundsWidth;
                            gradientDirection[1] = 0;
                            gradientDirection[2] = 0;
                            gradientDirection[3] = 0;
                            break;
                        case 2:
                            // 向左下
                            gradientDirection[0] = boundsWidth;
                            gradientDirection[1] = 0;
                            gradientDirection[2] = 0;
                            gradientDirection[3] = boundsHeight;
                            break;
                        case 1:
                            // 向下
                            gradientDirection[0] = 0;
                            gradientDirection[1] = 0;
                            gradientDirection[2] = 0;
                            gradientDirection[3] = boundsHeight;
                            break;
                        case 8:
                            // 向右下
                            gradientDirection[0] = 0;
                            gradientDirection[1] = 0;
                            gradientDirection[2] = boundsWidth;
                            gradientDirection[3] = boundsHeight;
                            break;
                        case 7:
                            // 向右
                            gradientDirection[0] = 0;
                            gradientDirection[1] = 0;
                            gradientDirection[2] = boundsWidth;
                            gradientDirection[3] = 0;
                            break;
                        case 6:
                            // 向右上
                            gradientDirection[0] = 0;
                            gradientDirection[1] = boundsHeight;
                            gradientDirection[2] = boundsWidth;
                            gradientDirection[3] = 0;
                            break;
                    }
                }

                // Endpoints are measured from 0 to width and 0 to height, not offset by
                // bounds.left or bounds.top. CLAMP repeats the end colors beyond the endpoints.
                gradientShader =
                        new LinearGradient(
                                gradientDirection[0],
                                gradientDirection[1],
                                gradientDirection[2],
                                gradientDirection[3],
                                gradient.getStartColor(),
                                gradient.getEndColor(),
                                Shader.TileMode.CLAMP);
            }

            if (hasBorderWidth()) {
                borderPath.reset();
                this.insetRadii = insetRadii;
                // This local array shadows the field for the border only, so a border without
                // rounded corners uses square joins. The clip path below still reads the field.
                float[] radii = hasRoundedCorners() ? this.insetRadii : zeroRadii;

                // 对应四个方向的线段，只绘制需要的边以及对应的圆角弧线
                if (border.hasAllSides()) {
                    borderPath.addRoundRect(realBounds, radii, Path.Direction.CW);
                } else {
                    // Half the stroke width, used to pull each corner arc's oval inward so the arc
                    // lines up with the straight edges drawn at that same inset.
                    float strokeWidth = border.getWidth() * 0.5f;

                    // Each chosen edge gets a straight segment between its two corner radii, plus
                    // the half of each adjoining corner arc that is on its side (45 degrees). Two
                    // adjacent edges together complete a corner. For example, a top-left radius of
                    // 10 and width 4 give the oval (2,2,18,18).
                    if (border.hasLeftSide()) {
                        borderPath.moveTo(border.getWidth() * 0.5f, insetRadii[8 - 8]);
                        borderPath.lineTo(border.getWidth() * 0.5f, bounds.bottom - insetRadii[15 - 8]);
                        borderPath.addArc(new RectF(strokeWidth, strokeWidth, (insetRadii[0] * 2) - strokeWidth, (insetRadii[0] * 2) - strokeWidth), 180F, 45);
                        borderPath.addArc(new RectF(strokeWidth, bounds.bottom - (insetRadii[7] * 2) + strokeWidth, (insetRadii[7] * 2) - strokeWidth, bounds.bottom - strokeWidth), 135F, 45F);
                    }

                    if (border.hasBottomSide()) {
                        borderPath.moveTo(insetRadii[15 - 8], bounds.bottom - border.getWidth() * 0.5f);
                        borderPath.lineTo(bounds.right - insetRadii[12 - 8], bounds.bottom - border.getWidth() * 0.5f);
                        borderPath.addArc(new RectF(strokeWidth, bounds.bottom - (insetRadii[7] * 2) + strokeWidth, (insetRadii[7] * 2) - strokeWidth, bounds.bottom - strokeWidth), 90F, 45F);
                        borderPath.addArc(new RectF(bounds.right - (insetRadii[12 - 8] * 2) + strokeWidth, bounds.bottom - (insetRadii[12 - 8] * 2) + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth), 45F, 45F);
                    }

                    if (border.hasTopSide()) {
                        borderPath.moveTo(insetRadii[8 - 8], border.getWidth() * 0.5f);
                        borderPath.lineTo(bounds.right - insetRadii[10 - 8], border.getWidth() * 0.5f);
                        borderPath.addArc(new RectF(strokeWidth, strokeWidth, (insetRadii[0] * 2) - strokeWidth, (insetRadii[0] * 2) - strokeWidth), 225F, 45F);
                        borderPath.addArc(new RectF(bounds.right - (insetRadii[10 - 8] * 2) + strokeWidth, strokeWidth, bounds.right - strokeWidth, (insetRadii[10 - 8] * 2) - strokeWidth), 270F, 45F);
                    }

                    if (border.hasRightSide()) {
                        borderPath.moveTo(bounds.right - border.getWidth() * 0.5f, insetRadii[10 - 8]);
                        borderPath.lineTo(bounds.right - border.getWidth() * 0.5f, bounds.bottom - insetRadii[12 - 8]);
                        borderPath.addArc(new RectF(bounds.right - (insetRadii[10 - 8] * 2) + strokeWidth, strokeWidth, bounds.right - strokeWidth, (insetRadii[10 - 8] * 2) - strokeWidth), 315F, 45F);
                        borderPath.addArc(new RectF(bounds.right - (insetRadii[12 - 8] * 2) + strokeWidth, bounds.bottom - (insetRadii[12 - 8] * 2) + strokeWidth, bounds.right - strokeWidth, bounds.bottom - strokeWidth), 0F, 45F);
                    }
                }
            }

            // The clip uses the full bounds and the unreduced radii, so clipping matches the outer
            // edge of the border.
            clipPath.reset();
            if (hasRoundedCorners()) {
                clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            } else {
                clipPath.addRect(bounds, Path.Direction.CW);
            }
        }

        if (fillPaint != null) {
            // The shader exists only after a rebuild with a gradient. The paint keeps it across
            // later draws until the paint is reset, so dropping the field afterwards does not
            // remove the gradient.
            if (gradientShader != null) {
                fillPaint.setShader(gradientShader);
            }
            canvas.drawPath(fillPath, fillPaint);
            gradientShader = null;
        }
        // Fill is drawn first so the border paints over it.
        if (borderDrawEnabled) {
            drawBorder(canvas);
        }
    }

    /**
     * True only when all eight radius values are equal, including all zero.
     */
    public final boolean isUniformRadius() {
        for (float mRadius : this.radii) {
            if (mRadius != this.radii[0]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds the stroke paint, then schedules a path rebuild and a redraw. BorderParams.setWidth
     * calls this.
     */
    public final void invalidateBorder() {
        updateBorderPaint();
        pathDirty = true;
        invalidateSelf();
    }

    /**
     * Alpha and color filters are ignored, and opacity is always reported as translucent.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void getOutline(@NonNull Outline outline) {
        // A uniform radius can be expressed as a single rounded-rect outline. Mixed radii fall
        // back to Drawable's default outline.
        if (this.isUniformRadius()) {
            outline.setRoundRect(boundsRect, radii[0]);
            return;
        }
        super.getOutline(outline);
    }

    /**
     * The old border path is kept but is no longer drawn, because drawBorder requires a border. No
     * invalidate is issued here, so the change shows on the next redraw.
     */
    public final void clearBorder() {
        border = null;
        borderPaint = null;
        pathDirty = true;
    }

    /**
     * Sets all four corners at once, replacing any earlier per-corner values in radii.
     */
    public final void setRadius(float radius) {
        this.radius = radius;
        Arrays.fill(radii, radius);

        pathDirty = true;
        invalidateSelf();
    }

    /**
     * Resetting fillPaint discards any color set earlier through setBackgroundColor. The
     * gradient's shader is created on the next rebuild.
     */
    public final void setGradient(GradientParams gradient) {
        this.gradient = gradient;
        if (gradient == null) {
            gradientShader = null;
        }

        pathDirty = true;
        fillPaint = fillPaint != null ? fillPaint : new Paint();
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        invalidateSelf();
    }

    public final void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        radii[6] = radii[7] = bottomLeftRadius;
        pathDirty = true;
        invalidateSelf();
    }

    public final void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        radii[0] = radii[1] = topLeftRadius;
        pathDirty = true;
        invalidateSelf();
    }

    public final void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        pathDirty = true;
        invalidateSelf();
    }

    public final void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
        radii[2] = radii[3] = topRightRadius;
        pathDirty = true;
        invalidateSelf();
    }

    /**
     * Reuses one Paint and resets it each time so no earlier path effect lingers. Style 3 dashes
     * use 3x the width on and off, and style 2 uses the width itself. For width 2 that is 6/6 and
     * 2/2.
     */
    public final void updateBorderPaint() {
        borderPaint = borderPaint != null ? borderPaint : new Paint();
        borderPaint.reset();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(border.getWidth());
        borderPaint.setColor(border.getColor());
        // 样式 3: 虚线, 2: 点线, 其它不设置效果
        borderPaint.setPathEffect(border != null
                ? border.getStyle() == 3
                ? new DashPathEffect(new float[]{border.getWidth() * 3, border.getWidth() * 3, border.getWidth() * 3, border.getWidth() * 3}, 0f)
                : border.getStyle() == 2
                ? new DashPathEffect(new float[]{border.getWidth(), border.getWidth(), border.getWidth(), border.getWidth()}, 0f)
                : null
                : null);
    }

    /**
     * Resetting the paint drops any shader already applied. If a gradient is still set, the
     * rebuild this triggers recreates its shader, and that shader replaces this color.
     */
    public void setBackgroundColor(int color) {
        fillPaint = fillPaint != null ? fillPaint : new Paint();
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(color);

        pathDirty = true;
        invalidateSelf();
    }

    /**
     * Bounds are kept both as float and as int rectangles, for path building and for the outline.
     * Only the dirty flag is set here, with no invalidate.
     */
    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds.set(left, top, right, bottom);
        boundsRect.set(left, top, right, bottom);
        pathDirty = true;
    }

    private boolean hasBorderWidth() {
        return border != null && border.getWidth() > 0;
    }

    /**
     * Uses the stored scalar radii rather than the radii array. When none is positive, the inset
     * radii stay zero and the clip becomes a plain rectangle.
     */
    private boolean hasRoundedCorners() {
        return (radius > 0
                || topLeftRadius > 0
                || bottomLeftRadius > 0
                || topRightRadius > 0
                || bottomRightRadius > 0);
    }

    /**
     * Reflects the geometry as of the last rebuild in draw, so it is empty before the first draw.
     */
    public final Path getClipPath() {
        return clipPath;
    }

    /**
     * Stops draw from painting the border, so a caller can draw it separately with drawBorder.
     */
    public final void disableBorderDraw() {
        this.borderDrawEnabled = false;
    }
}
