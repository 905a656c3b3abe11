/*
 * Rewrites each outgoing request before it proceeds. Query values and url-encoded form values that
 * begin with MARKER lose the marker, and the rest is replaced by RequestCryptUtils.encrypt under
 * one key per request; values without the marker pass unchanged. The key is the first 16 bytes of
 * the SHA-256 of the app key from KeyProvider. Any GeneralSecurityException becomes an
 * IOException, so the call fails before it is sent.
 */
package com.meituan.android.paybase.encrypt;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.payguard.RequestCryptUtils;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Encrypts the request values that {@link EncryptingStringConverter} marked, in the query and in
 * a form body, with an AES key made from the app key; the marker goes.
 */
public final class EncryptInterceptor implements Interceptor {
    /**
     * Prefix that EncryptingStringConverter puts on values to encrypt; only a value that starts
     * with it is touched.
     */
    static final String MARKER = " **need*q encrypt*qq";
    private final Context context;
    private final KeyProvider keyProvider;

    public interface KeyProvider {
        String getAppKey();
    }

    public EncryptInterceptor(Context context, KeyProvider keyProvider) {
        this.context = context;
        this.keyProvider = keyProvider;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(keyProvider.getAppKey()).getBytes(StandardCharsets.UTF_8)), 16);
            Request.Builder builder = request.newBuilder().url(encryptQuery(request.url(), key));
            // Other body types, and a body with no content type, go on as they are.
            if (request.body() != null && String.valueOf(request.body().contentType()).startsWith("application/x-www-form-urlencoded")) {
                builder.body(encryptForm(request.body(), key));
            }
            request = builder.build();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return chain.proceed(request);
    }

    private static String value(String value, byte[] key) throws GeneralSecurityException {
        return value != null && value.startsWith(MARKER)
                ? RequestCryptUtils.encrypt(key, value.substring(MARKER.length())) : value;
    }

    private static String encryptQuery(String url, byte[] key) throws GeneralSecurityException {
        Uri uri = Uri.parse(url);
        // Opaque URIs and URLs without a query come back unchanged.
        if (uri.isOpaque() || uri.getQuery() == null) {
            return url;
        }
        // Names are re-added in order of first appearance with all their values grouped, so
        // a=1&b=2&a=3 comes back as a=1&a=3&b=2.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value(v, key));
            }
        }
        return builder.build().toString();
    }

    private static RequestBody encryptForm(RequestBody body, byte[] key) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        FormBody.Builder form = new FormBody.Builder();
        // The body is read whole as UTF-8 and split into pairs; empty pairs, such as one after a
        // trailing &, are skipped.
        for (String pair : out.toString("UTF-8").split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // A pair with no = becomes a name with an empty value: "note" gives note="".
            // URLDecoder also turns + into a space.
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.add(name, value(v, key));
        }
        return form.build();
    }
}
