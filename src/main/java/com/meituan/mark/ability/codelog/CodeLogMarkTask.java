/*
 * Starts CodeLog at launch with a config that reports the cat app id as a string and the uuid as
 * the union id. It also supplies a JSON object of device, build and network fields that is
 * assembled afresh on each getOptionalData call. Apart from execute, the task only reports itself
 * as multi-process with a fixed opportunity.
 */
package com.meituan.mark.ability.codelog;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.codelog.CodeLog;
import com.dianping.codelog.CodeLogConfig;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;

import org.json.JSONException;
import org.json.JSONObject;

@MarkLaunchTask
public class CodeLogMarkTask extends MarkTask {

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public void execute(Application application) {
        CodeLog.init(application, new CodeLogConfig() {
            @Override
            public String getAppId() {
                // String.valueOf on a null Integer yields the text "null" rather than throwing.
                return String.valueOf(Mark.props().catAppId());
            }

            @Override
            public String getUnionId() {
                return Mark.environment().uuid();
            }

            @Override
            public JSONObject getOptionalData() {
                JSONObject json = new JSONObject();
                // A JSONException stops the remaining puts, but the object is still returned with
                // the fields added before it.
                try {
                    json.put("uuid", Mark.environment().uuid());
                    json.put("model", Build.MODEL);
                    json.put("os", Build.VERSION.RELEASE);
                    json.put("versionName", Mark.buildInfo().versionName());
                    // intValue() unboxes versionCode, so a null value throws NullPointerException
                    // here, which the JSONException catch does not cover.
                    json.put("versionCode", Mark.buildInfo().versionCode().intValue());
                    json.put("networkType", Mark.environment().networkType());
                    json.put("networkSubtype", Mark.environment().networkSubtype());
                    json.put("networkOperator", Mark.environment().networkOperator());
                    json.put("deviceId", Mark.environment().deviceId());
                    // Joins both build fields, so versionName "3.0" with versionCode 120 gives
                    // "3.0-b120".
                    json.put("appVersion", Mark.buildInfo().versionName() + "-b" + Mark.buildInfo().versionCode());
                    String mapId = Mark.environment().buildAPKHash();
                    // mapId is left out entirely when the hash is null or empty, rather than
                    // written as an empty value.
                    if (!TextUtils.isEmpty(mapId)) {
                        json.put("mapId", mapId);
                    }
                } catch (JSONException e) {
                }
                return json;
            }
        });
    }
}
