/*
 * Asks the server, through the open API and the stored login token, whether the change-mobile
 * reminder window should be shown, and reports which button the user pressed on it. Each result
 * reaches the caller's PassportBaseCallback either as the response body serialised to JSON by Gson
 * or as an ApiException. A failure that is not already an ApiException is wrapped with code 999
 * and "-999". The deprecated check and clickBtn enqueue their calls and answer later.
 * shouldShowWindowSync runs the call on the caller's thread and invokes the callback before
 * returning. A single lazily created instance serves every caller.
 */
package com.meituan.passport.bindphone;

import com.google.gson.Gson;
import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.BaseData;
import com.meituan.passport.pojo.ChangeMobileCheckData;
import com.meituan.passport.successcallback.PassportBaseCallback;
import com.meituan.passport.utils.NetUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChangeMobileWindowManager {


    /**
     * 用
     * {@link #shouldShowWindowSync}
     * 同步方法更方便
     */
    @Deprecated
    public void shouldShowWindow(PassportBaseCallback<String, ApiException> checkResultCallback) {
        // The token is read on every call rather than cached, so a login or logout between calls
        // is reflected in the next request.
        String token = UserCenter.getInstance(NamedThreadFactory.getApplicationContext()).getToken();
        NetUtils.getOpenApi()
                .checkChangeMobile(token, WINDOW_CHECK_TYPE)
                .enqueue(new Callback<ChangeMobileCheckData>() {
                    @Override
                    public void onResponse(Call<ChangeMobileCheckData> call, Response<ChangeMobileCheckData> response) {
                        // A null response, a null body or an unsuccessful status are all reported
                        // through onFail with code 999; only a usable body reaches onSuccess.
                        if (response != null && response.body() != null && response.isSuccessful()) {
                            ChangeMobileCheckData data = response.body();
                            if (checkResultCallback != null) {
                                // If Gson throws, the exception is swallowed and onSuccess still
                                // runs, receiving the empty string.
                                String finalString = "";
                                try {
                                    finalString = new Gson().toJson(data);
                                } catch (Exception e) {
                                }
                                checkResultCallback.onSuccess(finalString);
                            }
                        } else if (checkResultCallback != null) {
                            checkResultCallback.onFail(new ApiException("Request failed", null, 999, "-999"));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChangeMobileCheckData> call, Throwable t) {
                        if (checkResultCallback != null) {
                            // Transport failures go through the shared unwrapping in
                            // doWithException, so they match the synchronous path.
                            doWithException(t, checkResultCallback);
                        }
                    }
                });
    }

    /**
     * Passes an ApiException through unchanged, then tries its cause, so a wrapped server error
     * keeps its own code; anything else becomes an ApiException carrying t's message, t as cause,
     * code 999 and "-999". Callers must pass a non-null callback and throwable.
     */
    private void doWithException(Throwable t, PassportBaseCallback<String, ApiException> checkResultCallback) {
        if (t instanceof ApiException) {
            checkResultCallback.onFail((ApiException) t);
        } else if (t.getCause() instanceof ApiException) {
            checkResultCallback.onFail((ApiException) t.getCause());
        } else {
            checkResultCallback.onFail(new ApiException(t.getMessage(), t, 999, "-999"));
        }
    }

    /**
     * The choice is sent as its decimal string, e.g. STILL_USE becomes "3" and UPDATE_MOBILE
     * becomes "4", together with the fixed window type.
     */
    public void clickBtn(@Choise int choise, PassportBaseCallback<String, ApiException> clickBtnResultCallback) {
        String token = UserCenter.getInstance(NamedThreadFactory.getApplicationContext()).getToken();
        NetUtils.getOpenApi()
                .clickChangeMobileWindowBtn(token, String.valueOf(choise), WINDOW_CHECK_TYPE)
                .enqueue(new Callback<BaseData>() {
                    @Override
                    public void onResponse(Call<BaseData> call, Response<BaseData> response) {
                        if (response != null && response.body() != null && response.isSuccessful()) {
                            BaseData data = response.body();
                            if (clickBtnResultCallback != null) {
                                String finalString = "";
                                try {
                                    finalString = new Gson().toJson(data);
                                } catch (Exception e) {
                                }
                                clickBtnResultCallback.onSuccess(finalString);
                            }
                        } else if (clickBtnResultCallback != null) {
                            clickBtnResultCallback.onFail(new ApiException("Request failed", null, 999, "-999"));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseData> call, Throwable t) {
                        if (clickBtnResultCallback != null) {
                            // Unlike doWithException, this path does not look at the cause, and a
                            // null throwable leads to no callback at all.
                            if (t instanceof ApiException) {
                                clickBtnResultCallback.onFail((ApiException) t);
                            } else if (t != null) {
                                clickBtnResultCallback.onFail(new ApiException(t.getMessage(), t, 999, "-999"));
                            }
                        }
                    }
                });
    }

    /**
     * Declared volatile so that the double-checked locking in getInstance never lets another
     * thread see a partly constructed instance.
     */
    private volatile static ChangeMobileWindowManager INSTANCE;

    public static ChangeMobileWindowManager getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (ChangeMobileWindowManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChangeMobileWindowManager();
                }
            }
        }
        return INSTANCE;
    }

    private ChangeMobileWindowManager() {
    }

    /**
     * With SOURCE retention the annotation only guides tools at compile time; at runtime clickBtn
     * accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Choise {
        int STILL_USE = 3;
        int UPDATE_MOBILE = 4;
    }

    /**
     * Default type sent by shouldShowWindow, clickBtn and the one-argument shouldShowWindowSync.
     */
    private static final String WINDOW_CHECK_TYPE = "LOGIN_CHANGE_MOBILE_REMIND";

    public void shouldShowWindowSync(PassportBaseCallback<String, ApiException> checkResultCallback) {
        shouldShowWindowSyncReal(WINDOW_CHECK_TYPE, checkResultCallback);
    }

    /**
     * Lets the caller check a window type other than the default one.
     */
    public void shouldShowWindowSync(String windowCheckType, PassportBaseCallback<String, ApiException> checkResultCallback) {
        shouldShowWindowSyncReal(windowCheckType, checkResultCallback);
    }

    /**
     * Returns before any network work when there is no callback. Because onSuccess is called
     * inside the try, an exception it throws is caught here and reported through onFail.
     */
    private void shouldShowWindowSyncReal(String windowCheckType, PassportBaseCallback<String, ApiException> checkResultCallback) {
        if (checkResultCallback == null) {
            return;
        }
        String token = UserCenter.getInstance(NamedThreadFactory.getApplicationContext()).getToken();
        Call<ChangeMobileCheckData> call = NetUtils.getOpenApi()
                .checkChangeMobile(token, windowCheckType);
        try {
            // execute blocks the calling thread until the response arrives or the call throws.
            Response<ChangeMobileCheckData> response = call.execute();
            if (response != null && response.body() != null && response.isSuccessful()) {
                ChangeMobileCheckData data = response.body();
                String finalString = "";
                try {
                    finalString = new Gson().toJson(data);
                } catch (Exception e) {
                }
                checkResultCallback.onSuccess(finalString);
            } else {
                checkResultCallback.onFail(new ApiException("Request failed", null, 999, "-999"));
            }
        } catch (Throwable t) {
            doWithException(t, checkResultCallback);
        }
    }
}
