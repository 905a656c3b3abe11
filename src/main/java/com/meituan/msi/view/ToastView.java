/*
 * Displays a full-size overlay that shows either a short toast (text with an optional icon or
 * image) or a loading spinner, and can optionally swallow touches. Both show() and setParam() go
 * through setToastOrLoadingUI. That method fills in defaults on the ToastApiParam in place, styles
 * the text, applies the mask, then picks the loading layout or one of nine toast layouts built
 * from icon placement and screen position. show() attaches the view to a container and makes it
 * visible. setParam() builds the Picasso request for a custom image and, for toasts only,
 * schedules mDetachRunnable on mHandler after param.duration. hide(), onDetachedFromWindow() and
 * every new show or setParam cancel that pending runnable.
 */
package com.meituan.msi.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.msi.api.toast.ToastApiParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.need.R;
import com.meituan.msi.util.AccessibilityServiceUtil;
import com.meituan.msi.util.DisplayUtil;
import com.meituan.msi.util.Utils;
import com.meituan.msi.util.file.FileUtil;
import com.squareup.picasso.RequestCreator;

/**
 * 封装成ToastView,可以方便让不同的类来显示Toast
 */
public class ToastView extends LinearLayout {
    /**
     * Maximum text width in dp when no icon is shown; noneIcon uses it instead of the narrower
     * TEXT_WIDTH.
     */
    private static final int LONG_TEXT_WIDTH = 300;
    private static final String TAG = "ToastView";
    /**
     * 有 icon 时 toast 文本最大宽度（dp）
     */
    private static final int TEXT_WIDTH = 110;
    /**
     * Children inflated from msi_toast_view in init; the icon layouts switch mToastContainer
     * between horizontal and vertical.
     */
    private LinearLayout mToastContainer;
    private ImageView mImage;
    private TextView mText;
    private ProgressBar mLoading;
    /**
     * Created in init with the no-argument Handler constructor, so it posts to the looper of the
     * thread that built the view; it runs mDetachRunnable.
     */
    private Handler mHandler;
    /**
     * Picasso request for a custom image, set by setParam or setRequestCreator and consumed by
     * setImage only when the image string is not none, success, loading or empty.
     */
    private RequestCreator mRequestCreator;
    /**
     * Status bar height plus fixed height, computed once in init; topToast adds it to the top
     * padding so a top toast sits below that area.
     */
    private int totalTopHeight;
    /**
     * Last value passed to setMask; isMasking combines it with current visibility.
     */
    private boolean mask = false;
    /**
     * Hides the view and removes it from its parent, so the next show() sees no parent and adds it
     * again; only setParam posts it, and only for non-loading toasts.
     */
    private final Runnable mDetachRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(ToastView.this);
            }
        }
    };

    public ToastView(Context context) {
        super(context);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * toast 布局类型：icon 位置（顶部/左侧/无）与 toast 位置（居中/顶部/底部）的组合
     */
    public enum ToastLayoutType {
        TopIconCenterToast, // tr
        TopIconTopToast, // tt
        TopIconBottomToast, // tb
        LeftIconCenterToast, // lr
        LeftIconTopToast, // lt
        LeftIconBottomToast, // lb
        NoneIconCenterToast, // nr
        NoneIconTopToast, // nt
        NoneIconBottomToast // nb
    }

    /**
     * Runs after normalizeParameters, so fontSize and textMaxLines are already positive: a
     * fontSize of 0 arrives here as 14 and textMaxLines of 0 as 2.
     */
    private void applyCommonTextStyle(ToastApiParam param, boolean accessibilityEnable) {
        mText.setVisibility(VISIBLE);
        mText.setText(param.title);
        mText.setTextSize(param.fontSize);
        mText.setMaxLines(param.textMaxLines);
        AccessibilityServiceUtil.setAccessible(mText, accessibilityEnable);
    }

    /**
     * Anchors the content at the bottom centre, lifted by 40dp of bottom padding.
     */
    private void bottomToast() {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setPadding(DisplayUtil.dp2px(0), DisplayUtil.dp2px(0), DisplayUtil.dp2px(0), DisplayUtil.dp2px(40));
    }

    private void centerToast() {
        // Padding is reset to zero so a padding left over from an earlier top or bottom toast does
        // not shift a centred one.
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    /**
     * 根据 param 获取toast类型
     */
    private ToastLayoutType getToastLayoutType(ToastApiParam param) {

        // No-icon layout is chosen only when there is no image and icon is none; a non-empty image
        // still gets an icon layout even if icon is none.
        if (TextUtils.isEmpty(param.image) && "none".equals(param.icon)) {
            // 无 icon
            if ("top".equals(param.toastPosition)) {
                return ToastLayoutType.NoneIconTopToast;
            } else if ("bottom".equals(param.toastPosition)) {
                return ToastLayoutType.NoneIconBottomToast;
            } else {
                return ToastLayoutType.NoneIconCenterToast;
            }
        }
        /**
         * 左侧 icon
         */
        if ("left".equals(param.iconPosition)) {
            if ("top".equals(param.toastPosition)) {
                return ToastLayoutType.LeftIconTopToast;
            } else if ("bottom".equals(param.toastPosition)) {
                return ToastLayoutType.LeftIconBottomToast;
            } else {
                return ToastLayoutType.LeftIconCenterToast;
            }
        }
        /**
         * 顶部 icon
         */
        if ("top".equals(param.toastPosition)) {
            return ToastLayoutType.TopIconTopToast;
        } else if ("bottom".equals(param.toastPosition)) {
            return ToastLayoutType.TopIconBottomToast;
        } else {
            return ToastLayoutType.TopIconCenterToast;
        }
    }

    private RequestCreator getRequestCreator() {
        return mRequestCreator;
    }

    /**
     * icon 位于文字左侧的布局
     */
    private void iconOnLeft() {
        LinearLayout.LayoutParams textViewParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams iconParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Horizontal container puts the icon beside the text; normalizeParameters has already
        // forced textMaxLines to 1 for this layout.
        mToastContainer.setOrientation(HORIZONTAL);
        textViewParams.rightMargin = DisplayUtil.dp2px(16);
        mText.setLayoutParams(textViewParams);
        mText.setMaxWidth(DisplayUtil.dp2px(TEXT_WIDTH));
        mText.setPadding(0, 0, 0, 0);

        // 18dp icon with 16dp left, 6dp right and 15dp top and bottom margins.
        iconParams.width = DisplayUtil.dp2px(18);
        iconParams.height = DisplayUtil.dp2px(18);
        iconParams.setMargins(DisplayUtil.dp2px(16), DisplayUtil.dp2px(15), DisplayUtil.dp2px(6), DisplayUtil.dp2px(15));
        mImage.setLayoutParams(iconParams);
    }

    /**
     * icon 位于文字顶部的布局
     */
    private void iconOnTop() {
        LinearLayout.LayoutParams layoutTextParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutImageParams =
                new LinearLayout.LayoutParams(DisplayUtil.dp2px(40), DisplayUtil.dp2px(40));
        // Vertical container stacks the 40dp icon above the text; its 35dp side margins give 35 +
        // 40 + 35 = 110dp, matching TEXT_WIDTH for the text below.
        mToastContainer.setOrientation(VERTICAL);
        mText.setLayoutParams(layoutTextParams);
        mText.setMaxWidth(DisplayUtil.dp2px(TEXT_WIDTH));
        mText.setPadding(0, DisplayUtil.dp2px(10), 0, DisplayUtil.dp2px(20));
        mText.setGravity(Gravity.CENTER);

        layoutImageParams.setMargins(DisplayUtil.dp2px(35), DisplayUtil.dp2px(30), DisplayUtil.dp2px(35), 0);
        mImage.setLayoutParams(layoutImageParams);
    }

    private void init(Context context) {
        // Starts hidden and inflates the layout into itself, so the child lookups below succeed
        // before any show.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        View.inflate(context, R.layout.msi_toast_view, this);
        mToastContainer = findViewById(R.id.toast_container);
        mImage = findViewById(R.id.toast_image);
        mLoading = findViewById(R.id.toast_loading);
        mText = findViewById(R.id.toast_text);
        totalTopHeight = Utils.getStatusBarHeight() + Utils.getFixedHeight();
        mHandler = new Handler();
    }

    /**
     * 隐藏 ToastView
     */
    public void hide() {
        // Only hides the view; it stays attached, and cancelling the pending detach stops the
        // runnable from removing it later.
        setVisibility(GONE);
        cancelDetachRunnable();
    }

    /**
     * 无icon时的布局
     */
    private void noneIcon() {
        LinearLayout.LayoutParams layoutTextParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Neither icon is visible here, so only the text shows, with 10dp padding on every side
        // and up to LONG_TEXT_WIDTH wide.
        mText.setLayoutParams(layoutTextParams);
        mText.setPadding(DisplayUtil.dp2px(10), DisplayUtil.dp2px(10), DisplayUtil.dp2px(10), DisplayUtil.dp2px(10));
        mText.setMaxWidth(DisplayUtil.dp2px(LONG_TEXT_WIDTH));
    }

    /**
     * 规范化参数， 配置 ToastApiParam 的默认值
     */
    private void normalizeParameters(ToastApiParam param) {
        // Mutates the caller's param in place, so the defaults remain on the object after the
        // call.
        if (param.fontSize <= 0) {
            param.fontSize = 14f;
        }
        if (param.textMaxLines <= 0) {
            param.textMaxLines = 2;
        }
        // A left icon always forces a single line, overriding any requested count, e.g. 3 becomes
        // 1.
        if ("left".equals(param.iconPosition)) {
            param.textMaxLines = 1;
        }
        if (TextUtils.isEmpty(param.iconPosition)) {
            param.iconPosition = "top";
        }
        if (TextUtils.isEmpty(param.toastPosition)) {
            param.toastPosition = "center";
        }
        // Every icon value other than none or loading, including null or an unknown name such as
        // error, is turned into success.
        if (!"none".equals(param.icon) && !"loading".equals(param.icon)) {
            param.icon = "success";
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops a pending detach from firing after the view has already left the window by other
        // means.
        cancelDetachRunnable();
        super.onDetachedFromWindow();
    }

    /**
     * 不同图标类型场景下的设置
     */
    private void setImage(String image) {
        // Checked in order: none hides both views, empty or success shows the bundled drawable,
        // loading shows the spinner, and any other string is treated as a custom image loaded
        // through the request creator; if none was set, the image view is made visible but nothing
        // is loaded into it.
        if ("none".equals(image)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(GONE);
        } else if (TextUtils.isEmpty(image) || "success".equals(image)) {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            mImage.setImageResource(R.drawable.msi_success);
        } else if ("loading".equals(image)) {
            mLoading.setVisibility(VISIBLE);
            mImage.setVisibility(GONE);
        } else {
            mLoading.setVisibility(GONE);
            mImage.setVisibility(VISIBLE);
            RequestCreator requestCreator = this.getRequestCreator();
            if (requestCreator != null) {
                requestCreator.into(mImage);
            }
        }
    }

    /**
     * loading icon 位于文字顶部的布局
     */
    private void setLoadingIconTop(ToastApiParam param) {
        // Gives the spinner the same 40dp size and 35dp/30dp margins as the top icon in iconOnTop,
        // with the text centred below it.
        mToastContainer.setOrientation(VERTICAL);
        LinearLayout.LayoutParams layoutTextParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mText.setLayoutParams(layoutTextParams);
        mText.setMaxWidth(DisplayUtil.dp2px(TEXT_WIDTH));
        mText.setPadding(0, DisplayUtil.dp2px(10), 0, DisplayUtil.dp2px(20));
        mText.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutLoadingParams =
                new LinearLayout.LayoutParams(DisplayUtil.dp2px(40), DisplayUtil.dp2px(40));
        layoutLoadingParams.setMargins(DisplayUtil.dp2px(35), DisplayUtil.dp2px(30), DisplayUtil.dp2px(35), 0);
        mLoading.setLayoutParams(layoutLoadingParams);

    }

    /**
     * toast 遮罩 是否展示，展示时拦截触摸事件
     */
    protected void setMask(boolean mask) {
        // The listener consumes every touch, and show() adds this view at full size, so while
        // masking, touches never reach the views beneath.
        if (mask) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            setOnTouchListener(null);
        }
        this.mask = mask;
    }

    public void setParam(Boolean isLoading, ToastApiParam param, MsiContext msiContext, boolean accessibilityEnable) {
        // Built before the UI is set up so that setImage, reached through setToastOrLoadingUI, can
        // use it for a custom image.
        this.mRequestCreator = FileUtil.getPicassoRequestCreator(msiContext.getActivity(), param.image, msiContext);
        cancelDetachRunnable();
        setToastOrLoadingUI(param, accessibilityEnable, isLoading);

        // Loading is never auto-dismissed. For a toast, every callback on mHandler is cleared
        // before the detach is scheduled param.duration milliseconds later.
        if (!isLoading) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mDetachRunnable, param.duration);
        }
    }

    public void setRequestCreator(RequestCreator requestCreator) {
        this.mRequestCreator = requestCreator;
    }

    /**
     * 根据 isLoading 展示 Toast 或 Loading
     *
     * @param container 展示容器
     * @param isLoading 是否是展示 loading
     * @param param     展示内容
     */
    public void show(ViewGroup container, boolean isLoading, ToastApiParam param) {
        // Unlike setParam, this schedules no automatic removal and always passes false for
        // accessibility.
        cancelDetachRunnable();
        setToastOrLoadingUI(param, false, isLoading);
        setVisibility(VISIBLE);
        if (getParent() == null) {
            // Both -1 values are MATCH_PARENT, so the overlay fills the container; adding only
            // when parentless avoids adding the same view twice.
            container.addView(this, -1, -1);
        }
    }

    /**
     * 设置 toast 或 loading 的 ui
     *
     * @param param           展示内容
     * @param isLoading       是否是展示 loading
     * @param accessibleState 无障碍开关开启状态
     */
    private void setToastOrLoadingUI(ToastApiParam param, boolean accessibleState, boolean isLoading) {
        // Defaults must be filled in first, because the text style, the mask and the layout choice
        // all read the normalized fields.
        normalizeParameters(param);
        applyCommonTextStyle(param, accessibleState);
        setMask(param.mask);
        if (isLoading) {
            setLoadingStyle(param);
        } else {
            setToastStyle(param);
        }
    }

    /**
     * 根据param自动检测toast布局样式
     */
    private void setToastStyle(ToastApiParam param) {
        String image = param.image;
        String icon = param.icon;
        // A non-empty image takes precedence over the icon name.
        if (!TextUtils.isEmpty(image)) {
            setImage(image);
        } else {
            setImage(icon);
        }
        setToastLayoutByType(getToastLayoutType(param));
    }

    /**
     * 设置 toast 布局
     *
     * @param type 枚举的类型
     */
    private void setToastLayoutByType(ToastLayoutType type) {
        // Each case pairs an inner arrangement of icon and text with an outer screen position.
        switch (type) {
            case TopIconCenterToast:
                // tr
                iconOnTop();
                centerToast();
                break;
            case LeftIconCenterToast:
                // lr
                iconOnLeft();
                centerToast();
                break;
            case TopIconTopToast:
                // tt
                iconOnTop();
                topToast();
                break;
            case LeftIconTopToast:
                // lt
                iconOnLeft();
                topToast();
                break;
            case TopIconBottomToast:
                // tb
                iconOnTop();
                bottomToast();
                break;
            case LeftIconBottomToast:
                // lb
                iconOnLeft();
                bottomToast();
                break;
            case NoneIconCenterToast:
                // nr
                noneIcon();
                centerToast();
                break;
            case NoneIconTopToast:
                // nt
                noneIcon();
                topToast();
                break;
            case NoneIconBottomToast:
                // nb
                noneIcon();
                bottomToast();
                break;
        }
    }

    /**
     * 设置 loading 样式
     */
    private void setLoadingStyle(ToastApiParam param) {
        // Loading ignores toastPosition and iconPosition and is always centred with the spinner on
        // top.
        setImage("loading");
        setLoadingIconTop(param);
        centerToast();
    }

    private void topToast() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Top padding is 40dp plus totalTopHeight; for example, at density 3 with a totalTopHeight
        // of 100px, that is 120 + 100 = 220px.
        setPadding(DisplayUtil.dp2px(0), DisplayUtil.dp2px(40) + totalTopHeight, DisplayUtil.dp2px(0), DisplayUtil.dp2px(0));
    }

    public void cancelDetachRunnable() {
        if (mHandler != null) {
            // Removes only the detach runnable; other callbacks posted on mHandler are left in
            // place.
            mHandler.removeCallbacks(mDetachRunnable);
        }
    }

    public boolean isMasking() {
        // Returns true only while a mask is set and the view is visible; after hide() the mask
        // flag stays set, but this returns false once the view is GONE.
        return mask && this.getVisibility() == VISIBLE;
    }
}
