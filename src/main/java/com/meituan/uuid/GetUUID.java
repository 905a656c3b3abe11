package com.meituan.uuid;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The install's UUID: made once (random, upper-case hex without dashes), kept in the CIP channel
 * "mtplatform_uuid" and the same on every later call and start.
 */
public final class GetUUID {
    private static final String CHANNEL = "mtplatform_uuid";
    private static final String KEY = "uuid";
    private static final GetUUID INSTANCE = new GetUUID();

    private volatile String uuid;
    private final List<UUIDChangedListener> changedListeners = new CopyOnWriteArrayList<>();

    private GetUUID() {
    }

    public static GetUUID getInstance() {
        return INSTANCE;
    }

    /** The UUID, made and stored on first use; the listener (may be null) is told it too. */
    public String getSyncUUID(Context context, UUIDListener listener) {
        String value = load(context);
        if (listener != null) listener.notify(context, value);
        return value;
    }

    public String getUUID(Context context) {
        return getSyncUUID(context, null);
    }

    public void registerUUIDChangedListener(UUIDChangedListener listener) {
        if (listener != null) changedListeners.add(listener);
    }

    public void unregisterUUIDChangedListener(UUIDChangedListener listener) {
        changedListeners.remove(listener);
    }

    /** Replaces the UUID (e.g. one restored from the server) and tells the listeners. */
    public void setUUID(Context context, String newUuid) {
        if (TextUtils.isEmpty(newUuid)) return;
        String old = load(context);
        synchronized (this) {
            uuid = newUuid;
            CIPStorageCenter.instance(context, CHANNEL).setString(KEY, newUuid);
        }
        if (!newUuid.equals(old)) {
            for (UUIDChangedListener l : changedListeners) l.notifyChanged(old, newUuid);
        }
    }

    private String load(Context context) {
        String value = uuid;
        if (value != null) return value;
        synchronized (this) {
            if (uuid == null) {
                CIPStorageCenter center = CIPStorageCenter.instance(context, CHANNEL);
                String stored = center.getString(KEY, null);
                if (TextUtils.isEmpty(stored)) {
                    stored = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
                    center.setString(KEY, stored);
                }
                uuid = stored;
            }
            return uuid;
        }
    }
}
