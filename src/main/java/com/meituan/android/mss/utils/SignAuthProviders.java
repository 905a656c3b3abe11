/*
 * Wraps an STS credential requester and a signer so that each call is timed and logged and never
 * throws. Each call measures its duration in milliseconds and reports it to MssMonitor under
 * 'stsAuth' or 'signAuth' with the app name. Any exception becomes an empty result, so callers
 * receive empty values rather than an error.
 */
package com.meituan.android.mss.utils;

import com.meituan.android.mss.MssConstants;
import com.meituan.android.mss.MssSTSModel;
import com.meituan.android.mss.MssSigner;
import com.meituan.android.mss.StsRequester;
import com.meituan.android.mss.monitor.MssMonitor;

final public class SignAuthProviders {
    public static StsAuthProvider createStsAuthProvider(final StsRequester requester, final String appName) {
        return new StsAuthProvider() {
            public final MssSTSModel get() {
                try {
                    long starTime = System.currentTimeMillis();
                    MssLog.logMessage("SignUtils", "get sts auth start");
                    MssSTSModel result = requester.request();
                    long costTime = System.currentTimeMillis() - starTime;
                    // costTime is in milliseconds, so the timeout in seconds is scaled by 1000.
                    // Calls lasting as long as the timeout or longer are logged but not reported.
                    if (starTime > 0 && costTime < MssConstants.timeoutSeconds * 1000) {
                        MssMonitor.reportS3AuthTime(appName, "stsAuth", costTime);
                    }
                    MssLog.logMessage("SignUtils", "get sts auth end");
                    return result;
                } catch (Exception e) {
                    MssLog.logMessage("SignUtils", e.toString());
                    // Credential failure is signalled by an MssSTSModel built from three empty
                    // strings, not by null or an exception.
                    return new MssSTSModel("", "", "");
                }
            }
        };
    }

    public static SignAuthProvider createSignAuthProvider(final MssSigner signer, final String appName) {
        return new SignAuthProvider() {
            public final String sign(String stringToSign) {
                try {
                    long starTime = System.currentTimeMillis();
                    MssLog.logMessage("SignUtils", "get sign auth start");
                    String result = signer.sign(stringToSign);
                    long costTime = System.currentTimeMillis() - starTime;
                    if (starTime > 0 && costTime < MssConstants.timeoutSeconds * 1000) {
                        MssMonitor.reportS3AuthTime(appName, "signAuth", costTime);
                    }
                    MssLog.logMessage("SignUtils", "get sign auth end");
                    return result;
                } catch (Exception e) {
                    MssLog.logMessage("SignUtils", e.toString());
                    // A failed signature comes back as an empty string.
                    return "";
                }
            }
        };
    }

    public interface SignAuthProvider {
        public String sign(String stringToSign);
    }

    public interface StsAuthProvider {
        public MssSTSModel get();
    }


}
