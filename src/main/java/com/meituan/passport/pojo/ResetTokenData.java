package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * The answer to a logout or switch report: the ticket that lets the user switch back.
 */
@Keep
public class ResetTokenData {
    public Data data;

    @Keep
    public static class Data {
        public String ticket;
    }
}
