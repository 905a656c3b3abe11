package com.dianping.apimodel;

import com.dianping.dataservice.mapi.MapiRequest;

/**
 * A generated MApi endpoint: its fields are the request parameters, getRequest builds the call.
 */
public abstract class ApiModel {

    public abstract MapiRequest getRequest();
}
