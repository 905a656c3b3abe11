/*
 * Carries a launch result as a tag and a payload string. send serializes the whole message to JSON
 * with the fixed-number Gson and broadcasts it locally under the action
 * CashierResultBroadcastReceiver listens for. That receiver decodes it and passes it to
 * CashierResultDispatcher. Only the Builder sets the tag in code, so a message made with the
 * public constructor has a null tag unless Gson fills it while decoding.
 */
package com.meituan.android.cashier.launcher;

import android.content.Intent;

import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.config.HkeConfig;

import java.io.Serializable;

/**
 * Result passed back to the launcher: its tag is the launch's uniqueId, its payload the result.
 */
@JsonBean
public final class CashierResultMessage implements Serializable {
    private String tag;
    private String payload;

    /**
     * The public no-argument constructor lets Gson create instances while decoding.
     */
    public CashierResultMessage() {}

    /**
     * A shortcut that starts a Builder with the tag already set; chain withPayload and then build.
     */
    public static Builder builder(String tag) {
        return new CashierResultMessage.Builder().withTag(tag);
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Delivery is asynchronous and stays within this process; nothing is received unless
     * CashierResultDispatcher.registerReceiver ran first.
     */
    public final void send() {
        Intent intent = new Intent("com.meituan.android.cashier.ACTION_CASHIER_RESULT");
        intent.putExtra("cashier_result", GsonUtils.getFixedNumberGson().toJson(this));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(HkeConfig.getProvider().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Each build copies the builder's fields into a new message, so one Builder can produce
     * several messages.
     */
    public static final class Builder {
        private String tag;
        private String payload;

        public Builder() {
        }

        public final Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final Builder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public final CashierResultMessage build() {
            CashierResultMessage message = new CashierResultMessage();
            message.tag = this.tag;
            message.setPayload(this.payload);
            return message;
        }
    }
}
