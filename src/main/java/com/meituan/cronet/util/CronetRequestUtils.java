package com.meituan.cronet.util;

import android.content.Context;

import com.meituan.cronet.config.CronetManager;
import com.meituan.cronet.request.CronetRequestBuilder;
import com.meituan.cronet.request.CronetResponse;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okio.Buffer;

/**
 * Helpers of the Cronet integration: where a downloaded engine library lies, how an okhttp request
 * becomes an engine request and its answer an okhttp response, whether it goes over QUIC, and how
 * request facts are written into reports.
 */
public final class CronetRequestUtils {
    /** The engine library that CronetSoLoader downloads, in the folder the DynLoader delivers to. */
    private static final String DYNAMIC_LIB = "cronet_90_0_4402_0_12_26_400";
    /** The header that asks the engine for QUIC: "1", or the QUIC host configured for the domain. */
    public static final String QUIC_HEADER = "MT-Cronet-Quic";

    private CronetRequestUtils() {
    }

    /** The path of the downloaded engine library, or null while it has not been delivered. */
    public static String getDynamicSoPath(Context context) {
        File lib = new File(context.getDir("dynlib", Context.MODE_PRIVATE), "lib" + DYNAMIC_LIB + ".so");
        return lib.isFile() ? lib.getAbsolutePath() : null;
    }

    /** Milliseconds from start to end, or -1 when either is missing. */
    public static long elapsed(Date start, Date end) {
        if (start == null || end == null) {
            return -1;
        }
        return end.getTime() - start.getTime();
    }

    /** A TLS protocol version number (0x0301..0x0304) as "TLSv1.0".."TLSv1.3". */
    public static String formatTlsVersion(int version) {
        int minor = version - 0x0301;
        return minor >= 0 && minor <= 3 ? "TLSv1." + minor : String.valueOf(version);
    }

    /** The negotiated protocol, "unknown" when the engine reported none. */
    public static String formatProtocol(String protocol) {
        return protocol == null || protocol.isEmpty() ? "unknown" : protocol;
    }

    /** The engine's connection type as a name. */
    public static String getConnectionTypeName(int type) {
        switch (type) {
            case 1:
                return "ethernet";
            case 2:
                return "wifi";
            case 3:
                return "2g";
            case 4:
                return "3g";
            case 5:
                return "4g";
            case 6:
                return "none";
            case 7:
                return "bluetooth";
            case 8:
                return "5g";
            default:
                return "unknown";
        }
    }

    public static String toNetworkType(int type) {
        return getConnectionTypeName(type);
    }

    /**
     * QUIC for every host of the QUIC hints, when QUIC is on and the A/B flag picks it. The
     * long-link state is only reported.
     */
    public static boolean shouldUseQuic(HttpUrl url, int quicStatus, int dolpnetStatus) {
        List<String> hints = CronetManager.getQuicHints();
        return quicStatus > 0 && CronetManager.isQuicEnabled() && hints != null && hints.contains(url.host());
    }

    /** QUIC for a host of the configured QUIC domains, when QUIC is on and the A/B flag picks it. */
    public static boolean shouldUseQuicDomain(HttpUrl url, int quicStatus, int dolpnetStatus) {
        return quicStatus > 0 && CronetManager.isQuicEnabled() && CronetManager.hasQuicDomain(url.host());
    }

    /** The request with the QUIC header: the domain's QUIC host, or "1" when none is given. */
    public static okhttp3.Request addQuicHeader(okhttp3.Request request, String domainValue) {
        return request.newBuilder().header(QUIC_HEADER, domainValue == null ? "1" : domainValue).build();
    }

    public static okhttp3.Request replaceScheme(okhttp3.Request request, String scheme) {
        return request.newBuilder().url(request.url().newBuilder().scheme(scheme).build()).build();
    }

    public static void copyHeaders(CronetRequestBuilder builder, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
    }

    /** The body's bytes, with its content type when the headers give none. */
    public static void copyBody(CronetRequestBuilder builder, Headers headers, okhttp3.RequestBody body) throws IOException {
        MediaType type = body.contentType();
        if (headers.get("Content-Type") == null && type != null) {
            builder.addHeader("Content-Type", type.toString());
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        builder.setBody(buffer.readByteArray());
    }

    /** The engine's answer as the okhttp response to the request. */
    public static okhttp3.Response toOkHttpResponse(CronetResponse response, okhttp3.Request request) {
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, List<String>> entry : response.getHeaders().entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                headers.add(entry.getKey(), value);
            }
        }
        Headers built = headers.build();
        String type = built.get("Content-Type");
        return new okhttp3.Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(response.getStatusCode())
                .message(response.getMessage())
                .headers(built)
                .body(okhttp3.ResponseBody.create(type == null ? null : MediaType.parse(type), response.getBody()))
                .build();
    }
}
