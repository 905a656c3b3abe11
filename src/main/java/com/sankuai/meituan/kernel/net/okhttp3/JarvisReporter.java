package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Response;

/**
 * The codes that request reports carry: a failed call gets a negative code by its cause, an
 * HTTP error status (4xx or 5xx) is reported as its negative, other statuses as they are.
 */
final class JarvisReporter {
    static final int ERROR_UNKNOWN = -100;
    static final int ERROR_UNKNOWN_HOST = -101;
    static final int ERROR_CONNECT = -102;
    static final int ERROR_TIMEOUT = -103;
    static final int ERROR_SSL = -104;
    static final int ERROR_CANCELED = -105;

    private JarvisReporter() {
    }

    static int errorCode(Throwable e) {
        if (e instanceof UnknownHostException) {
            return ERROR_UNKNOWN_HOST;
        }
        if (e instanceof SocketTimeoutException) {
            return ERROR_TIMEOUT;
        }
        if (e instanceof ConnectException) {
            return ERROR_CONNECT;
        }
        if (e instanceof SSLException) {
            return ERROR_SSL;
        }
        if (e instanceof InterruptedIOException || (e != null && "Canceled".equals(e.getMessage()))) {
            return ERROR_CANCELED;
        }
        return ERROR_UNKNOWN;
    }

    static int responseCode(Response response) {
        int code = response.code();
        return code >= 400 ? -code : code;
    }
}
