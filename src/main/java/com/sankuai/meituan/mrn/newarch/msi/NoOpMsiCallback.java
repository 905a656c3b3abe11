/*
 * Implements the MSI callback with empty success and error handlers, for calls whose outcome is
 * ignored.
 */
package com.sankuai.meituan.mrn.newarch.msi;

import androidx.annotation.Nullable;

import com.meituan.android.rn.ext.components.msi.IMsiCall;

import org.json.JSONObject;

final class NoOpMsiCallback implements IMsiCall.Callback {

    @Override
    public void onSuccess(final @Nullable JSONObject result) {
    }

    @Override
    public void onError(final String name, final int errorCode, final JSONObject error) {
    }
}
