package com.dianping.dataservice;

/**
 * The result of a data service request.
 */
public interface ServiceResult {
    Object result();
}
