/*
 * Shows the poster step of the share panel, in one of two modes chosen in onViewCreated. With no
 * poster URL list, or when multiple posters are disabled, PosterImageBuilder draws a single poster
 * from PosterConfig and the optional QR bitmap, and it is placed in the share_poster_image
 * container. Otherwise up to five URLs are resolved, either from DensityUtil.posterCache or by
 * Picasso into index slots of posterBitmaps. showPosters then lays them out as a horizontally
 * paged RecyclerView with dots that grow and recolour while scrolling. Exposure and close events
 * go to Statistics, with "-999" filling absent values.
 */
package com.sankuai.android.share.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.util.ScreenUtil;
import com.meituan.android.common.statistics.Statistics;
import com.sankuai.android.share.ShareColorRes;
import com.sankuai.android.share.ShareIdRes;
import com.sankuai.android.share.ShareLayoutRes;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.common.util.DensityUtil;
import com.sankuai.android.share.common.util.PagerIndicator;
import com.sankuai.android.share.common.util.PosterImageBuilder;
import com.sankuai.android.share.common.util.ShareCheckUtil;
import com.sankuai.android.share.interfaces.ShareUiListener;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.RoundedTransformation;
import com.sankuai.android.share.util.ShareEventTracker;
import com.sankuai.android.share.util.StatisticsUtils2;
import com.sankuai.android.share.util.StatisticsUtils2.ReportParamsBuild;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PosterShareFragment extends ShareCommonUtils {
    /**
     * Draws the single-poster image; used only in onViewCreated, where init, setQrCode and build
     * must run in that order before its bitmaps are read.
     */
    public PosterImageBuilder posterBuilder = new PosterImageBuilder();
    /**
     * Bitmaps for multi-poster mode, in URL order. While Picasso loads, it holds one null
     * placeholder per URL; showPosters(true) removes the nulls, so once shown its indexes match
     * the adapter positions read by getCurrentBitmap.
     */
    public ArrayList posterBitmaps = new ArrayList();
    androidx.recyclerview.widget.PagerSnapHelper pagerSnapHelper;
    /**
     * Adapter of the poster list; it stays null until showPosters has at least one bitmap, which
     * getCurrentBitmap and getCurrentIndex check for.
     */
    PagerIndicator posterAdapter;
    private boolean addQRCode;
    private View shareBgView;
    private View shareLayout;
    /**
     * Compressed copy of the builder's share bitmap, returned by getPosterBitmap; posterBitmap
     * below is the uncompressed image shown on screen. Both are set only in single-poster mode.
     */
    private Bitmap compressedBitmap;
    private Bitmap posterBitmap;
    private PosterConfig posterConfig;
    /**
     * Set through setQrBitmap and read only in the single-poster branch of onViewCreated, so it
     * has to be set before the view is created to reach the poster.
     */
    private Bitmap qrBitmap;
    private String transformShareId;
    private ShareBaseBean shareBaseBean;
    /**
     * Starts as the configured list and is then replaced by the trimmed, non-blank list of at most
     * five entries; showPosters compares its size with the loaded bitmaps to detect failures.
     */
    private List<String> posterImgUrls = new ArrayList();
    /**
     * True once a non-empty URL list is being shown in multi-poster mode; it drives
     * getCurrentIndex and the is_new_poster report field.
     */
    private boolean isNewPoster = false;
    /**
     * Reported as status "1" or "0" to a ShareUiListener when the posters are shown.
     */
    private boolean isEdited = false;

    // 指示器相关字段
    private int indicatorMargin;
    /**
     * Pixel sizes and colours of the indicator dots, filled when showPosters builds more than one
     * dot and reused by updateIndicatorView for every later update.
     */
    private int indicatorSize;
    private int indicatorSelectedSize;
    private int indicatorNormalColor;
    private int indicatorSelectedColor;

    @Override
    public final int getPosterType() {
        return 101;
    }

    public final Bitmap getPosterBitmap() {
        return this.compressedBitmap;
    }

    public final ShareBaseBean getShareBean() {
        return this.shareBaseBean;
    }

    public final boolean isNewPosterFlag() {
        return this.isNewPoster;
    }

    public final void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public final Bitmap getCurrentBitmap() {
        // Null when no posters are held, no adapter exists yet, or the adapter reports a negative
        // position.
        return (this.posterBitmaps == null || this.posterBitmaps.isEmpty() || this.posterAdapter == null || this.posterAdapter.getCurrentPosition() < 0) ? null : (Bitmap) this.posterBitmaps.get(this.posterAdapter.getCurrentPosition());
    }

    public final int getCurrentIndex() {
        // -999 means the fragment is not in multi-poster mode; the same value fills absent fields
        // in the reports below.
        return (!this.isNewPoster || this.posterAdapter == null) ? -999 : this.posterAdapter.getCurrentPosition();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Arguments are read before super creates the view, so the fields are ready when
        // onViewCreated runs. The posterConfig argument must be present, since onViewCreated calls
        // getPosterImgList on it directly.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.addQRCode = arguments.getBoolean("addQRCode", false);
            this.posterConfig = arguments.getParcelable("posterConfig");
            this.transformShareId = arguments.getString("transformShareId");
            this.shareBaseBean = arguments.getParcelable("baseBean");
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The share layout and background view may be missing from the layout; every later use
        // checks them for null.
        this.shareLayout = this.rootView.findViewById(ShareIdRes.share_layout);
        this.shareBgView = this.rootView.findViewById(ShareIdRes.share_bg);
        this.posterImgUrls = this.posterConfig.getPosterImgList();
        // Single-poster mode is taken when the URL list is null or empty, or when ShareCheckUtil
        // disables multiple posters; any other case loads the list asynchronously.
        if ((this.posterImgUrls == null || this.posterImgUrls.isEmpty()) || ShareCheckUtil.isMultiPosterDisabled()) {
            // Here posterBitmaps is still empty, so the exposure report sends poster_num 0 and
            // is_new_poster "0".
            reportPosterShow();
            if (this.shareLayout != null) {
                this.shareLayout.setVisibility(View.VISIBLE);
            }
            PosterConfig posterConfig = this.posterConfig;
            boolean z = this.addQRCode;
            // The builder needs its context first and the QR code before build, because build
            // composes the poster from both; the bitmaps exist only after build.
            this.posterBuilder.init(getContext());
            this.posterBuilder.setQrCode(this.qrBitmap, posterConfig);
            this.posterBuilder.build(posterConfig, z);
            posterBitmap = this.posterBuilder.getPosterBitmap();
            compressedBitmap = DensityUtil.compressBitmap(this.posterBuilder.getShareBitmap());
            if (!(this.rootView == null || posterBitmap == null)) {
                // Width is the display width minus 32dp of margin on each side, and height keeps
                // the poster's aspect ratio. Example: a 1080px display at density 3 gives 1080 -
                // 192 = 888, and a 750x1334 poster then becomes 1334 * 888 / 750 = 1579px tall,
                // with the multiply done before the integer divide.
                int d = this.posterBuilder.getDisplayWidth() - DensityUtil.dp2px(getContext(), 64.0f);
                int height = (posterBitmap.getHeight() * d) / posterBitmap.getWidth();
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(d, height);
                layoutParams.bottomMargin = DensityUtil.dp2px(getContext(), 40.0f);
                layoutParams.topMargin = DensityUtil.dp2px(getContext(), 40.0f);
                layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 32.0f);
                layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 32.0f);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(posterBitmap);
                imageView.setClickable(true);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                android.widget.RelativeLayout relativeLayout = (android.widget.RelativeLayout) this.rootView.findViewById(ShareIdRes.share_poster_image);
                // Drops CENTER_HORIZONTAL (14) and adds ALIGN_PARENT_BOTTOM (12), so the poster
                // sits at the bottom of the container, which is stretched to MATCH_PARENT (-1)
                // height just below.
                layoutParams.removeRule(14);
                layoutParams.addRule(12);
                android.widget.RelativeLayout.LayoutParams layoutParams2 = (android.widget.RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                layoutParams2.height = -1;
                relativeLayout.setLayoutParams(layoutParams2);
                relativeLayout.addView(imageView, layoutParams);
            }
        } else {
            // Multi-poster mode hides the share layout until showPosters has posters to show and
            // makes it visible again.
            if (this.shareLayout != null) {
                this.shareLayout.setVisibility(View.GONE);
            }
            loadPosterImages();
        }
        // The hint view is hidden on the poster screen, but only when a share config exists and
        // the hint is currently showing.
        if (this.hintView != null && this.shareConfig != null && this.hintView.getVisibility() == View.VISIBLE) {
            this.hintView.setVisibility(View.GONE);
        }
    }

    private void loadPosterImages() {
        // Does nothing without a root view. Non-string and blank entries are dropped and the rest
        // trimmed before the list is cut to five; for example seven URLs with one blank keep the
        // first five of the six left.
        if (this.rootView != null) {
            List arrayList2 = new ArrayList();
            if (this.posterImgUrls != null && !this.posterImgUrls.isEmpty()) {
                for (Object obj : this.posterImgUrls) {
                    if (obj instanceof String) {
                        String trim = ((String) obj).trim();
                        if (!TextUtils.isEmpty(trim)) {
                            arrayList2.add(trim);
                        }
                    }
                }
                if (arrayList2.size() > 5) {
                    arrayList2 = arrayList2.subList(0, 5);
                }
            }
            this.posterImgUrls = arrayList2;
            // An empty cleaned list goes straight to showPosters, which then shows the
            // load-failure dialog.
            if (arrayList2.isEmpty()) {
                this.posterBitmaps.clear();
                showPosters(false);
                return;
            }
            this.isNewPoster = true;
            String str = (String) arrayList2.get(0);
            // Keys ending with "_share_key" refer to posters already held in the local cache
            boolean z = !TextUtils.isEmpty(str) && str.endsWith("_share_key");
            // Only the first entry decides the mode. In cache mode each key is looked up in
            // posterCache, and keys with no path or whose file fails to load are skipped instead
            // of leaving null slots, so showPosters needs no compaction here.
            if (z) {
                this.posterBitmaps.clear();
                for (String obj2 : this.posterImgUrls) {
                    String str2 = DensityUtil.posterCache.get(obj2);
                    if (!TextUtils.isEmpty(str2)) {
                        Bitmap cachedBitmap = DensityUtil.loadBitmap(str2);
                        if (cachedBitmap != null) {
                            this.posterBitmaps.add(cachedBitmap);
                        }
                    }
                }
                showPosters(false);
            } else {
                // Network mode: one null slot is added per URL first, so each target, created with
                // its index, has a slot at that position; the counter and the total are shared by
                // all targets.
                int size = arrayList2.size();
                AtomicInteger atomicInteger = new AtomicInteger(0);
                this.posterBitmaps.clear();
                for (int i = 0; i < size; i++) {
                    this.posterBitmaps.add(null);
                }
                for (int i2 = 0; i2 < size; i2++) {
                    BitmapLoadTarget target = new BitmapLoadTarget(this, i2, atomicInteger, size);
                    RequestCreator request = Picasso.with(getContext()).load((String) arrayList2.get(i2));
                    // Each image is rounded to a 12dp corner radius by RoundedTransformation
                    // before it reaches its target.
                    request.transform(new RoundedTransformation(getContext(), DensityUtil.dp2px(getContext(), 12.0f)));
                    request.into(target);
                }
            }
        }
    }

    /**
     * z is true after network loading, through showLoadedPosters, to drop slots still null; the
     * cache path passes false because it never adds nulls. Example: slots [a, null, c, d, null]
     * become [a, c, d].
     */
    final void showPosters(boolean z) {
        if (z) {
            List arrayList = new ArrayList();
            Iterator it = this.posterBitmaps.iterator();
            while (it.hasNext()) {
                Bitmap bitmap = (Bitmap) it.next();
                if (bitmap != null) {
                    arrayList.add(bitmap);
                }
            }
            this.posterBitmaps.clear();
            this.posterBitmaps.addAll(arrayList);
        }
        // With nothing to show, the loading dialog is dismissed and a dialog tagged posterLoadFail
        // is shown through the platform fragment manager, with callbacks bound to this fragment
        // and its activity.
        if (this.posterBitmaps.isEmpty()) {
            if (getActivity() != null) {
                ShareLoadingDialog.hideProgressDialog(getActivity().getSupportFragmentManager());
            }
            Activity activity = getActivity();
            if (activity != null && activity.getFragmentManager() != null) {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                permissionDialogFragment.useBoldText = true;
                permissionDialogFragment.initDefaultTexts();
                permissionDialogFragment.setSettingsCallback(new SettingsCallbackImpl(this));
                permissionDialogFragment.setCallback(new PermissionDialogCallback(this, activity));
                permissionDialogFragment.show(activity.getFragmentManager(), "posterLoadFail");
            }
        } else {
            // The exposure report runs after compaction, so poster_num counts only the posters
            // that loaded.
            reportPosterShow();
            if (getActivity() != null) {
                ShareLoadingDialog.hideProgressDialog(getActivity().getSupportFragmentManager());
            }
            // Fewer bitmaps than cleaned URLs means some failed, and a toast says some posters
            // failed to load; five URLs with three bitmaps shows it.
            if (this.posterImgUrls.size() > this.posterBitmaps.size()) {
                ShareToastFragment.showToast(getChildFragmentManager(), "部分海报加载失败");
            }
            // The poster cache is cleared once posters are shown, so its keys resolve only for
            // this one display.
            DensityUtil.posterCache.clear();
            View inflate = LayoutInflater.from(getContext()).inflate(ShareLayoutRes.share_poster_rv_layout, null);
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(ShareIdRes.share_poster_recyclerview);
            LinearLayout linearLayout = (LinearLayout) inflate.findViewById(ShareIdRes.poster_indicator_container);
            // Nothing is added when the inflated layout lacks the list or the indicator container.
            if (recyclerView != null && linearLayout != null) {
                int screenWidth = ScreenUtil.getScreenWidth(getContext());
                DensityUtil.dp2px(getContext(), 100.0f);
                DensityUtil.dp2px(getContext(), 64.0f);
                // Orientation 0 is horizontal and not reversed, so posters sit side by side; the
                // adapter receives the screen width and the list itself.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), 0, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                this.posterAdapter = new PagerIndicator(getContext(), this.posterBitmaps, screenWidth, recyclerView);
                this.posterAdapter.setOnPageSelectListener(new PagerSelectListener(this, recyclerView, linearLayout));
                recyclerView.setAdapter(this.posterAdapter);
                // Turning off child and padding clipping lets neighbouring posters draw past the
                // list's padding, and with no item animator item changes are not animated.
                recyclerView.setClipToPadding(false);
                recyclerView.setClipChildren(false);
                recyclerView.setItemAnimator(null);
                // With one poster the indicator is INVISIBLE, still taking its space, and neither
                // a snap helper nor a scroll listener is attached.
                if (this.posterBitmaps.size() == 1) {
                    linearLayout.setVisibility(View.INVISIBLE);
                } else {
                    // PagerSnapHelper makes each fling settle on exactly one poster.
                    this.pagerSnapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
                    this.pagerSnapHelper.attachToRecyclerView(recyclerView);
                    linearLayout.setVisibility(View.VISIBLE);
                    if (getContext() != null) {
                        linearLayout.removeAllViews();
                        // Dots are 4dp tall with 2dp side margins. The first starts selected at
                        // 15dp wide in the selected colour, the rest 4dp wide in the normal
                        // colour, and a 2dp corner radius on a 4dp height rounds their ends fully.
                        this.indicatorMargin = DensityUtil.dp2px(getContext(), 2.0f);
                        this.indicatorSize = DensityUtil.dp2px(getContext(), 4.0f);
                        this.indicatorSelectedSize = DensityUtil.dp2px(getContext(), 15.0f);
                        this.indicatorNormalColor = getResources().getColor(ShareColorRes.indicator_normal_color);
                        this.indicatorSelectedColor = getResources().getColor(ShareColorRes.indicator_selected_color);
                        for (int i = 0; i < this.posterBitmaps.size(); i++) {
                            View view = new View(getContext());
                            int i2 = (i == 0) ? this.indicatorSelectedSize : this.indicatorSize;
                            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(i2, this.indicatorSize);
                            layoutParams.setMargins(this.indicatorMargin, 0, this.indicatorMargin, 0);
                            view.setLayoutParams(layoutParams);
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                            gradientDrawable.setColor((i == 0) ? this.indicatorSelectedColor : this.indicatorNormalColor);
                            gradientDrawable.setCornerRadius((float) this.indicatorMargin);
                            view.setBackground(gradientDrawable);
                            linearLayout.addView(view);
                        }
                    }
                    // The scroll listener gets the layout manager, dot container and adapter so it
                    // can follow the current page.
                    recyclerView.addOnScrollListener(new PageScrollListener(this, linearLayoutManager, linearLayout, this.posterAdapter));
                }
                ((android.widget.RelativeLayout) this.rootView.findViewById(ShareIdRes.share_poster_image)).addView(inflate);
                inflate.setVisibility(View.VISIBLE);
                if (this.shareLayout != null) {
                    this.shareLayout.setVisibility(View.VISIBLE);
                }
                try {
                    if (this.shareBgView != null) {
                        // #99000000 is black at alpha 0x99, 153 of 255 or about 60 percent, behind
                        // the posters.
                        this.shareBgView.setBackgroundColor(Color.parseColor("#99000000"));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sets one dot for a selection fraction f from 0 to 1: width moves linearly from indicatorSize
     * to indicatorSelectedSize and each ARGB channel from the normal to the selected colour, while
     * height stays indicatorSize. Example: sizes 12 and 45px at f = 0.5 give 12 + 33 * 0.5 = 28.5,
     * cast to 28; a channel going from 0 to 255 becomes 127.
     */
    private void updateIndicatorView(View view, float f) {
        int i = (int) (((float) this.indicatorSize) + (((float) (this.indicatorSelectedSize - this.indicatorSize)) * f));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = this.indicatorSize;
        view.setLayoutParams(layoutParams);
        int i2 = this.indicatorNormalColor;
        // i now holds the selected colour; the width it held was already applied.
        i = this.indicatorSelectedColor;
        int alpha = (int) ((((float) Color.alpha(i2)) * (1.0f - f)) + (((float) Color.alpha(i)) * f));
        int red = (int) ((((float) Color.red(i2)) * (1.0f - f)) + (((float) Color.red(i)) * f));
        int green = (int) ((((float) Color.green(i2)) * (1.0f - f)) + (((float) Color.green(i)) * f));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.argb(alpha, red, green, (int) ((((float) Color.blue(i2)) * (1.0f - f)) + (f * ((float) Color.blue(i))))));
        gradientDrawable.setCornerRadius(this.indicatorSize / 2.0f);
        view.setBackground(gradientDrawable);
    }

    /**
     * Snaps the dots to a settled page: only index i gets fraction 1 and every other dot 0. A null
     * container is ignored.
     */
    static void setIndicatorSelected(PosterShareFragment posterShareFragment, LinearLayout linearLayout, int i) {
        if (linearLayout != null) {
            for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
                posterShareFragment.updateIndicatorView(linearLayout.getChildAt(i2), i2 == i ? 1.0f : 0.0f);
            }
        }
    }

    /**
     * Blends two dots mid-scroll: dot i shrinks as f grows, dot i2 grows with f, and the rest stay
     * at 0. Example: f = 0.25 gives dot i 0.75 and dot i2 0.25. Unlike setIndicatorSelected, the
     * container must not be null.
     */
    static void animateIndicators(PosterShareFragment posterShareFragment, LinearLayout linearLayout, int i, int i2, float f) {
        int childCount = linearLayout.getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            View childAt = linearLayout.getChildAt(i3);
            if (childAt != null) {
                if (i3 == i) {
                    posterShareFragment.updateIndicatorView(childAt, 1.0f - f);
                } else if (i3 == i2) {
                    posterShareFragment.updateIndicatorView(childAt, f);
                } else {
                    posterShareFragment.updateIndicatorView(childAt, 0.0f);
                }
            }
        }
    }

    /**
     * Sends the exposure event only when Statistics is initialized, and only then tells a
     * ShareUiListener that the poster dialog is shown, with the current share id and the edited
     * flag. Absent trace or cid are sent as "-999", and poster_num as -1 if the list is null.
     */
    private void reportPosterShow() {
        if (Statistics.isInitialized()) {
            Map hashMap = new HashMap();
            hashMap.put("result_type", "-999");
            hashMap.put("bu_name", PermissionUtils.getBuName(this.shareBaseBean));
            hashMap.put("bg_name", ShareEventTracker.getBgName(this.shareBaseBean));
            hashMap.put("image_type", "0");
            Object k = PermissionUtils.getTrace(this.shareBaseBean);
            if (k == null) {
                k = "-999";
            }
            hashMap.put("trace", k);
            hashMap.put("is_new_poster", this.isNewPoster ? "1" : "0");
            hashMap.put("poster_num", this.posterBitmaps != null ? this.posterBitmaps.size() : -1);
            hashMap.put("cid", !TextUtils.isEmpty(PermissionUtils.getCid(this.shareBaseBean)) ? PermissionUtils.getCid(this.shareBaseBean) : "-999");
            hashMap.put("qr_code_id", PermissionUtils.getQrCodeId(this.shareBaseBean));
            hashMap.put("sort_type", PermissionUtils.getSortType(this.shareBaseBean));
            ReportParamsBuild paramsBuild = StatisticsUtils2.viewEvent("b_group_fgkv9fk9_mv", hashMap);
            paramsBuild.cid("c_sxr976a");
            paramsBuild.send();
            if (this.shareListener != null && (this.shareListener instanceof ShareUiListener)) {
                ShareExtData shareExtData = new ShareExtData();
                shareExtData.shareId = PermissionUtils.currentShareId;
                shareExtData.status = this.isEdited ? "1" : "0";
                ((ShareUiListener) this.shareListener).posterDialogShow(shareExtData);
            }
        }
    }

    @Override
    public final void onPosterExit() {
        // isClosing is set before the base exit logic runs. The close event is reported only after
        // a user dismissal, which HostDismissListener marks, and goes both to
        // PermissionUtils.trackEvent and out as a Statistics click event with the same fields.
        this.isClosing = true;
        super.onPosterExit();
        if (this.dismissedByUser && Statistics.isInitialized()) {
            Map hashMap = new HashMap();
            hashMap.put("result_type", "-999");
            hashMap.put("bu_name", PermissionUtils.getBuName(this.shareBaseBean));
            hashMap.put("bg_name", ShareEventTracker.getBgName(this.shareBaseBean));
            hashMap.put("image_type", "0");
            Object k = PermissionUtils.getTrace(this.shareBaseBean);
            if (k == null) {
                k = "-999";
            }
            hashMap.put("trace", k);
            hashMap.put("cid", !TextUtils.isEmpty(PermissionUtils.getCid(this.shareBaseBean)) ? PermissionUtils.getCid(this.shareBaseBean) : "-999");
            hashMap.put("qr_code_id", PermissionUtils.getQrCodeId(this.shareBaseBean));
            hashMap.put("sort_type", PermissionUtils.getSortType(this.shareBaseBean));
            PermissionUtils.trackEvent("b_group_w0hlxc3w_mc", hashMap);
            ReportParamsBuild paramsBuild = StatisticsUtils2.clickEvent("b_group_w0hlxc3w_mc", hashMap);
            paramsBuild.cid("c_sxr976a");
            paramsBuild.send();
        }
    }

    public final void setQrBitmap(@Nullable Bitmap bitmap) {
        this.qrBitmap = bitmap;
    }

    /**
     * Static entry point that reruns loadPosterImages; it clears posterBitmaps and re-resolves
     * posterImgUrls, which by then holds the cleaned list.
     */
    public static void refreshPosters(PosterShareFragment posterShareFragment){
        posterShareFragment.loadPosterImages();
    }

    /**
     * Runs showPosters with compaction on, for use once network loading has filled the slots.
     */
    static void showLoadedPosters(PosterShareFragment posterShareFragment) {
        posterShareFragment.showPosters(true);
    }
}
