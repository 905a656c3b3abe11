/*
 * Pulls a request code, and for one error code also a ticket, out of the data field of specific
 * API errors and passes them to a RequestCodeCallbacks instead of FailedCallbacks. Account-API
 * data is read as a JSON object, while verify-API data is first read as a URL query string and
 * only then as JSON. Matching errors are consumed by returning null, and all others are returned
 * unchanged.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.utils.LogUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UmcYodaRequestCodeHandler extends ApiExceptionHandler {

    public interface RequestCodeCallbacks {
        void requestCodeCallbacks(String requestCode, String ticket);
    }

    private RequestCodeCallbacks codeCallbacks;

    public UmcYodaRequestCodeHandler(Fragment fragment, RequestCodeCallbacks callbacks) {
        // No FailedCallbacks is given to the base class; results go only to codeCallbacks.
        super(fragment, null);
        codeCallbacks = callbacks;
    }

    public UmcYodaRequestCodeHandler(FragmentActivity activity, RequestCodeCallbacks callbacks) {
        super(activity, null);
        codeCallbacks = callbacks;
    }


    /**
     * 解析url中的参数
     */
    private Map<String, String> getUrlByTag(String fullUrl) {
        Map<String, String> params = new HashMap<>();
        try {
            if (fullUrl != null) {
                // Only the text after the first '?' is parsed; a string without '?' yields an
                // empty map.
                String[] paramsArrays = fullUrl.split("\\?", 2);
                if (paramsArrays.length >= 2) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(paramsArrays[1]);
                    if (builder.toString().contains("&")) {
                        String[] strings = builder.toString().split("&");
                        for (int i = 0; i < strings.length; i++) {
                            // Each pair is split on '='; a pair without a value maps its decoded
                            // key to an empty string. For x?requestCode=abc&t=1 the map is
                            // {requestCode=abc, t=1}.
                            String[] strings_1 = strings[i].toString().split("=");
                            if (strings_1.length <= 1) {
                                params.put(URLDecoder.decode(strings_1[0], "UTF-8"), "");
                            } else {
                                params.put(URLDecoder.decode(strings_1[0], "UTF-8"), URLDecoder.decode(strings_1[1], "UTF-8"));
                            }
                        }
                    } else {
                        String[] strings = builder.toString().split("=");
                        if (strings.length <= 1) {
                            params.put(URLDecoder.decode(strings[0], "UTF-8"), "");
                        } else {
                            params.put(URLDecoder.decode(strings[0], "UTF-8"), URLDecoder.decode(strings[1], "UTF-8"));
                        }
                    }
                }
            }

        } catch (Exception ignored) {
        }
        // Decoding errors are swallowed, so the map holds whatever pairs were read before the
        // failure.
        return params;

    }

    private String getVerifyApiRequestCode(String verifyJsonString) {
        String requestCode = null;
        Map<String, String> urlByTag = getUrlByTag(verifyJsonString);
        // The query-string form wins; JSON is tried only when no requestCode key was found and the
        // text mentions request_code.
        if (urlByTag.size() > 0 && urlByTag.containsKey("requestCode")) {
            requestCode = urlByTag.get("requestCode");
        } else {
            if (verifyJsonString.contains("request_code")) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(verifyJsonString).getAsJsonObject();
                    return json.get("request_code").getAsString();
                } catch (Exception e) {
                    // A parse failure or missing field falls through to return null.
                    LogUtil.throwExceptionIfDebug(e);
                }
            }
        }
        return requestCode;
    }

    private String getAccountApiTicket(String accountJsonString) {
        try {
            JsonParser parser = new JsonParser();
            // getAsJsonObject throws for JSON that is not an object, and the catch turns that into
            // a null result.
            JsonObject json = parser.parse(accountJsonString).getAsJsonObject();
            if (json != null && json.has("ticket")) {
                return json.get("ticket").getAsString();
            }
        } catch (Exception e) {
            LogUtil.throwExceptionIfDebug(e);
        }
        return null;
    }

    private String getAccountApiRequestCode(String accountJsonString) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject json = parser.parse(accountJsonString).getAsJsonObject();
            if (json != null && json.has("requestCode")) {
                return json.get("requestCode").getAsString();
            }
        } catch (Exception e) {
            LogUtil.throwExceptionIfDebug(e);
        }
        return null;
    }

    @Override
    protected ApiException handleApiException(ApiException apiException) {
        if (apiException == null) {
            return null;
        }
        // Without a usable activity the error is passed on untouched.
        if (getUsableActivity() == null) {
            return apiException;
        }
        if (TextUtils.isEmpty(apiException.data)) {
            return apiException;
        }
        String requestCode = null;
        String ticket = null;
        // Codes other than these three are returned unchanged; 121048 and 121060 leave ticket
        // null.
        switch (apiException.code) {
            case 101190://data 含 requestCode 和 ticket
                requestCode = getAccountApiRequestCode(apiException.data);
                ticket = getAccountApiTicket(apiException.data);
                break;
            case 121048:
            case 121060:
                requestCode = getVerifyApiRequestCode(apiException.data);
                break;
            default:
                return apiException;
        }
        if (codeCallbacks != null) {
            // Either value may be null when parsing found nothing; the callback receives them
            // anyway.
            codeCallbacks.requestCodeCallbacks(requestCode, ticket);
        }
        // The error counts as handled even when codeCallbacks is null.
        return null;
    }
}
