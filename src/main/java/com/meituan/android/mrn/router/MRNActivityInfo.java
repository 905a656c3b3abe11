/*
 * Takes a snapshot of an activity's identity and launch URL. For MRN container activities it also
 * records the bundle names and root tag. The snapshot can be exported as JSON or as a React Native
 * map. The activity is held only weakly, and equality depends solely on the id taken from the
 * activity's hash code.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MRNActivityInfo {

    public final String id;
    public final String url;
    public final String biz;
    public final String entry;
    public final String component;
    public final boolean isMRNActivity;
    public final int rootTag;
    /**
     * Null only when the snapshot was built from a null activity. Otherwise get() can still return
     * null once the activity has been collected.
     */
    private final WeakReference<Activity> activityWeakReference;

    public MRNActivityInfo(Activity activity) {
        // A null activity produces an empty snapshot: every string is null, isMRNActivity is false
        // and rootTag is -1.
        if (activity == null) {
            this.activityWeakReference = null;
            this.id = null;
            this.url = null;
            this.biz = null;
            this.entry = null;
            this.component = null;
            this.isMRNActivity = false;
            this.rootTag = -1;
            return;
        }

        this.activityWeakReference = new WeakReference<>(activity);
        // The id is the activity's hashCode as text, so two snapshots of the same activity
        // instance compare equal.
        this.id = String.valueOf(activity.hashCode());
        this.isMRNActivity = activity instanceof MRNBaseActivity;

        String url = null;
        String biz = null;
        String entry = null;
        String component = null;
        int rootTag = -1;

        Intent intent = activity.getIntent();
        if (intent != null) {
            url = intent.getDataString();
        }
        this.url = url;

        // Biz, entry, component and rootTag are filled only for MRN activities that have a
        // delegate. Otherwise they stay null and -1.
        if (isMRNActivity) {
            MRNSceneCompatDelegate mrnSceneCompatDelegate = ((MRNBaseActivity) activity).getMRNDelegate();
            if (mrnSceneCompatDelegate != null) {
                MRNURL mrnurl = mrnSceneCompatDelegate.getMRNURL();
                if (mrnurl != null) {
                    biz = mrnurl.getBizName();
                    entry = mrnurl.getEntryName();
                    component = mrnurl.getComponentName();
                }
                // Read even when the delegate has no MRNURL, so the root tag can be set while the
                // three names stay null.
                rootTag = mrnSceneCompatDelegate.getRootTag();
            }
        }
        this.biz = biz;
        this.entry = entry;
        this.component = component;
        this.rootTag = rootTag;
    }

    public Activity getActivity() {
        if (activityWeakReference == null) {
            return null;
        }
        return activityWeakReference.get();
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", this.id);
            // The type is derived rather than stored: "MRN" for container activities and "native"
            // otherwise.
            obj.put("type", this.isMRNActivity ? "MRN" : "native");
            obj.put("url", this.url);
            obj.put("biz", this.biz);
            obj.put("entry", this.entry);
            obj.put("component", this.component);
            obj.put("rootTag", this.rootTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("id", this.id);
        map.putString("type", this.isMRNActivity ? "MRN" : "native");
        map.putString("url", this.url);
        map.putString("biz", this.biz);
        map.putString("entry", this.entry);
        map.putString("component", this.component);
        map.putInt("rootTag", this.rootTag);
        return map;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof MRNActivityInfo) {
            MRNActivityInfo another = (MRNActivityInfo) obj;
            // Only ids are compared, so list lookups such as lastIndexOf find a snapshot by its
            // activity whatever the other fields hold.
            return TextUtils.equals(this.id, another.id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal snapshots hash alike. A null id gives 0.
        return this.id == null ? 0 : this.id.hashCode();
    }
}
