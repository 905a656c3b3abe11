package com.meituan.msi.addapter.share;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Shares through the app's share panel (IMTShare is the default).
 */
public interface IShare extends IMsiApi {
    @MsiApiMethod(name = "mtShare", request = MTShareParam.class, response = MTShareResponse.class, isExtendable = true)
    void share(@NonNull MTShareParam param, @NonNull IMsiContext context);
}
