/*
 * Encrypts each value of a flat string map from the page on a background task and returns the
 * ciphertexts under the same keys, together with the keys needed to read them. execute2 parses the
 * JSON into a map, rejects an empty map with 400, starts the task and answers 201. The task
 * batch-encrypts the values. onPostExecute then sends 200 with aes_key, encrypt_key and
 * encrypt_data, or 500 when any step failed.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.bridge.NeoBridge;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.payguard.RequestCryptUtils;
import com.sankuai.common.utils.CodecUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * encrypt
 */
public class EncryptBridgeCommand extends NeoBridge {

    public static final int DEFAULT_VALUE = 0;

    @NonNull
    @Override
    public final String getAction() {
        return "encrypt";
    }

    @Override
    public final JsonObject execute2(ContainerContext wrapper, JsonObject inputParams) {

        Map<String, String> sourceMap = GsonProvider.getGson().fromJson(
                inputParams,
                new MapTypeToken().getType()
        );
        if (NeoHybridDeviceInfo.isEmptyMap(sourceMap)) {
            return buildResult(400, "Bad Request", null);
        }
        new EncryptTask().execute(sourceMap);
        return buildResult(201, "created", null);
    }

    @SuppressLint("StaticFieldLeak")
    private final class EncryptTask extends AsyncTask<Map<String, String>, EncryptBridgeCommand, EncryptResult> {

        @Override
        protected final EncryptResult doInBackground(Map<String, String>[] sourceMaps) {
            EncryptResult encryptResult = null;
            // The task expects exactly one map; otherwise it returns null, which onPostExecute
            // reports as 500.
            if (sourceMaps != null && sourceMaps.length == 1) {
                Map<String, String> sourceMap = sourceMaps[DEFAULT_VALUE];
                if (NeoHybridDeviceInfo.isEmptyMap(sourceMap)) {
                    return new EncryptResult();
                }
                List<String> keyList = new ArrayList<>();
                List<String> valList = new ArrayList<>();
                Set<Map.Entry<String, String>> entries = sourceMap.entrySet();
                // Keys and values are collected in the same order so the i-th ciphertext can be
                // written back under the i-th key; a single null value aborts the whole batch with
                // an invalid result.
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null) {
                        return new EncryptResult();
                    }
                    keyList.add(key);
                    valList.add(value);
                }
                //批量加密
                String[] result;
                String[] plainData = NeoHybridDeviceInfo.toArray(valList);
                String uid = "";
                // Because uid starts empty, this branch is always taken and the encryption call
                // receives the literal "uuid".
                if (TextUtils.isEmpty(uid)) {
                    uid = "uuid";
                }
                try {
                    String aesUUid = uid;
                    // The current time in milliseconds and version 1 go into the call along with
                    // the values; any Throwable from it is logged and gives an invalid result.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    int version = 1;
                    if (plainData == null || plainData.length == 0) {
                        plainData = new String[0];
                    }
                    result = RequestCryptUtils.encryptValues(aesUUid, timestamp, plainData, version);
                } catch (Throwable throwable) {
                    Log.e("EncryptBridgeCommand", "batch encrypt failed", throwable);
                    return new EncryptResult();
                }
                // Example: three input values give a five-element result, where indices 0 to 2 are
                // ciphertexts, index 3 is the encrypt key and index 4 is the AES key.
                if (result == null || result.length < 2) {
                    return new EncryptResult();
                } else {
                    // result: cipher texts, then encrypt key, then aes key last
                    String aesKey = result[result.length - 1];
                    String encKey = result[result.length - 2];
                    String[] cipher_context = new String[result.length - 2];
                    System.arraycopy(result, 0, cipher_context, 0, result.length - 2);
                    encryptResult = new EncryptResult(aesKey, encKey, cipher_context);
                }
                // The write-back needs at least as many ciphertexts as keys and overwrites the
                // parsed map in place, so the returned map keeps the original keys with ciphertext
                // values.
                if (encryptResult.isValid()) {
                    for (int i = 0; i < keyList.size(); i++) {
                        sourceMap.put(keyList.get(i), encryptResult.encryptData[i]);
                    }
                    encryptResult.setSourceMap(sourceMap);
                }
            }
            return encryptResult;
        }

        @Override
        protected final void onPostExecute(EncryptResult encryptResult) {
            super.onPostExecute(encryptResult);

            if (encryptResult == null || !encryptResult.isValid()) {
                sendResult(500, "Internal Server Error", null);
            } else {
                JsonObject jsonBody = new JsonObject();
                // The AES key is sent encoded with CodecUtils, the same form that the decrypt
                // bridge decodes from its aes_key input.
                jsonBody.addProperty("aes_key", CodecUtils.encode(encryptResult.getAesKey().getBytes()));
                jsonBody.addProperty("encrypt_key", encryptResult.getEncryptKey());
                jsonBody.add("encrypt_data", MapUtils.toJsonElement(encryptResult.getSourceMap()));
                sendResult(200, "", jsonBody);
            }
        }
    }

    /**
     * Output of one encryption run; the no-argument constructor yields the invalid result used on
     * failure paths, and sourceMap is transient so Gson serialization skips it.
     */
    public static final class EncryptResult {
        private String aesKey;
        private String encryptKey;
        private String[] encryptData;
        transient private Map<String, String> sourceMap;

        EncryptResult() {
        }

        /**
         * An empty ciphertext array still counts as valid, as long as both keys are non-empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(encryptKey) && encryptData != null;
        }

        EncryptResult(String aesKey, String encryptKey, String[] encryptData) {
            this.aesKey = aesKey;
            this.encryptKey = encryptKey;
            this.encryptData = encryptData;
            this.sourceMap = null;
        }

        public String getAesKey() {
            return aesKey;
        }

        public String getEncryptKey() {
            return encryptKey;
        }

        public Map<String, String> getSourceMap() {
            return this.sourceMap;
        }

        void setSourceMap(Map<String, String> sourceMap) {
            this.sourceMap = sourceMap;
        }


    }


}
