package com.sankuai.waimai.mach.manager.cache;

import com.sankuai.waimai.mach.manager.exception.ManagerException;

/**
 * A bundle that could not be loaded from the local cache; the code tells why.
 */
public class CacheException extends ManagerException {

    public CacheException(int code) {
        super(code);
    }

    @Override
    public String getMessage() {
        return describe();
    }

    @Override
    public String buildMessage(int code) {
        return "cache error " + code;
    }
}
