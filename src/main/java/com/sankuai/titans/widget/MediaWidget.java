package com.sankuai.titans.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the result of the photo picker: the picked photos' uris under "SELECTED_PHOTOS".
 */
public final class MediaWidget {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private MediaWidget() {
    }

    /**
     * The picked photos, or null when the pick was cancelled or returned nothing. The privacy token
     * names the business that reads the photos.
     */
    public static Bundle onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, String privacyToken) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ArrayList<String> photos = data.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    if (uri != null) {
                        photos.add(uri.toString());
                    }
                }
            } else if (data.getData() != null) {
                photos.add(data.getData().toString());
            }
        }
        if (photos.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(KEY_SELECTED_PHOTOS, photos);
        return bundle;
    }
}
