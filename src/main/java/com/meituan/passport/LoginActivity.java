package com.meituan.passport;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.passport.interfaces.OperatorInitListener;
import com.meituan.passport.login.ElderLoginNavigateType;
import com.meituan.passport.login.LoginNavigateType;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.login.LoginSourceManager;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.Arguments;
import com.meituan.passport.utils.PassportConstants;
import com.meituan.passport.utils.PassportDisplayUtils;
import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The login page, opened by the action "com.meituan.android.intent.action.login". It hosts the login
 * ways as pages of a navigation graph (the elderly users' graph when the app shows that style) and
 * opens on the best one: a remembered account to log in again (unless the user asked for another
 * account), the carrier one-key login when the SIM's number is known, else the SMS-code login with
 * the last number used. Opened from the
 * carrier dialog it waits for the carrier and shows the dialog.
 */
public class LoginActivity extends AbsLoginActivityImpl {

    /**
     * Told whether the carrier pre-login got the SIM's masked number.
     */
    public interface PreLoginCallback {
        void onPreLoginResult(boolean success, String securityPhone);
    }

    /** True until the first login page has been reported shown. */
    public boolean firstShowLoginPage = true;
    private OperatorInitListener operatorInitListener;
    private long loginPageStartTime;
    private boolean needLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loginPageStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(PassportConstants.LOGIN_SOURCE);
        LoginSourceManager.getInstance().setLoginSource(source);
        setContentView(R.layout.passport_activity_login);
        boolean elder = PassportDisplayUtils.getAppDisplayType() == 1;
        if (elder) {
            findViewById(R.id.fragment_container).setTag("navigation:passport_elder_login_graph");
        }
        if (PassportConstants.LOGIN_SOURCE_OPERATOR_DIALOG.equals(source)) {
            needLoading = true;
            operatorInitListener = new OperatorInitListenerImpl(this, extras(getIntent()));
            ServiceLoaderUtils.addOperatorInitListener(this, operatorInitListener);
        }
        if (savedInstanceState == null) {
            showFirstPage(elder, "recommend_to_normal".equals(source));
        }
    }

    private static Map<String, String> extras(Intent intent) {
        Map<String, String> map = new HashMap<>();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        return map;
    }

    private void showFirstPage(boolean elder, boolean otherAccount) {
        LoginRecord record = LoginRecord.getInstance(this);
        Bundle args = new Arguments.Builder()
                .phoneNumber(record.getLastLoginNumber())
                .countryCode(record.getLoginCountrycode())
                .build();
        int destination;
        if (elder) {
            destination = ServiceLoaderUtils.supportOperatorLogin() ? ElderLoginNavigateType.ChinaMobile.navigationId()
                    : ElderLoginNavigateType.DynamicAccount.navigationId();
        } else if (!otherAccount && hasAccountToRecommend()) {
            RecommendHelper.getInstance().setRecommendMode(true);
            destination = LoginNavigateType.MultipleRecommend.navigationId();
        } else if (ServiceLoaderUtils.supportOperatorLogin()) {
            destination = LoginNavigateType.ChinaMobile.navigationId();
        } else {
            destination = LoginNavigateType.DynamicAccount.navigationId();
        }
        Utils.jumpToTargetByNavigation(this, destination, args);
    }

    private static boolean hasAccountToRecommend() {
        for (RecommendBean bean : RecommendUserManager.getInstance().getUserList()) {
            if (RecommendHelper.getInstance().shouldShowRecommendLogin(bean, true)) {
                return true;
            }
        }
        return false;
    }

    /** When this login page started, for the time-to-show report. */
    public long getLoginPageStartTime() {
        return loginPageStartTime;
    }

    /** Whether the page first waited for the carrier SDK before showing a login page. */
    public boolean isNeedLoading() {
        return needLoading;
    }

    public void removeOperatorInitedListener() {
        if (operatorInitListener != null) {
            ServiceLoaderUtils.removeOperatorInitListener(operatorInitListener);
            operatorInitListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        removeOperatorInitedListener();
        super.onDestroy();
    }
}
