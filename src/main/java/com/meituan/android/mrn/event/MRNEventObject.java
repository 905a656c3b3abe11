/*
 * Event payload describing the MRN page an event came from: its URL, bundle, root tag, React
 * context and container. Setters return this, so a payload can be built in one chained expression.
 * The context and container are held weakly, so their getters return null once those objects are
 * collected.
 */
package com.meituan.android.mrn.event;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactRoot;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.MRNURL;
import com.meituan.android.mrn.utils.event.EventObject;

import java.lang.ref.WeakReference;

public class MRNEventObject extends EventObject {

    protected MRNURL mUrl;
    protected String mBundleName;
    protected MRNBundle mBundle;
    /**
     * -1 means unset; getRootTag then asks the container's root view instead.
     */
    protected int mRootTag = -1;

    protected WeakReference<ReactContext> mReactContextRef;
    protected WeakReference<IMRNScene> mContainerRef;

    /**
     * An explicit tag of zero or more wins. Otherwise the tag comes from the live container's root
     * view, and -1 is returned when either is gone. Example: after setRootTag(11) it returns 11;
     * with no tag set and a root view tagged 21, it returns 21.
     */
    public int getRootTag() {
        if (mRootTag >= 0) {
            return mRootTag;
        }
        IMRNScene scene = getContainer();
        if (scene == null) {
            return -1;
        }
        ReactRoot reactRootView = scene.getReactRootView();
        if (reactRootView == null) {
            return -1;
        }
        return reactRootView.getRootViewTag();
    }

    public MRNBundle getBundle() {
        return mBundle;
    }

    public String getBundleName() {
        return mBundleName;
    }

    public IMRNScene getContainer() {
        // Null when no container was set or the container has been collected.
        return mContainerRef == null ? null : mContainerRef.get();
    }

    /**
     * Always the application context, not a context tied to this event.
     */
    public Context getContext() {
        return AppContextGetter.getContext();
    }

    public ReactContext getReactContext() {
        return mReactContextRef == null ? null : mReactContextRef.get();
    }

    public MRNURL getUrl() {
        return mUrl;
    }

    public MRNEventObject setBundle(MRNBundle bundle) {
        mBundle = bundle;
        return this;
    }

    public MRNEventObject setBundleName(String bundleName) {
        mBundleName = bundleName;
        return this;
    }

    public MRNEventObject setContainer(IMRNScene container) {
        mContainerRef = new WeakReference<>(container);
        return this;
    }

    public MRNEventObject setReactContext(ReactContext reactContext) {
        mReactContextRef = new WeakReference<>(reactContext);
        return this;
    }

    public MRNEventObject setRootTag(int tag) {
        mRootTag = tag;
        return this;
    }

    public MRNEventObject setUrl(MRNURL url) {
        mUrl = url;
        return this;
    }

}
