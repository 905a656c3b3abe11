/*
 * Hosts an MRN page opened from an outside link and changes how Back behaves. Before the base
 * activity is created, it stamps the launch intent with a trace id and the page's creation time.
 * After creation it resets the statistics page name. On Back it may first swallow the press while
 * loading shows, then may jump to a route activity named in this class's manifest metadata, and
 * only otherwise falls back to the default behavior. Two flags parsed from URI query parameters
 * are cached in nullable Boolean fields once read.
 */
package com.meituan.android.mrn.container;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.config.horn.MRNIndexReportConfig;
import com.meituan.android.mrn.utils.MRNRomFixUtils;
import com.meituan.metrics.util.TimeUtil;

public class MRNOutLinkActivity extends MRNBaseActivity {

    /**
     * Manifest meta-data key whose string value is the fully qualified class name of the activity
     * to open on Back.
     */
    private static final String META_ROUTE_PAGE_KEY =
            "outlink.back.route.page.className";
    protected static final String OUTLINK_PREFIX = "outlink_";
    protected final static String KEY_OUTLINK_TRACE = "outlink_trace";
    private final static String TAG = "MRNOutLinkActivity";
    protected final static String QUERY_LOADING_BACK = "mrn_loadingBack";
    protected final static String QUERY_BACK_ROUTE = "mrn_backRoute";
    /**
     * Default trace id, built once per instance from the wall-clock time at construction, such as
     * outlink_ followed by the millisecond count; used only when the intent carries none.
     */
    private final String mOutLinkTrace = OUTLINK_PREFIX + System.currentTimeMillis();
    /**
     * Null until first read from a launch URI, then caches the parsed mrn_loadingBack flag.
     */
    protected Boolean mAllowLoadingBack;
    protected Boolean mBackRouteEnable;
    /**
     * Monotonic timestamp taken when the instance is constructed, handed on through the intent
     * extras.
     */
    private final long mPageCreateTime = TimeUtil.elapsedTimeMillis();

    /**
     * Returns true only after starting the route activity and finishing itself; any exception in
     * the metadata lookup or the start is caught and yields false, so the caller uses the default
     * Back behavior.
     */
    private boolean backToOtherPage() {
        if (getBackRouteEnable() && MRNCommonConfig.getInstance().mrnOutLinkBackToOtherPageEnable()) {
            try {
                // The metadata is read from the manifest entry of this exact class, whatever the
                // runtime subclass.
                ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(this, MRNOutLinkActivity.class), PackageManager.GET_META_DATA);
                String route = info.metaData.getString(META_ROUTE_PAGE_KEY);
                com.facebook.common.logging.FLog.n(TAG, "backToOtherPage: " + route);
                if (TextUtils.isEmpty(route)) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(this, route);
                // NEW_TASK with CLEAR_TOP brings an existing instance of the route activity
                // forward and clears the activities above it instead of stacking a copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean needAutoPVPD() {
        return MRNIndexReportConfig.getInstance().mrnLXReportEnable();
    }

    protected static final String LX_REPORT_CID = "c_group_lwrsfz8y";

    /**
     * Runs before super.onCreate so the base activity already sees the trace and creation time in
     * its intent. A trace passed by the caller is kept; a missing or empty one is replaced by this
     * instance's own.
     */
    private void checkOutLinkTrace() {
        String trace = null;
        Intent intent = getIntent();
        if (intent == null) {
            // Storing the new intent makes later getIntent calls return the same object that
            // receives the extras.
            intent = new Intent();
            setIntent(intent);
        }
        trace = intent.getStringExtra(KEY_OUTLINK_TRACE);
        if (TextUtils.isEmpty(trace)) {
            intent.putExtra(KEY_OUTLINK_TRACE, mOutLinkTrace);
        }
        intent.putExtra("mrn_page_new_instance_time", mPageCreateTime);
    }

    /**
     * Returns false, blocking Back, only when the remote switch is on, the URI sets
     * mrn_loadingBack to false, and the progress view is visible; in every other case Back
     * proceeds.
     */
    protected boolean allowLoadingBack() {
        if (MRNCommonConfig.getInstance().mrnLoadingBackEnable()) {
            View progressView = getProgressView();
            if (!getLoadingBackValue() && progressView != null && progressView.getVisibility() == View.VISIBLE) {
                com.facebook.common.logging.FLog.n(TAG, "out_link 已经屏蔽返回键，原因是：mrn_loadingBack=false且处于loading");
                return false;
            }
        }
        return true;
    }

    /**
     * Without a launch URI the result is true and nothing is cached; with one, a missing
     * mrn_backRoute parameter gives false, and the parsed value is cached.
     */
    protected boolean getBackRouteEnable() {
        if (mBackRouteEnable != null) {
            return mBackRouteEnable;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            return mBackRouteEnable = intent.getData().getBooleanQueryParameter(QUERY_BACK_ROUTE, false);
        }
        return true;
    }

    /**
     * Caches like getBackRouteEnable, but a missing mrn_loadingBack parameter defaults to true, so
     * blocking Back during loading must be requested explicitly.
     */
    protected boolean getLoadingBackValue() {
        if (mAllowLoadingBack != null) {
            return mAllowLoadingBack;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            return mAllowLoadingBack = intent.getData().getBooleanQueryParameter(QUERY_LOADING_BACK, true);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The loading check runs first, so a blocked press never reaches the route jump.
        if (!allowLoadingBack()) {
            return;
        }
        if (backToOtherPage()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        MRNRomFixUtils.fixActivityCreate(this);
        // Zero resource ids turn off the transition animation for this activity.
        overridePendingTransition(0, 0);
        checkOutLinkTrace();
        super.onCreate(savedInstanceState);
        initLxPageInfo();
    }

    /**
     * Runs after super.onCreate and binds this page's info key to the fixed LX_REPORT_CID for
     * statistics.
     */
    private void initLxPageInfo() {
        Statistics.resetPageName(AppUtil.generatePageInfoKey(this), LX_REPORT_CID);
    }
}
