/*
 * Background task that decrypts data for EncryptJsHandler. It Base64-decodes the AES key from a
 * single DecryptBean and decrypts encryptRes with DecryptUtils. It then wraps the output as
 * response.data.decrypt_data and calls back into JavaScript. Any exception becomes an error
 * callback with code -2. Unlike EncryptTask, it sends its callbacks from the background method
 * itself.
 */
package com.meituan.android.neohybrid.base.jshandler;

import com.meituan.android.neohybrid.neo.http.encrypt.DecryptUtils;
import com.meituan.android.paybase.asynctask.ConcurrentTask;
import com.meituan.android.paybase.utils.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class DecryptTask extends ConcurrentTask {

    final EncryptJsHandler handler;

    DecryptTask(EncryptJsHandler encryptJsHandler) {
        this.handler = encryptJsHandler;
    }

    @Override
    protected final Object doInBackground2(Object[] params) {
        EncryptJsHandler.DecryptBean[] decryptBeanArr = (EncryptJsHandler.DecryptBean[]) params;
        // Exactly one bean is expected; with any other count the task returns without any
        // callback.
        if (decryptBeanArr == null || decryptBeanArr.length != 1) {
            return null;
        }
        EncryptJsHandler.DecryptBean decryptBean = decryptBeanArr[0];
        try {
            String aesKey = new String(Base64Utils.decode(decryptBean.aesKey));
            JSONObject data = new JSONObject();
            JSONObject response = new JSONObject();
            JSONObject result = new JSONObject();
            try {
                data.put("decrypt_data", DecryptUtils.decrypt(aesKey, decryptBean.encryptRes));
                response.put("data", data);
                result.put("response", response);
            } catch (JSONException e) {
                this.handler.jsCallbackError(-2, e.toString());
            }
            this.handler.jsCallback(result);
            return null;
        } catch (Exception e) {
            this.handler.jsCallbackError(-2, e.toString());
            return null;
        }
    }

}
