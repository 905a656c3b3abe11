package com.meituan.passport.login;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.meituan.passport.R;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.OAuthRender;
import com.meituan.passport.utils.OauthUtil;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party logins (WeChat, QQ) a login page offers: only those whose app is installed.
 * A page adds them into its container (id passport_third_login_container); a tap asks the page
 * first, which may stop it until the user agrees to the terms.
 */
public enum OAuthCenter {
    INSTANCE;

    /**
     * Asked before a third-party login starts; false stops it (the page resumes it later with the
     * same code).
     */
    public interface onClickCallback {
        boolean callback(String uniqueCode);
    }

    /**
     * The third-party logins offered on a page of the given login way.
     */
    public List<OAuthItem> getThirdLoginItems(LoginRecord.LoginType from) {
        List<OAuthItem> items = new ArrayList<>();
        if (Utils.isWeChatAppInstall()) {
            items.add(OAuthItem.WEIXIN);
        }
        if (Utils.isQQAppInstall()) {
            items.add(OAuthItem.QQ);
        }
        return items;
    }

    public boolean isNeedShowThirdLogin(LoginRecord.LoginType from) {
        return !getThirdLoginItems(from).isEmpty();
    }

    /**
     * Shows the third-party logins in the fragment's container; a page without one shows none.
     */
    public void addThirdLogin(Fragment fragment, String fromUniqueCode, onClickCallback callback) {
        View root = fragment.getView();
        View container = root == null ? null : root.findViewById(R.id.passport_third_login_container);
        if (!(container instanceof LinearLayout)) {
            return;
        }
        LoginRecord.LoginType from = null;
        for (LoginRecord.LoginType type : LoginRecord.LoginType.values()) {
            if (type.uniqueCode().equals(fromUniqueCode)) {
                from = type;
            }
        }
        new OAuthRender(getThirdLoginItems(from), (LinearLayout) container)
                .setItemClickListener(item -> {
                    if (callback == null || callback.callback(item.type)) {
                        OauthUtil.gotoWXOrQQLogin(fragment, item.type, item.name);
                    }
                })
                .apply();
    }
}
