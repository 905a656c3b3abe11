/*
 * Answers MSI's host-version query. It asks UpgradeManager for an upgrade check and turns the
 * resulting VersionInfo into a HostVersionResponse. msiGetHostAppVersion wraps its context in a
 * callback and calls getHostAppVersion. Both success overloads of the upgrade callback pass
 * through resolveSuccess. Upgrade failures bypass that callback and go straight to the context as
 * error 501.
 */
package com.meituan.acatx.msi;

import com.meituan.android.upgrade.CheckUpgradeCallback;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.msi.addapter.update.HostVersionResponse;
import com.meituan.msi.addapter.update.IMsiCheckHost;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.ApiLog;

/**
 * CheckHostApi 实现，通过 UpgradeManager 检查宿主是否有新版本。
 */
public class CheckHostApiImpl implements IMsiCheckHost {

    /**
     * ERROR_CODE_CHECK_FAILURE is the code passed to onError. The 10001 value is attached as an
     * ignore-type MSIError when the context is an MsiContext.
     */
    public static final int ERROR_CODE_CHECK_FAILURE = 501;
    public static final int NEW_ERROR_CODE_CHECK_FAILURE_MT = 10001;

    @Override
    public void msiGetHostAppVersion(IMsiContext iMsiContext) {
        try {
            // The callback only relays results to the same context. Failures never reach it,
            // because getHostAppVersion reports them to iMsiContext directly.
            getHostAppVersion(iMsiContext, new ICustomCallback<HostVersionResponse>() {
                @Override
                public void onSuccess(HostVersionResponse hostVersionResponse) {
                    iMsiContext.onSuccess(hostVersionResponse);
                }

                @Override
                public void onFail(int code, String errMsg) {
                    iMsiContext.onError(code, errMsg);
                }
            });
        } catch (Exception e) {
            // Only logged. Exceptions thrown by checkUpgrade itself are already caught and
            // reported inside getHostAppVersion.
            ApiLog.loganLogic("msiGetHostAppVersion exception: " + e.getMessage());
        }
    }

    /**
     * Always ends in onSuccess. "No update" is a successful answer with isNewVersion false. A null
     * VersionInfo, or one with isUpdated false, both give false.
     */
    void resolveSuccess(VersionInfo version, ICustomCallback<HostVersionResponse> callback) {
        HostVersionResponse response = new HostVersionResponse();
        if (version != null && version.isUpdated) {
            response.isNewVersion = true;
            callback.onSuccess(response);
            return;
        }
        response.isNewVersion = false;
        ApiLog.loganLogic("CheckHostApiImpl: no new version");
        callback.onSuccess(response);
    }

    /**
     * 异步检查新版本，结果通过 callback 返回，失败时直接回调 iMsiContext 的错误。
     */
    public void getHostAppVersion(final IMsiContext iMsiContext, final ICustomCallback<HostVersionResponse> callback) {
        try {
            UpgradeManager.getInstance().checkUpgrade(true, false, new CheckUpgradeCallback() {
                @Override
                public void onSuccess(VersionInfo versionInfo, boolean isSilent) {
                    try {
                        resolveSuccess(versionInfo, callback);
                    } catch (Exception ex) {
                        ApiLog.loganLogic("getHostAppVersion onSuccess exception: " + ex.getMessage());
                    }
                }

                @Override
                public void onFail(UpgradeException e) {
                    try {
                        // The message is built from the exception's toString, giving "host app
                        // check version failed:" followed by that text.
                        String errMsg = String.format("host app check version failed:%s", e.toString());
                        ApiLog.loganLogic(errMsg);
                        // Only an MsiContext accepts the extra MSIError argument. Other contexts
                        // get the plain two-argument error.
                        if (iMsiContext instanceof MsiContext) {
                            ((MsiContext) iMsiContext).onError(ERROR_CODE_CHECK_FAILURE,
                                    errMsg, MSIError.getIgnoreError(NEW_ERROR_CODE_CHECK_FAILURE_MT));
                        } else {
                            iMsiContext.onError(ERROR_CODE_CHECK_FAILURE, errMsg);
                        }
                    } catch (Exception ex) {
                        ApiLog.loganLogic("getHostAppVersion onFail exception: " + ex.getMessage());
                    }
                }

                @Override
                public void onSuccess(VersionInfo versionInfo) {
                    try {
                        resolveSuccess(versionInfo, callback);
                    } catch (Exception ex) {
                        ApiLog.loganLogic("getHostAppVersion onSuccess(deprecated) exception: " + ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            ApiLog.loganLogic("getHostAppVersion exception: " + e.getMessage());
            // A synchronous failure of checkUpgrade is reported with the same 501 code as an
            // asynchronous onFail.
            iMsiContext.onError(ERROR_CODE_CHECK_FAILURE, "host app check version failed:" + e.getMessage());
        }
    }
}
