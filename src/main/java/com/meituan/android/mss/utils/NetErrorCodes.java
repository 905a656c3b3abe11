/*
 * Maps a failure to a negative integer code for reporting. toErrorCode checks, in order, a set of
 * known cancellation messages, then an exact-class table of network, SSL and argument exceptions,
 * then a fallback by kind. This order lets a cancelled request be told apart from a real I/O
 * failure of the same type.
 */
package com.meituan.android.mss.utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.conn.ConnectTimeoutException;

public final class NetErrorCodes {
    /**
     * Looked up by the thrown object's exact class, so unlisted subclasses fall through to the
     * fallback codes. For example, a FileNotFoundException gets -5012, not the IOException code
     * -500.
     */
    public static Map<Class, Integer> exceptionCodes;
    public static final Map<Exception, Integer> canceledExceptionCodes;

    static {
        exceptionCodes = new HashMap<Class, Integer>() {{
            put(IOException.class, -500);
            put(SocketException.class, -501);
            put(BindException.class, -502);
            put(ConnectException.class, -503);
            put(HttpRetryException.class, -504);
            put(MalformedURLException.class, -505);
            put(NoRouteToHostException.class, -506);
            put(PortUnreachableException.class, -507);
            put(ProtocolException.class, -508);
            put(SocketTimeoutException.class, -509);
            put(UnknownHostException.class, -510);
            put(UnknownServiceException.class, -511);
            put(URISyntaxException.class, -512);

            put(SSLException.class, -551);
            put(SSLHandshakeException.class, -552);
            put(SSLKeyException.class, -553);
            put(SSLPeerUnverifiedException.class, -554);
            put(SSLProtocolException.class, -555);

            put(Exception.class, -599);

            put(ConnectTimeoutException.class, -406);
            put(InterruptedIOException.class, -407);
            put(IllegalArgumentException.class, -417);
            put(IllegalStateException.class, -418);

        }};

        // Keys are sample instances, which HashMap compares by identity. toErrorCode therefore
        // scans them and compares class and message, instead of calling get with the caught
        // exception.
        canceledExceptionCodes = new HashMap<Exception, Integer>() {{
            put(new IOException("Canceled"), -5001);
            put(new IOException("Already canceled"), -5001);
            put(new SocketException("Socket closed"), -5001);
            put(new SocketException("Socket is closed"), -5001);
        }};
    }


    public static int toErrorCode(Throwable throwable) {
        if (throwable instanceof Exception) {
            Exception e = (Exception) throwable;

            // Runs before the class table, so SocketException('Socket closed') gives -5001, not
            // -501. Matching is exact and case-sensitive: IOException('canceled') still gets -500,
            // and a null message never matches.
            for (Exception canceledCode : canceledExceptionCodes.keySet()) {
                if (e.getClass().equals(canceledCode.getClass())) {
                    if (e.getMessage() != null && e.getMessage().equals(canceledCode.getMessage())) {
                        return canceledExceptionCodes.get(canceledCode);
                    }
                }
            }

            Integer _errorCode = exceptionCodes.get(e.getClass());
            if (_errorCode != null) {
                return _errorCode;
            } else {

                // Unlisted unchecked exceptions give -5011 and unlisted checked ones give -5012.
                // Throwables that are not Exceptions, such as Errors, also give -5012.
                if (e instanceof RuntimeException) {
                    return -5011;
                } else {
                    return -5012;
                }

            }
        } else if (throwable == null) {
            return -5010; // null error
        } else {
            return -5012;
        }

    }

}
