/*
 * Has no data fields, so any JSON mapped onto it parses to an empty instance that can still be
 * serialized.
 */
package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class SerialPlaceholder implements Serializable {

    private static final long serialVersionUID = -2273132831305511255L;

    public SerialPlaceholder() {
    }

}
