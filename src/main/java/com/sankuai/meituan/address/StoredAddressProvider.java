package com.sankuai.meituan.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.base.JsonConfig;
import com.meituan.android.singleton.ContextSingleton;

/**
 * The address provider registered as "met_address_provider": it reads the address kept as JSON in the
 * app's preferences ("pt_address" / "address_info"), so it outlives the process.
 */
public class StoredAddressProvider implements PTAddressProvider {

    static final String PREFS = "pt_address";
    static final String KEY_ADDRESS = "address_info";

    private static SharedPreferences prefs() {
        return ContextSingleton.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public PTAddressInfo getAddressInfo() {
        String json = prefs().getString(KEY_ADDRESS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonConfig.gson.fromJson(json, PTAddressInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
