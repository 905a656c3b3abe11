/*
 * Serves MSI city-info requests from the app's city controller. The current-city path looks up the
 * controller's selected city and area, maps them into a CityInfoResponse and answers the MSI
 * context. When the caller asks for no cache or passes a scene token, and the grayscale switch is
 * on, a fresh city locate starts on the UI thread and its listener answers instead. The
 * selected-city path runs GetSelectedCityInfoIPC in the registered main process and returns the
 * result through a multiprocess callback; its synchronous form blocks on a latch until the reply
 * arrives. Both synchronous variants answer through the context and return null.
 */
package com.meituan.msi.cityinfo;

import android.text.TextUtils;

import com.meituan.android.base.CityLocationListener;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.singleton.JarvisReporter;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.addapter.cityinfo.CityInfoParam;
import com.meituan.msi.addapter.cityinfo.CityInfoParams;
import com.meituan.msi.addapter.cityinfo.CityInfoResponse;
import com.meituan.msi.addapter.cityinfo.CityInfoResult;
import com.meituan.msi.addapter.cityinfo.IGetCityInfo;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.api.ipc.IPCTask;
import com.meituan.msi.api.ipc.MsiIPCInvokeManager;
import com.meituan.msi.api.ipc.MultiProcessCallBack;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IPCInvokeResponse;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.ipc.MSIProcessUtil;
import com.sankuai.meituan.city.CityLocator;
import com.sankuai.meituan.model.CityArea;
import com.sankuai.meituan.model.dao.City;

import java.util.concurrent.CountDownLatch;

public class GetSelectedCityInfo extends IGetCityInfo {

    /**
     * 20000 + 9999 evaluates to 29999.
     */
    private static final int ERROR_CODE_PARAM_NULL = 20000 + 9999;

    private static final int ERROR_CODE_CITYCONTROLLER_NULL = 20005;

    @Override
    public boolean isSupportParam() {
        return true;
    }

    /**
     * Assumes the controller is non-null, which handleCityInfo checks first. Returns null when the
     * selected city id maps to no city.
     */
    private CityInfoResponse getCityInfoResp() {
        CityLocator cityController = JarvisReporter.getCityController();
        CityArea cityArea = cityController.getArea();
        City city = cityController.getCity(cityController.getCityId());

        if (city == null) return null;
        return getCityInfoResponse(city, cityArea);
    }

    private CityInfoResponse getCityInfoResponse(City city, CityArea cityArea) {
        CityInfoResponse cityInfo = new CityInfoResponse();
        cityInfo.id = city.getId();
        cityInfo.name = city.getName();
        cityInfo.pinyin = city.getPinyin();
        cityInfo.latitude = city.getLat();
        cityInfo.longitude = city.getLng();
        cityInfo.isOversea = city.isOversea();
        cityInfo.isDomestic = city.isDomestic();
        cityInfo.rawOffset = city.getRawOffset();
        cityInfo.destinationOffset = city.getDestinationOffset();
        cityInfo.standardOffset = city.getStandardOffset();
        cityInfo.districtId = String.valueOf(city.getDistrictId());
        cityInfo.districtName = city.getDistrictName();

        // Without an area, areaId is "0" and areaName is empty instead of being left unset.
        if (cityArea != null) {
            cityInfo.areaId = String.valueOf(cityArea.id);
            cityInfo.areaName = cityArea.name;
        } else {
            cityInfo.areaId = "0";
            cityInfo.areaName = "";
        }
        // The type is "mt" for every response built here.
        cityInfo.type = "mt";
        return cityInfo;
    }

    /**
     * Answers the context once. It sends general error 20005 with code 500 when no controller
     * exists, ignorable error 20001 when no selected city is found, and success otherwise.
     */
    private void handleCityInfo(MsiCustomContext context) {
        if (JarvisReporter.getCityController() == null) {
            context.onError(500, "cityController is null", MSIError.getGeneralError(ERROR_CODE_CITYCONTROLLER_NULL));
            return;
        }
        CityInfoResponse cityInfo = getCityInfoResp();
        if (cityInfo != null) {
            context.onSuccess(cityInfo);
        } else {
            context.onError(500, "city is null", MSIError.getIgnoreError(20001));
        }
    }


    /**
     * Chooses between the cached lookup and a fresh locate request. The callback is handed only to
     * the cached path and is never called from the locate path.
     */
    @Override
    public void getCityInfo(final MsiCustomContext msiContext, CityInfoParams param, ICustomCallback<CityInfoResponse> callback) {
        boolean noCache = param.noCache;
        MtPrivacyParam privacyParam = param._mt;
        // A missing _mt block or an empty sceneToken falls back to the literal "token", which the
        // next check treats as no token given.
        String sceneToken = privacyParam != null && !TextUtils.isEmpty(privacyParam.sceneToken) ? param._mt.sceneToken : "token";

        //noCache 为 false 且未指定 sceneToken 时走原有逻辑
        if (!noCache && sceneToken.equals("token")) {
            // For example, noCache false with sceneToken "token" passed explicitly also lands
            // here, because it cannot be told apart from the fallback.
            getCityInfo(msiContext, callback);
            return;
        }

        // The cached path performs the same check in handleCityInfo.
        final CityLocator cityController = JarvisReporter.getCityController();
        if (cityController == null) {
            msiContext.onError(500, "cityController is null", MSIError.getGeneralError(ERROR_CODE_CITYCONTROLLER_NULL));
            return;
        }

        if (MsiGrayscaleConfig.shouldExecNewCode("1220200_84271104_cityInfoSwitch")) {
            final String finalToken = sceneToken;
            // 切主线程
            MSIExecutors.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // The locate request runs on the UI thread with the resolved token and the
                    // caller's noCache flag. The context is answered from the two city callbacks
                    // of this listener.
                    cityController.requestLocateCity(ApiPortalGlobalEnv.getContext(), finalToken, param.noCache, new CityLocationListener() {
                        @Override
                        public void onRequestLocateCityFailed() {
                            City city = cityController.getCity(cityController.getCityId());
                            CityArea cityArea = cityController.getArea();

                            if (city == null) {
                                msiContext.onError(500, "city is null", MSIError.getGeneralError(20002));
                                return;
                            }
                            CityInfoResponse cityInfo = getCityInfoResponse(city, cityArea);
                            msiContext.onSuccess(cityInfo);
                        }

                        @Override
                        public void onRequestLocateCitySucceeded(long cityId) {
                            // Uses the located city id rather than the selected one; 20001 is
                            // returned if the controller has no city for it.
                            City city = cityController.getCity(cityId);
                            CityArea cityArea = cityController.getArea();

                            if (city == null) {
                                msiContext.onError(500, "city is null", MSIError.getGeneralError(20001));
                                return;
                            }
                            CityInfoResponse cityInfo = getCityInfoResponse(city, cityArea);
                            msiContext.onSuccess(cityInfo);
                        }

                        @Override
                        public void onRequestLocationFailed() {

                        }

                        @Override
                        public void onRequestLocationSucceeded(MtLocation mtLocation) {

                        }
                    });
                }
            });
        } else {
            // With the grayscale switch off, the request takes the cached path, so noCache and the
            // scene token have no effect.
            this.getCityInfo(msiContext, callback);
        }
    }

    /**
     * Runs GetSelectedCityInfoIPC in the registered main process. The context and callback are
     * held until the IPC reply arrives. Success goes to the callback; failure goes to the context
     * with error 20003 and is then passed to a callback other than the default one.
     */
    @Override
    public void getSelectedCityInfo(final MsiCustomContext msiContext, CityInfoParam param, final ICustomCallback<CityInfoResult> callback) {
        GetSelectedCityInfoIPC getSelectedCityInfoIPC = new GetSelectedCityInfoIPC();
        MultiProcessCallBack multiProcessCallBack = new MultiProcessCallBack<CityInfoResult>() {
            @Override
            public Class<CityInfoResult> getRealResultClass() {
                return CityInfoResult.class;
            }

            @Override
            public void onSuccess(final CityInfoResult respRealResult) {
                // Success is passed only to the callback and the context is not answered here. A
                // caller that relies on the context must answer it from the callback, as
                // getSelectedCityInfoSync does.
                ICustomCallback cb = callback;
                if (cb != null) {
                    cb.onSuccess(respRealResult);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                MsiCustomContext context = msiContext;
                if (context != null) {
                    context.onError(errorCode, errorMsg, MSIError.getGeneralError(20003));
                }
                // A default callback would answer the context a second time.
                if (callback != null && !(callback instanceof DefaultCustomCallback)) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        };
        MsiIPCInvokeManager.asyncInvoke(MSIProcessUtil.getRegisteredMainProcessName(), getSelectedCityInfoIPC, multiProcessCallBack);
    }

    @Override
    public CityInfoResult getSelectedCityInfoSync(final MsiCustomContext msiContext, CityInfoParam param) {
        // A count of one, so the latch opens on the first success or failure from the callback.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        getSelectedCityInfo(msiContext, param, new ICustomCallback<CityInfoResult>() {
            @Override
            public void onSuccess(CityInfoResult data) {
                // The result reaches the MSI context here, before the latch releases the waiting
                // thread.
                msiContext.onSuccess(data);
                countDownLatch.countDown();
            }

            @Override
            public void onFail(int code, String msg) {
                // No error is sent here, because getSelectedCityInfo's onFail has already answered
                // the context with 20003 before calling this callback. This anonymous callback is
                // not a DefaultCustomCallback, so it does get called.
                countDownLatch.countDown();
            }
        });

        try {
            // Blocks the calling thread with no timeout until the IPC reply arrives. If the wait
            // is interrupted, the context gets general error 57998 with code 500 instead.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            msiContext.onError(500, e.getMessage(), MSIError.getGeneralError(57998));
        }
        // The outcome goes only through the context, so the return value is always null.
        return null;
    }

    @Override
    public void getCityInfo(final MsiCustomContext msiContext, ICustomCallback<CityInfoResponse> callback) {
        // The callback is ignored; handleCityInfo answers the context directly.
        handleCityInfo(msiContext);
    }

    @Override
    public CityInfoResponse getCityInfoSync(final MsiCustomContext msiContext) {
        handleCityInfo(msiContext);
        return null;
    }

    /**
     * These four MSI entry points delegate unchanged to the base class's implementations.
     */
    @Override
    @MsiApiDefaultImpl
    public void msiGetCityInfo(CityInfoParams params, IMsiContext context) {
        super.msiGetCityInfo(params, context);
    }

    @Override
    @MsiApiDefaultImpl
    public CityInfoResponse msiGetCityInfoSync(IMsiContext context) {
        return super.msiGetCityInfoSync(context);
    }

    @Override
    @MsiApiDefaultImpl
    public void msiGetSelectedCityInfo(CityInfoParam param, IMsiContext context) {
        super.msiGetSelectedCityInfo(param, context);
    }

    @Override
    @MsiApiDefaultImpl
    public CityInfoResult msiGetSelectedCityInfoSync(CityInfoParam param, IMsiContext context) {
        return super.msiGetSelectedCityInfoSync(param, context);
    }


    /**
     * Runs in the main process and reads the controller's current city, not the selected-id lookup
     * used by getCityInfoResp. A missing controller marks the response failed. A missing city
     * returns a response that is not marked failed but carries no result.
     */
    public static class GetSelectedCityInfoIPC implements IPCTask<EmptyParam> {
        @Override
        public IPCInvokeResponse execute(EmptyParam emptyParam) {
            IPCInvokeResponse invokeResponse = new IPCInvokeResponse();
            CityLocator cityController = JarvisReporter.getCityController();
            if (cityController == null) {
                invokeResponse.setFailed(true);
                invokeResponse.setErrMessage("city controller not found");
                return invokeResponse;
            }
            City city = cityController.getCurrentCity();

            CityInfoResult cityInfoResult = new CityInfoResult();

            if (city != null) {
                cityInfoResult.id = city.getId();
                cityInfoResult.name = city.getName();
                cityInfoResult.pinyin = city.getPinyin();
                cityInfoResult.latitude = city.getLat();
                cityInfoResult.longitude = city.getLng();
                cityInfoResult.isOversea = city.isOversea();
                cityInfoResult.isDomestic = city.isDomestic();
                cityInfoResult.rawOffset = city.getRawOffset();
                cityInfoResult.destinationOffset = city.getDestinationOffset();
                cityInfoResult.standardOffset = city.getStandardOffset();
                cityInfoResult.type="mt";
                CityArea cityArea = cityController.getArea();
                // Unlike getCityInfoResponse, areaId and areaName stay unset when there is no
                // area.
                if (cityArea != null) {
                    cityInfoResult.areaId = String.valueOf(cityArea.id);
                    cityInfoResult.areaName = cityArea.name;
                }
                invokeResponse.setRealResult(cityInfoResult);
            }
            return invokeResponse;
        }

        @Override
        public EmptyParam getIPCParam() {
            // The task needs no input, so the shared empty parameter is sent.
            return EmptyParam.INSTANCE;
        }
    }


}
