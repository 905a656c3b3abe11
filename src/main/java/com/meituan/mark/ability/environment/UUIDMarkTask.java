/*
 * Stores device identifiers in the Mark environment: the UUID, the OneId as unionId, and a
 * deviceId whose source depends on the Android version. On Q and later, deviceId comes from the
 * OneId callback; below Q, it comes from DeviceIdUtils.
 */
package com.meituan.mark.ability.environment;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.OneIdCallback;
import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.Mark;
import com.meituan.mark.baseline.MarkTask;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;
import com.sankuai.common.utils.DeviceIdUtils;

@MarkLaunchTask
public class UUIDMarkTask extends MarkTask {

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean supportMultipleProcess() {
        return true;
    }

    @Override
    public int priority() {
        return 2000;
    }

    @Override
    public void execute(Application application) {
        {
            // uuid
            UUIDListener listener = new UUIDListener() {
                @Override
                public void notify(Context context, String uuid) {
                    Mark.updateEnvironment("uuid", uuid);
                }
            };
            String uuid = GetUUID.getInstance().getSyncUUID(application, listener);
            Mark.updateEnvironment("uuid", uuid);
            UUIDChangedListener changedListener = new UUIDChangedListener() {
                @Override
                public void notifyChanged(String oldUuid, String newUuid) {
                    Mark.updateEnvironment("uuid", newUuid);
                }
            };
            GetUUID.getInstance().registerUUIDChangedListener(changedListener);
        }

        {
            //oneId
            OneIdHandler oneIdHandler = OneIdHandler.getInstance(application);
            // The handler is initialised before the OneId is requested.
            oneIdHandler.init();
            oneIdHandler.getOneId(new OneIdCallback() {
                @Override
                public void call(String oneId) {
                    Mark.updateEnvironment("unionId", oneId);
                    // An empty OneId is still stored as unionId but never replaces deviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                            && !TextUtils.isEmpty(oneId)) {
                        Mark.updateEnvironment("deviceId", oneId);
                    }
                }
            });
        }

        {
            // device id
            // android q以前使用deviceId
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Mark.updateEnvironment("deviceId", DeviceIdUtils.getDeviceId(application));

            }
        }
    }
}
