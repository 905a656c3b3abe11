/*
 * Handles "MRNNative.unsubscribeLog" synchronously by dropping the log-subscription keywords in
 * two places. It clears the static MRNLogSubscribeAop.keyWords field and removes the
 * "mrn_automator_subscribeKeyWords" entry from MRN CIP storage. It then replies with a success
 * message through MRNAutomatorUtils.customSendMessage.
 */
package com.meituan.android.mrn.debug.automar.services;

import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.debug.aop.MRNLogSubscribeAop;
import com.meituan.android.mrn.debug.automar.builder.AutomatorResponseBuilder;
import com.meituan.android.mrn.debug.automar.utils.MRNAutomatorUtils;
import com.meituan.android.testability.automator.bean.AutomatorRequest;
import com.meituan.android.testability.automator.bean.AutomatorResponse;
import com.meituan.android.testability.automator.services.base.IAutomatorService;
import com.meituan.android.testability.automator.services.base.ResponseSender;

public class MRNUnsubscribeLogService implements IAutomatorService {
    public static final String TAG = "MRNUnsubscribeLogService";
    @Override
    public String methodName() {
        return "MRNNative.unsubscribeLog";
    }

    @Override
    public String sourceFrom() {
        return "MRN";
    }

    public void handleMessageInternal(AutomatorRequest request) {
        ResponseSender.handleMessageInternal(this, request);
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public AutomatorResponse handleMessage(AutomatorRequest message) {
        // A null message returns before either copy of the keywords is cleared.
        if (message == null) {
            return null;
        }
        // 清除之前保存的订阅关键字
        MRNLogSubscribeAop.keyWords = null;
        // 删除持久化的关键字
        MRNCIPStorageCenter.getMRNCIPStorageCenter(AppContextGetter.getContext())
                .remove("mrn_automator_subscribeKeyWords");
        // 创建一个成功的响应
        return AutomatorResponseBuilder.newBuilder()
                .setId(null)
                .setSuccessMsg("unsubscribeLog success")
                .build();
    }

    @Override
    public void sendResponseMessage(AutomatorResponse response) {
        MRNAutomatorUtils.customSendMessage(response);
    }
}
