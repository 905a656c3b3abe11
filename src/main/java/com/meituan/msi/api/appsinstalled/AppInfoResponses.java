package com.meituan.msi.api.appsinstalled;

import com.meituan.msi.annotations.MsiSupport;
import java.util.List;

/**
 * Whether each asked app is installed.
 */
@MsiSupport
public class AppInfoResponses {
    public List<AppInfoResponse> result;

    /**
     * One app's install state.
     */
    @MsiSupport
    public static class AppInfoResponse {
        public String appIdentifier;
        public boolean isInstalled;
        public String versionName;
        public long versionCode;
    }
}
