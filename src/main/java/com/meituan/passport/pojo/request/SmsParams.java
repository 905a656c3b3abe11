package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * Sending an SMS or voice code: the phone, whether by voice, and the request code and action of
 * the service's previous answer.
 */
public class SmsParams extends MobileParams {
    public Param<Boolean> isvoice;
    public Param<String> requestCode;
    public int action;
    /** True when the user agreed to log in to the account the number belongs to. */
    public boolean loginAuthConfirm;

    @Override
    public String getAction() {
        return String.valueOf(action);
    }

    @Override
    protected void addFieldMap(java.util.Map<String, Object> fieldMap) {
        super.addFieldMap(fieldMap);
        putParams(fieldMap, "action", action);
    }
}
