/*
 * Java side of a polyline overlay whose drawing is done through native methods. The constructor
 * normalizes the options, turns legacy settings (dotted flag, color list, custom texture) into a
 * pattern, and then copies the options into cached fields. Most setters return when isUnavailable,
 * then update the cached field, the options object and the native object in that order, so all
 * three agree. The points live in two lists: the polyline's own list and the options' list.
 * initJNIInstance builds the JNI mapping once for all polylines, because the flag is static. It
 * then creates the native object.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import android.animation.Animator;
import android.content.Context;

import com.dianping.nvlbservice.NvlbUtils;
import com.sankuai.meituan.mapsdk.core.utils.MapUtils2;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.mt.animation.AnimatorFactory;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;

import java.util.ArrayList;
import java.util.List;

public class MTPolyline extends MTOverlay<PolylineOptions> implements IMTPolyline {

    /**
     * Order matters: the pattern is built from normalized options, and resolveOptions runs last so
     * the cached fields reflect the options after both steps.
     */
    public MTPolyline(PolylineOptions polylineOptions) {
        super(polylineOptions);
        NvlbUtils.normalizePolylineOptions(polylineOptions);
        rewriteOldConfigToPattern();
        resolveOptions();
    }

    /**
     * getPoints returns this list itself, not a copy, so callers see later changes to it.
     */
    public final List<LatLng> points = new ArrayList<>();

    /**
     * Read from the options, and also changed by setDashPattern when no pattern is set.
     */
    public boolean isDottedLine;

    public float width;

    public boolean clickable;

    public boolean avoidable;

    public boolean isVisible;

    public float alpha;

    public Object object;

    /**
     * Always stored after MapUtils2.sanitizeFlag, both here and in resolveOptions.
     */
    public int level;

    public float zIndex;

    @Override
    public PolylineOptions getOptions(Context context) {
        return getOptions();
    }

    @Override
    public PolylineOptions getOptions() {
        return options;
    }

    private boolean isDottedLine() {
        return this.isDottedLine;
    }

    @Override
    public void eraseTo(int i, LatLng latLng) {
        this.eraseTo(i, latLng, false);
    }

    @Override
    public void eraseTo(int i, LatLng latLng, boolean eraseOldPoint) {
        if (this.isUnavailable()) {
            return;
        }
        // The index must name an existing point: with 3 points, indices 0 to 2 are sent to native
        // and 3 is ignored. The Java points list is not changed here.
        if (i >= 0 && i < this.getPoints().size()) {
            this.nativeEraseTo(i, latLng, eraseOldPoint);
        }
    }

    private native void nativeEraseTo(int i, LatLng latLng, boolean z);

    @Override
    public List<LatLng> getPoints() {
        return this.points;
    }

    @Override
    public int getColor() {
        return getOptions().getColor();
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }

    @Override
    public boolean isAvoidable() {
        return this.avoidable;
    }

    @Override
    public void insertPoint(int i, LatLng latLng) {
        // An index outside [0, size] is dropped, as in eraseTo
        if (i >= 0 && i <= this.getPoints().size()) {
            // A copy is edited because setPoints skips its copying when handed the polyline's own
            // list. The copy makes setPoints refresh both this list and the options' list. For
            // example, with 2 points, i = 2 appends at the end.
            List<LatLng> latLngs = new ArrayList<>(this.getPoints());
            latLngs.add(i, latLng);
            this.setPoints(latLngs);
        }
    }

    @Override
    public boolean isVisible() {
        return this.isVisible;
    }

    @Override
    public float getAlpha() {
        return this.alpha;
    }

    @Override
    public Object getTag() {
        return this.object;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public void setColor(int i) {

    }

    @Override
    public void setLevel(int i) {
        if (this.isUnavailable()) {
            return;
        }
        // The sanitized value, not the raw argument, goes to the field, the options and native.
        i = MapUtils2.sanitizeFlag(i);
        this.level = i;
        this.getOptions().level(i);
        this.nativeUpdateLevel(i);
    }

    @Override
    public void setMixable3D(boolean bl) {
        if (this.isUnavailable()) {
            return;
        }
        this.getOptions().mixable3D(bl);
        this.nativeUpdateMixable3D(bl);
    }

    @Override
    public void setTextVisibility(boolean bl) {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeSetTextVisibility(bl);
    }

    @Override
    public PolylineOptions.Text getText() {
        return this.getOptions().getText();
    }

    @Override
    public void setText(PolylineOptions.Text text) {
        // A null text is ignored, so a call with null leaves the current text in place.
        if (this.isUnavailable() || text == null) {
            return;
        }
        this.getOptions().text(text);
        this.nativeUpdateText(text);
    }

    @Override
    public void setColors(int[] colors, int[] stops) {

    }

    @Override
    public PolylineOptions.PatternItem getPattern() {
        return this.getOptions().getPattern();
    }

    @Override
    public void setPattern(PolylineOptions.PatternItem pattern) {
        if (this.isUnavailable() || pattern == null) {
            return;
        }
        // Only a pattern of the same concrete class can replace the current one. For example, a
        // SingleColorPattern set over a MultiColorPattern is ignored, so the kind of pattern only
        // changes through setOptions.
        PolylineOptions.PatternItem curPattern = this.getPattern();
        if (curPattern != null && curPattern.getClass() != pattern.getClass()) {
            // 默认pattern不一致不能互转
            return;
        }
        this.getOptions().pattern(pattern);
        this.nativeUpdatePattern(pattern);
    }

    @Override
    public void setColorTexture(String imagePath) {
    }

    @Override
    public float getZIndex() {
        return this.zIndex;
    }

    @Override
    public void initJNIInstance(long nativePtr) {
        // The mapping is shared by all polylines and is attempted again on each call until it
        // succeeds once.
        if (!mappingInitialized) {
            mappingInitialized = NativeEngine.initMTPolylineMapping();
        }
        if (!mappingInitialized || getPoints() == null) {
            LogUtil.logError("Failed to build MTPolyline mapping. Initialization of MTPolyline are incorrect.");
            return;
        }
        if (!checkNativePtrValid(nativePtr)) {
            return;
        }
        // The native object is created before behaviorListener is told the overlay is initialized,
        // and that happens only after the mapping and pointer checks pass.
        nativeInitialize(this, options, nativePtr);

        String id = this.getId();
        behaviorListener.onOverlayInitialized(id);
    }

    @Override
    public void remove() {
        // The animator is cancelled and dropped before the base removal runs.
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        super.remove();
    }

    @Override
    public void setAlpha(float alpha) {
        if (this.isUnavailable()) {
            return;
        }
        // Clamped with the same helper as in resolveOptions, so the cached and option alpha agree.
        alpha = MapUtils2.clamp01(alpha);
        this.alpha = alpha;
        this.getOptions().alpha(alpha);
        this.nativeUpdateAlpha(alpha);
    }

    @Override
    public void setAvoidable(boolean avoidable) {
        if (this.isUnavailable()) {
            return;
        }
        this.avoidable = avoidable;
        this.getOptions().avoidable(avoidable);
        this.nativeUpdateAvoidable(avoidable);
    }

    @Override
    public void setClickable(boolean clickable) {
        if (this.isUnavailable()) {
            return;
        }
        this.clickable = clickable;
        this.getOptions().clickable(clickable);
        this.nativeUpdateClickable(clickable);
    }

    @Override
    public void setDashPattern(int[] is) {

        if (this.isUnavailable() || is == null) {
            return;
        }
        // More than one entry counts as dotted: {10} is solid and {10, 5} is dotted. The Java flag
        // changes only when no pattern is set. rewriteOldConfigToPattern assigns a pattern
        // whenever none exists, so usually only native receives the sequence.
        boolean isDottedLine = is.length > 1;
        if (this.getPattern() == null) {
            this.isDottedLine = isDottedLine;
            this.getOptions().setDottedLine(isDottedLine);
        }
        this.nativeUpdateDashPattern(is);
    }

    @Override
    public void setDisplayPart(float f, boolean bl) {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeSetDisplayPart(f, bl);
    }

    @Override
    public void setCustomTextureIndex(List<Integer> list) {
    }

    @Override
    public void setCustomTextureList(List<BitmapDescriptor> list) {
    }

    @Override
    public void setOptions(PolylineOptions optionsIn) {
        if (this.isUnavailable() || optionsIn == null) {
            return;
        }
        // The steps repeat the constructor's: normalize, rewrite to a pattern, then push to native
        // and refresh the cached fields from the new options, points included.
        NvlbUtils.normalizePolylineOptions(optionsIn);
        this.options = optionsIn;
        // 旧参数转pattern
        this.rewriteOldConfigToPattern();
        this.nativeUpdateOptions(optionsIn);
        this.resolveOptions();
    }

    @Override
    public void setPoints(List<LatLng> latLngs) {
        if (this.isUnavailable()) {
            return;
        }
        if (latLngs == null || latLngs.isEmpty()) {
            LogUtil.warn("points == null or points is empty");
            return;
        }
        // When handed the polyline's own list, for example the one from getPoints, nothing is
        // copied but native is still updated.
        if (latLngs != this.getPoints()) {
            this.points.clear();
            this.points.addAll(latLngs);
            PolylineOptions curOptions = this.getOptions();
            curOptions.getPoints().clear();
            curOptions.addAll(latLngs);
        }
        this.nativeUpdatePoint(this.getPoints());
    }

    @Override
    public void setTag(Object tag) {
        // No availability check here: only Java state is touched, so the tag is stored even when
        // the overlay is unavailable.
        this.object = tag;
        this.getOptions().tag(tag);
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (this.isUnavailable()) {
            return;
        }
        this.isVisible = isVisible;
        this.getOptions().visible(isVisible);
        this.nativeUpdateVisible(isVisible);
    }

    @Override
    public void setWidth(float width) {
        if (this.isUnavailable()) {
            return;
        }
        this.width = width;
        this.getOptions().width(width);
        this.nativeUpdateWidth(width);
    }

    @Override
    public void setZIndex(float zIndex) {
        if (this.isUnavailable()) {
            return;
        }
        this.zIndex = zIndex;
        this.getOptions().zIndex(zIndex);
        this.nativeUpdateZIndex(this.zIndex);
    }

    private void setAnimation(AnimationOptions animationOptions) {
        if (this.isUnavailable() || animationOptions == null) {
            return;
        }
        // A running animator is cancelled before it is replaced, so only one animator is ever
        // held.
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.animator = AnimatorFactory.createAnimator(this, animationOptions);
    }

    @Override
    public void startAnimation(AnimationOptions options, LatLng center) {
        if (this.checkRemoved()) {
            return;
        }
        // The center argument is not used; the new animator is built from the options and started
        // at once.
        this.setAnimation(options);
        this.startAnimation();
    }

    /**
     * Returns false when no animator has been set, so there is nothing to start.
     */
    public boolean startAnimation() {
        if (this.animator != null) {
            this.animator.start();
            return true;
        }
        return false;
    }

    // 转化旧属性到新Option类
    private void rewriteOldConfigToPattern() {
        // An existing pattern is kept as it is; otherwise exactly one of four patterns is built
        // from the legacy fields.
        PolylineOptions curOptions = getOptions();
        if (curOptions.getPattern() != null) {
            return;
        }
        if (curOptions.isDottedLine()) {
            if (curOptions.getCustomTexture() != null) {
                PolylineOptions.DotLinePattern pattern = new PolylineOptions.DotLinePattern();
                pattern.texture(curOptions.getCustomTexture());
                // The dot spacing is the arrow spacing less 32; an arrow spacing of 100 gives 68.
                pattern.spacing(curOptions.getArrowSpacing() - 32);
                curOptions.pattern(pattern);
            } else {
                PolylineOptions.DotColorLinePattern pattern = new PolylineOptions.DotColorLinePattern();
                pattern.color(curOptions.getColor());
                curOptions.pattern(pattern);
            }
        } else {
            List<Integer> curColorValues = curOptions.getColorValues();
            if (curColorValues != null) {
                PolylineOptions.MultiColorPattern pattern = new PolylineOptions.MultiColorPattern();
                // Each color gets its index as its position, so colors {red, green, blue} get
                // positions {0, 1, 2}; the arrow spacing is lowered by 8.
                pattern.arrowSpacing(curOptions.getArrowSpacing() - 8);
                int[] colorValues = new int[curColorValues.size()];
                int[] positionValues = new int[curColorValues.size()];
                for (int i = 0; i < curColorValues.size(); i++) {
                    colorValues[i] = curColorValues.get(i);
                    positionValues[i] = i;
                }
                pattern.colors(colorValues, positionValues);
                if (curOptions.getCustomTexture() != null) {
                    pattern.arrowTexture(curOptions.getCustomTexture());
                }
                pattern.borderColor(curOptions.getBorderColor());
                List<Integer> curBorderColors = curOptions.getBorderColors();
                if (curBorderColors != null) {
                    int[] bcs = new int[curBorderColors.size()];
                    for (int i = 0; i < curBorderColors.size(); i++) {
                        bcs[i] = curBorderColors.get(i);
                    }
                    pattern.borderColors(bcs);
                }
                pattern.borderWidth(curOptions.getBorderWidth());
                curOptions.pattern(pattern);
            } else {
                PolylineOptions.SingleColorPattern pattern = new PolylineOptions.SingleColorPattern();
                pattern.color(curOptions.getColor());
                pattern.borderColor(curOptions.getBorderColor());
                pattern.arrowSpacing(curOptions.getArrowSpacing());
                // The single color case keeps the arrow spacing unchanged and truncates the border
                // width to an int.
                pattern.borderWidth((int) curOptions.getBorderWidth());
                if (curOptions.getCustomTexture() != null) {
                    pattern.arrowTexture(curOptions.getCustomTexture());
                }
                curOptions.pattern(pattern);
            }
        }
    }

    // 解析options
    private void resolveOptions() {
        PolylineOptions options = this.getOptions();
        if (options == null) {
            return;
        }
        // Points are copied unless the options already share this list, which would make clearing
        // it also empty the source.
        if (options.getPoints() != this.points) {
            this.points.clear();
            this.points.addAll(options.getPoints());
        }
        this.isDottedLine = options.isDottedLine();
        this.width = options.getWidth();
        this.clickable = options.isClickable();
        this.avoidable = options.isAvoidable();
        this.isVisible = options.isVisible();
        this.alpha = MapUtils2.clamp01(options.getAlpha());
        this.object = options.getTag();
        this.level = MapUtils2.sanitizeFlag(options.getLevel());
        this.zIndex = options.getZIndex();
    }

    private native void nativeInitialize(MTPolyline instance, PolylineOptions options2, long nativePtr);

    @Override
    public native void nativeDestroy();

    private native void nativeUpdateAlpha(float alpha);

    private native void nativeUpdateAvoidable(boolean avoidable);

    private native void nativeUpdateClickable(boolean clickable);

    private native void nativeUpdateDashPattern(int[] dashSequence);

    public native void nativeUpdateLevel(int level);

    private native void nativeUpdateMixable3D(boolean bl);

    private native void nativeUpdateOptions(PolylineOptions options2);

    private native void nativeUpdatePattern(PolylineOptions.PatternItem pattern);

    private native void nativeUpdatePoint(List<LatLng> latLngsIn);

    public native void nativeUpdateVisible(boolean visible);

    private native void nativeUpdateWidth(float width);

    public native void nativeUpdateZIndex(float zIndex);

    @Override
    public native String nativeGetId();

    private native void nativeSetTextVisibility(boolean bl);

    private native void nativeUpdateText(PolylineOptions.Text text);

    private native void nativeSetDisplayPart(float f, boolean bl);

    /**
     * Static, so a successful mapping build is shared by every polyline in the process.
     */
    public static boolean mappingInitialized = false;

    public Animator animator;
}
