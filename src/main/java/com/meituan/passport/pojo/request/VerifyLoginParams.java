package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * Login by a verified code: the user ticket, the request code and the code the user typed.
 */
public class VerifyLoginParams extends DeviceInfoManagerParams {
    public Param<String> userTicket;
    public Param<String> requestCode;
    public Param<String> responseCode;

    public VerifyLoginParams() {
    }

    public VerifyLoginParams(String ticket, String requestCode, String responseCode) {
        this.userTicket = Param.create(ticket);
        this.requestCode = Param.create(requestCode);
        this.responseCode = Param.create(responseCode);
    }

}
