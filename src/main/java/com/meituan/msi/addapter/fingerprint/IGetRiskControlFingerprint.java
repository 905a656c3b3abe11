/*
 * Fetches the device fingerprint used for risk control by running an IPC task in the app's
 * registered main process and passing the answer to the caller. getRiskControlFingerprintMsi wraps
 * the raw MSI context with a default callback, and getRiskControlFingerprint sends
 * GetRiskControlFingerprintIPC through MsiIPCInvokeManager.asyncInvoke. In the main process the
 * task asks DeviceInfoCollector for the fingerprint. The reply comes back to an anonymous
 * MultiProcessCallBack, which delivers it through either the captured callback or a weak reference
 * to it. A grayscale switch, read once per call, decides which of the two is used.
 */
package com.meituan.msi.addapter.fingerprint;

import com.meituan.android.common.fingerprint.DeviceInfoCollector;
import com.meituan.android.singleton.ThreadPoolConfig;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.DefaultCustomCallback;
import com.meituan.msi.api.ICustomCallback;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.ipc.IPCTask;
import com.meituan.msi.api.ipc.MsiIPCInvokeManager;
import com.meituan.msi.api.ipc.MultiProcessCallBack;
import com.meituan.msi.bean.EmptyParam;
import com.meituan.msi.bean.IPCInvokeResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.MsiCustomContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.ipc.MSIProcessUtil;

import java.lang.ref.WeakReference;

/**
 * @Description: 获取风控需要的设备指纹信息的API
 */
public class IGetRiskControlFingerprint implements IMSIFingerprint {

    public static final int ERR_NO_SERVICE_FAILED = 20001;

    /**
     * General error number attached to each failure that onFail reports.
     */
    public static final int ERR_NO_INVOKE_FAILED = 20002;


    /**
     * Key handed to MsiGrayscaleConfig.shouldExecNewCode to pick which callback reference receives
     * IPC results.
     */
    private static final String HORN_TAG = "1233200_89475912_fix_weakreference";

    public void getRiskControlFingerprint(final MsiCustomContext msiContext,
            final ICustomCallback<FingerprintResult> callBack) {
        GetRiskControlFingerprintIPC ipc = new GetRiskControlFingerprintIPC();
        final WeakReference<ICustomCallback> customCallback = new WeakReference<>(callBack);
        // Read once before dispatch, so a result that arrives later still uses the switch value
        // from the time of the call.
        final boolean shouldExecNewCode = MsiGrayscaleConfig.shouldExecNewCode(HORN_TAG);
        MultiProcessCallBack<FingerprintResult> multiProcessCallBack = new MultiProcessCallBack<FingerprintResult>() {
            @Override
            public void onFail(int code, String msg) {
                ICustomCallback callback = customCallback.get();
                ApiLog.loganLogic("getRiskControlFingerprint onFail callback is " +
                        (callback == null ? "null" : "not null") + "  original callback is " +
                        (callBack == null ? "null " : "not null") + " switch is " + shouldExecNewCode);
                // Both branches report the same error through msiContext; the switch only changes
                // which null check gates it. With the switch off and the weak reference already
                // cleared, no error is reported and only the log line remains.
                if (shouldExecNewCode && callBack != null) {
                    msiContext.onError(code, msg, MSIError.getGeneralError(ERR_NO_INVOKE_FAILED));
                } else if (callback != null) {
                    msiContext.onError(code, msg, MSIError.getGeneralError(ERR_NO_INVOKE_FAILED));
                }
            }

            @Override
            public void onSuccess(FingerprintResult result) {
                ICustomCallback callback = customCallback.get();
                ApiLog.loganLogic("getRiskControlFingerprint onSuccess weak callback is " +
                        (callback == null ? "null" : "not null") + "  original callback is " +
                        (callBack == null ? "null " : "not null") + " switch is " + shouldExecNewCode);
                // Switch on: deliver to the captured callback whenever it is non-null. Switch off:
                // deliver only if the weak reference still yields the callback, so a cleared
                // reference drops the result.
                if (shouldExecNewCode && callBack != null) {
                    callBack.onSuccess(result);
                } else if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public Class<FingerprintResult> getRealResultClass() {
                // Tells the IPC layer which class to build the returned result as.
                return FingerprintResult.class;
            }
        };
        // Targets the main process by its registered name; the call is asynchronous, so this
        // method returns before onSuccess or onFail runs.
        MsiIPCInvokeManager.asyncInvoke(MSIProcessUtil.getRegisteredMainProcessName(), ipc, multiProcessCallBack);
    }

    @MsiApiDefaultImpl
    @Override
    public void getRiskControlFingerprintMsi(IMsiContext msiContext) {
        MsiCustomContext customContext = new MsiCustomContext((MsiContext) msiContext);
        DefaultCustomCallback<FingerprintResult> callback = new DefaultCustomCallback<>(customContext);
        getRiskControlFingerprint(customContext, callback);
    }


    /**
     * Task executed on the main-process side of the IPC; it needs no input, so getIPCParam always
     * returns the shared EmptyParam instance.
     */
    public static class GetRiskControlFingerprintIPC implements IPCTask<EmptyParam> {
        @Override
        public IPCInvokeResponse execute(EmptyParam emptyParam) {
            IPCInvokeResponse<FingerprintResult> invokeResponse = new IPCInvokeResponse<>();
            DeviceInfoCollector fingerprintManager = ThreadPoolConfig.getFingerprintManager();
            FingerprintResult fingerprintResult = new FingerprintResult();
            // With no collector, the response is marked failed with a message, yet an empty
            // FingerprintResult is still attached.
            if (fingerprintManager == null) {
                invokeResponse.setFailed(true);
                invokeResponse.setErrMessage("fingerprintManager is null");
                invokeResponse.setRealResult(fingerprintResult);
                return invokeResponse;
            }

            // The success path leaves the failed flag untouched and carries only the collector's
            // fingerprint string.
            fingerprintResult.fingerprint = fingerprintManager.fingerprint();
            invokeResponse.setRealResult(fingerprintResult);
            return invokeResponse;
        }

        @Override
        public EmptyParam getIPCParam() {
            return EmptyParam.INSTANCE;
        }
    }
}
