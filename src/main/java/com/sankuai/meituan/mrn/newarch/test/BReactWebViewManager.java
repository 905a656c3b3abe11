/*
 * Exposes ScriptLoadWebView to JavaScript as the view "BCustomWebView". The "sourceURL" prop
 * either starts a page load or, when it is null, dispatches an error result at once; the view's
 * own client reports success later, when a page finishes. A "reload" command, mapped to id 101,
 * reloads the view. The onScriptLoaded event is declared with bubbled and captured handler names
 * so JavaScript can receive these results.
 */
package com.sankuai.meituan.mrn.newarch.test;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReadableArray;
import com.facebook.newarch.react.module.annotations.ReactModule;
import com.facebook.newarch.react.uimanager.SimpleViewManager;
import com.facebook.newarch.react.uimanager.Y;
import com.facebook.newarch.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@ReactModule(name = BReactWebViewManager.NAME)
public class BReactWebViewManager extends SimpleViewManager<ScriptLoadWebView> {

    private static final int COMMAND_ID_RELOAD = 101;

    private static final String COMMAND_RELOAD = "reload";

    public static final String NAME = "BCustomWebView";

    public BReactWebViewManager() {
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        @Nullable
        Map<String, Integer> commandsMap = super.getCommandsMap();
        // When the parent returns null, c_2.b() provides the map instead, and the reload entry is
        // added to whichever map is used.
        if (commandsMap == null) {
            commandsMap = com.facebook.newarch.react.common.c_2.b();
        }
        commandsMap.put(COMMAND_RELOAD, COMMAND_ID_RELOAD);
        return commandsMap;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Every call builds new maps, so callers never share or mutate one another's event
        // constants.
        Map<String, Object> eventConstants = new HashMap<>();
        Map<String, Object> onScriptLoadedConfig = new HashMap<>();
        onScriptLoadedConfig.put("phasedRegistrationNames", new BReactWebViewManagerPhaseNames());
        eventConstants.put("onScriptLoaded", onScriptLoadedConfig);
        return eventConstants;
    }

    @ReactProp(name = "sourceURL")
    public void setSourceURL(ScriptLoadWebView webView, String url) {
        System.out.println("BReactWebViewManager setSourceURL:" + url);
        // A null URL never reaches loadUrl; the view emits onScriptLoaded with result "error"
        // instead.
        if (url == null) {
            webView.dispatchResult(LoadResultCodes.CODE_ERROR);
            return;
        }
        // Loads with an empty header map; the success result comes later from the view's
        // PageFinishedClient.
        webView.loadUrl(url, new HashMap<>());
    }

    @Override
    public ScriptLoadWebView createViewInstance(Y reactContext) {
        System.out.println("BReactWebViewManager createViewInstance!");
        return new ScriptLoadWebView(reactContext);
    }

    @Override
    public void receiveCommand(
            @NonNull ScriptLoadWebView root,
            String commandId,
            @Nullable ReadableArray args) {
        // The parent sees the command first, and then the string id is matched here. A null id
        // throws NullPointerException, and unknown ids are ignored.
        super.receiveCommand(root, commandId, args);
        switch (Objects.requireNonNull(commandId)) {
            case COMMAND_RELOAD:
                System.out.println("BReactWebViewManager reload!");
                root.reload();
                break;
            default:
                {}
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
