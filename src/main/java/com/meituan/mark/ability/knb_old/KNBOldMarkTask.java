/*
 * Sets up the KNB web container at launch. KNBWebManager.init receives default whitelist and
 * setting implementations, a JS bridge performer, the app UA and cat app id from Mark.props(), and
 * an environment object. That object answers device, location, city, user and channel queries from
 * Mark, the location cache and device utilities. Debug mode then follows Mark.debug(), and a
 * Titans service manager is registered that creates thread pool services and supplies no cookie
 * service. The task declares HornMarkTask as its only dependency.
 */
package com.meituan.mark.ability.knb_old;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.dianping.titansadapter.AbstractJSBPerformer;
import com.dianping.titansmodel.apimodel.BindParams;
import com.dianping.titansmodel.apimodel.FingerprintParams;
import com.dianping.titansmodel.apimodel.PayParams;
import com.dianping.titansmodel.apimodel.UploadPhotoParams;
import com.dianping.titansmodel.LoginResultModel;
import com.dianping.titansmodel.UserInfoResultModel;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.android.privacy.locate.MtLocationCache;
import com.meituan.mark.ability.babel.ErrorCodeMapper;
import com.meituan.mark.ability.horn.HornMarkTask;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.impl.DefaultSettingImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteSetImpl;
import com.sankuai.titans.adapter.base.ThreadPoolService;
import com.sankuai.titans.adapter.base.TitansServiceManager;
import com.sankuai.titans.protocol.services.ICookieService;
import com.sankuai.titans.protocol.services.IThreadPoolService;
import com.sankuai.titans.protocol.utils.ServiceManagerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@MarkLaunchTask
public class KNBOldMarkTask extends MarkTask {
    @Override
    public void execute(Application context) {
        // Arguments are positional: whitelist set, settings, JS performer, UA, cat app id, then
        // environment.
        KNBWebManager.init(context, new DefaultWhiteSetImpl(), new DefaultSettingImpl(), new AbstractJSBPerformer() {
            // Each of the nine bridge methods has an empty body, so none of them calls its
            // IJSHandlerDelegate.
            @Override
            public void bind(BindParams bindParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
            }

            @Override
            public void getCityInfo(IJSHandlerDelegate<Object> iJSHandlerDelegate) {
            }


            @Override
            public void getFingerprint(FingerprintParams fingerprintParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
            }

            @Override
            public void getUserInfo(IJSHandlerDelegate<UserInfoResultModel> iJSHandlerDelegate) {
            }

            @Override
            public void login(IJSHandlerDelegate<LoginResultModel> iJSHandlerDelegate) {
            }

            @Override
            public void logout(IJSHandlerDelegate<LoginResultModel> iJSHandlerDelegate) {
            }

            @Override
            public void pay(PayParams payParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
            }

            @Override
            public void share(com.dianping.titansmodel.apimodel.ShareParams shareParams, IJSHandlerDelegate<com.dianping.titansmodel.ShareResultModel> iJSHandlerDelegate) {
            }

            @Override
            public void uploadPhoto(UploadPhotoParams photoParams, IJSHandlerDelegate<Object> iJSHandlerDelegate) {
            }
        }, Mark.props().knbAppUA(), Mark.props().catAppId(), new KNBWebManager.IEnvironment() {

            // Returns the name() of the level CpuUtils reports for this context, not the integer
            // level HornMarkTask hands to Horn.
            @Override
            public String getDeviceLevel() {
                return com.meituan.metrics.util.CpuUtils.getDeviceLevel(context).name();
            }

            @Override
            public String getLat() {
                // Every call queries the cache afresh, passing this class's name as the argument;
                // getLng repeats the lookup on its own.
                MtLocation mtLocation = MtLocationCache.getInstance().getLastKnownLocation("KNBOldMarkTask");
                if (mtLocation != null) {
                    return String.valueOf(mtLocation.getLatitude());
                }
                // With no cached location the answer is an empty string rather than null;
                // otherwise a latitude of 39.9 becomes "39.9" via String.valueOf.
                return "";
            }

            @Override
            public String getLng() {
                MtLocation mtLocation = MtLocationCache.getInstance().getLastKnownLocation("KNBOldMarkTask");
                if (mtLocation != null) {
                    return String.valueOf(mtLocation.getLongitude());
                }
                return "";
            }

            @Override
            public boolean geolocationEnable() {
                return Mark.props().knbGeoLocationEnable();
            }

            // Collections.emptyMap is immutable, so the receiver cannot add entries to it.
            @Override
            public Map<String, String> getAppInfoExtras() {
                return Collections.emptyMap();
            }

            @Override
            public String getChannel() {
                return Mark.environment().buildChannel();
            }

            // Each getter reads Mark at call time rather than once at init; the id is turned into
            // text with String.valueOf, so 10 becomes "10".
            @Override
            public String getCityId() {
                return String.valueOf(Mark.environment().cityId());
            }

            @Override
            public String getCityName() {
                return Mark.environment().cityName();
            }

            @Override
            public String getDeviceId() {
                return Mark.environment().deviceId();
            }

            // Fingerprint and MAC are both reported as empty strings, never null.
            @Override
            public String getFingerprint() {
                return "";
            }

            // Unlike the other identifiers here, the IMEI comes from AppUtil rather than from
            // Mark's environment.
            @Override
            public String getIMEI() {
                return AppUtil.getIMEI1(context);
            }

            @Override
            public String getKNBAppId() {
                return Mark.props().appId();
            }

            @Override
            public String getLocateCityId() {
                return String.valueOf(Mark.environment().locationCityId());
            }

            @Override
            public String getLocateCityName() {
                return Mark.environment().locationCityName();
            }

            @Override
            public String getMac() {
                return "";
            }

            @Override
            public String getUUID() {
                return Mark.environment().uuid();
            }

            @Override
            public String getUserId() {
                return Mark.environment().userId();
            }

            @Override
            public String getUserToken() {
                return Mark.environment().userLoginToken();
            }

            // The webview URI is the host scheme prop, not a full address.
            @Override
            public String getWebviewUri() {
                return Mark.props().knbHostScheme();
            }
        });
        // Runs after init, and the same Mark.debug() flag is passed to the TitansServiceManager
        // below.
        KNBWebManager.enableDebugMode(Mark.debug());
        ServiceManagerUtil.setTitansService(new TitansServiceManager(context, Mark.debug()) {
            @Override
            @NonNull
            public IThreadPoolService getThreadPoolService() {
                // A new ThreadPoolService is created on every call; nothing is cached.
                return new ThreadPoolService();
            }

            @Override
            public ICookieService getCookieService() {
                // No cookie service is supplied: this returns null on every call.
                return null;
            }
        });
    }

    @Override
    public int opportunity() {
        // Same opportunity value as ImageMarkTask and LingxiMarkTask.
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public List<Class<? extends MarkTask>> taskDependencies() {
        // Wraps the single element HornMarkTask.class into the list of tasks this one depends on.
        return ErrorCodeMapper.listOf(new Object[]{HornMarkTask.class});
    }
}
