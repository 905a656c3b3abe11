package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

/**
 * A phone login offered by the recommend mode, carrying the recommend ticket. isMasked tells that
 * the number is shown masked and only the ticket identifies it.
 */
public class RecommendMobileParams extends MobileParams {
    public Param<String> loginOauthTicket;
    public final boolean isMasked;

    public RecommendMobileParams(boolean isMasked) {
        this.isMasked = isMasked;
    }
}
