/*
 * Supplies decision data by calling back the given DecideDataCallback.
 */
package com.meituan.android.payrouter.decision.common;

/**
 * 决策请求获得数据
 *
 */
public interface CommonDecideDataInterface {

    void requestDecideData(DecideDataCallback decideCallback);
}
