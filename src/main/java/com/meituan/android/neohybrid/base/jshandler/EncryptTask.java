/*
 * Background task that encrypts one map with Encryptor off the main thread. In onPostExecute, it
 * sends the result to EncryptJsHandler as response.data with a Base64 aes_key, encrypt_data and
 * encrypt_key. A null or unsuccessful result becomes error -2.
 */
package com.meituan.android.neohybrid.base.jshandler;

import com.meituan.android.paybase.encrypt.Encryptor;
import com.meituan.android.paybase.asynctask.ConcurrentTask;
import com.meituan.android.paybase.utils.Base64Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class EncryptTask extends ConcurrentTask {

    final EncryptJsHandler handler;

    EncryptTask(EncryptJsHandler encryptJsHandler) {
        this.handler = encryptJsHandler;
    }

    @Override
    protected final Object doInBackground2(Object[] params) {
        Map[] maps = (Map[]) params;
        // Exactly one map is expected; any other count returns null, which onPostExecute reports
        // as error -2.
        if (maps == null || maps.length != 1) {
            return null;
        }
        return Encryptor.encrypt(maps[0]);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Encryptor.EncryptResult encryptResult = (Encryptor.EncryptResult) obj;
        if (encryptResult == null || !encryptResult.isSuccess()) {
            this.handler.jsCallbackError(-2, "encrypt result is null");
            return;
        }

        JSONObject data = new JSONObject();
        JSONObject response = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            // The key string is converted with the default charset and then Base64-encoded;
            // DecryptTask reverses this by decoding aes_key back into a String.
            data.put("aes_key", Base64Utils.encode(encryptResult.getAesKey().getBytes()));
            data.put("encrypt_data", encryptResult.getEncryptData());
            data.put("encrypt_key", encryptResult.getEncryptKey());
            response.put("data", data);
            result.put("response", response);
        } catch (JSONException e) {
            this.handler.jsCallbackError(-2, e.toString());
        }
        this.handler.jsCallback(result);
    }
}
