/*
 * HTTP result that adds a numeric status code to the service result.
 */
package com.dianping.dataservice.http;

import com.dianping.dataservice.ServiceResult;

public interface HttpResponse extends ServiceResult {

	int statusCode();
}
