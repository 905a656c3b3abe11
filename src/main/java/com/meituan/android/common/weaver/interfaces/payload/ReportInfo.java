/*
 * Exposes a session id, a page URL and a user id, each of which may be null, plus an enabled flag.
 */
package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.Nullable;

public interface ReportInfo {

    @Nullable String getSessionId();

    @Nullable String getPageUrl();

    @Nullable String getUserId();

    boolean isEnabled();
}
