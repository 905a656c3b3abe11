/*
 * Turns user changes reported by MSIUsrCenter into an onUserLoginStatusChange event sent both to
 * the container and to the front end. register and unRegister add and remove this module as a
 * listener; onUserChange picks a status from the old and new user, and assignUserInfoAndUUid fills
 * the uuid and, for login or update, the user info.
 */
package com.meituan.msi.user;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;
import com.meituan.msi.adapter.mtlogin.UserLoginStatusChangeEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.location.CityInfo;
import com.meituan.msi.location.IMsiCityProvider;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.module.AbstractApiModule;
import com.meituan.passport.pojo.User;

/**
 * 登录用户发生变化
 *
 */
public class OnUserLoginStatusChangeEvent extends AbstractApiModule implements MSIUsrCenter.OnUserChangeListener {

    private void assignUserInfoAndUUid(UserLoginStatusChangeEvent userLoginStatusChangeEvent, User user) {
        if (userLoginStatusChangeEvent == null) {
            ApiLog.loganLogic("onUserLoginStatusChange assignUserInfoAndUUid because event is null");
            return;
        }

        // The uuid is set for every non-null event, including logout and unknown ones that get no
        // user info.
        userLoginStatusChangeEvent.uuid = ApiPortalGlobalEnv.getProvider().getUUID();

        if (user == null) {
            ApiLog.loganLogic("onUserLoginStatusChange assignUserInfoAndUUid because user is null");
            return;
        }
        // For logout or unknown status userInfo stays unset, so the receiver gets only the status
        // and uuid.
        if (!UserLoginStatusChangeEvent.STATUS_LOGIN.equals(userLoginStatusChangeEvent.status) &&
                !UserLoginStatusChangeEvent.STATUS_UPDATE.equals(userLoginStatusChangeEvent.status)) {
            ApiLog.loganLogic("onUserLoginStatusChange assignDefaultUserInfo fail because event.status is logout or unknown");
            return;
        }
        MtUserInfoResponse.MTUserInfo mtUserInfo = new MtUserInfoResponse.MTUserInfo();
        // Empty nickname or avatar become "", and gender is always 0.
        mtUserInfo.nickName = TextUtils.isEmpty(user.username) ? "" : user.username;
        mtUserInfo.avatarUrl = TextUtils.isEmpty(user.avatarurl) ? "" : user.avatarurl;
        mtUserInfo.gender = 0;
        IMsiCityProvider msiCityProvider = ApiPortalGlobalEnv.getMsiCityProvider();
        // Province and city both get the same city name: unset when there is no city provider, ""
        // when the city or its name is missing.
        if (msiCityProvider != null) {
            CityInfo cityInfo = msiCityProvider.getCityInfo();
            String cityName = "";
            if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getName())) {
                cityName = cityInfo.getName();
            }

            mtUserInfo.province = cityName;
            mtUserInfo.city = cityName;
        }

        // Country and language are fixed values, not read from the user.
        mtUserInfo.country = "中国";
        mtUserInfo.language = "zh_CN";
        mtUserInfo.token = TextUtils.isEmpty(user.token) ? "" : user.token;
        // The id is sent both as a string and as a number.
        mtUserInfo.userIdString = String.valueOf(user.id);
        mtUserInfo.userId = user.id;
        mtUserInfo.userChannel = user.userChannel;
        userLoginStatusChangeEvent.userInfo = mtUserInfo;
    }

    @Override
    public void onUserChange(User olduser, User curUser) {
        UserLoginStatusChangeEvent userLoginStatusChangeEvent = new UserLoginStatusChangeEvent();
        // Mapping: null to null gives unknown, null to user gives login, user to null gives
        // logout, user to user gives update; unlike MSIUsrCenter's subject, the unknown case is
        // still dispatched.
        if (olduser == null) {
            if (curUser != null) {
                userLoginStatusChangeEvent.status = UserLoginStatusChangeEvent.STATUS_LOGIN;
            } else {
                userLoginStatusChangeEvent.status = UserLoginStatusChangeEvent.STATUS_UNKNOWN;
            }
        } else if (curUser == null) {
            userLoginStatusChangeEvent.status = UserLoginStatusChangeEvent.STATUS_LOGOUT;
        } else {
            userLoginStatusChangeEvent.status = UserLoginStatusChangeEvent.STATUS_UPDATE;
        }
        assignUserInfoAndUUid(userLoginStatusChangeEvent, curUser);
        // The same event object goes to the container and then to the front end.
        dispatchEventToContainer("onUserLoginStatusChange", userLoginStatusChangeEvent);
        dispatchEventToFe("onUserLoginStatusChange", userLoginStatusChangeEvent);
    }

    @Override
    protected void register(Context context, MsiContext msiContext) {
        ApiLog.loganLogic("onUserLoginStatusChange register");
        // getInstance may build the center here, which registers its observer and reads the
        // provider.
        MSIUsrCenter.getInstance().addOnUserChangerListener(this);
    }

    @Override
    protected void unRegister(Context context, MsiContext msiContext) {
        ApiLog.loganLogic("onUserLoginStatusChange unRegister");
        MSIUsrCenter.getInstance().removeOnUserChangerListener(this);
    }

    @Override
    protected String getConfigName() {
        // Matches the event name used when dispatching in onUserChange.
        return "onUserLoginStatusChange";
    }
}
