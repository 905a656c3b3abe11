/*
 * Checks, before an API runs, the permissions its `ApiCall` declares for the request, and asks for
 * any not yet held. With no `ApiCall` or nothing missing, the chain continues at once. Otherwise
 * it fails with 401 when there is no callback and with 500 when there is no activity. If neither
 * applies, it hands the missing permissions to `MsiPermissionGuard` and returns null, and the
 * guard's callback either resumes the chain with the same request or reports a denial. A token
 * from a `GsonApiRequest`'s args accompanies every check and request.
 */
package com.meituan.msi.interceptor;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.ApiCall;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.privacy.permission.PermissionError;
import com.meituan.msi.util.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 做权限检查，若无权限，先走权限申请流程，当申请后，会再重新走拦截器流程，权限已申请的情况不用管
 *
 */
public class PermissionInterceptor implements ApiInterceptor {

    public static final int MSI_PERMISSION_REQUEST_CODE = 207;
    private MsiPermissionGuard mPermissionGuard;

    PermissionInterceptor(@NonNull MsiPermissionGuard permissionGuard) {
        mPermissionGuard = permissionGuard;
    }

    /**
     * Returns the required permissions not yet held, or an empty array when none are required or
     * all are held.
     */
    private String[] needRequestPermission(ApiRequest<?> request, ApiCall apiCall) {
        Set<String> permissions = apiCall.requirePermissions(request);
        if (permissions == null || permissions.isEmpty()) {
            return new String[0];
        }
        String originalParams = "";
        if (request instanceof GsonApiRequest<?>) {
            // Token taken from the request args; it stays "" for requests that are not
            // `GsonApiRequest`.
            originalParams = Utils.getToken(((GsonApiRequest<?>) request).getArgs());
        }
        List<String> needRequestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Checked against the global context, not the request's activity.
            if (MsiPermissionGuard.checkSelfPermission(ApiPortalGlobalEnv.getContext(), permission, originalParams)) {
                continue;
            }
            needRequestPermissions.add(permission);
        }
        return needRequestPermissions.toArray(new String[0]);
    }

    @Override
    public ApiResponse<?> intercept(Chain chain) throws ApiException {
        ApiRequest<?> request = chain.request();
        ApiCall apiCall = request.getApiCall();
        if (apiCall == null) {
            return chain.proceed(chain.request());
        }
        // Holds the permissions still to be requested, despite its name.
        final String[] grantedPermissions = needRequestPermission(request, apiCall);
        if (grantedPermissions.length == 0) {
            // 权限为0，不用申请权限
            return chain.proceed(chain.request());
        }
        //权限不足
        if (request.callback() == null) {
            // Without a callback, an asynchronous result could never be delivered, so the call
            // fails at once with 401 and ignore error 59995.
            ApiResponse<?> response = ApiResponse.negativeResponse(chain.request(), HttpURLConnection.HTTP_UNAUTHORIZED, "no permission when verify.",
                    null, ApiResponse.InvokeType.callbackValue, MSIError.getIgnoreError(59995));
            ApiResponse.notifyNegativeResult(chain.request().callback(), response);
            return response;
        }
        // 提前申请权限
        Activity activity = request.getActivity();
        // An activity is required to request permissions, so the call fails with 500 and ignore
        // error 58999.
        if (activity == null) {
            ApiResponse<?> response = ApiResponse.negativeResponse(request, HttpURLConnection.HTTP_INTERNAL_ERROR, "activity 为空，申请权限失败",
                    null, ApiResponse.InvokeType.callbackValue, MSIError.getIgnoreError(58999));
            ApiResponse.notifyNegativeResult(request.callback(), response);
            return response;
        }
        // Same token derivation as in `needRequestPermission`, passed so the guard sees the same
        // args.
        String originalParams = "";
        if (request instanceof GsonApiRequest<?>) {
            originalParams = Utils.getToken(((GsonApiRequest<?>) request).getArgs());
        }
        // The result arrives later through `ICallback`, possibly after other pending requests.
        mPermissionGuard.requestPermissionsOrEnqueue(activity, grantedPermissions, originalParams, new MsiPermissionGuard.ICallback() {

            @Override
            public void onResult(String permission, String[] allPermissions, int[] grantResults, String bizCode) {
                // On grant, the same chain step resumes, so later interceptors and the API run
                // inside this permission callback; an ApiException from them fails the call.
                if (MsiPermissionGuard.isGrand(grantResults)) {
                    try {
                        chain.proceed(request);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        ApiResponse.notifyNegativeResult(request.callback(), ApiResponse.negativeResponse(request, e,
                                ApiResponse.InvokeType.callbackValue, MSIError.getApiThrowableError(e)));
                    }
                } else {
                    // Denial codes come from the grant results via `PermissionError`, with
                    // `bizCode` in the message and ignore error 59995.
                    int msiErrorCode = PermissionError.getMsiErrorCode(grantResults);
                    ApiResponse<?> response = ApiResponse.negativeResponse(request, msiErrorCode,
                            "PermissionGuard: " + bizCode, null, ApiResponse.InvokeType.callbackValue, MSIError.getIgnoreError(59995));
                    ApiResponse.notifyNegativeResult(request.callback(), response);
                }

            }
        });
        // Null here means the outcome is delivered only through the callback; for example,
        // `ConcurrentSupport.run` ignores this value.
        return null;
    }

    @Override
    public int priority() {
        // Priority 40 runs after argument parsing (30), so requests with invalid arguments never
        // trigger a permission prompt.
        return InterceptorPriority.CHECK_PERMISSION;
    }
}
