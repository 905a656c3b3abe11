package com.meituan.android.mrn.debug.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.android.mrn.utils.FileUtil;

import java.lang.ref.WeakReference;

/**
 * Debug module for reading asset content and for letting the user pick a document.
 */
public class IOModule extends ReactContextBaseJavaModule {
    public final static String MODULE_NAME = "MRNIOModule";
    /**
     * Used to match the picker result in SelectFileHandler; results with any other request code
     * are ignored.
     */
    private static final int READ_REQUEST_CODE = 42;

    public IOModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The asset must be a JSON array of objects with string "name" and "version" fields. For
     * example, [{"name":"a","version":"1.0"}] resolves to {a: "1.0"}. An empty name rejects with
     * ILLEGAL_ARGUMENT and empty content rejects with EMPTY_RESULT. A non-array document or a
     * missing field throws, and that rejects the promise.
     */
    @ReactMethod
    public void getAssetsContent(String fileName, Promise promise) {
        if (TextUtils.isEmpty(fileName)) {
            promise.reject("ILLEGAL_ARGUMENT", "文件名为空");
            return;
        }
        try {
            String result = FileUtil.getContentFromAssets(getReactApplicationContext(), fileName, false);
            if (TextUtils.isEmpty(result)) {
                promise.reject("EMPTY_RESULT", "文件内容为空");
            } else {
                WritableMap map = Arguments.createMap();
                JsonArray array = new JsonParser().parse(result).getAsJsonArray();
                for (JsonElement bundle : array) {
                    map.putString(bundle.getAsJsonObject().get("name").getAsString(),
                            bundle.getAsJsonObject().get("version").getAsString());
                }
                promise.resolve(map);
            }
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void selectFile(Promise promise) {
        SelectFileHandler handler = null;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            // The listener is registered before the activity starts, so the result cannot arrive
            // before anyone is listening. It removes itself when a matching result arrives, and is
            // removed here if the picker cannot be started.
            handler = new SelectFileHandler(getReactApplicationContext(), promise);
            getReactApplicationContext().addActivityEventListener(handler);
            if (!getReactApplicationContext().startActivityForResult(intent, READ_REQUEST_CODE, null)) {
                getReactApplicationContext().removeActivityEventListener(handler);
                promise.reject("FAIL", "打开文件失败！");
            }

        } catch (Exception e) {
            if (handler != null) {
                getReactApplicationContext().removeActivityEventListener(handler);
            }
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * The context is held weakly, but the promise is held strongly until a matching result settles
     * it.
     */
    private static class SelectFileHandler implements ActivityEventListener {
        private WeakReference<ReactApplicationContext> context;
        private Promise promise;

        SelectFileHandler(ReactApplicationContext context, Promise promise) {
            this.context = new WeakReference<>(context);
            this.promise = promise;
        }

        @Override
        public void onActivityResult(final Activity activity, int requestCode, int resultCode, final Intent resultData) {
            // The ACTION_OPEN_DOCUMENT intent was sent with the request code
            // READ_REQUEST_CODE. If the request code seen here doesn't match, it's the
            // response to some other intent, and the code below shouldn't run at all.
            if (requestCode == READ_REQUEST_CODE) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                // Pull that URI using resultData.getData().

                if (context != null && context.get() != null) {
                    context.get().removeActivityEventListener(this);
                }

                // A cancelled pick, or a result with no Intent, rejects with "FAIL".
                if (resultCode == Activity.RESULT_OK && null != resultData) {
                    Uri uri = resultData.getData();

                    promise.resolve(uri.toString());
                } else {
                    promise.reject("FAIL", "打开文件失败！");
                }
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            // Do nothing.
        }
    }
}
