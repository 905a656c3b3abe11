/*
 * Provides bridge endpoints for integration tests that exercise each way a native module can
 * answer JavaScript: promise resolve and reject, a pair of callbacks, a blocking synchronous call,
 * a call with no reply, and a thrown exception. None of the methods keeps any state.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class IntegrationTestModule extends ReactContextBaseJavaModule {

    public final static String MODULE_NAME = "IntegrationTestModule";

    public IntegrationTestModule(@Nonnull ReactApplicationContext context) {
        super(context);
    }

    /**
     * Always throws, and nothing in this method catches the exception.
     */
    @ReactMethod
    public void testMakeCrash() throws Exception {
        throw new Exception("devuser MRN 崩溃测试");
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @ReactMethod
    public void testNativeModuleBridge(String name, Promise promise) {
        try {
            // String.format puts name in place of %s, so a name of dev gives "Hi dev, This is from
            // NativeModule message", and a null name gives the text null.
            String message = String.format("Hi %s, This is from NativeModule message", name);
            promise.resolve(message);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Called synchronously from JavaScript but returns void, so its only effect is printing the
     * message to standard output.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void testNativeModuleBridgeBlockingSync(String name) throws Exception {
        String message = "Hello " + name + " This is Synchronous method";
        System.out.println("这里找个跟NSlog等同的方法" + message);
    }


    @ReactMethod
    public void testNativeModuleBridgeCallback(String name, Callback success, Callback error) throws Exception {
        String message = "Hello " + name + " This is callback from NativeModule";
        // Only the exact name "error" picks the error callback; any other name invokes success
        // with the built message, and a null name throws NullPointerException from equals.
        if (!name.equals("error")) {
            success.invoke(message);
        } else {
            error.invoke("Hello This is callback error from NativeModule");
        }

    }

    @ReactMethod
    public void testNativeModuleBridgeNoCallback(String name) throws Exception {
        String message = "Hello " + name + " This is from NativeModule NoCallback";
        System.out.println("这里找个跟NSlog等同的方法" + message);
    }

    @ReactMethod
    public void testNativeModuleExceptionBridge(String name, Promise promise) {
        try {
            String message = String.format("Hi %s, This is from NativeModule message", name);
            // Reading from an empty list deliberately throws to exercise the reject path.
            List<String> a = new ArrayList<>();
            String b = a.get(3);
            // Never reached, since the read above always throws IndexOutOfBoundsException.
            promise.resolve(message);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

}
