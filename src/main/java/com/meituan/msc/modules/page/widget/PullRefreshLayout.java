/*
 * Hides a loading image above the content with negative top padding and reveals it by scrolling
 * the layout to negative Y as the user pulls down. onInterceptTouchEvent decides when a downward
 * drag begins and onTouchEvent then follows the finger at half speed. On release, a pull past
 * refreshHeight locks the header open and starts refreshing, and a shorter pull springs back to 0.
 * The refreshing flag is shared by touch handling, setRefreshing, setEnabled and detach. While
 * refreshing, the header shows either a built-in image rotated by a Handler loop, or an animatable
 * drawable loaded through Picasso when setConfig supplies a positive size, with rotation as the
 * fallback.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.common.utils.PackageContentReader;
import com.meituan.msc.lib.R;
import com.meituan.msc.modules.page.custom.PullLoadingIconConfig;
import com.meituan.msc.lib.interfaces.FileProtocolService;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.SimpleDrawableTarget;

/**
 * 下拉刷新布局：顶部带加载图标，下拉超过刷新高度后松手触发刷新
 */
public class PullRefreshLayout extends LinearLayout {
    private static final int headerSize = DisplayUtil2.dpToPxInt(65);
    private static final int imageTopMargin = DisplayUtil2.dpToPxInt(21);
    private static final int imageBottomMargin = DisplayUtil2.dpToPxInt(18);
    // 判定为下拉手势的最小滑动距离
    private static final int touchSlop = DisplayUtil2.dpToPxInt(3);

    protected ImageView loadingView;// - 刷新图标
    private OnRefreshListener refreshListener;
    private float downY;// - 按下时对应 y 的坐标
    private float downX;// - 按下时对应 x 的坐标
    private float lastY;// - 上一次事件对应的 y 坐标
    private boolean isDragging = false;// - 是否处于连续滑动状态
    public boolean refreshing = false;// - 是否处于刷新状态
    private boolean pullEnabled = true;// - 是否可下拉，内部会打开这个变量，想要关闭调用 setEnabled方法

    /**
     * Must be set through setChildScrollChecker before touches arrive, since onInterceptTouchEvent
     * calls it whenever pulling is enabled.
     */
    private ChildScrollChecker childScrollChecker;

    private int refreshHeight = headerSize;// - 当前的下拉刷新高度
    private int loadingImageRes = R.drawable.msc_page_refresh_loading_1;// - 加载中的图片资源
    private int idleImageRes = R.drawable.msc_page_refresh_loading_0;// - 空闲状态的图片资源

    /**
     * A non-null config with positive width and height switches the header to the custom-image
     * path (see hasCustomHeader).
     */
    private PullLoadingIconConfig headerConfig;
    private String imageUrl;
    private FileProtocolService imageOptions;
    private ScrollBackRunnable scrollBack;// - 弹簧效果
    private PicassoDrawable loadingDrawable;// - picasso 拉取的图片资源，用户自定义的刷新图片
    private Handler handler = new Handler();// - 用于循环旋转动画
    /**
     * Equals refreshHeight from startRefreshing until stopLoading resets it to 0.
     */
    protected int settleOffset = 0;// - 刷新时停留的偏移

    public PullRefreshLayout(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // loading icon
        loadingView = new ImageView(getContext());
        loadingView.setImageDrawable(getResources().getDrawable(idleImageRes));
        // create header
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(headerSize, headerSize - touchSlop
                - imageBottomMargin - imageTopMargin);
        // In dp, image height plus margins is (65-3-18-21) + 21 + (18+3) = 65, so the header is
        // exactly as tall as the negative top padding that hides it.
        lp.topMargin = imageTopMargin;
        lp.bottomMargin = imageBottomMargin + touchSlop;
        addView(loadingView, lp);

        // set up initial padding
        setPadding(0, -headerSize, 0, 0);
    }


    /**
     * The listener is notified before refreshing is set, so it still sees isRefreshing() as false.
     * refreshing must be true before loadRefreshImage, whose fallback to rotation only runs while
     * refreshing.
     */
    private void startRefreshing() {// - 开始进行刷新时调用一次
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        refreshing = true;
        if (hasCustomHeader()) {
            loadRefreshImage();
        } else {
            startRotation();
        }
        settleOffset = refreshHeight;
    }

    /**
     * With a loaded custom drawable only its animation stops and the image stays. Otherwise
     * resetImage ends the rotation loop and restores the idle image.
     */
    private void stopLoading() {// - 结束刷新时调用一次
        if (hasCustomHeader()) {
            if (loadingDrawable != null) {
                ((Animatable) loadingDrawable).stop();
            } else {
                resetImage();
            }
        } else {
            resetImage();
        }
        settleOffset = 0;
    }

    /**
     * Clearing pending callbacks first keeps a single rotation loop running. Each call starts a
     * fresh runnable whose step begins at 1.
     */
    private void startRotation() {
        loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingView.setImageDrawable(getResources().getDrawable(loadingImageRes));
        handler.removeCallbacksAndMessages(null);
        // Repeat Runnable | Action
        handler.postDelayed(new Runnable() {
            int step = 1;

            @Override
            public void run() {
                // Rotation is absolute: step 1 gives 30° and step 12 gives 360°, so a full turn
                // takes 12 ticks of 60 ms, about 720 ms.
                loadingView.setRotation(30 * step);
                step++;
                // Repeat
                handler.postDelayed(this, 60);
            }
        }, 60);
    }

    private void resetImage() {
        // Removes every pending callback on this handler, which ends the self-reposting rotation
        // runnable.
        handler.removeCallbacksAndMessages(null);
        loadingView.setImageDrawable(getResources().getDrawable(idleImageRes));
    }

    private boolean hasCustomHeader() {
        return headerConfig != null && headerConfig.width > 0 && headerConfig.height > 0;
    }

    /**
     * Stores the config, resizes and centres the image for a custom header, then fetches the
     * drawable right away rather than waiting for the first refresh.
     */
    public final void setConfig(@NonNull PullLoadingIconConfig headerConfig,
                                FileProtocolService imageOptions) {
        this.headerConfig = headerConfig;
        this.imageUrl = headerConfig.imageSrc;
        this.imageOptions = imageOptions;
        // The refresh threshold never drops below the built-in header. At density 2 with height 40
        // dp: max(130, 80) = 130 px. With height 100 dp: 200 px.
        this.refreshHeight = Math.max(headerSize, DisplayUtil2.dpToPxInt(headerConfig.height));
        this.headerConfig.toString();
        MSCLogger.e();
        if (hasCustomHeader()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
            lp.width = DisplayUtil2.dpToPxInt(this.headerConfig.width);
            lp.height = DisplayUtil2.dpToPxInt(this.headerConfig.height);
            // Centres the image vertically inside refreshHeight. With 130 px and an 80 px image
            // each margin is round(50 / 2.0) = 25. When the image sets refreshHeight itself, both
            // margins are 0.
            lp.topMargin = lp.bottomMargin = (int) Math.round(
                    (refreshHeight - DisplayUtil2.dpToPxInt(this.headerConfig.height)) / 2.0);
            loadingView.setLayoutParams(lp);
            // The padding is updated to match, so the hidden header spans the full new
            // refreshHeight.
            setPadding(0, -refreshHeight, 0, 0);
            loadingView.requestLayout();
            loadRefreshImage();
        }
    }

    /**
     * Cancels any running spring first so two animations never fight over scrollY.
     */
    protected final void animateScrollTo(int offset) {// - 弹簧效果
        if (scrollBack != null) {
            scrollBack.cancel();
        }
        // When already at the target nothing is posted, and the previous animation stays
        // cancelled.
        if (getScrollY() != offset) {
            scrollBack = new PullRefreshLayout.ScrollBackRunnable(getScrollY(), offset);
            post(scrollBack);
        }
    }

    public final void loadRefreshImage() {
        // Reuses an already loaded drawable instead of loading it again. A null request or a
        // failed load falls back to the built-in rotation while refreshing.
        if (loadingDrawable != null) {
            ((Animatable) loadingDrawable).start();
        } else {
            RequestCreator request =
                    PackageContentReader.loadImage(getContext().getApplicationContext(),
                            imageUrl, imageOptions);
            // No request means no custom image. If a refresh is in progress, the built-in rotation
            // takes over.
            if (request == null) {
                if (refreshing) {
                    startRotation();
                }
            } else {
                request.into(new SimpleDrawableTarget() {
                    @Override
                    public void onResourceReady(PicassoDrawable loadingDrawable, com.squareup.picasso.Picasso.LoadedFrom source) {
                        MSCLogger.e();
                        // Caching the drawable makes later calls restart its animation instead of
                        // loading it again.
                        PullRefreshLayout.this.loadingDrawable = loadingDrawable;
                        loadingView.setImageDrawable(loadingDrawable);
                        // FIT_XY stretches the drawable to the configured width and height set in
                        // setConfig.
                        loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ((Animatable) PullRefreshLayout.this.loadingDrawable).start();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        MSCLogger.e();
                        PullRefreshLayout.this.loadingDrawable = null;
                        if (refreshing) {
                            startRotation();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {// - 从 window detach 时的重置操作，避免异常
        // Stops the rotation loop or drawable animation so nothing keeps posting after detach. The
        // scroll position is left as it is.
        if (refreshing) {
            stopLoading();
        }
        refreshing = false;
        super.onDetachedFromWindow();
    }

    //--------Touch事件相关处理 START----------

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {// - 决定是否拦截滑动事件，从而执行 onTouchEvent方法
        // 未开启下拉动作 或者 childScrollChecker需要屏蔽事件，不拦截
        if (!pullEnabled || childScrollChecker.shouldIgnoreTouch(ev)) {
            // Returning false lets children keep the whole gesture.
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Both anchors reset, so each gesture measures from its own down point.
                lastY = downY = ev.getY();
                downX = ev.getX();
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentY = ev.getY();
                float diffY = currentY - lastY;
                // diffY is measured from lastY and diffX from the down point. lastY only advances
                // once the test passes, so small moves add up. With touchSlop at 6 px, moving
                // 100→104→108 passes on the second event (diffY 8).
                float diffX = Math.abs(ev.getX() - downX);
                // 这里的diffY不能用绝对值，diffY<0的情况代表手指上滑，此时不应该触发下拉
                // 条件：连续滑动距离大于一段距离 + 继续下滑 + 子 View 不可上滑 + 当前事件y方向偏移大于x方向
                if (Math.abs(diffY) > touchSlop && diffY >= 1 && !canChildScrollUp() && Math.abs(diffY) > diffX) { // 手指连续滑动距离大于一段距离
                    // Re-anchoring downY where dragging starts makes the pull offset in
                    // onTouchEvent begin at zero instead of jumping by the slop distance.
                    if (!isDragging) {
                        downY = currentY;
                    }

                    lastY = currentY;
                    isDragging = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }

        // Intercepting while refreshing routes touches over the content to this layout, so the
        // open header can be pushed or pulled further.
        return isDragging || refreshing;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullEnabled) {
            return super.onTouchEvent(event);
        }
        boolean returnValue = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {// - 下拉手势执行阶段
                if (isDragging || refreshing) {
                    lastY = event.getY();
                    // - 显示滑动下拉的动作
                    int offsetY = Math.round((downY - lastY) / 2);
                    if (refreshing) {
                        // 当且仅当刷新的时候需要这样操作
                        offsetY -= refreshHeight;
                    }
                    // Clamping at 0 keeps the content from scrolling above its rest position.
                    if (offsetY <= 0) {
                        scrollTo(0, offsetY);
                    } else {
                        scrollTo(0, 0);
                    }
                    returnValue = true;
                } else {
                    returnValue = super.onTouchEvent(event);
                }
                break;
            }
            case MotionEvent.ACTION_UP:  // - 拖拽完成后的松手阶段
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                int currentY = getScrollY();
                // With refreshHeight 130: scrollY -150 gives -20, so the header locks open.
                // scrollY -100 gives 30, so the layout springs back to 0 and any refresh ends.
                if (currentY + refreshHeight < 0) { // y 值小于一定数值，达到刷新条件
                    // 顶部刷新区域稳定在头部
                    animateScrollTo(Math.round(-refreshHeight));// - 弹簧锁定
                    if (!refreshing) { // 初始化
                        startRefreshing();
                    }
                    refreshing = true;
                } else if (currentY < 0) {
                    animateScrollTo(0);
                    if (refreshing) {
                        stopLoading();
                    }
                    refreshing = false;
                } else {
                    // scrollY is already 0 or more, so there is nothing to animate. Only refresh
                    // state is cleared.
                    if (refreshing) {
                        stopLoading();
                    }
                    refreshing = false;
                }
                returnValue = true;
                break;
            }
            // returnValue stays true, so the layout claims the gesture when a DOWN reaches it
            // directly.
            case MotionEvent.ACTION_DOWN: {
                // Record the position of the touch
                lastY = downY = event.getY();
                break;
            }
            default:
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }

    //--------Touch事件相关处理 END----------

    //--------开放的API START----------
    public void setBackgroundTextStyle(boolean isLightMode) {
        // The previous resources are kept so the drawable is only swapped when the theme actually
        // changes it.
        int lastLoadingImageRes = loadingImageRes;// - 加载中的图片资源
        int lastIdleImageRes = idleImageRes;// - 空闲状态的图片资源
        loadingImageRes = isLightMode ? R.drawable.msc_page_refresh_loading_1
                : R.drawable.msc_page_refresh_loading_1_white;// - 加载中的图片资源
        idleImageRes = isLightMode ? R.drawable.msc_page_refresh_loading_0
                : R.drawable.msc_page_refresh_loading_0_white;// - 空闲状态的图片资源
        // A custom header is left alone because its image comes from Picasso. The rotation loop
        // keeps turning the view, so swapping the drawable mid-refresh keeps it spinning.
        if (!hasCustomHeader()) {
            if (refreshing && lastLoadingImageRes != loadingImageRes) {
                loadingView.setImageDrawable(getResources().getDrawable(loadingImageRes));
            }
            if (!refreshing && lastIdleImageRes != idleImageRes) {
                loadingView.setImageDrawable(getResources().getDrawable(idleImageRes));
            }
        }
    }

    @Override
    public void setEnabled(boolean pullEnabled) {
        // Disabling also ends any refresh and scrolls the header back before the base class is
        // updated.
        this.pullEnabled = pullEnabled;
        if (!pullEnabled) {
            setRefreshing(false);
        }
        super.setEnabled(pullEnabled);
    }

    /**
     * Follows the same two branches as the release handling in onTouchEvent, so a refresh started
     * here also notifies the listener.
     */
    public void setRefreshing(boolean refresh) {
        if (refresh) {
            // 顶部刷新区域稳定在头部
            animateScrollTo(Math.round(-refreshHeight));// - 弹簧锁定
            if (!refreshing) { // 初始化
                startRefreshing();
            }
            refreshing = true;
        } else {
            animateScrollTo(0);
            if (refreshing) {
                stopLoading();
            }
            refreshing = false;
        }
    }

    /**
     * As written it returns true, so the drag test in onInterceptTouchEvent stays false unless an
     * override returns false.
     */
    public boolean canChildScrollUp() {
        return true;
    }

    //--------开放的API END----------

    //--------Getter和Setter START----------
    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Returns this so calls can be chained.
     */
    public final PullRefreshLayout setChildScrollChecker(ChildScrollChecker childScrollChecker) {
        this.childScrollChecker = childScrollChecker;
        return this;
    }

    public void setContentView(View childView) {
        // Added after the header image, so the content sits directly below it and fills the
        // layout.
        addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public interface ChildScrollChecker {
        /**
         * @return true 代表不允许事件处理
         */
        boolean shouldIgnoreTouch(MotionEvent ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }
    //--------Getter和Setter END----------

    final class ScrollBackRunnable implements Runnable { // 回弹滚动的动画
        private final int fromY;
        private final int toY;
        /**
         * A tension of 2 carries the scroll briefly past toY before it settles back.
         */
        private final OvershootInterpolator interpolator;// - 插值器


        /**
         * Cleared by cancel, which also removes any queued run, so a replaced animation stops
         * scrolling.
         */
        private boolean running = true;
        /**
         * -1 marks a run that has not started. The first run only records the time and re-posts
         * without scrolling.
         */
        private long startTime = -1;
        private int currentY = -1;

        public ScrollBackRunnable(int fromY, int toY) {
            this.fromY = fromY;
            this.toY = toY;
            interpolator = new OvershootInterpolator(2.0f);
        }

        public void cancel() {
            this.running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (startTime == -1L) { // 开始时间
                startTime = System.currentTimeMillis();
            } else {
                // 动画进度 -> [0, 1000]，时长 300ms
                long normalizedTime = (System.currentTimeMillis() - startTime) * 1000L / 300L;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((fromY - toY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                this.currentY = fromY - deltaY;
                // 滚动动画
                PullRefreshLayout.this.scrollTo(0, this.currentY);
            }

            // 未取消且未到达目标位置时，继续加入执行序列
            if (this.running && (this.toY != this.currentY)) {
                // Re-posts every 10 ms until the scroll lands exactly on toY.
                PullRefreshLayout.this.postDelayed(this, 10);
            }
        }
    }
}
