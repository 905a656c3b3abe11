/*
 * Holds the preDisplay response: cashier info, session id, basic info and a router config carried
 * as a JSON string. getConfig parses that string into a key-to-element map on first use and looks
 * values up by key.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.heytap.mcssdk.f.c_2;
import com.meituan.android.paybase.utils.GsonUtils;

import java.io.Serializable;
import java.util.Map;

@Keep
public class PreDisplayInfo implements Serializable {
    @SerializedName("cashierInfo")
    private CashierInfo cashierInfo;

    @SerializedName("clientRouterInfo")
    private String clientRouterInfo;

    @SerializedName("cashierSessionId")
    private String cashierSessionId;

    @SerializedName("basicInfo")
    private BasicInfo basicInfo;

    /**
     * Transient, so it is never serialized with the object and is rebuilt from clientRouterInfo
     * after deserialization.
     */
    private transient Map<String, JsonElement> clientRouterInfoJson;

    public JsonElement getConfig(String key) {
        if (clientRouterInfoJson == null) {
            clientRouterInfoJson = GsonUtils.getFixedNumberGson().fromJson(
                    clientRouterInfo,
                    new MapTypeToken().getType()
            );
        }
        // Gson yields null for null input, so a missing config gives an empty JsonObject; the null
        // is not cached, so parsing is retried on the next call.
        if (clientRouterInfoJson == null) {
            return new JsonObject();
        }
        return c_2.n(clientRouterInfoJson.get(key), new JsonObject());
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public CashierInfo getCashierInfo() {
        return cashierInfo;
    }

    public String getCashierSessionId() {
        return cashierSessionId;
    }

    public String getClientRouterInfo() {
        return clientRouterInfo;
    }
}
