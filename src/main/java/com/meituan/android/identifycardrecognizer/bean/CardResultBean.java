/*
 * Defines a field-less serializable bean tagged for JSON mapping, keeping a fixed serialization
 * version.
 */
package com.meituan.android.identifycardrecognizer.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class CardResultBean implements Serializable {

    private static final long serialVersionUID = -904813827394464848L;

}
