package com.meituan.android.mrn.module.msi.msiviews;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.Map;

/**
 * The view manager of one MSI component offered to MRN pages under its MRN name: a container view that holds
 * the MSI view, with the component's native props and direct events.
 */
public class MSIViewManager extends ViewGroupManager<MRNMSIViewGroup> {
    private final String mComponentName;
    private final ReactApplicationContext mReactContext;

    public MSIViewManager(String componentName, ReactApplicationContext reactContext) {
        mComponentName = componentName;
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return mComponentName;
    }

    @Override
    protected MRNMSIViewGroup createViewInstance(ThemedReactContext reactContext) {
        MRNMSIViewGroup view = new MRNMSIViewGroup(reactContext);
        view.setComponentName(mComponentName);
        return view;
    }

    @Override
    public void onDropViewInstance(MRNMSIViewGroup view) {
        view.onDropView();
        super.onDropViewInstance(view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MRNMSIAdapter.getDirectEventTypesByName(mComponentName);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getNativeProps() {
        return MRNMSIAdapter.getNativePropsByName(mComponentName);
    }
}
