/*
 * Load error that also carries the DDResource that failed. The constructor that takes a cause
 * leaves the resource null and passes null as the parent's fourth argument.
 */
package com.meituan.msc.modules.apploader.events;

import com.meituan.met.mercury.load.core.DDResource;

/**
 * 下载或校验某个资源失败，带上出错的资源。
 */
public class LoadError extends LoadErrorEvent {
    private final DDResource resource;

    public LoadError(int errorCode, String message, DDResource resource) {
        super(errorCode, message);
        this.resource = resource;
    }

    public LoadError(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause, null);
        this.resource = null;
    }

    public DDResource getResource() {
        return resource;
    }
}
