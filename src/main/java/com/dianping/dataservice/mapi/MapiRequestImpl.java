package com.dianping.dataservice.mapi;

import com.dianping.apache.http.Header;
import com.dianping.archive.ArchiveDecoder;
import com.dianping.dataservice.http.BasicHttpRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapi request that adds a retry count, a decoder, a cancelled flag, a limit and a tag to the
 * basic HTTP request. The constructor gives any request with a body a mapi Content-Type, unless
 * the caller already passed one.
 */
public class MapiRequestImpl<T> extends BasicHttpRequest implements MapiRequest<T> {

	private int retryTimes;

	private ArchiveDecoder<T> archive;

	private boolean cancelled = false;

	private int limit = 100;

	private String tag;

	/**
	 * Returns 0 while the request is cancelled, otherwise the limit, which starts at 100.
	 */
	public final int getLimit() {
		if (cancelled) {
			return 0;
		}
		return limit;
	}

	public MapiRequestImpl(String url, String method, InputStream body, int retryTimes,
			List<Header> headers, long timeout) {
		super(url, method, body, headers, timeout);
		this.retryTimes = retryTimes;
		this.archive = null;
		// Requests without a body never get a default Content-Type.
		if (body != null) {
			boolean bFind = false;
			if (headers != null) {
				for (Header header : headers) {
					// Header names are compared without case, so a caller header "content-type:
					// text/plain" counts as found and nothing is added.
					if (header.getName().equalsIgnoreCase("Content-Type")) {
						bFind = true;
						break;
					}
				}
			}
			// default to the mapi content type when the caller did not set one
			if (!bFind) {
				ArrayList<Header> headerList = new ArrayList<Header>();
				headerList.add(new com.dianping.apache.http.message.BasicHeader("Content-Type",
						"application/mapi"));
				// With null headers this makes the new one-element list the request's list.
				// Otherwise the header is appended to the caller's list, which must be mutable.
				addHeaders(headerList);
			}
		}
	}

	@Override
	public final boolean isCancelled() {
		return cancelled;
	}

	@Override
	public final int getRetryTimes() {
		return retryTimes;
	}

	@Override
	public final ArchiveDecoder<T> getArchive() {
		return archive;
	}

	@Override
	public final void release() {
	}

	public final String getTag() {
		return tag;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}
}
