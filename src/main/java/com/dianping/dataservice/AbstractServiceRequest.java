package com.dianping.dataservice;

/**
 * url() is final, so subclasses can change toString but not how the URL is read; setUrl replaces
 * it.
 */
public abstract class AbstractServiceRequest implements ServiceRequest {

	private String url;

	public AbstractServiceRequest(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}

	@Override
	public final String url() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
