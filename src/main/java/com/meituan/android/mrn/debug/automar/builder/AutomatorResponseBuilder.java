/*
 * Builds AutomatorResponse objects: setters record a request id, optional success and error
 * messages and a result object, and build validates the id and chooses the final result. A
 * non-blank success message replaces the result with {"success": msg}. Failing that, a non-blank
 * error message replaces it with {"error": msg}. Otherwise the stored result, possibly null, is
 * used as is.
 */
package com.meituan.android.mrn.debug.automar.builder;

import com.meituan.android.testability.automator.bean.AutomatorResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AutomatorResponse的构建器类
 * 用于流畅地构建和配置AutomatorResponse对象
 */
public final class AutomatorResponseBuilder {

    private String id;
    private String errorMsg;
    private String successMsg;
    private JSONObject result;

    private AutomatorResponseBuilder() {
    }

    /**
     * 创建新的AutomatorResponseBuilder实例
     * @return 新的构建器实例
     */
    public static AutomatorResponseBuilder newBuilder() {
        return new AutomatorResponseBuilder();
    }

    /**
     * 从现有的AutomatorResponse创建构建器（用于复制或修改）
     * @param response 现有的响应对象
     * @return 包含现有数据的新构建器实例
     */
    public static AutomatorResponseBuilder newBuilder(AutomatorResponse response) {
        // Only the request id and result are copied and both messages start empty, so building
        // without changes reproduces the same id and result.
        if (response == null) {
            return newBuilder();
        }
        
        AutomatorResponseBuilder builder = new AutomatorResponseBuilder();
        builder.id = response.getRequestId();
        builder.result = response.getResult();
        return builder;
    }

    /**
     * 设置响应ID
     * @param id 响应ID
     * @return 构建器实例，支持链式调用
     */
    public AutomatorResponseBuilder setId(String id) {
        // Only null is rejected here; a blank id such as " " passes and is rejected later by
        // build.
        if (id == null) {
            throw new IllegalArgumentException("ID cannot be null");
        }
        this.id = id;
        return this;
    }

    /**
     * 设置错误消息
     * 如果设置了成功消息，错误消息将被忽略
     * @param errorMsg 错误消息内容
     * @return 构建器实例，支持链式调用
     */
    public AutomatorResponseBuilder setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * 设置成功消息
     * 如果设置了成功消息，它将覆盖错误消息
     * @param successMsg 成功消息内容
     * @return 构建器实例，支持链式调用
     */
    public AutomatorResponseBuilder setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
        return this;
    }

    /**
     * 设置响应结果
     * @param result 响应结果的JSONObject对象
     * @return 构建器实例，支持链式调用
     */
    public AutomatorResponseBuilder setResult(JSONObject result) {
        this.result = result;
        return this;
    }

    /**
     * 构建AutomatorResponse实例
     * 1. 首先创建AutomatorResponse对象并设置ID
     * 2. 如果成功消息不为空，创建包含success字段的新结果
     * 3. 否则，如果错误消息不为空，创建包含error字段的新结果
     * 4. 最后设置结果（即使结果为null）
     * 
     * @return 构建完成的AutomatorResponse实例
     * @throws IllegalStateException 当必要字段缺失时抛出异常
     */
    public AutomatorResponse build() {
        // Example: after setResult({"a":1}).setSuccessMsg("ok"), build returns result
        // {"success":"ok"} and the "a" entry is dropped.
        if (id == null || id.trim().isEmpty()) {
            throw new IllegalStateException("ID is required and cannot be null or empty");
        }

        AutomatorResponse response = new AutomatorResponse();
        response.setRequestId(id);

        // 成功消息优先于错误消息
        if (successMsg != null && !successMsg.trim().isEmpty()) {
            JSONObject successResult = new JSONObject();
            try {
                successResult.put("success", successMsg);
                // Overwrites the builder's own result field, so a later build from this builder
                // keeps this object even if the success message is cleared.
                result = successResult;
            } catch (JSONException e) {
                // 忽略异常，保留原有结果
            }
        } else if (errorMsg != null && !errorMsg.trim().isEmpty()) {
            // Reached only when there is no non-blank success message; a whitespace-only error
            // such as "  " also skips this branch and leaves the result unchanged.
            JSONObject errorResult = new JSONObject();
            try {
                errorResult.put("error", errorMsg);
                result = errorResult;
            } catch (JSONException e) {
                // 忽略异常，保留原有结果
            }
        }

        // 即使result为null也设置
        response.setResult(result);
        return response;
    }
}
