/*
 * Handles the MSI host-update call. It runs an upgrade check with the caller's isManual flag. When
 * a newer version exists and the SDK allows a dialog, it opens CheckUpdateActivity for result and
 * reports success once that activity returns. No newer version, or a suppressed dialog, ends in
 * error 10001 with an ignore-type MSIError. Failures and exceptions end in 10002 with a general
 * MSIError carrying 20002.
 */
package com.meituan.acatx.msi;

import android.content.Intent;

import com.meituan.acatx.CheckUpdateActivity;
import com.meituan.android.upgrade.CheckUpgradeCallback;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;
import com.meituan.msi.addapter.update.IMsiUpdateHost;
import com.meituan.msi.addapter.update.UpdateHostAppParam;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IActivityResultCallBack;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.ApiLog;

/**
 * UpdateHostApi 实现：通过 UpgradeManager 检查新版本，有新版本时打开 CheckUpdateActivity。
 */
public class UpdateHostApiImpl implements IMsiUpdateHost {

    /**
     * Each ERROR_CODE_* value is the code passed to onError. The matching NEW_* value goes into
     * the MSIError attached to it.
     */
    public static final int ERROR_CODE_NO_NEW_VERSION = 10001;
    public static final int ERROR_CODE_UPDATE_FAILURE = 10002;
    public static final int NEW_ERROR_CODE_NO_NEW_VERSION = 10001;
    public static final int NEW_ERROR_CODE_UPDATE_FAILURE = 20002;

    @Override
    public void msiUpdate(UpdateHostAppParam updateHostAppParam, IMsiContext iMsiContext) {
        try {
            // The incoming context is cast to MsiContext to build the MsiCustomContext, so a
            // different IMsiContext type ends up in the catch block below.
            MsiCustomContext msic = new MsiCustomContext((MsiContext) iMsiContext);
            msiUpdateHostApp(msic, updateHostAppParam);
        } catch (Exception e) {
            String errMsg = "msiUpdate exception: " + e.getMessage();
            ApiLog.loganLogic(errMsg);
            try {
                // The wrapper is rebuilt here because the one from the try block is out of scope.
                // Any failure while reporting the error is swallowed, so msiUpdate itself never
                // throws.
                MsiCustomContext msic = new MsiCustomContext((MsiContext) iMsiContext);
                msic.onError(ERROR_CODE_UPDATE_FAILURE, errMsg, MSIError.getGeneralError(NEW_ERROR_CODE_UPDATE_FAILURE));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null param throws at param.isManual when checkUpgrade is called. That exception is caught
     * at the bottom and reported as 10002 with a general MSIError carrying 20002.
     */
    public void msiUpdateHostApp(final MsiCustomContext msiCustomContext, final UpdateHostAppParam param) {
        try {
            // isManual 来自调用方传入的参数
            UpgradeManager.getInstance().checkUpgrade(param.isManual, false, new CheckUpgradeCallback() {
                @Override
                public void onSuccess(VersionInfo versionInfo, boolean isSilent) {
                    try {
                        if (versionInfo != null && versionInfo.isUpdated) {
                            // Even when a newer version exists, the SDK can refuse to show a
                            // dialog. That case is reported like "no new version" (10001,
                            // ignore-type) rather than as a failure.
                            if (!UpgradeManager.getInstance().canShowDialog(versionInfo, param.isManual)) {
                                msiCustomContext.onError(ERROR_CODE_NO_NEW_VERSION, "update dialog suppressed by SDK rules",
                                        MSIError.getIgnoreError(NEW_ERROR_CODE_NO_NEW_VERSION));
                                return;
                            }
                            // The activity is launched from the context's Activity with
                            // FLAG_ACTIVITY_NEW_TASK. Both extras are set to true no matter what
                            // isManual is in param.
                            Intent intent = new Intent(msiCustomContext.getActivity(), CheckUpdateActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra_prompt_if_updated", true);
                            intent.putExtra("extra_is_manual", true);
                            // The result code the activity returns is not inspected. Any return
                            // counts as success, and only a failure to launch reports 10002.
                            msiCustomContext.startActivityForResult(intent, new IActivityResultCallBack() {
                                @Override
                                public void onFail(int i, String s) {
                                    ApiLog.loganLogic(s);
                                    msiCustomContext.onError(ERROR_CODE_UPDATE_FAILURE, s,
                                            MSIError.getGeneralError(NEW_ERROR_CODE_UPDATE_FAILURE));
                                }

                                @Override
                                public void onActivityResult(int code, Intent intent) {
                                    msiCustomContext.onSuccess(null);
                                }
                            });
                        } else {
                            // isSilent is added to the message as text. For example, false gives
                            // "host app no new version false".
                            msiCustomContext.onError(ERROR_CODE_NO_NEW_VERSION, "host app no new version " + isSilent,
                                    MSIError.getIgnoreError(NEW_ERROR_CODE_NO_NEW_VERSION));
                            ApiLog.loganLogic("UpdateHostAppModule no new version");
                        }
                    } catch (Exception ex) {
                        String errMsg = "updateHostApp onSuccess exception: " + ex.getMessage();
                        ApiLog.loganLogic(errMsg);
                        msiCustomContext.onError(ERROR_CODE_UPDATE_FAILURE, errMsg,
                                MSIError.getGeneralError(NEW_ERROR_CODE_UPDATE_FAILURE));
                    }
                }

                @Override
                public void onFail(UpgradeException e) {
                    // Unlike CheckHostApiImpl, this onFail has no try around it, so an exception
                    // thrown by onError here is not caught.
                    String errMsg = String.format("host app update failed:%s", e.toString());
                    ApiLog.loganLogic(errMsg);
                    msiCustomContext.onError(ERROR_CODE_UPDATE_FAILURE, errMsg,
                            MSIError.getGeneralError(NEW_ERROR_CODE_UPDATE_FAILURE));
                }

                // This overload never opens CheckUpdateActivity. It only reports success when a
                // newer version exists and 10001 otherwise.
                @Override
                public void onSuccess(VersionInfo versionInfo) {
                    try {
                        if (versionInfo != null && versionInfo.isUpdated) {
                            msiCustomContext.onSuccess(null);
                        } else {
                            msiCustomContext.onError(ERROR_CODE_NO_NEW_VERSION, "host app no new version",
                                    MSIError.getIgnoreError(NEW_ERROR_CODE_NO_NEW_VERSION));
                            ApiLog.loganLogic("UpdateHostAppModule no new version");
                        }
                    } catch (Exception ex) {
                        String errMsg = "updateHostApp onSuccess(deprecated) exception: " + ex.getMessage();
                        ApiLog.loganLogic(errMsg);
                        msiCustomContext.onError(ERROR_CODE_UPDATE_FAILURE, errMsg,
                                MSIError.getGeneralError(NEW_ERROR_CODE_UPDATE_FAILURE));
                    }
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures from the check, including a null param. They are
            // reported with the same codes as an asynchronous onFail.
            String errMsg = "updateHostApp exception: " + e.getMessage();
            ApiLog.loganLogic(errMsg);
            msiCustomContext.onError(ERROR_CODE_UPDATE_FAILURE, errMsg,
                    MSIError.getGeneralError(NEW_ERROR_CODE_UPDATE_FAILURE));
        }
    }
}
