/*
 * Decrypts one value from the page off the main thread. execute2 checks the input, starts an
 * AsyncTask and answers 201 at once. The task decodes the key with CodecUtils and decrypts the
 * single ciphertext with RequestCryptUtils, and onPostExecute sends 200 with decrypt_data or 500.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.payguard.RequestCryptUtils;
import com.sankuai.common.utils.CodecUtils;

import java.io.IOException;

/**
 * decrypt
 */
public class DecryptBridgeCommand extends NeoBridge {

    /**
     * Index of the only argument passed to the task.
     */
    public static final int DEFAULT_VALUE = 0;

    @NonNull
    @Override
    public final String getAction() {
        return "decrypt";
    }

    @Override
    public final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {
        if (inputParams == null) {
            return buildResult(400, "Bad Request", null);
        }
        // DecryptTask is an inner class, so its later sendResult calls report through this bridge
        // instance.
        new DecryptTask().execute(inputParams);
        return buildResult(201, "created", null);
    }

    @SuppressLint("StaticFieldLeak")
    private final class DecryptTask extends AsyncTask<JsonObject, DecryptBridgeCommand, String> {

        @Override
        protected final String doInBackground(JsonObject... jsonObjects) {
            String aesKey;
            String encryptData;
            String decryptText = "";
            try {
                // aes_key and encrypt_res must be JSON primitives; if either is missing, the
                // exception is caught below and the task returns an empty string.
                aesKey = jsonObjects[DEFAULT_VALUE].getAsJsonPrimitive("aes_key").getAsString();
                encryptData = jsonObjects[DEFAULT_VALUE].getAsJsonPrimitive("encrypt_res").getAsString();
                aesKey = new String(CodecUtils.decode(aesKey));
                if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(encryptData)) {
                    String[] decryptTextArray = null;
                    try {
                        // Decryption errors are dropped here, leaving the array null so the branch
                        // below handles it.
                        decryptTextArray = RequestCryptUtils.decryptValues(aesKey, new String[]{encryptData});
                    } catch (Exception e) {
                    }
                    if (decryptTextArray != null && decryptTextArray.length != 0) {
                        decryptText = decryptTextArray[0];
                        return decryptText;
                    } else {
                        // The outer handler catches this exception, so its message does not reach
                        // the page; the task returns the empty string.
                        throw new IOException("-1,数据加载繁忙，请稍后再试");
                    }
                } else {
                    return "";
                }
            } catch (Exception ex) {
                return decryptText;
            }
        }

        @Override
        protected final void onPostExecute(String decryptData) {
            super.onPostExecute(decryptData);
            // Each failure path returns an empty string, so empty text maps to 500, and an empty
            // plaintext is reported as 500 as well.
            if (TextUtils.isEmpty(decryptData)) {
                sendResult(500, "Internal Server Error", null);
            } else {
                JsonObject jsonBody = new JsonObject();
                jsonBody.addProperty("decrypt_data", decryptData);
                sendResult(200, "OK", jsonBody);
            }
        }
    }
}
