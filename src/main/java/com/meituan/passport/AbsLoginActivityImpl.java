/*
 * Base activity for login screens. On creation it may show a privacy dialog from a plugin hook,
 * and either answer closes the screen with no animation. Every back press goes through
 * finishAndNotify, which pops the activity and, unless the login source is
 * "operator_login_dialog_to_other", reports a login cancel to the user center, the content
 * provider, the outer fragment strategy and the monitors. A RESULT_OK from the bind-phone request
 * closes this activity with RESULT_OK as well.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.exception.skyeyemonitor.module.PassportTotalLoginMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.RecommendLoginMonitor;
import com.meituan.passport.login.LoginSourceManager;
import com.meituan.passport.outer.OuterFragmentStrategy;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PrivacyModeHook;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class AbsLoginActivityImpl extends BaseActivity implements ILoginActivityImpl {

    public static final int BIND_PHONE_REQUEST_CODE = 0x0B;

    /**
     * Does nothing unless a privacy hook is registered and reports privacy mode. Both agree and
     * disagree finish the screen, and the isFinishing check stops a second finish.
     */
    private void checkPrivacyMode() {
        PrivacyModeHook privacyHook = PassportPlugins.getInstance().getPrivacyHook();
        if (privacyHook != null && privacyHook.isPrivacyMode(this)) {
            privacyHook.showPrivacyDialog(this, new PrivacyModeHook.PrivacyDialogListener() {
                @Override
                public void onAgree() {
                    if (!isFinishing()) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }

                @Override
                public void onDisagree() {
                    if (!isFinishing()) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
        }
    }

    protected void finishAndNotify() {
        // This runs first so that the pre-Android-14 branch can read isFinishing to learn whether
        // the back press really closed the activity.
        super.onBackPressed();
        overridePendingTransition(0, 0);
        String loginSource = LoginSourceManager.getInstance().getLoginSource();
        boolean needNotifyCancel = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // 安卓 14 及以上：来源不是运营商登录弹窗时通知取消，并确保页面被 finish
            needNotifyCancel = !TextUtils.equals(loginSource, "operator_login_dialog_to_other");
            if (!isFinishing()) {
                finish();
            }
        } else {
            // If the back press did not leave the activity finishing, isFinishing is false and no
            // cancel is reported.
            if (isFinishing() && !TextUtils.equals(loginSource, "operator_login_dialog_to_other")) {
                needNotifyCancel = true;
            }
        }

        if (needNotifyCancel) {
            UserCenter.getInstance(this).loginCancel();
            PassportContentProviderUtils.notifyLoginResultCancel(getApplicationContext(), getPackageName());
            OuterFragmentStrategy.getInstance().closeOuter();
            // The recommend monitor is updated only in recommend mode, while the total-login
            // monitor and the global page metric are updated on every reported cancel.
            if (RecommendHelper.getInstance().isRecommendMode()) {
                RecommendLoginMonitor.lastLoginFailed();
            }
            PassportTotalLoginMonitor.loginFailed();
            MetricsUtil.reportGlobalPage("login.type.not.sure", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultAOP.beforeOnActivityResultActivity();
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a bind-phone result other than RESULT_OK, leave this activity
        // open.
        if (requestCode == BIND_PHONE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        // This runs after finish() too, so the before and after hooks always come in pairs.
        ActivityResultAOP.afterOnActivityResultActivity();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        checkPrivacyMode();
    }

    @Override
    public void onBackPressed() {
        finishAndNotify();
    }

}
