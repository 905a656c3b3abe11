/*
 * HTTP request extended with cancellation, retry count, body, decoder and release.
 */
package com.dianping.dataservice.mapi;

import com.dianping.archive.ArchiveDecoder;
import com.dianping.dataservice.http.HttpRequest;

import java.io.InputStream;

public interface MapiRequest<T> extends HttpRequest {

    boolean isCancelled();

    InputStream getBody();

    int getRetryTimes();

    ArchiveDecoder<T> getArchive();

    void release();
}
