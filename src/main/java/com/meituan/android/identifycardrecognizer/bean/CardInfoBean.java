/*
 * Empty serializable JSON-mapped bean with no fields beyond its fixed serialization version
 * number.
 */
package com.meituan.android.identifycardrecognizer.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class CardInfoBean implements Serializable {

    private static final long serialVersionUID = 6909242245559189183L;

}
