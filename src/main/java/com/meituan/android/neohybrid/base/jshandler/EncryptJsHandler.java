/*
 * JavaScript bridge handler named neohybrid.encrypt; it reads an action and a JSON data string
 * from the call arguments. For encrypt, it converts data_to_be_encrypted to a map and passes it to
 * EncryptTask. For decrypt, it binds data to a DecryptBean and passes it to DecryptTask. Empty
 * encrypt input gets an empty response.data object rather than an error. A null decrypt bean gets
 * error -2, and any other action gets error -3.
 */
package com.meituan.android.neohybrid.base.jshandler;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.util.GsonTypes;
import com.meituan.android.neohybrid.util.gson.GsonProvider;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptJsHandler extends NeoJsHandler {
    @Keep
    private static class DecryptResult implements Serializable {

        @SerializedName("decrypt_data")
        private String decryptData;
    }

    @Keep
    static class DecryptBean implements Serializable {

        @SerializedName("aes_key") String aesKey;

        @SerializedName("encrypt_res") String encryptRes;

        private DecryptBean() {
        }
    }

    /**
     * Builds {"response":{"data":{}}}, the same shape the tasks return but with no data keys.
     */
    private JSONObject buildEmptyResponse() {
        JSONObject response = new JSONObject();
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            response.put("data", data);
            result.put("response", response);
        } catch (JSONException e) {
            jsCallbackError(-2, e.toString());
        }
        return result;
    }

    @Override
    public final String getHandlerName() {
        return "neohybrid.encrypt";
    }

    @Override
    public final void exec() {
        super.exec();
        JSONObject args = jsBean().argsJson;
        // optString returns "" for a missing key, and Gson parses that to null, so data can be
        // null here.
        JsonObject data = GsonProvider.getGson().fromJson(args.optString("data"), JsonObject.class);
        String action = args.optString("action");
        // A missing action arrives as "" and falls through to the default branch.
        switch (action) {
            case "encrypt":
                if (data == null || !data.has("data_to_be_encrypted")) {
                    jsCallback(buildEmptyResponse());
                    return;
                }
                // A null or empty map short-circuits to the empty response without starting a
                // task.
                Map map = (Map) GsonProvider.getGson().fromJson(data.get("data_to_be_encrypted"), GsonTypes.MapTypes.mapType);
                if (map == null || map.isEmpty()) {
                    jsCallback(buildEmptyResponse());
                    return;
                } else {
                    new EncryptTask(this).execute(new Map[]{map});
                    return;
                }
            case "decrypt":
                DecryptBean decryptBean = GsonProvider.getGson().fromJson(data, DecryptBean.class);
                if (decryptBean == null) {
                    jsCallbackError(-2, "decrypt params is null");
                    return;
                } else {
                    new DecryptTask(this).execute(new DecryptBean[]{decryptBean});
                    return;
                }
            default:
                jsCallbackError(-3, "unknown action");
                return;
        }
    }
}
