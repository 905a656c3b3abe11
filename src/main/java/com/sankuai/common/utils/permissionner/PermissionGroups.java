/*
 * Two static maps are filled once in the static block: each Android permission maps to a group
 * name, and each group maps to its dialog row (icon, title, body). A request picks the groups
 * whose permissions NeverAskStorage still allows, shows a dialog through the Requester, stores its
 * handle under the fragment and then asks the system. The fragment must pass its result to
 * onRequestPermissionsResult, which removes and dismisses that handle and records for each
 * permission whether it is now "never ask". Framework and support fragments take the same path
 * through FrameworkRequester and SupportRequester.
 */
package com.sankuai.common.utils.permissionner;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.permissionner.dialog.DialogHandle;
import com.sankuai.common.utils.permissionner.requester.FrameworkRequester;
import com.sankuai.common.utils.permissionner.requester.Requester;
import com.sankuai.common.utils.permissionner.requester.SupportRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Asks Android for permissions from a fragment with an explanation dialog on top: one row per
 * permission group still to be asked. A permission the user refused with "never ask again" is not
 * asked again until the system would show a rationale for it.
 */
public final class PermissionGroups {

    /**
     * Resource ids of one group's row; the fields are boxed Integers.
     */
    public static final class PermissionGroupInfo {
        public final Integer iconRes;
        public final Integer titleRes;
        public final Integer bodyRes;

        public PermissionGroupInfo(Integer iconRes, Integer titleRes, Integer bodyRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.bodyRes = bodyRes;
        }
    }

    /** Group name to its row in the explanation dialog. */
    public static final Map<String, PermissionGroupInfo> groupInfos = new HashMap<>();
    /** Android permission to its group name. */
    static final Map<String, String> permissionGroups = new HashMap<>();
    /**
     * Public and not final, so callers may set another layout id; it starts as the library's own
     * row layout.
     */
    public static int itemLayout = ResourceIds.permissionner_item;

    /**
     * Keyed by the fragment object, so each fragment has at most one stored handle; a second
     * request from the same fragment before its result overwrites the earlier entry. Guarded by
     * its own lock.
     */
    private static final Map<Object, DialogHandle> sDialogs = new HashMap<>();

    static {
        // Group names are the keys of both maps. Dialog rows follow the order in which the
        // requested permissions name their groups, not the order of registration here.
        group("location", R.drawable.permissionner_location, R.string.permissionner_location_title, R.string.permissionner_location_body,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        group("camera", R.drawable.permissionner_camera, R.string.permissionner_camera_title, R.string.permissionner_camera_body,
                Manifest.permission.CAMERA);
        group("storage", R.drawable.permissionner_storage, R.string.permissionner_storage_title, R.string.permissionner_storage_body,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        group("contacts", R.drawable.permissionner_contacts, R.string.permissionner_contacts_title, R.string.permissionner_contacts_body,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        group("phone", R.drawable.permissionner_phone, R.string.permissionner_phone_title, R.string.permissionner_phone_body,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        group("microphone", R.drawable.permissionner_microphone, R.string.permissionner_microphone_title, R.string.permissionner_microphone_body,
                Manifest.permission.RECORD_AUDIO);
        group("calender", R.drawable.permissionner_calender, R.string.permissionner_calender_title, R.string.permissionner_calender_body,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        group("activity", R.drawable.permissionner_activity, R.string.permissionner_activity_title, R.string.permissionner_activity_body,
                Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * Map puts overwrite: registering a name again replaces its row, and a permission listed again
     * moves to the newer group.
     */
    private static void group(String name, int icon, int title, int body, String... permissions) {
        groupInfos.put(name, new PermissionGroupInfo(icon, title, body));
        for (String p : permissions) {
            permissionGroups.put(p, name);
        }
    }

    private PermissionGroups() {
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull Fragment fragment, String[] permissions, int requestCode) {
        // The fragment itself is the dialog key, so the same fragment object must reach
        // onRequestPermissionsResult for its dialog to be found.
        request(fragment, new FrameworkRequester(fragment), permissions, requestCode);
    }

    public static void requestPermissions(@NonNull androidx.fragment.app.Fragment fragment, String[] permissions, int requestCode) {
        request(fragment, new SupportRequester(fragment), permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not used; results are matched to dialogs by fragment only.
        onResult(fragment, new FrameworkRequester(fragment), permissions, grantResults);
    }

    public static void onRequestPermissionsResult(androidx.fragment.app.Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onResult(fragment, new SupportRequester(fragment), permissions, grantResults);
    }

    private static NeverAskStorage storage(Context context) {
        // A new wrapper on each call over the storage channel named "permissionner".
        return new NeverAskStorage(CIPStorageCenter.instance(context, "permissionner", 2));
    }

    /**
     * Shows the dialog for the groups of the permissions still to ask, then asks Android for them.
     * When none is left to ask, Android is still asked, so the result comes back at once.
     */
    private static void request(Object key, Requester requester, String[] permissions, int requestCode) {
        Context context = requester.getContext();
        if (context != null && permissions != null) {
            NeverAskStorage storage = storage(context);
            // The set merges permissions of one group into one row and keeps first-seen order; for
            // example, fine plus coarse location gives a single "location" row.
            Set<String> groups = new LinkedHashSet<>();
            for (String p : permissions) {
                String group = permissionGroups.get(p);
                // A permission with no group never adds a row, but it is still sent to the system
                // below.
                if (group != null && storage.shouldRequestPermission(p, requester)) {
                    groups.add(group);
                }
            }
            if (!groups.isEmpty()) {
                DialogHandle handle = requester.showDialog(new ArrayList<>(groups));
                // With a null handle nothing is stored, so the result callback has nothing to
                // dismiss.
                if (handle != null) {
                    synchronized (sDialogs) {
                        sDialogs.put(key, handle);
                    }
                }
            }
        }
        // Reached on every path, including when no group is left to explain, so the system is
        // always asked and the fragment's result callback can still fire.
        requester.requestPermissions(permissions, requestCode);
    }

    /**
     * Closes the dialog and remembers each refusal the system will not explain again as "never ask".
     */
    private static void onResult(Object key, Requester requester, String[] permissions, int[] grantResults) {
        DialogHandle handle;
        synchronized (sDialogs) {
            // Removed under the lock so only one result call gets the handle; dismiss runs outside
            // the lock.
            handle = sDialogs.remove(key);
        }
        if (handle != null) {
            handle.dismiss();
        }
        Context context = requester.getContext();
        // The dialog is already dismissed before this early return, so null arrays still close it.
        if (context == null || permissions == null || grantResults == null) {
            return;
        }
        NeverAskStorage storage = storage(context);
        // Walks only as far as the shorter of the two arrays.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean denied = grantResults[i] != PackageManager.PERMISSION_GRANTED;
            // Denied with no rationale stores true (never ask). Denied while the system would
            // still show a rationale stores false. Granted stores false, which clears an earlier
            // mark.
            storage.setNeverAsk(permissions[i], denied && !requester.shouldShowRequestPermissionRationale(permissions[i]));
        }
    }
}
