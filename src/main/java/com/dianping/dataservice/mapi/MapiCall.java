/*
 * Service call typed to mapi requests and mapi error listeners.
 */
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.ServiceCall;

public interface MapiCall extends ServiceCall<MapiRequest, MapiErrorListener> {
}
