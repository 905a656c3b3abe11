/*
 * Supplies MSI with app identity values. App code, app id, channel, user id and debug flag come
 * from the Mark SDK on each call. The UUID is read synchronously through GetUUID using the Context
 * passed in at construction.
 */
package com.meituan.acatx.msi;

import android.content.Context;

import com.meituan.mark.baseline.Mark;
import com.meituan.msi.provider.MsiProvider;
import com.meituan.uuid.GetUUID;

/**
 * MsiProvider 实现，从 Mark SDK 获取 appCode/appID/channel/userID，
 * 从 GetUUID 获取 UUID。
 */
public class CatDeskMsiProvider implements MsiProvider {

    /**
     * Kept only for the GetUUID lookup.
     */
    private final Context context;

    public CatDeskMsiProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getAppCode() {
        return Mark.props().mmpAppCode();
    }

    @Override
    public String getAppID() {
        return Mark.props().appId();
    }

    @Override
    public String getChannel() {
        return Mark.environment().buildChannel();
    }

    @Override
    public String getUUID() {
        // Any exception yields an empty UUID, so callers never see a failure from this method.
        try {
            return GetUUID.getInstance().getSyncUUID(context, null);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getUserId() {
        return Mark.environment().userId();
    }

    @Override
    public boolean isDebugMode() {
        return Mark.debug();
    }
}
