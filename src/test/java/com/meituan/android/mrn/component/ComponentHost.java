package com.meituan.android.mrn.component;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.mrn.msi.MrnMsiPortal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * After the app's start (launcher, consent, launch tasks), an MRN page opened through the router:
 * the engine the page's container made, with the packages every MRN engine gets. Views are created
 * in the page's root view by their component names and commanded as JS would; the events the engine
 * sends to JS are read back.
 */
public final class ComponentHost {
    public final MrnMsiPortal page;
    public final ReactContext context;
    public final UIManagerModule uiManager;
    public final int rootTag;

    public ComponentHost() throws Exception {
        page = new MrnMsiPortal("components", "{}");
        context = page.reactContext;
        uiManager = context.getNativeModule(UIManagerModule.class);
        rootTag = page.page.getReactRootView().getRootViewTag();
    }

    /** Root views take the tags 1, 11, 21 and on, so a test's view tag ends in another digit. */
    public View create(int tag, String className, ReadableMap props) {
        uiManager.createView(tag, className, rootTag, props);
        settle();
        return uiManager.resolveView(tag);
    }

    public void command(int tag, int commandId, ReadableArray args) {
        uiManager.dispatchCommand(tag, commandId, args);
        settle();
    }

    /**
     * Ends the batch and runs the UI queue. The page's window waits for a frame before other main
     * thread work (its Choreographer is paused, see MrnMsiPortal): the clock moves one frame on.
     */
    public void settle() {
        uiManager.onBatchComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
