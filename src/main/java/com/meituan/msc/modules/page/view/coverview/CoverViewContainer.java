/*
 * Hosts native cover views over a page in two stacked full-size layers: a lower scrollable layer
 * that hides the soft keyboard on touch, and an upper layer for fixed views. routeView picks a
 * layer when a view is inserted, and updateView picks one from the view's own fixed state after
 * applying the update. Lookups, dialog-close and picture-in-picture queries ask the upper layer
 * before the lower one. onBoundsChanged scrolls only the lower layer.
 */
package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.logreportswitcher.utils.TouchUtils;
import com.dianping.nvnetwork.tnold.secure.KeyboardUtils;
import com.google.gson.JsonObject;
import com.meituan.msc.modules.page.render.webview.BoundsListener;
import com.meituan.msc.modules.page.view.CoverViewUtils;
import com.meituan.msc.modules.page.view.PageChildView;
import com.meituan.msi.api.component.input.MSIBaseInput;
import com.meituan.msi.view.INativeLifecycleInterceptor;

import java.util.Objects;

public class CoverViewContainer extends FrameLayout implements BoundsListener, INativeLifecycleInterceptor {
    private FixedCoverViewLayout fixedLayer = null;
    private KeyboardDismissView coverLayer = null;

    public CoverViewContainer(Context context) {
        super(context);
        fixedLayer = new FixedCoverViewLayout(getContext());
        coverLayer = new KeyboardDismissView(getContext());
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The lower layer is added first so it draws beneath the fixed layer, and the fixed layer,
        // as the later child, gets the first chance at touches.
        addView(coverLayer, bottomParams);
        addView(fixedLayer, topParams);
    }

    public final PageChildView findPageView(int viewId) {
        // The fixed layer is searched first, so an id present in both layers resolves to the fixed
        // view; the result is null when neither layer holds it.
        PageChildView pageView = CoverViewUtils.findView(fixedLayer, viewId);
        if (pageView == null) {
            pageView = CoverViewUtils.findView(coverLayer, viewId);
        }
        return pageView;
    }

    public boolean routeView(View view, JsonObject inputArg) {
        // Only non-input views with fixed set to true take this path; input views fall through
        // even when fixed, and a missing fixed key counts as false.
        if (!(view instanceof MSIBaseInput) && inputArg.has("fixed") && inputArg.get("fixed").getAsBoolean()) {
            // prevent insert as child of other views
            inputArg.remove("parentId");
            return fixedLayer.addCoverView(view, inputArg);
        }

        // A parentId such as "abc" is looked up as the view id "abc".hashCode(). Only a parent
        // found in the fixed layer pulls the child there, so children of cover-layer views or of
        // unknown parents go to the cover layer.
        String parenttId = inputArg.has("parentId") ? inputArg.get("parentId").getAsString() : null;
        PageChildView parentTarget = !TextUtils.isEmpty(parenttId) ? CoverViewUtils.findView(fixedLayer, parenttId.hashCode()) : null;
        if (parentTarget != null) {
            return fixedLayer.addCoverView(view, inputArg);
        } else {
            return coverLayer.addCoverView(view, inputArg);
        }
    }


    /**
     * Resets both layers.
     */
    public final void resetAll() {
        fixedLayer.reset();
        coverLayer.reset();
    }

    public void updateView(PageChildView pageView, JsonObject update) {
        // The update is applied to the view first, so isFixed reflects the new state when choosing
        // which layer repositions it.
        pageView.update(update);
        if (pageView.isFixed()) {
            fixedLayer.updateCoverView(pageView, update);
        } else {
            coverLayer.updateCoverView(pageView, update);
        }
    }

    // lifecycle methods

    @Override
    public final boolean onBackPressed() {
        // Only checks that both layers exist, and never consumes the back press.
        Objects.requireNonNull(fixedLayer);
        Objects.requireNonNull(coverLayer);
        return false;
    }

    @Override
    public final void onPagePaused(int pageId) {
        Objects.requireNonNull(fixedLayer);
        Objects.requireNonNull(coverLayer);
    }

    @Override
    public final void onPageResume() {
        Objects.requireNonNull(fixedLayer);
        Objects.requireNonNull(coverLayer);
    }

    @Override
    public final boolean onSystemDialogClose(String str) {
        // Short-circuits, so the cover layer is asked only when the fixed layer does not handle
        // the close.
        return fixedLayer.onSystemDialogClose(str) || coverLayer.onSystemDialogClose(str);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN. A press outside any input hides the keyboard unless the lower
        // layer holds it, and the event is then handled normally either way.
        if (motionEvent.getAction() == 0
                && !(coverLayer == null ? false : coverLayer.getHoldKeyboard())
                && !TouchUtils.isTouchInInput(getContext(), motionEvent)) {
            KeyboardUtils.hideSoftInput(getContext(), getWindowToken(), 0);
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Scrolls the cover layer to the given offset.
     */
    @Override
    public final void onBoundsChanged(int i, int i2, int i3, int i4) {
        // Only the x and y offsets are used, and only the lower layer scrolls, so fixed views keep
        // their place while cover views shift by the given offset.
        coverLayer.scrollTo(i, i2);
    }

    public int getCoverViewScrollY() {
        // Vertical scroll of the lower layer, normally the last y passed to onBoundsChanged.
        return coverLayer.getScrollY();
    }

    @Override
    public final boolean isPipMode() {
        // True if either layer reports picture-in-picture mode.
        return fixedLayer.isPipMode() || coverLayer.isPipMode();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
