/*
 * Pairs an API response of any type with a raw map of extra data; addInnerData creates the map on
 * first use, puts the entry and returns this, so calls can be chained.
 */
package com.meituan.msi.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应结果 以及内部追加的数据
 */
public class ResponseWithInnerData<T> {

    public static final String INSTANCE_ID = "instanceId";

    public static final String TASK_ID = "taskId";

    public T response;

    public Map innerData;

    public ResponseWithInnerData(T response, Map innerData) {
        this.response = response;
        this.innerData = innerData;
    }

    public ResponseWithInnerData addInnerData(String key,String value){
        if(innerData == null){
            innerData = new HashMap();
        }
        innerData.put(key,value);
        return this;
    }

    public ResponseWithInnerData() {
    }
}
