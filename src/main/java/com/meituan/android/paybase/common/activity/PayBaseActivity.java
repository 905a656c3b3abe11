/*
 * A base Activity for payment screens that ties each page into analytics reporting, into routing
 * through RouterActivityProxy, and into a single reusable progress dialog. onCreate restores the
 * unique id, sets the theme before the superclass runs, creates a page id and reports page
 * creation, and initializes DowngradeManager if it is not yet initialized. The later lifecycle
 * callbacks report start, resume and pause under that page id. The progress helpers all go through
 * createAndShowProgress, which builds a ProgressDialog2 only while the activity is alive and no
 * dialog is showing; dismissProgress releases the dialog.
 */
package com.meituan.android.paybase.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.ColorRes;
import com.meituan.android.paybase.DrawableRes;
import com.meituan.android.paybase.IdRes;
import com.meituan.android.paybase.PaybaseResources;
import com.meituan.android.paybase.StyleResources;
import com.meituan.android.paybase.activity.BaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseParams;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.common.utils.LoadingCallback;
import com.meituan.android.paybase.common.utils.ThemeUtils;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.dialog.progressdialog.ProgressDialog2;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.paybase.payrouter.callback.PayRouterCallback;
import com.meituan.android.paybase.utils.ConfigDecoder;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.aop.ActivityResultAOP;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

@SuppressLint("Registered")
public class PayBaseActivity extends BaseActivity implements PayRouterCallback {
    @MTPaySuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public volatile int activeCount = 0;
    /**
     * Null until a dialog is created, and again after dismissProgress. createAndShowProgress
     * replaces it whenever the current dialog is not showing.
     */
    protected ProgressDialog2 progressDialog;
    protected String pageId;
    /**
     * Restored from the saved state in onCreate and written back in onSaveInstanceState;
     * setUniqueId also assigns it.
     */
    private String uniqueId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored first, so that a recreated activity keeps the id it was saved with.
            uniqueId = savedInstanceState.getString("uniqueKey");
        }
        PayConfig.getInstance().init();
        // The theme has to be set before super.onCreate so that it is in place before any window
        // content is created.
        initTheme();
        super.onCreate(savedInstanceState);
        // Lets the router proxy recover its own state from the same bundle that
        // onSaveInstanceState wrote.
        RouterActivityProxy.getInstance(this).onRestoreInstanceState(savedInstanceState);
        // Passing 0 for both animations turns off the opening transition; disableTransition does
        // the same after finish.
        overridePendingTransition(0, 0);
        getWindow().setBackgroundDrawableResource(ColorRes.paybase__background_color);

        // 添加PageView 箱包
        pageId = AnalyseReporter.createPageId(this);
        AnalyseReporter.onPageCreate(pageId, getPageName());
        // 初始化降级控制器
        if (!DowngradeManager.getInstance().isInitialized()) {
            DowngradeManager.getInstance().init(this);
        }
    }

    protected void initTheme() {
        int themeValue = ThemeUtils.getThemeValue();
        // A negative value from ThemeUtils falls back to the default payment theme.
        setTheme(themeValue < 0 ? StyleResources.paybase__PaymentTheme : themeValue);
        try {
            if (getTheme() != null) {
                // Passing false means the text-color style does not override attributes the theme
                // already sets. A failure here is only reported, and the base theme stays in
                // place.
                getTheme().applyStyle(StyleResources.paybase__textColor, false);
            }
        } catch (Exception e) {
            PayLogger.reportError("PayBaseActivity_customTheme", e.getMessage());
        }
    }

    /**
     * 更新ProgressDialog，改变中间的文案
     */
    @Deprecated
    public final void updateProgressMessage(boolean cancelable, String message) {
        // Shows a dialog first if none is showing. If one already is, it is kept, and only its
        // text is changed below, and only for a non-empty message.
        showProgressDialog(cancelable, message);
        if (!(isFinishing() || destroyed)) {
            if (progressDialog != null) {
                TextView progressText = (TextView) progressDialog.findViewById(IdRes.progress_text);
                if (progressText != null && !TextUtils.isEmpty(message)) {
                    progressText.setText(message);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Dismissed before finishing, because dismissProgress does nothing once isFinishing()
        // returns true.
        dismissProgress();
        super.finish();
        // Runs after super.finish so that the closing animation is suppressed as well.
        disableTransition();
    }

    protected boolean shouldSkipAnalyse() {
        return false;
    }

    public HashMap<String, Object> getAnalyseMap() {
        HashMap<String, Object> commonMap = new HashMap<>();
        AnalyseParams.appendCommonParams(commonMap);
        return commonMap;
    }

    public final String getUniqueId() {
        // An empty id is reported to analytics but still returned, so callers can receive null or
        // an empty string.
        if (TextUtils.isEmpty(uniqueId)) {
            CatAnalytics.reportEvent("uniqueId_is_empty", null, "");
        }
        return uniqueId;
    }

    public final void dismissProgress() {
        // Skipped when the activity is finishing or destroyed; in that case the dialog reference
        // is kept.
        if (!(isFinishing() || destroyed) && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void setUniqueId(String string) {
        // A non-empty argument is used as given. A null or empty one produces a new id derived
        // from a random UUID.
        if (!TextUtils.isEmpty(string)) {
            uniqueId = string;
        } else {
            try {
                String encoded =
                        ConfigDecoder.encode(
                                UUID.randomUUID().toString());

                // Keeps the second half of the encoded string. For a length of 40 the substring
                // starts at index 20; for 41 it also starts at 20 and keeps 21 characters.
                uniqueId = encoded.substring(encoded.length() / 2);
            } catch (Exception e) {
                // On failure the previous id, possibly null, is left unchanged.
                PayLogger.reportError("PayBaseActivity_setUniqueId", e.getMessage());
            }
        }
    }

    @Override
    public final void onPayRouteCancel() {
    }

    @Deprecated
    public final void resetActiveCount() {
        activeCount = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The privacy hooks wrap the whole of the result handling, before and after.
        ActivityResultAOP.beforeOnActivityResultActivity();
        // The router proxy sees the result first; the superclass gets only the results for which
        // the proxy returns false.
        if (!RouterActivityProxy.getInstance(PayBaseActivity.this)
                .onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        ActivityResultAOP.afterOnActivityResultActivity();
    }

    protected void disableTransition() {
        overridePendingTransition(0, 0);
    }

    public String getPageKey() {
        return "";
    }

    public final ProgressDialog2 getProgressDialog() {
        return progressDialog;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onPayRouteResult(PayRouterCallback.PayRouteResult result) {
    }

    @Override
    public void onPayRouteEvent(String action, int code, String msg) {
    }

    @Deprecated
    public final void incrementActiveCount() {
        activeCount++;
    }

    @Override
    protected void onDestroy() {
        Objects.requireNonNull(RouterActivityProxy.getInstance(this));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Subclasses can override shouldSkipAnalyse to keep pause and resume out of page
        // analytics. onStart reports regardless.
        if (!shouldSkipAnalyse()) {
            AnalyseReporter.onPagePause(pageId, getPageName());
        }
        Objects.requireNonNull(RouterActivityProxy.getInstance(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shouldSkipAnalyse()) {
            // getAnalyseMap supplies the extra parameters: the common ones by default, more if a
            // subclass overrides it.
            AnalyseReporter.onPageResume(pageId, getPageName(), getAnalyseMap());
        }
        Objects.requireNonNull(RouterActivityProxy.getInstance(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads it back from.
        outState.putString("uniqueKey", uniqueId);
        RouterActivityProxy.getInstance(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyseReporter.onPageStart(pageId);
        Objects.requireNonNull(RouterActivityProxy.getInstance(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        Objects.requireNonNull(RouterActivityProxy.getInstance(this));
    }

    public final boolean isContentHidden(BaseActivity baseActivity) {
        // Looks up the fragment in the content container of the given activity, which need not be
        // this one.
        Fragment content = baseActivity.getSupportFragmentManager().findFragmentById(IdRes.content);
        boolean isEmpty;
        if (content != null) {
            if (content instanceof LoadingCallback) {
                // A LoadingCallback fragment counts as hidden when it reports itself cancelable.
                isEmpty = ((LoadingCallback) content).isCancelable();
            } else {
                View contentView = content.getView();
                // A fragment with no view, or with an INVISIBLE view, counts as hidden; GONE does
                // not.
                isEmpty = contentView == null || contentView.getVisibility() == View.INVISIBLE;
            }
        } else {
            // An empty container counts as hidden.
            isEmpty = true;
        }
        // The result is true only when this activity, not the argument, is a PayActivity, whatever
        // the fragment state.
        return isEmpty && isPayActivity();
    }

    public boolean isPayActivity() {
        return this instanceof PayActivity;
    }

    public final void createAndShowProgress(boolean cancelable, int progressType, String message) {
        if (!(isFinishing() || destroyed)) {
            // A dialog that is already showing is left as it is, so a second call with another
            // type or message has no effect.
            if (progressDialog == null || !progressDialog.isShowing()) {
                // The type is mapped through g.c first. The helpers below pass 1, 2, 3 and 5, and
                // any mapped value other than 0, 1, 3 and 4 takes the default branch.
                switch (androidx.constraintlayout.core.g.c(progressType)) {
                    case 1:
                        progressDialog =
                                new ProgressDialog2(
                                        this,
                                        DrawableRes.paybase__progress_dialog_logo,
                                        TextUtils.isEmpty(message) ? getString(
                                                PaybaseResources.paybase__progress_dialog_text_2) : message);
                        break;
                    case 3:
                        progressDialog =
                                new ProgressDialog2(
                                        this,
                                        DrawableRes.paybase__progress_dialog_logo,
                                        TextUtils.isEmpty(message) ? getString(
                                                PaybaseResources.paybase__progress_dialog_text_3) : message);
                        break;
                    case 4:
                        progressDialog =
                                new ProgressDialog2(
                                        this,
                                        DrawableRes.paybase__progress_delaypay_loading,
                                        TextUtils.isEmpty(message) ? getString(
                                                PaybaseResources.paybase__progress_dialog_text_4) : message);
                        break;
                    case 0:
                        progressDialog =
                                new ProgressDialog2(
                                        this,
                                        DrawableRes.paybase__mtwallet_logo,
                                        TextUtils.isEmpty(message) ? getString(
                                                PaybaseResources.paybase__progress_dialog_text_1) : message);
                        break;
                    default:
                        // Uses ProgressDialog2's own default content.
                        progressDialog = new ProgressDialog2(this);
                        break;
                }
                // Touching outside never dismisses the dialog; dismissal by the back key follows
                // cancelable.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        }
    }

    public final void showSmallProgress(String message) {
        // Shown as cancelable. The text size is set to 12 sp even when an already showing dialog
        // was kept.
        showProgressDialog(true, message);
        if (!(isFinishing() || destroyed)) {
            if (progressDialog != null) {
                TextView progressText = (TextView) progressDialog.findViewById(IdRes.progress_text);
                if (progressText != null) {
                    progressText.setTextSize(12);
                }
            }
        }
    }

    public final void showDefaultProgress(boolean cancelable) {
        if (cancelable) {
            // Every path passes true as cancelable, so the argument here only chooses between
            // types 1 and 2.
            createAndShowProgress(true, 1, null);
        } else {
            createAndShowProgress(true, 2, null);
        }
    }

    public final void showLogoProgress() {
        // Type 3, with no message, so the resource text for its case is used.
        createAndShowProgress(true, 3, null);
    }

    public final void showSpecialProgress() {
        // Type 5, with no message.
        createAndShowProgress(true, 5, null);
    }

    public final void showProgressDialog(boolean cancelable, String message) {
        if (cancelable) {
            // As in showDefaultProgress, the flag only chooses the type; the message is passed
            // through for the resource fallback.
            createAndShowProgress(true, 1, message);
        } else {
            createAndShowProgress(true, 2, message);
        }
    }
}
