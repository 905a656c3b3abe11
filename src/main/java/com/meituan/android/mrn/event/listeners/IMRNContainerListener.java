/*
 * Declares the container create and release events as MRNEvent constants. Each constant names its
 * event, gives the listener interface and calls the matching method on each listener. Event
 * objects carry the event data, and the release object holds its Activity weakly so the event does
 * not keep a released container's Activity alive.
 */
package com.meituan.android.mrn.event.listeners;

import android.app.Activity;

import com.meituan.android.mrn.event.MRNEvent;
import com.meituan.android.mrn.event.MRNEventObject;

import java.lang.ref.WeakReference;

/**
 * Listens to MRN containers being created and released.
 */
public interface IMRNContainerListener {
    /** A container is about to load its bundle (listeners may hold it back by receiving it synchronously). */
    MRNEvent<IMRNContainerListener, WillCreateEventObject> EVENT_WILL_CREATE = new MRNEvent<IMRNContainerListener, WillCreateEventObject>() {
        @Override
        public String getName() {
            return "onContainerWillCreate";
        }

        @Override
        public Class<IMRNContainerListener> getListenerClass() {
            return IMRNContainerListener.class;
        }

        @Override
        public void dispatch(IMRNContainerListener listener, WillCreateEventObject eventObject) {
            listener.onContainerWillCreate(eventObject);
        }

        // Returns true for any method, listener and data, so every listener may receive the create
        // event synchronously; the release event leaves this to MRNEvent's own behaviour.
        @Override
        public boolean allowToReceiveSynchronously(String methodName, Object listener, Object data) {
            return true;
        }
    };

    /** A container is being released. */
    MRNEvent<IMRNContainerListener, WillReleaseEventObject> EVENT_WILL_RELEASE = new MRNEvent<IMRNContainerListener, WillReleaseEventObject>() {
        @Override
        public String getName() {
            return "onContainerWillRelease";
        }

        @Override
        public Class<IMRNContainerListener> getListenerClass() {
            return IMRNContainerListener.class;
        }

        @Override
        public void dispatch(IMRNContainerListener listener, WillReleaseEventObject eventObject) {
            listener.onContainerWillRelease(eventObject);
        }
    };

    void onContainerWillCreate(WillCreateEventObject event);

    void onContainerWillRelease(WillReleaseEventObject event);

    /** The container about to be created. */
    class WillCreateEventObject extends MRNEventObject {
    }

    /** The container being released, with its Activity. */
    class WillReleaseEventObject extends MRNEventObject {
        /**
         * Weak so the event does not keep the Activity alive; null until setActivity is called.
         */
        private WeakReference<Activity> mActivityRef;

        public WillReleaseEventObject setActivity(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
            return this;
        }

        public Activity getActivity() {
            // Null when setActivity was never called or the Activity has been garbage collected.
            return mActivityRef == null ? null : mActivityRef.get();
        }
    }
}
