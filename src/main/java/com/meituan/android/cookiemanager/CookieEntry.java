/*
 * A cookie value built through its nested Builder and consumed as CookieInfo by CookieHelper. The
 * builder sets the name, value, expiry and secure flag. Domains start null and change only through
 * setDomains, which syncCookies calls to store the filtered domain list on the cookie.
 */
package com.meituan.android.cookiemanager;

import com.meituan.android.cookiemanager.protocol.CookieInfo;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class CookieEntry implements CookieInfo {

    private List<String> domains;

    private String name;

    private String value;

    private Date expires;

    private boolean secure;

    /**
     * Throws NullPointerException for a null builder. The expires Date object is shared with the
     * builder, not copied.
     */
    CookieEntry(Builder builder) {
        Objects.requireNonNull(builder);
        domains = null;
        name = builder.name;
        value = builder.value;
        expires = builder.expires;
        secure = builder.secure;
    }

    @Override
    public void onTouch() {

    }

    @Override
    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    @Override
    public Date getExpires() {
        return expires;
    }

    @Override
    public List<String> getDomains() {
        return domains;
    }

    @Override
    public boolean isSecure() {
        return secure;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Setters return the builder for chaining, and unset fields stay null or false. Each build
     * call makes a new entry from the current values, so one builder can produce several entries.
     */
    public static final class Builder {
        private String name;
        private String value;
        private Date expires;
        private boolean secure;

        public Builder() {
        }

        public final Builder setName(String name) {
            this.name = name;
            return this;
        }
        public final Builder setValue(String value) {
            this.value = value;
            return this;
        }
        public final Builder setExpires(Date expires) {
            this.expires = expires;
            return this;
        }
        public final Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }
        public final CookieEntry build() {

            return new CookieEntry(this);
        }
    }
}
