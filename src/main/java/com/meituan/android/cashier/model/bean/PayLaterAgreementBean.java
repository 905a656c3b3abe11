/*
 * A field-free bean: JSON decoded into it keeps nothing. toString returns a fixed string that
 * shows agreementName and agreementLink as 'null' whatever was decoded.
 */
package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class PayLaterAgreementBean implements Serializable {
    private static final long serialVersionUID = -8564075271550019154L;

    @Override
    public String toString() {
        return "PayLaterAgreementBean{agreementName='null', agreementLink='null'}";
    }

    public PayLaterAgreementBean() {
    }
}
