package com.dianping.dataservice;

/**
 * A request of a data service, known by its url.
 */
public interface ServiceRequest {
    String url();
}
