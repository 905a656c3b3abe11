package com.meituan.passport;

import android.text.TextUtils;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.pojo.User;

import java.util.Iterator;
import java.util.List;

/**
 * The accounts the login page may recommend: each one that logged in with a login ticket, newest
 * first, at most MAX_USERS. Also maps login ways to their api types (100 account, 200 SMS code,
 * 300/400/500 China Mobile/Telecom/Unicom one-key, 600 WeChat, 700 QQ, 800 face, 900 switch).
 */
public class RecommendUserManager {
    public static final int MAX_USERS = 3;
    private static final RecommendUserManager INSTANCE = new RecommendUserManager();
    private volatile StoredList<RecommendBean> store;

    public static RecommendUserManager getInstance() {
        return INSTANCE;
    }

    private StoredList<RecommendBean> store() {
        if (store == null) {
            synchronized (this) {
                if (store == null) {
                    store = new StoredList<>(NamedThreadFactory.getContext(), "passport_recommend_users", StoredList.listOf(RecommendBean.class));
                }
            }
        }
        return store;
    }

    public List<RecommendBean> getUserList() {
        return store().read();
    }

    /**
     * Remembers user, who just logged in by apiType, as the last login; a user without a login
     * ticket cannot be recommended.
     */
    public void saveUser(User user, int apiType) {
        if (user == null || user.id <= 0 || TextUtils.isEmpty(user.loginAuthTicket)) {
            return;
        }
        List<RecommendBean> list = store().read();
        for (Iterator<RecommendBean> it = list.iterator(); it.hasNext(); ) {
            RecommendBean bean = it.next();
            if (bean.userId == user.id) {
                it.remove();
            } else {
                bean.isLastLogin = 0;
            }
        }
        RecommendBean bean = new RecommendBean();
        bean.userId = user.id;
        bean.userName = user.username;
        bean.phoneNum = user.mobile;
        bean.avatarUrl = user.avatarurl;
        bean.ticket = user.loginAuthTicket;
        bean.loginType = apiType;
        bean.isLastLogin = 1;
        bean.loginTime = System.currentTimeMillis();
        list.add(0, bean);
        while (list.size() > MAX_USERS) {
            list.remove(list.size() - 1);
        }
        store().write(list);
    }

    public void deleteUser(long userId) {
        List<RecommendBean> list = store().read();
        for (Iterator<RecommendBean> it = list.iterator(); it.hasNext(); ) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
        store().write(list);
    }

    /**
     * The login way of an api type ("-999" when unknown).
     */
    public String getRealLoginType(int apiType) {
        switch (apiType) {
            case 100:
                return LoginStringTypeConstant.ACCOUNT;
            case 200:
                return LoginStringTypeConstant.DYNAMIC;
            case 300:
                return LoginStringTypeConstant.CHINA_MOBILE;
            case 400:
                return LoginStringTypeConstant.CHINA_TELE;
            case 500:
                return LoginStringTypeConstant.CHINA_UNICOM;
            case 600:
                return LoginStringTypeConstant.WEIXIN;
            case 700:
                return LoginStringTypeConstant.TENCENT;
            case 800:
                return LoginStringTypeConstant.FACE_LOGIN;
            case 900:
                return LoginStringTypeConstant.EXCHANGE_LOGIN;
            default:
                return LoginStringTypeConstant.UNKNOWN;
        }
    }

    /**
     * The api type of a login way (-999 when unknown).
     */
    public int getRealType(String loginType) {
        for (int apiType = 100; apiType <= 900; apiType += 100) {
            if (TextUtils.equals(getRealLoginType(apiType), loginType)) {
                return apiType;
            }
        }
        if (TextUtils.equals(loginType, LoginStringTypeConstant.WX_BRIDGE)) {
            return 600;
        }
        if (TextUtils.equals(loginType, LoginStringTypeConstant.QQ_BRIDGE)) {
            return 700;
        }
        return -999;
    }
}
