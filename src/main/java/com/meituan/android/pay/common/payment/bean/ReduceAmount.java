/*
 * Holds one float reduction amount under the JSON key reduce; it can be set, but the class has no
 * getter for it.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class ReduceAmount implements Serializable {

    @SerializedName("reduce")
    private float reduce;

    private static final long serialVersionUID = 4302049167687648381L;

    public final void setReduce(float reduce) {
        this.reduce = reduce;
    }

}
