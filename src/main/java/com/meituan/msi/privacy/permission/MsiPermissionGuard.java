package com.meituan.msi.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meituan.msi.provider.PermissionStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks and asks for the runtime permissions of APIs. APIs name permissions by the privacy
 * framework's names ("Locate.once", "Camera", "Storage.read", ...); each maps to the Android
 * permissions behind it. One request runs at a time; the others wait in a queue and start when
 * the one before answers (onRequestPermissionsResult).
 */
public class MsiPermissionGuard {
    /** Result code of a granted permission, as the privacy framework reports it (> 0). */
    public static final int PERMISSION_GRANTED = 2;
    /** Result code of a refused permission (<= 0). */
    public static final int PERMISSION_DENIED = -4;
    private static final Map<String, String[]> SYSTEM_PERMISSIONS = new HashMap<>();

    static {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        SYSTEM_PERMISSIONS.put("Locate.once", location);
        SYSTEM_PERMISSIONS.put("Locate.continuous", location);
        SYSTEM_PERMISSIONS.put("Locate.background", new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
        SYSTEM_PERMISSIONS.put("Camera", new String[]{Manifest.permission.CAMERA});
        SYSTEM_PERMISSIONS.put("Microphone", new String[]{Manifest.permission.RECORD_AUDIO});
        SYSTEM_PERMISSIONS.put("Storage.read", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        SYSTEM_PERMISSIONS.put("Storage.write", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        SYSTEM_PERMISSIONS.put("Storage", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        SYSTEM_PERMISSIONS.put("Contacts.read", new String[]{Manifest.permission.READ_CONTACTS});
        SYSTEM_PERMISSIONS.put("Contacts.write", new String[]{Manifest.permission.WRITE_CONTACTS});
        SYSTEM_PERMISSIONS.put("Calendar.read", new String[]{Manifest.permission.READ_CALENDAR});
        SYSTEM_PERMISSIONS.put("Calendar.write", new String[]{Manifest.permission.WRITE_CALENDAR});
        SYSTEM_PERMISSIONS.put("Calendar", new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR});
        SYSTEM_PERMISSIONS.put("Phone.call", new String[]{Manifest.permission.CALL_PHONE});
        SYSTEM_PERMISSIONS.put("Phone.read", new String[]{Manifest.permission.READ_PHONE_STATE});
        SYSTEM_PERMISSIONS.put("Media.Location", new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION});
        SYSTEM_PERMISSIONS.put("Sensor", new String[]{Manifest.permission.BODY_SENSORS});
        SYSTEM_PERMISSIONS.put("Motion", new String[]{Manifest.permission.ACTIVITY_RECOGNITION});
        SYSTEM_PERMISSIONS.put("Bluetooth", new String[]{Manifest.permission.BLUETOOTH_CONNECT});
    }

    private final int requestCode;
    @Nullable
    private final PermissionStrategy permissionStrategy;
    @Nullable
    private final PermissionGuardCallback permissionGuardCallback;
    private final LinkedList<Pending> queue = new LinkedList<>();
    private Pending current;

    public MsiPermissionGuard(int requestCode, @Nullable PermissionStrategy permissionStrategy,
                              @Nullable PermissionGuardCallback callback) {
        this.requestCode = requestCode;
        this.permissionStrategy = permissionStrategy;
        this.permissionGuardCallback = callback;
    }

    /**
     * The Android permissions behind a privacy permission name; a name that is already an
     * Android permission stands for itself, and an unknown name for none.
     */
    public static String[] getSystemPermissions(String permission) {
        if (permission == null) {
            return new String[0];
        }
        if (permission.startsWith("android.permission.")) {
            return new String[]{permission};
        }
        String[] system = SYSTEM_PERMISSIONS.get(permission);
        return system == null ? new String[0] : system;
    }

    /**
     * @param token the caller's privacy token (scene); kept for the privacy framework, which
     *              decides by it, and not needed to ask Android.
     */
    public static boolean checkSelfPermission(Context context, String permission, String token) {
        if (context == null) {
            return false;
        }
        for (String system : getSystemPermissions(permission)) {
            if (ContextCompat.checkSelfPermission(context, system) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every result is a grant (> 0); an empty or missing result is no grant.
     */
    public static boolean isGrand(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result <= 0) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public PermissionGuardCallback getPermissionGuardCallback() {
        return permissionGuardCallback;
    }

    /**
     * Answers at once when all permissions are granted or the container's strategy refuses
     * them; otherwise asks Android, or queues the request while another one runs.
     */
    public void requestPermissionsOrEnqueue(@NonNull Activity activity, @NonNull String[] permissions, String token,
                                            @NonNull ICallback callback) {
        int[] granted = new int[permissions.length];
        boolean all = true;
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = checkSelfPermission(activity, permissions[i], token);
            granted[i] = ok ? PERMISSION_GRANTED : PERMISSION_DENIED;
            all &= ok;
        }
        if (all) {
            callback.onResult(join(permissions), permissions, granted, token);
            return;
        }
        StringBuilder message = new StringBuilder();
        if (permissionStrategy != null && permissionStrategy.handlePermission(permissions, token, message)) {
            callback.onResult(join(permissions), permissions, granted, message.toString());
            return;
        }
        Pending pending = new Pending(activity, permissions, token, callback);
        synchronized (this) {
            if (current != null) {
                queue.add(pending);
                return;
            }
            current = pending;
        }
        ask(pending);
    }

    private void ask(Pending pending) {
        Set<String> system = new LinkedHashSet<>();
        for (String permission : pending.permissions) {
            system.addAll(Arrays.asList(getSystemPermissions(permission)));
        }
        ActivityCompat.requestPermissions(pending.activity, system.toArray(new String[0]), requestCode);
    }

    /**
     * The answer to the running request: each privacy permission counts as granted when all
     * Android permissions behind it are; then the next queued request starts.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        Pending pending;
        synchronized (this) {
            pending = current;
            current = null;
        }
        if (pending == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        int[] results = new int[pending.permissions.length];
        for (int i = 0; i < pending.permissions.length; i++) {
            results[i] = grantResults.length == 0 ? PERMISSION_DENIED : PERMISSION_GRANTED;
            for (String system : getSystemPermissions(pending.permissions[i])) {
                if (denied.contains(system)) {
                    results[i] = PERMISSION_DENIED;
                }
            }
        }
        if (permissionGuardCallback != null) {
            permissionGuardCallback.onPermissionResult(pending.permissions, results);
        }
        pending.callback.onResult(join(pending.permissions), pending.permissions, results, pending.token);
        Pending next;
        synchronized (this) {
            next = queue.poll();
            current = next;
        }
        if (next != null) {
            requestPermissionsOrEnqueueNext(next);
        }
    }

    private void requestPermissionsOrEnqueueNext(Pending next) {
        while (next != null) {
            synchronized (this) {
                current = null;
            }
            requestPermissionsOrEnqueue(next.activity, next.permissions, next.token, next.callback);
            synchronized (this) {
                if (current != null) {
                    return;
                }
                next = queue.poll();
                current = next;
            }
        }
    }

    private static String join(String[] permissions) {
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(permission);
        }
        return builder.toString();
    }

    private static final class Pending {
        final Activity activity;
        final String[] permissions;
        final String token;
        final ICallback callback;

        Pending(Activity activity, String[] permissions, String token, ICallback callback) {
            this.activity = activity;
            this.permissions = permissions;
            this.token = token;
            this.callback = callback;
        }
    }

    public interface ICallback {
        /**
         * @param permission     the requested permissions joined by ","
         * @param allPermissions the requested permissions
         * @param grantResults   PERMISSION_GRANTED (> 0) or PERMISSION_DENIED for each of them
         * @param bizCode        the caller's token, or the container strategy's refusal text
         */
        void onResult(String permission, String[] allPermissions, int[] grantResults, String bizCode);
    }
}
