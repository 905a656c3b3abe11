/*
 * Stand-in for the app update server: answers the update check of UpgradeManager and serves the
 * published package. Runs on LocalHttpServer; UpgradeManager reaches it when the system property
 * "acatx.upgrade.url" is set to checkUrl().
 */
package com.meituan.android.base.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one published release per app name; a check from an older version code gets it, a check
 * from that version or newer is told it is up to date.
 */
public class UpdateServer extends LocalHttpServer {

    private volatile String appName;
    private volatile int versionCode;
    private volatile String versionName;
    private volatile String changeLog;
    private volatile boolean force;
    private volatile byte[] apk;

    public UpdateServer() throws IOException {
        super();
        route("/appupgrade/check", this::check);
        route("/appupgrade/apk", (path, query) -> new Response(apk == null ? 404 : 200,
                "application/vnd.android.package-archive", apk));
    }

    public String checkUrl() {
        return url("/appupgrade/check");
    }

    public void publish(String appName, int versionCode, String versionName, String changeLog, boolean force, byte[] apk) {
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.changeLog = changeLog;
        this.force = force;
        this.apk = apk;
    }

    private Response check(String path, Map<String, String> query) {
        int installed;
        try {
            installed = Integer.parseInt(query.get("version"));
        } catch (NumberFormatException e) {
            return new Response(400, "text/plain", "bad version".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject();
        try {
            boolean updated = apk != null && query.containsKey("appName") && query.get("appName").equals(appName)
                    && versionCode > installed;
            json.put("isUpdated", updated);
            if (updated) {
                json.put("versionname", versionName);
                json.put("currentVersion", versionCode);
                json.put("changeLog", changeLog);
                json.put("forceupdate", force ? 1 : 0);
                json.put("appurl", url("/appupgrade/apk"));
                json.put("md5", md5(apk));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Response(200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
