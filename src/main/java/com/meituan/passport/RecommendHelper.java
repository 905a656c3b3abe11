package com.meituan.passport;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.passport.plugins.OperatorHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.PassportConstants;
import com.meituan.passport.utils.Utils;

import java.util.List;

/**
 * The recommend mode of the login page: it offers a remembered account (RecommendUserManager)
 * to log in again by its ticket, in the way that account last used when that way is available here.
 */
public class RecommendHelper {
    private static final RecommendHelper INSTANCE = new RecommendHelper();
    private volatile boolean recommendMode;
    private volatile RecommendBean currentBean;

    public static RecommendHelper getInstance() {
        return INSTANCE;
    }

    public boolean isRecommendMode() {
        return recommendMode;
    }

    public void setRecommendMode(boolean recommendMode) {
        this.recommendMode = recommendMode;
        if (!recommendMode) {
            currentBean = null;
        }
    }

    /**
     * Enters recommend mode for bean.
     */
    public void setCurrentBean(RecommendBean bean) {
        this.currentBean = bean;
        this.recommendMode = bean != null;
    }

    public RecommendBean getCurrentBean() {
        RecommendBean bean = currentBean;
        return bean != null ? bean : new RecommendBean();
    }

    /**
     * True when recommend mode shows more than one account.
     */
    public boolean isMultiRecommendMode() {
        if (!recommendMode) {
            return false;
        }
        int shown = 0;
        for (RecommendBean bean : RecommendUserManager.getInstance().getUserList()) {
            if (shouldShowRecommendLogin(bean, true)) {
                shown++;
            }
        }
        return shown > 1;
    }

    public String getRecommendTicket() {
        RecommendBean bean = currentBean;
        return bean == null ? "" : bean.ticket;
    }

    /**
     * The api type the current account is offered in, -999 outside recommend mode.
     */
    public int getRecommendShowType() {
        RecommendBean bean = currentBean;
        return recommendMode && bean != null ? showWhichRecommendLoginType(bean) : -999;
    }

    /**
     * True when the current account is offered in the very way it last logged in.
     */
    public boolean isLoginTypeReal() {
        RecommendBean bean = currentBean;
        return bean != null && showWhichRecommendLoginType(bean) == bean.loginType;
    }

    /**
     * An account can be recommended when it is known and, if checkTicket, has a ticket.
     */
    public boolean shouldShowRecommendLogin(RecommendBean bean, boolean checkTicket) {
        return bean != null && bean.userId > 0 && (!checkTicket || !TextUtils.isEmpty(bean.ticket));
    }

    /**
     * The way to offer bean: WeChat or QQ when that app is here, a carrier one-key login when the
     * same carrier is active, the password when that was used; else an SMS code (200).
     */
    public int showWhichRecommendLoginType(RecommendBean bean) {
        if (bean == null) {
            return -999;
        }
        switch (bean.loginType) {
            case 100:
                return 100;
            case 600:
                return Utils.isWeChatAppInstall() ? 600 : 200;
            case 700:
                return Utils.isQQAppInstall() ? 700 : 200;
            case 300:
            case 400:
            case 500: {
                OperatorHook hook = PassportPlugins.getInstance().getCurrentOperatorHook();
                String operator = hook == null ? null : hook.getOperator();
                int operatorType = "1".equals(operator) ? 300 : "0".equals(operator) ? 400 : "2".equals(operator) ? 500 : -1;
                return operatorType == bean.loginType ? bean.loginType : 200;
            }
            default:
                return 200;
        }
    }

    /**
     * Leaves recommend mode and opens the normal login page in place of the current one.
     */
    public void jumpToNormalLogin(Activity activity) {
        setRecommendMode(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(UserCenter.ACTION_LOGIN).setPackage(activity.getPackageName());
        intent.putExtra(PassportConstants.LOGIN_SOURCE, "recommend_to_normal");
        activity.startActivity(intent);
        activity.finish();
    }

    public void showToastAndJump(Activity activity) {
        showToastAndJump(activity, activity == null ? null : activity.getString(R.string.passport_recommend_login_failed));
    }

    /**
     * Tells the user why the recommended login failed, then opens the normal login page.
     */
    public void showToastAndJump(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        Utils.runUiOnMainThread(() -> {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            jumpToNormalLogin(activity);
        });
    }
}
