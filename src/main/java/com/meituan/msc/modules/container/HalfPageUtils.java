/*
 * Works out where a half-screen page sits by computing its height and the gap above it. The height
 * comes from a configured value in dp or a fraction of the window, clamped to a range derived from
 * the window height. getTopMarginFromIntent and getTopMargin feed computeLayout from Intent extras
 * or from a PageTransition and return only the top margin. The other helpers read the style flags,
 * where a value of 2 marks the half-page style, and the corner-radius switch.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.meituan.msc.common.utils.DisplayUtil2;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.common.utils.SystemInfoUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.transition.PageTransition;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class HalfPageUtils {
    // one bound of the page height, as a fraction of the window height
    private static final double HALF_PAGE_DIALOG_HEIGHT_PERCENTAGE = 0.3;
    // gap kept below the status bar
    private static final int HALF_PAGE_HIT_STATUS_BAR_DISTANCE_DP = 12;
    // height left at the top when no page height is configured
    private static final int HALF_PAGE_TOP_TOUCH_CLOSE_HEIGHT_DP = 51;

    /**
     * Result of computeLayout in pixels; topMargin plus pageHeight always equals the window height
     * used in the computation.
     */
    public static final class HalfPageLayout {
        //top offset to the display
        public int topMargin;
        //container page height which render the page content
        public int pageHeight;

        public HalfPageLayout(int topMargin, int pageHeight) {
            this.topMargin = topMargin;
            this.pageHeight = pageHeight;
        }
    }

    /**
     * @param pageHeightDip height in Dp
     * @param pageHeightPercent  height in screen percentage
     */
    public static HalfPageLayout computeLayout(Context context, int pageHeightDip, float pageHeightPercent) {
        // Prefer the measured height of the Activity's content view. It stays 0 when the context
        // is not an Activity or when the view has not been laid out yet.
        int textViewHeight = 0;
        if (context instanceof Activity) {
            View activityTextView = ((Activity) context).findViewById(android.R.id.content);
            if (activityTextView != null && activityTextView.getHeight() > 0) {
                textViewHeight = activityTextView.getHeight();
            }
        }

        // When no measured height is available, fall back to the real screen height minus the
        // system navigation bar height.
        int windowHeight = textViewHeight > 0
                ? textViewHeight
                : DisplayUtil2.getRealScreenHeight() - SystemInfoUtils.getSystemNavigationBarHeight(context);

        int minHeight = (int) (windowHeight * HALF_PAGE_DIALOG_HEIGHT_PERCENTAGE); // 30%
        // The upper bound keeps the page below the status bar plus a 12dp gap. For example, with a
        // 2000px window, an 80px status bar and 1dp = 3px: max = 2000 - 80 - 36 = 1884, and min =
        // 600.
        int maxHeight = windowHeight - DisplayUtil2.getStatusBarHeight() - DisplayUtil2.dpToPxInt(HALF_PAGE_HIT_STATUS_BAR_DISTANCE_DP);
        // min must not be greater than max
        if (minHeight > maxHeight) {
            // On a very short window the 30% floor can exceed the ceiling. For example, a 150px
            // window gives min 45 and max 34, so the values are swapped to keep the clamp below
            // consistent.
            int x = minHeight;
            minHeight = maxHeight;
            maxHeight = x;
        }

        int pageHeight = 0;
        // A positive percentage wins over a positive dp value when both are set.
        if (pageHeightPercent > 0) {
            pageHeight = (int) (windowHeight * pageHeightPercent);
        } else if (pageHeightDip > 0) {
            pageHeight = DisplayUtil2.dpToPxInt(pageHeightDip);
        }
        // With nothing configured, the page fills the window except for 51dp at the top and skips
        // the min/max clamp: 2000 - 153 = 1847. A configured 0.99 gives 1980, which is clamped to
        // 1884 and leaves a top margin of 116.
        if (pageHeight <= 0) {
            pageHeight = windowHeight - DisplayUtil2.dpToPxInt(HALF_PAGE_TOP_TOUCH_CLOSE_HEIGHT_DP);
        } else if (pageHeight > maxHeight) {
            pageHeight = maxHeight;
        } else if (pageHeight < minHeight) {
            pageHeight = minHeight;
        }

        int topMargin = windowHeight - pageHeight;

        MSCLogger.log("HalfPageUtils", "configPageHeight is:", pageHeightDip, "configPageHeightPercent is:", pageHeightPercent,"windowHeight is:", windowHeight,"minHeight is:", minHeight,"maxHeight is:", maxHeight,"pageHeight is:", pageHeight,"topMargin is:", topMargin);

        return new HalfPageLayout(topMargin, pageHeight);
    }

    public static int getTopMarginFromIntent(Context context, Intent intent) {
        int configPageHeight = IntentUtils.getIntExtra(intent, "mscHalfPageHeight", 0);
        float configPageHeightPercent = IntentUtils.getHalfPageHeightPercent(intent);
        HalfPageLayout pageLayout = computeLayout(context, configPageHeight, configPageHeightPercent);
        return pageLayout.topMargin;
    }

    public static boolean isCornerRadiusEnabled(Intent intent) {
        // When the config switch is off, this returns true regardless of the intent. Otherwise it
        // returns the negated "disableCornerRadius" extra, which defaults to false.
        if (!MSCHornRollbackConfig.isCornerRadiusConfigEnabled()) {
            return true;
        }
        return !IntentUtils.getBooleanExtra(intent, "disableCornerRadius", false);
    }

    public static int getTopMargin(Context context, PageTransition pageTransition) {
        // A null transition counts as no configured height, which produces the default layout.
        int configPageHeight = pageTransition != null ? pageTransition.pageHeight : 0;
        float configPageHeightPercent = pageTransition != null ? pageTransition.pageHeightPercent : 0f;
        HalfPageLayout pageLayout = computeLayout(context, configPageHeight, configPageHeightPercent);
        return pageLayout.topMargin;
    }

    public static boolean isHalfPageStyle(PageTransition pageTransition) {
        // The half-page style requires both push and pop style to be 2; isHalfPushStyle below
        // checks only the pushStyle extra.
        return pageTransition != null && pageTransition.pushStyle == 2 && pageTransition.popStyle == 2;
    }

    public static boolean isHalfPushStyle(Intent intent) {
        return IntentUtils.getIntExtra(intent, "pushStyle", 0) == 2;
    }
}
