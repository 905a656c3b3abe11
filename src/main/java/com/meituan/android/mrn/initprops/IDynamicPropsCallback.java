/*
 * Defines the callback contract for reporting the result of dynamic init-props loading: a result
 * code, a failure category, the computed props map and timing records for each step.
 */
package com.meituan.android.mrn.initprops;

import com.meituan.android.mrn.msi.MRNMsiApiStepInfo;

import java.util.List;
import java.util.Map;

public interface IDynamicPropsCallback {

    int CODE_SUCCESS = 0;
    int CODE_ERROR = 1;

    int FAIL_TYPE_NONE = 0;
    int FAIL_TYPE_TIMEOUT = 1;
    int FAIL_TYPE_CONFIG_ERROR = 2;
    int FAIL_TYPE_ENV = 3;

    /***
     * 返回处理结果
     * @param code  返回码
     * @param dynamicProps 返回的动态参数
     */
    void onResult(int code, int failType, Map<String, Object> dynamicProps, List<MRNMsiApiStepInfo> stepInfoList);
}
