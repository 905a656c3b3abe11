/*
 * Supplies the bundle version and container info that the MSI layer asks for. Each constructor
 * sets only one source: a bundle given up front, or a React context. The bundle, when set, always
 * wins. Otherwise both methods look up the current MRN instance from the context and read its
 * bundle.
 */
package com.meituan.android.mrn.module.msi;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.utils.MRNEngineUtils;
import com.meituan.msi.bean.ContainerInfo;

import java.util.Map;

public class MRNContainerContextImpl implements IMRNContainerContext {

    private ReactApplicationContext reactApplicationContext;

    @Override
    public String getBundleVersion() {
        // A bundle passed to the constructor is used directly, so the context is never consulted
        // for it.
        if (this.mrnBundle != null) {
            return this.mrnBundle.version;
        }
        MRNInstance mrnInstance = MRNEngineUtils.getCurrentMRNInstance(reactApplicationContext);
        MRNBundle bundle = mrnInstance == null ? null : mrnInstance.bundle;
        // Yields an empty string when there is no current instance or the instance has no bundle.
        return bundle == null ? "" : bundle.version;
    }

    /**
     * Container info whose config map gets the debug flag added each time it is read.
     */
    class MRNContainerInfo extends ContainerInfo {

        public MRNContainerInfo(String containerVersion, String containerType, String bundleName) {
            super(containerVersion, containerType, bundleName);
        }

        @Override
        public Map<String, Object> getContainerConfig() {
            // Added on every read, before delegating, so the returned map carries the value
            // `Environments.getDebug()` has at that moment.
            addContainerConfig("isDebug", Environments.getDebug());
            return super.getContainerConfig();
        }
    }

    @Override
    public ContainerInfo getContainerInfo() {
        // Stays empty when there is no constructor bundle and no current instance.
        String bundleName = "";
        if (this.mrnBundle != null) {
            bundleName = this.mrnBundle.name;
        } else {
            MRNInstance mrnInstance = MRNEngineUtils.getCurrentMRNInstance(reactApplicationContext);
            if (mrnInstance != null) {
                MRNBundle bundle = mrnInstance.bundle;
                // Falls back to the instance's `currentBundleName` when the bundle is missing or
                // its name is empty.
                if (bundle != null && !TextUtils.isEmpty(bundle.name)) {
                    bundleName = bundle.name;
                } else {
                    bundleName = mrnInstance.currentBundleName;
                }
            }
        }
        // The container type is always "mrn", paired with a fixed version string literal.
        return new MRNContainerInfo("3.1256.201", "mrn", bundleName);
    }

    private MRNBundle mrnBundle = null;

    public MRNContainerContextImpl(MRNBundle mrnBundle) {
        this.mrnBundle = mrnBundle;
    }

    public MRNContainerContextImpl(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }
}
