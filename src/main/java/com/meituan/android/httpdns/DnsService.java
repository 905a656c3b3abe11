/*
 * Builds the query URL from the host and the device fields, then fetches it with connect and read
 * timeouts taken from the config. It reads the whole body into memory and then parses it as JSON.
 * A non-200 status, a body that is not JSON, or a network error surfaces as an IOException. The
 * connection is disconnected in the finally block.
 */
package com.meituan.android.httpdns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the HTTP DNS server for a host: GET serverUrl?dn=host&os=..&osv=..&pkg=.., answered with
 * {"ips":["1.2.3.4",...],"ttl":seconds}. Uses HttpURLConnection so that the query never goes
 * through the okhttp client it resolves for.
 */
public class DnsService {

    /** The answer of the server: addresses and their time to live in ms (0: use the config's). */
    public static final class Answer {
        public final List<String> ips;
        public final long ttlMillis;

        Answer(List<String> ips, long ttlMillis) {
            this.ips = ips;
            this.ttlMillis = ttlMillis;
        }
    }

    public Answer query(DnsConfig config, DeviceInfo info, String host) throws IOException {
        // Each parameter is URL-encoded in UTF-8. osVersion goes through String.valueOf, so a null
        // version is sent as the text null.
        String url = config.serverUrl + "?dn=" + URLEncoder.encode(host, "UTF-8")
                + "&os=" + URLEncoder.encode(info.os, "UTF-8")
                + "&osv=" + URLEncoder.encode(String.valueOf(info.osVersion), "UTF-8")
                + "&pkg=" + URLEncoder.encode(info.packageName, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(config.timeoutMillis);
        connection.setReadTimeout(config.timeoutMillis);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("httpdns status " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            JSONArray array = json.optJSONArray("ips");
            List<String> ips = new ArrayList<>();
            // A missing or non-array ips field leaves the list empty, which HttpDns treats as no
            // answer.
            for (int i = 0; array != null && i < array.length(); i++) {
                ips.add(array.getString(i));
            }
            // The ttl field is in seconds, so 60 becomes 60000 ms. A missing ttl gives 0, which
            // tells the caller to use the config's TTL.
            return new Answer(ips, json.optLong("ttl", 0) * 1000L);
        } catch (JSONException e) {
            throw new IOException("bad httpdns answer", e);
        } finally {
            connection.disconnect();
        }
    }
}
