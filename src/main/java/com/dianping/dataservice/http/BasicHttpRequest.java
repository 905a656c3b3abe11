/*
 * Concrete HTTP request that holds the method, body stream, header list and timeout, on top of the
 * URL kept by the abstract base. Only the header list can change after construction, through
 * addHeaders.
 */
package com.dianping.dataservice.http;

import com.dianping.apache.http.Header;
import com.dianping.dataservice.AbstractServiceRequest;

import java.io.InputStream;
import java.util.List;

public class BasicHttpRequest extends AbstractServiceRequest implements HttpRequest {
	private InputStream body;
	private List<Header> headers;
	private String method;
	private long timeout;

	public BasicHttpRequest(String url, String method, InputStream object, List<Header> headers,
			long timeout) {
		super(url);
		this.method = method;
		body = object;
		this.headers = headers;
		this.timeout = timeout;
	}

	@Override
	public final void addHeaders(List<Header> headers) {
		// With no list yet, the caller's list is adopted as is. Otherwise headers are appended to
		// the existing list, which must be mutable.
		if (this.headers != null) {
			this.headers.addAll(headers);
		} else {
			this.headers = headers;
		}
	}

	public final InputStream getBody() {
		return body;
	}

	@Override
	public final List<Header> headers() {
		return headers;
	}

	@Override
	public final String method() {
		return method;
	}

	@Override
	public final long timeout() {
		return timeout;
	}

	@Override
	public final String toString() {
		return method + ": " + super.toString();
	}
}
