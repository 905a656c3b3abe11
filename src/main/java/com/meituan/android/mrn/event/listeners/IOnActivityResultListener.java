/*
 * Declares the activity-result event for MRN listeners: EVENT_ON_ACTIVITY_RESULT names it, ties it
 * to this interface and forwards each event object to onActivityResult. The event object carries
 * the Activity, request code, result code and data of one result.
 */
package com.meituan.android.mrn.event.listeners;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.mrn.event.MRNEvent;
import com.meituan.android.mrn.event.MRNEventObject;

import java.lang.ref.WeakReference;

/**
 * Told of the results of pages an MRN page started.
 */
public interface IOnActivityResultListener {
    MRNEvent<IOnActivityResultListener, OnActivityResultEventObject> EVENT_ON_ACTIVITY_RESULT = new MRNEvent<IOnActivityResultListener, OnActivityResultEventObject>() {
        @Override
        public String getName() {
            return "onActivityResult";
        }

        @Override
        public Class<IOnActivityResultListener> getListenerClass() {
            return IOnActivityResultListener.class;
        }

        @Override
        public void dispatch(IOnActivityResultListener listener, OnActivityResultEventObject eventObject) {
            listener.onActivityResult(eventObject);
        }
    };

    void onActivityResult(OnActivityResultEventObject eventObject);

    /** A result: the Activity it came back to, its codes and data. */
    class OnActivityResultEventObject extends MRNEventObject {
        /**
         * Weak so a finished Activity can be collected; the codes and the Intent are held
         * strongly.
         */
        private WeakReference<Activity> mActivityRef;
        private int mRequestCode;
        private int mResultCode;
        private Intent mData;

        /**
         * Sets all four fields at once and returns this, so the object can be built and dispatched
         * in one expression.
         */
        public OnActivityResultEventObject setResult(Activity activity, int requestCode, int resultCode, Intent data) {
            mActivityRef = new WeakReference<>(activity);
            mRequestCode = requestCode;
            mResultCode = resultCode;
            mData = data;
            return this;
        }

        public Activity getActivity() {
            // Null if setResult was not called or the Activity is gone.
            return mActivityRef == null ? null : mActivityRef.get();
        }

        public int getRequestCode() {
            return mRequestCode;
        }

        public int getResultCode() {
            return mResultCode;
        }

        public Intent getData() {
            return mData;
        }
    }
}
