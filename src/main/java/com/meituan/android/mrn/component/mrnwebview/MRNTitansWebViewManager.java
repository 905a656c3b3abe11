/*
 * Bridges a web view's JS props, commands and lifecycle hooks to static helpers on
 * MRNWebViewManager, and chooses per call by the view's runtime type. Three props (source,
 * injectedJavaScript, messagingEnabled) are stored on whatever MRNTitansWebViewWrapper the view
 * is. Every other prop, the event emitters, the update and drop hooks and the commands reach the
 * helpers only when the view is an MRNWebViewWrapper, so any other wrapper skips them silently.
 * Setting source does not load it: setSource only marks it pending, and the after-transaction hook
 * hands the view to the helper once all props of the batch are set.
 */
package com.meituan.android.mrn.component.mrnwebview;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.mrnwebview.MRNWebViewManager.MRNWebViewWrapper;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * View manager of "MRNWebView" (MRNComponentPackage): its view is MRNWebViewManager's KNB-backed
 * wrapper, and its props, commands and updates go to MRNWebViewManager's helpers. MRNNewTitansWebViewManager
 * registers "MRNTitansWebView" on it with a bare wrapper (no KNB page): that view keeps the source,
 * script and messaging flag it is given, and the KNB-only props pass it by.
 */
public class MRNTitansWebViewManager extends ViewGroupManager<MRNTitansWebViewWrapper> {

    @Override
    public String getName() {
        return "MRNWebView";
    }

    @Override
    protected MRNTitansWebViewWrapper createViewInstance(ThemedReactContext reactContext) {
        // The factory's result is typed as the base wrapper, so every later call checks with
        // instanceof before treating it as the KNB subclass.
        return MRNWebViewManager.createViewInstance(reactContext);
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, MRNTitansWebViewWrapper view) {
        // Emitters are attached only to the KNB wrapper; a bare wrapper gets none through this
        // hook.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.addEventEmitters((MRNWebViewWrapper) view);
    }

    @Override
    protected void onAfterUpdateTransaction(MRNTitansWebViewWrapper view) {
        // The base manager's post-transaction work runs first, and then the helper gets the view
        // with the pending source that setSource recorded during this same batch.
        super.onAfterUpdateTransaction(view);
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.onAfterUpdateTransaction((MRNWebViewWrapper) view);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Both wrapper kinds expose the same command map, so JS may send commands to a bare
        // wrapper too; receiveCommand then ignores them.
        return MRNWebViewManager.getCommandsMap();
    }

    @Override
    public void receiveCommand(MRNTitansWebViewWrapper root, int commandId, @Nullable ReadableArray args) {
        // A command sent to a view that is not the KNB wrapper is dropped without error.
        if (root instanceof MRNWebViewWrapper) MRNWebViewManager.receiveCommand((MRNWebViewWrapper) root, commandId, args);
    }

    @Override
    public void onDropViewInstance(MRNTitansWebViewWrapper view) {
        // The base cleanup runs before the helper's teardown of the KNB view.
        super.onDropViewInstance(view);
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.onDropViewInstance((MRNWebViewWrapper) view);
    }

    @ReactProp(name = "source")
    public void setSource(MRNTitansWebViewWrapper view, @Nullable ReadableMap source) {
        // Only records the source and raises the pending flag. A null source (prop removed) is
        // recorded the same way, with the flag set.
        view.setPendingSource(source);
    }

    @ReactProp(name = "injectedJavaScript")
    public void setInjectedJavaScript(MRNTitansWebViewWrapper view, @Nullable String injectedJavaScript) {
        // Kept for either wrapper kind; a null value clears the stored script.
        view.setInjectedJavaScript(injectedJavaScript);
    }

    @ReactProp(name = "messagingEnabled")
    public void setMessagingEnabled(MRNTitansWebViewWrapper view, boolean enabled) {
        // Stored for either wrapper kind, where isMessagingEnabled reads it back.
        view.setMessagingEnabled(enabled);
    }

    @ReactProp(name = "allowsFullscreenVideo")
    public void setAllowsFullscreenVideo(MRNTitansWebViewWrapper view, @Nullable Boolean value) {
        // A nullable Boolean: null means the prop was removed or never set, and it goes to the
        // helper unchanged.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setAllowsFullscreenVideo((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "allowFileAccess")
    public void setAllowFileAccess(MRNTitansWebViewWrapper view, @Nullable Boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setAllowFileAccess((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "appendCommonParams")
    public void setAppendCommonParams(MRNTitansWebViewWrapper view, boolean value) {
        // Like every prop below, this one is forwarded only for MRNWebViewWrapper. On a bare
        // wrapper the value is dropped and nothing keeps it.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setAppendCommonParams((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "javaScriptEnabled")
    public void setJavaScriptEnabled(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setJavaScriptEnabled((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "domStorageEnabled")
    public void setDomStorageEnabled(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setDomStorageEnabled((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "mediaPlaybackRequiresUserAction")
    public void setMediaPlaybackRequiresUserAction(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setMediaPlaybackRequiresUserAction((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "cacheEnabled")
    public void setCacheEnabled(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setCacheEnabled((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "cacheMode")
    public void setCacheMode(MRNTitansWebViewWrapper view, String value) {
        // A String prop with no default arrives as null when JS removes it and is forwarded as it
        // is.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setCacheMode((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "androidHardwareAccelerationDisabled")
    public void setHardwareAccelerationDisabled(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setHardwareAccelerationDisabled((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "incognito")
    public void setIncognito(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setIncognito((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "mixedContentMode")
    public void setMixedContentMode(MRNTitansWebViewWrapper view, @Nullable String value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setMixedContentMode((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "urlPrefixesForDefaultIntent")
    public void setUrlPrefixesForDefaultIntent(MRNTitansWebViewWrapper view, @Nullable ReadableArray value) {
        // The array is passed through as JS sent it, or null when the prop is removed.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setUrlPrefixesForDefaultIntent((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "overScrollMode")
    public void setOverScrollMode(MRNTitansWebViewWrapper view, String value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setOverScrollMode((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "saveFormDataDisabled")
    public void setSaveFormDataDisabled(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setSaveFormDataDisabled((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "userAgent")
    public void setUserAgent(MRNTitansWebViewWrapper view, @Nullable String value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setUserAgent((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "applicationNameForUserAgent")
    public void setApplicationNameForUserAgent(MRNTitansWebViewWrapper view, @Nullable String value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setApplicationNameForUserAgent((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "onContentSizeChange")
    public void setOnContentSizeChange(MRNTitansWebViewWrapper view, boolean value) {
        // A boolean prop, so its removal delivers false, the default.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setOnContentSizeChange((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "onScroll")
    public void setOnScroll(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setOnScroll((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "scalesPageToFit")
    public void setScalesPageToFit(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setScalesPageToFit((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "allowFileAccessFromFileURLs")
    public void setAllowFileAccessFromFileURLs(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setAllowFileAccessFromFileURLs((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "allowUniversalAccessFromFileURLs")
    public void setAllowUniversalAccessFromFileURLs(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setAllowUniversalAccessFromFileURLs((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "textZoom")
    public void setTextZoom(MRNTitansWebViewWrapper view, int value) {
        // An int prop with no defaultInt, so removing it delivers 0 to the helper.
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setTextZoom((MRNWebViewWrapper) view, value);
    }

    @ReactProp(name = "thirdPartyCookiesEnabled")
    public void setThirdPartyCookiesEnabled(MRNTitansWebViewWrapper view, boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setThirdPartyCookiesEnabled((MRNWebViewWrapper) view, value);
    }

    /**
     * Nullable like allowsFullscreenVideo, so unset and false stay distinct for the helper.
     */
    @ReactProp(name = "geolocationEnabled")
    public void setGeolocationEnabled(MRNTitansWebViewWrapper view, @Nullable Boolean value) {
        if (view instanceof MRNWebViewWrapper) MRNWebViewManager.setGeolocationEnabled((MRNWebViewWrapper) view, value);
    }
}
