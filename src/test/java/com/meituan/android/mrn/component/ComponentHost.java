package com.meituan.android.mrn.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import com.meituan.msi.MsiTestContainer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * After the app's start (launcher, consent, launch tasks), an engine (the React Native stand-in)
 * whose package offers the given view managers, as MRNComponentPackage does, with one root view;
 * views are created and commanded as JS would. The package itself cannot join the engines the app
 * makes: it lists managers that are not written (README).
 */
public final class ComponentHost {
    public final ReactContext context;
    public final UIManagerModule uiManager;
    public final int rootTag;

    public ComponentHost(final ViewManager... managers) {
        this(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Arrays.asList(managers);
            }
        });
    }

    public ComponentHost(ReactPackage componentPackage) {
        MsiTestContainer.startApp();
        Application app = RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = ReactInstanceManager.builder().setApplication(app)
                .addPackage(componentPackage).build();
        manager.createReactContextInBackground();
        context = manager.getCurrentReactContext();
        uiManager = context.getNativeModule(UIManagerModule.class);
        rootTag = uiManager.addRootView(new FrameLayout(app));
    }

    public View create(int tag, String className, ReadableMap props) {
        uiManager.createView(tag, className, rootTag, props);
        uiManager.onBatchComplete();
        shadowOf(Looper.getMainLooper()).idle();
        return uiManager.resolveView(tag);
    }

    public void command(int tag, int commandId, ReadableArray args) {
        uiManager.dispatchCommand(tag, commandId, args);
        uiManager.onBatchComplete();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payloads of the events JS received under that name, oldest first. */
    public List<ReadableMap> events(String eventName) {
        List<ReadableMap> result = new ArrayList<>();
        for (CatalystInstanceImpl.JSCall call : ((CatalystInstanceImpl) context.getCatalystInstance()).getJSCalls()) {
            if ("receiveEvent".equals(call.method) && eventName.equals(call.args[1])) {
                result.add((ReadableMap) call.args[2]);
            }
        }
        return result;
    }
}
