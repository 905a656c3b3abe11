package com.meituan.android.mrn.component.mrnwebview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.IOException;

/**
 * The web view's native module (MRNComponentPackage, MRNWebViewManager.getModule): it opens the
 * chooser a page's file input asks for and hands the picked files back to the page.
 */
public class MRNWebViewModule extends ReactContextBaseJavaModule {

    static final int PICKER_REQUEST_CODE = 1;

    private ValueCallback<Uri[]> mFilePathCallback;

    public MRNWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode != PICKER_REQUEST_CODE || mFilePathCallback == null) {
                    return;
                }
                mFilePathCallback.onReceiveValue(pickedFiles(resultCode, data));
                mFilePathCallback = null;
            }
        });
    }

    /** The files the chooser gave back (several in its clip data, one as its data), or null when none. */
    private static Uri[] pickedFiles(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() != null ? new Uri[]{data.getData()} : null;
    }

    @Override
    public String getName() {
        return "MRNWebViewModule";
    }

    /**
     * Opens the chooser for the page's file input (the intent its chooser parameters made).
     * Returns false, and keeps no callback, when no activity is there to open it.
     */
    public boolean startPhotoPickerIntent(ValueCallback<Uri[]> callback, Intent intent, String[] acceptTypes,
            boolean allowMultiple) throws IOException {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = callback;
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(Intent.createChooser(intent, null), PICKER_REQUEST_CODE);
        return true;
    }
}
