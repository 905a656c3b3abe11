/*
 * Two flags that turn off the verification theme for the first and second verification step;
 * toString prints both for logs.
 */
package com.meituan.passport.pojo;

import androidx.annotation.Keep;

/**
 * Remote switches of the verification pages' theme.
 */
@Keep
public class YodaSafeBean {
    public boolean disableFirstVerifyYodaTheme;
    public boolean disableSecondVerifyYodaTheme;

    @Override
    public String toString() {
        return "YodaSafeBean{disableFirst=" + disableFirstVerifyYodaTheme + ", disableSecond=" + disableSecondVerifyYodaTheme + '}';
    }
}
