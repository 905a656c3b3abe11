/*
 * Declares the extendable updateShareInfo API, which the host may implement; it names no response
 * type, so the annotation's default Void.class applies.
 */
package com.meituan.msi.addapter.share;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Updates what an open share session shares.
 */
public interface IUpdateShareInfo extends IMsiApi {
    @MsiApiMethod(name = "updateShareInfo", request = UpdateShareInfoParam.class, isExtendable = true)
    void updateShareInfo(@NonNull UpdateShareInfoParam param, @NonNull IMsiContext context);
}
