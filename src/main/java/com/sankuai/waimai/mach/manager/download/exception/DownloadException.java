package com.sankuai.waimai.mach.manager.download.exception;

import com.sankuai.waimai.mach.manager.exception.ManagerException;

/**
 * A bundle download that failed; the code tells why (0 for an HTTP error status).
 */
public class DownloadException extends ManagerException {

    public DownloadException() {
        this(0);
    }

    public DownloadException(int code) {
        super(code);
    }

    @Override
    public String getMessage() {
        return describe();
    }

    @Override
    public String buildMessage(int code) {
        return "download error " + code;
    }
}
