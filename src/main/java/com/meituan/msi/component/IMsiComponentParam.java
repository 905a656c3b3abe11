/*
 * Lets a component parameter object apply updated properties from a JSON payload.
 */
package com.meituan.msi.component;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件参数接口，实现该接口的参数类可以进行动态属性的更新
 */
public interface IMsiComponentParam {

    void updateProperty(JSONObject data) throws JSONException;

}
