/*
 * A field-free Serializable bean, so any JSON object decodes into it with its content ignored.
 */
package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class EmptyCashierBean implements Serializable {
    private static final long serialVersionUID = 3843008817727206532L;
}
