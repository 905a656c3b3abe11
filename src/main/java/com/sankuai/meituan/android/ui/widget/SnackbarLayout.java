/*
 * Lays out a snackbar's message TextView and action Button. The constructor inflates both children
 * into this view and installs an insets listener that hands window insets to the Snackbar given to
 * setSnackbar; onAttachedToWindow then requests a fresh insets pass. onMeasure measures once,
 * picks a target orientation and message padding from the line count and the action width, and
 * measures again when needsRelayout reports that these differ from the current ones. Detach and
 * layout events are forwarded to the registered listeners.
 */
package com.sankuai.meituan.android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Snackbar根布局，包含一个messageView和一个Button
 */
public class SnackbarLayout extends LinearLayout {

    /**
     * Found by id in onFinishInflate. onMeasure and needsRelayout read it without a null check, so
     * they depend on that lookup having found the view.
     */
    private TextView messageView;
    private Button actionView;
    /**
     * Upper limit on the action button's measured width. At -1, or any value at or below zero,
     * onMeasure never takes the stacked branch.
     */
    private int actionMaxWidth = -1;
    private AttachStateListener attachListener;
    private LayoutChangeListener layoutListener;
    /**
     * Receives insets from the listener installed in the constructor; while it is null, insets
     * pass through without being applied.
     */
    private Snackbar snackbar;

    public SnackbarLayout(Context context) {
        this(context, null);
    }

    public SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so this view's onTouchEvent consumes touches that land on it instead of
        // letting them reach views behind it.
        setClickable(true);
        LayoutInflater.from(context).inflate(LayoutResources.snackbar_design_layout_include_mt, this);
        ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {//处理insets
            @Override
            public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (snackbar != null) {
                    snackbar.applyInsets(insets);
                }
                // Returns the insets unchanged, so children still receive them after the Snackbar
                // has applied them.
                return insets;
            }
        });
    }

    /**
     * Only compares and changes nothing: returns true when the requested orientation differs from
     * getOrientation(), or when either requested padding differs from messageView's current top or
     * bottom padding.
     */
    private boolean needsRelayout(int orientation, int paddingTop, int paddingBottom) {
        boolean layoutChanged = orientation != getOrientation();
        boolean paddingChanged = messageView.getPaddingTop() != paddingTop || messageView.getPaddingBottom() != paddingBottom;
        return layoutChanged || paddingChanged;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for insets again, so the listener above runs for the window this view now belongs
        // to.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener must be an AttachStateHandler, or this cast throws ClassCastException.
        if (attachListener != null) {
            ((AttachStateHandler) attachListener).onViewDetached();
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(IdResources.snackbar_text);
        actionView = (Button) findViewById(IdResources.snackbar_action);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutListener != null) {
            ((LayoutChangeHandler) layoutListener).onLayoutChanged();
        }
    }

    @SuppressLint("Range")
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int multiLineVPadding = getResources().getDimensionPixelSize(DimenResources.snackbar_design_padding_vertical_2lines_mt);
        int singleLineVPadding = getResources().getDimensionPixelSize(DimenResources.snackbar_design_padding_vertical_mt);
        boolean updateViewsWithinLayout = false;
        int messageViewLines = 0;
        try {
            // getLayout()可能为null或抛出异常，此时按单行处理
            messageViewLines = messageView.getLayout().getLineCount();
        } catch (Exception e) {
            // Ignored
        }
        // If getLayout failed, messageViewLines is still 0, so the message is treated as a single
        // line.
        boolean isMultiLine = messageViewLines > 1;
        // Stacked case: the text has several lines and the action is wider than actionMaxWidth.
        // With, say, 24px two-line padding and 14px single-line padding, it expects VERTICAL with
        // a top of 24px and a bottom of 10px; otherwise it expects HORIZONTAL with equal padding
        // of 24px or 14px.
        if (isMultiLine && actionMaxWidth > 0 && actionView.getMeasuredWidth() > actionMaxWidth) {
            updateViewsWithinLayout = needsRelayout(VERTICAL, multiLineVPadding, multiLineVPadding - singleLineVPadding);
        } else {
            final int messagePadding = isMultiLine ? multiLineVPadding : singleLineVPadding;
            updateViewsWithinLayout = needsRelayout(HORIZONTAL, messagePadding, messagePadding);
        }
        if (updateViewsWithinLayout) {
            // Measure again.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Action按钮
     */
    Button getActionView() {
        return actionView;
    }

    /**
     * Message文本
     */
    TextView getMessageView() {
        return messageView;
    }

    /**
     * Keeps a single listener and replaces any earlier one; passing null stops detach forwarding.
     */
    void setOnAttachStateChangeListener(AttachStateListener listener) {
        this.attachListener = listener;
    }

    void setOnLayoutChangeListener(LayoutChangeListener listener) {
        this.layoutListener = listener;
    }

    public void setSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /**
     * Declares no methods: onDetachedFromWindow and onLayout reach their callbacks only by casting
     * to AttachStateHandler and LayoutChangeHandler.
     */
    interface AttachStateListener {
    }

    interface LayoutChangeListener {
    }
}
