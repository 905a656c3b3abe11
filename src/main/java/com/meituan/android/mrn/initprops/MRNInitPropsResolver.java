/*
 * Lets a caller block until the asynchronous init-props load finishes. reset arms a one-shot
 * latch. onResult, called on the loading thread, stores the props on success or the failure type
 * otherwise, then releases the latch. getDynamicProps waits up to the timeout, reports the wait
 * time and outcome, raises an exception through the React context in debug mode on failure, and
 * returns whatever props were stored. reset must run before the load starts, or getDynamicProps
 * does not wait at all.
 */
package com.meituan.android.mrn.initprops;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.config.horn.MRNInitPropsHornConfig;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.exception.NativeModuleException;
import com.meituan.android.mrn.msi.MRNMsiApiStepInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MRNInitPropsResolver implements IDynamicPropsCallback {
    private Map<String, Object> dynamicProps = null;
    private List<MRNMsiApiStepInfo> stepInfoList = null;
    private CountDownLatch countDownLatch;
    private int failType = IDynamicPropsCallback.FAIL_TYPE_NONE;
    /**
     * Timeout in milliseconds, read from config when the resolver is created.
     */
    private int countDownTime = MRNInitPropsHornConfig.INSTANCE.getParamParseTimeout();

    public Map<String, Object> getDynamicProps(ReactContext reactContext, String bundleName, String bundleVersion, String component) {
        long start = System.currentTimeMillis();
        try {
            if (countDownLatch != null) {
                // On timeout, failType becomes FAIL_TYPE_TIMEOUT and the props returned are null
                // unless onResult has already run.
                boolean success = countDownLatch.await(countDownTime, TimeUnit.MILLISECONDS);
                failType = success ? failType : IDynamicPropsCallback.FAIL_TYPE_TIMEOUT;
            }
        } catch (Exception ex) {
            if (ex instanceof InterruptedException) {
                // Restores the interrupt flag and reports the interrupt as a timeout.
                Thread.currentThread().interrupt();
                failType = IDynamicPropsCallback.FAIL_TYPE_TIMEOUT;
            }
        }
        //记录等待时长。
        MRNInitPropsManager.reportMRNInitPropsWaitTime(bundleName, bundleVersion, component, System.currentTimeMillis() - start);
        //记录失败率,具体原因
        MRNInitPropsManager.reportMRNInitPropsSuccessRate(bundleName, bundleVersion, component, failType);
        if (Environments.getDebug() && reactContext != null && failType != IDynamicPropsCallback.FAIL_TYPE_NONE) {
            String message;
            if (failType == IDynamicPropsCallback.FAIL_TYPE_TIMEOUT) {
                message = "获取配置参数超时";
            } else if (failType == IDynamicPropsCallback.FAIL_TYPE_CONFIG_ERROR) {
                message = "配置文件解析异常，可能是数据类型错误";
            } else {
                message = "容器环境问题，未能获取正确bundle信息";
            }
            reactContext.handleException(new NativeModuleException("初始化参数预取失败，可能导致页面参数缺失，无法正常运行", new Exception(message)));
        }
        // Null after a timeout or any error result.
        return dynamicProps;
    }

    @Override
    public void onResult(int code, int failType, Map<String, Object> dynamicProps, List<MRNMsiApiStepInfo> stepInfoList) {
        if (code == IDynamicPropsCallback.CODE_SUCCESS) {
            this.dynamicProps = dynamicProps;
        } else {
            this.failType = failType;
        }
        this.stepInfoList = stepInfoList;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public List<MRNMsiApiStepInfo> getStepInfoList() {
        return this.stepInfoList;
    }

    public void reset() {
        countDownLatch = new CountDownLatch(1);
    }

    public void setCountDownTime(int countDownTime) {
        // Zero or a negative value keeps the previous timeout.
        this.countDownTime = countDownTime <= 0 ? this.countDownTime : countDownTime;
    }
}
