/*
 * Keeps a netlab type and value parsed from the "netlab_key_value" entry of the app's CIP storage,
 * loading it in the constructor and reloading whenever that key changes. It registers itself as
 * the storage change listener, so it needs NetConfig.init to have set the Application first.
 */
package com.sankuai.meituan.kernel.net.base;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ChangeListener;
import com.meituan.android.cipstorage.StorageEntry;
import com.sankuai.meituan.kernel.net.utils.NetUtils2;

public class NetlabConfigStore implements ChangeListener {

    /**
     * -1 together with an empty netlabValue is the unset state that reset writes and isValid
     * rejects.
     */
    private volatile int netlabType;
    private volatile String netlabValue;

    public NetlabConfigStore() {
        CIPStorageCenter center = NetUtils2.getStorageCenter(NetConfig.getApplication());
        center.registerCIPStorageChangeListener(this);
        load(center);
    }

    private void reset() {
        netlabType = -1;
        netlabValue = "";
    }

    /**
     * The stored string must be "<int>_<value>". For example, "3_abc" gives type 3 and value
     * "abc". "3_a_b" splits into three parts and "3_" into one part, because split drops trailing
     * empty strings, so both reset. "x_abc" and "_abc" throw NumberFormatException and reset. A
     * missing entry resets as well.
     */
    private void load(CIPStorageCenter center) {
        String all = center.getString("netlab_key_value", null);
        if (!TextUtils.isEmpty(all)) {
            String[] parts = all.split("_");
            if (parts.length == 2) {
                try {
                    netlabType = Integer.valueOf(parts[0]);
                    netlabValue = parts[1];
                } catch (NumberFormatException e) {
                    reset();
                }
            } else {
                reset();
            }
        } else {
            reset();
        }
    }

    @Override
    public final void onAllRemoved(String instanceId, StorageEntry storageEntry) {
        reset();
    }

    @Override
    public final void onStorageChanged(String instanceId, StorageEntry storageEntry, String key) {
        // The center is built for the instance that fired the event, so a change in that storage
        // instance is what gets reloaded.
        CIPStorageCenter center = CIPStorageCenter.instance(NetConfig.getApplication(), instanceId);
        if ("netlab_key_value".equals(key)) {
            load(center);
        }
    }

    public final int getNetlabType() {
        return netlabType;
    }

    public final String getNetlabValue() {
        return netlabValue;
    }

    public final boolean isType8(int type) {
        return type == 8;
    }

    /**
     * Checks the arguments, not the stored fields; it is false when the value is null, the type is
     * -1, or the value is empty.
     */
    public final boolean isValid(int netlabType, String netlabValue) {
        return netlabValue != null && netlabType != -1 && !TextUtils.equals(netlabValue, "");
    }
}
