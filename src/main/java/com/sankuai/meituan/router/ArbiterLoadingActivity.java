/*
 * Acts as a transparent, full-screen hop that a routed launch passes through. onCreate takes one
 * of three paths. A component-changed intent is key-checked and its original intent relaunched. An
 * intent carrying a route URL extra is key-checked and its target intent taken from another extra.
 * Any other intent has its URL built from its data and a copy made. A handler is then looked up by
 * that URL, and a missing handler or a failed key check is reported and ends the activity.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.event.LogEvent;
import com.sankuai.meituan.router.event.RouteLogReporter;

public class ArbiterLoadingActivity extends Activity {
    /**
     * Null until onCreate finds a handler, and it stays null on the early exits, so
     * onActivityResult then sets the result itself.
     */
    private ActivityResultHelper pageRouter;
    private Intent targetIntent;

    /**
     * Reports under a key made of "NORMAL-" plus the URL, or "default" when the URL is empty, then
     * logs the route result code; callers pass 3 for a missing handler and 4 for a failed key
     * check.
     */
    private void reportError(Intent intent, String urlInfo, int routeResult, String errorMsg) {
        String pageFrom;
        if (errorMsg == null) {
            errorMsg = "";
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("err_info_intent", intent);
        if (!TextUtils.isEmpty(pageFrom = RouterIntentUtils.getRouterPageFrom(intent))) {
            bundle.putString("router_page_from", pageFrom);
        }
        RuntimeException runtimeException = new RuntimeException(errorMsg);
        String key = "NORMAL-" + (TextUtils.isEmpty(urlInfo) ? "default" : urlInfo);
        ArbiterHook.reportError(key, runtimeException, bundle);
        RouteLogReporter.getInstance().updateRouteResult(intent, 0, routeResult, errorMsg);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultAOP.beforeOnActivityResultActivity();
        ActivityResultHelper pageRouter = this.pageRouter;
        if (pageRouter != null) {
            pageRouter.setActivityResult(this, resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        // Finishing right after relaying means only the first result is passed back.
        finish();
        ActivityResultAOP.afterOnActivityResultActivity();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be set before setContentView, or the platform throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Set before any extra is read, because the first read unparcels the whole extras bundle
        // with this loader.
        intent.setExtrasClassLoader(LogEvent.class.getClassLoader());
        boolean isComponentChanged = intent.getBooleanExtra("componentChanged", false);
        if (isComponentChanged) {
            if (!RouterIntentUtils.isSameIntentKey(this, intent)) {
                reportSecurityError(intent, null);
                finish();
                return;
            }
            startActivity((Intent) intent.getParcelableExtra("originIntent"));
            RouteLogReporter.getInstance().updateRouteResult(intent, 1, 0, null);
            return;
        }
        // When this extra is absent, the URL is built by joining scheme, "://", authority and
        // path, so the query is dropped; without data the URL stays null.
        String urlSrc = intent.getStringExtra(":k:i:r:");
        if (TextUtils.isEmpty(urlSrc)) {
            Uri dataUri = intent.getData();
            if (dataUri != null) {
                urlSrc = dataUri.getScheme() + "://" + dataUri.getAuthority() + dataUri.getPath();
            }
            RouterInstrumentation.loadRouteHandlers();
            this.targetIntent = new Intent(intent);
        } else {
            if (!RouterIntentUtils.isSameIntentKey(this, intent)) {
                reportSecurityError(intent, urlSrc);
                finish();
                return;
            }
            this.targetIntent = (Intent) intent.getParcelableExtra(":k:i:e:o:i:");
        }
        this.pageRouter = RouterInstrumentation.getRouteHandler(urlSrc);
        ActivityResultHelper activityResultHelper = this.pageRouter;
        if (activityResultHelper == null) {
            reportError(intent, urlSrc, 3, "No page router found:" + intent);
            finish();
            return;
        }
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setOrientation(1);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setVerticalGravity(Gravity.CENTER);
        linearLayout.setHorizontalGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(0);
        // -1 is MATCH_PARENT, orientation 1 is vertical, unit 1 in applyDimension is dip and
        // colour 0 is transparent; the 26dp spinner is 78 pixels at density 3.
        linearLayout.addView(new ProgressBar(this), (int) TypedValue.applyDimension(1, 26.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(1, 26.0f, getResources().getDisplayMetrics()));
        setContentView(linearLayout);
        if (this.targetIntent == null) {
            this.targetIntent = new Intent();
        }
        // The handler finishes this activity at once, and the route is then logged with the same
        // codes as the component-changed path.
        this.pageRouter.finishActivity(this);
        RouteLogReporter.getInstance().updateRouteResult(intent, 1, 0, null);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public final void startActivity(Intent intent, Bundle bundle) {
        super.startActivity(intent, bundle);
        finish();
    }

    private void reportSecurityError(Intent intent, String urlInfo) {
        reportError(intent, urlInfo, 4, "Security error illegal params:" + intent);
    }
}
