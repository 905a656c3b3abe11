package com.meituan.android.mrn.utils;

import android.app.Activity;

import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.router.MRNActivityLifecycleManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Helpers over the MRN pages that are open.
 */
public class MRNUtils {
    public static Activity getTopActivity() {
        return MRNActivityLifecycleManager.getInstance().getTopActivity();
    }

    /** The MRN page on top, or null when the top Activity is not one. */
    public static IMRNScene getCurrentScene() {
        Activity top = getTopActivity();
        return top instanceof IMRNScene ? (IMRNScene) top : null;
    }

    /** Finishes the MRN page whose root view has the tag; true when one was found. */
    public static boolean finishActivityWithRootTag(int rootTag) {
        List<WeakReference<Activity>> activities = MRNActivityLifecycleManager.getInstance().getActivityList();
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity instanceof MRNBaseActivity && ((MRNBaseActivity) activity).getMRNDelegate() != null
                    && ((MRNBaseActivity) activity).getMRNDelegate().getRootTag() == rootTag) {
                activity.finish();
                return true;
            }
        }
        return false;
    }
}
