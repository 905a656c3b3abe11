/*
 * Supplies BaseEnvironment with identity and build values: a UUID fetched synchronously from
 * GetUUID, the build channel from Mark's environment, and a fixed app id, with the user id left
 * empty and debug turned off.
 */
package com.meituan.acatx;

import android.content.Context;

import com.meituan.mark.baseline.Mark;
import com.meituan.met.mercury.load.core.BaseEnvironment;
import com.meituan.uuid.GetUUID;

public class DDDEnvironment extends BaseEnvironment {

    private final Context mContext;

    public DDDEnvironment(Context context) {
        // Only the application context is kept, so an Activity passed in is never held.
        mContext = context.getApplicationContext();
    }

    @Override
    protected String getUserId() {
        return "";
    }

    @Override
    protected String getUuid() {
        try {
            return GetUUID.getInstance().getSyncUUID(mContext, null);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected String getChannel() {
        return Mark.environment().buildChannel();
    }

    @Override
    protected int getMobileAppId() {
        return 713;
    }

    @Override
    public boolean enableDebug() {
        return false;
    }
}
