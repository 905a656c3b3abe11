/*
 * Wraps another IPolyline and forwards each IPolyline method to it, with a ReportHelper call added
 * when the width changes. setWidth and setOptions first update the wrapped line, then send the new
 * width to ReportHelper along with the context from MapCoreContextProvider. setStandardStyleJSON
 * reads the options, applies a style JSON and writes them back through the same setOptions path on
 * the delegate. getDelegate exposes the wrapped line.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationOptions;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreContextProvider;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportHelper;

import java.util.List;

public final class PolylineProxy implements IPolyline {
    /**
     * Fixed at construction; every getter reads from here, as the proxy stores no line state
     * itself.
     */
    private final IPolyline delegate;

    public PolylineProxy(IPolyline iPolyline) {
        this.delegate = iPolyline;
    }

    @Override
    public final void eraseTo(int i, LatLng latLng) {
        this.delegate.eraseTo(i, latLng);
    }

    @Override
    public final PolylineOptions getOptions(Context context) {
        return this.delegate.getOptions(context);
    }

    @Override
    public final void remove() {
        this.delegate.getId();
        this.delegate.remove();
    }

    @Override
    public final void setOptions(PolylineOptions polylineOptions) {
        // The delegate is updated before the report, so an exception from the delegate skips the
        // report. Null options are still forwarded but not reported, because no width can be read
        // from them.
        this.delegate.setOptions(polylineOptions);
        if (polylineOptions != null) {
            // Sends the width taken from the options, for example 12.0 for options with width
            // 12.0, tagged "Polyline#setOptions"; the -1 and "no_key" arguments are the same on
            // every call.
            ReportHelper.report(MapCoreContextProvider.getContext(), -1, "no_key", polylineOptions.getWidth(), "Polyline#setOptions");
        }
    }

    @Override
    public final void setWidth(float f) {
        this.delegate.setWidth(f);
        // Reported on every call, even when the width is unchanged, with the tag
        // "Polyline#setWidth".
        ReportHelper.report(MapCoreContextProvider.getContext(), -1, "no_key", f, "Polyline#setWidth");
    }

    @Override
    public final void eraseTo(int i, LatLng latLng, boolean z) {
        this.delegate.eraseTo(i, latLng, z);
    }

    @Deprecated
    @Override
    public final PolylineOptions getOptions() {
        return this.delegate.getOptions();
    }

    public final IMapElement getDelegate() {
        // Returns the wrapped line, typed only as IMapElement.
        return this.delegate;
    }

    @Override
    public final float getAlpha() {
        return this.delegate.getAlpha();
    }

    @Deprecated
    @Override
    public final int getColor() {
        return this.delegate.getColor();
    }

    @Override
    public final String getId() {
        return this.delegate.getId();
    }

    @Override
    public final PolylineOptions.PatternItem getPattern() {
        return this.delegate.getPattern();
    }

    @Override
    public final List<LatLng> getPoints() {
        return this.delegate.getPoints();
    }

    @Override
    public final Object getTag() {
        return this.delegate.getTag();
    }

    @Override
    public final PolylineOptions.Text getText() {
        return this.delegate.getText();
    }

    @Override
    public final float getWidth() {
        return this.delegate.getWidth();
    }

    @Override
    public final float getZIndex() {
        return this.delegate.getZIndex();
    }

    @Deprecated
    @Override
    public final void insertPoint(int i, LatLng latLng) {
        this.delegate.insertPoint(i, latLng);
    }

    @Override
    public final boolean isAvoidable() {
        return this.delegate.isAvoidable();
    }

    @Override
    public final boolean isClickable() {
        return this.delegate.isClickable();
    }

    @Override
    public final boolean isVisible() {
        return this.delegate.isVisible();
    }

    @Override
    public final void setAlpha(float f) {
        this.delegate.setAlpha(f);
    }

    @Override
    public final void setAvoidable(boolean z) {
        this.delegate.setAvoidable(z);
    }

    @Override
    public final void setClickable(boolean z) {
        this.delegate.setClickable(z);
    }

    @Deprecated
    @Override
    public final void setColor(int i) {
        // The deprecated colour and texture setters from here on are forwarded unchanged, with no
        // conversion to the pattern API.
        this.delegate.setColor(i);
    }

    @Deprecated
    @Override
    public final void setColorTexture(String str) {
        this.delegate.setColorTexture(str);
    }

    @Deprecated
    @Override
    public final void setColors(int[] iArr, int[] iArr2) {
        this.delegate.setColors(iArr, iArr2);
    }

    @Deprecated
    @Override
    public final void setCustomTextureIndex(List<Integer> list) {
        this.delegate.setCustomTextureIndex(list);
    }

    @Deprecated
    @Override
    public final void setCustomTextureList(List<BitmapDescriptor> list) {
        this.delegate.setCustomTextureList(list);
    }

    @Override
    public final void setDashPattern(int[] iArr) {
        this.delegate.setDashPattern(iArr);
    }

    @Override
    public final void setLevel(int i) {
        this.delegate.setLevel(i);
    }

    @Override
    public final void setMixable3D(boolean z) {
        this.delegate.setMixable3D(z);
    }

    @Override
    public final void setPattern(PolylineOptions.PatternItem patternItem) {
        this.delegate.setPattern(patternItem);
    }

    @Override
    public final void setPoints(@NonNull List<LatLng> list) {
        this.delegate.setPoints(list);
    }

    @Override
    public final void setTag(Object obj) {
        this.delegate.setTag(obj);
    }

    @Override
    public final void setText(PolylineOptions.Text text) {
        this.delegate.setText(text);
    }

    @Override
    public final void setVisible(boolean z) {
        this.delegate.setVisible(z);
    }

    @Override
    public final void setZIndex(float f) {
        this.delegate.setZIndex(f);
    }

    @Override
    public final void startAnimation(AnimationOptions animationOptions, LatLng latLng) {
        this.delegate.startAnimation(animationOptions, latLng);
    }

    /** Restyles the line with a standard style JSON, through its options. */
    public final void setStandardStyleJSON(String styleJson) {
        // Uses the deprecated no-argument getOptions. If it returns null, the line is left
        // unchanged and no style is applied.
        PolylineOptions options = this.delegate.getOptions();
        if (options != null) {
            // The result of standardStyleJSON goes through the delegate's setOptions, not this
            // proxy's, so this path sends no width report.
            this.delegate.setOptions(options.standardStyleJSON(styleJson));
        }
    }
}
