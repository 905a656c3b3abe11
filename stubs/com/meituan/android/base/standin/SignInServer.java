/*
 * Stand-in: the sign-in (passport) service on this machine, for runs and tests. Sign-in is a
 * service that is not rebuilt: this one knows only the accounts that a run or test adds
 * (addAccount), keeps no keys and answers every other login with a refusal. Point the app at it
 * with the server setting (system property "acatx.server" = url("")).
 */
package com.meituan.android.base.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the passport calls in the service's form ({"user": {...}} or {"error": {code, message,
 * type}}):
 * <ul>
 * <li>/api/v7/account/login: the user of a known mobile and password; else error 101005.</li>
 * <li>/api/v1/account/compass: the login config, code 0, offering the login ways set by
 * setLoginTypes.</li>
 * <li>/user/api/v1/user/logoutreport: takes note of the logout.</li>
 * </ul>
 * Each request's path and parameters are kept (requests()).
 */
public class SignInServer extends LocalHttpServer {
    public static final int WRONG_PASSWORD = 101005;

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String[] loginTypes = {};

    public SignInServer() throws IOException {
        super();
        route("/api/v7/account/login", (path, query) -> {
            log(path, query);
            String mobile = query.get("mobile");
            String password = passwords.get(String.valueOf(mobile));
            if (password == null || !password.equals(query.get("password"))) {
                return error(WRONG_PASSWORD, "账号或密码错误");
            }
            return user(mobile);
        });
        route("/api/v1/account/compass", (path, query) -> {
            log(path, query);
            return json("{\"code\":0,\"data\":{\"version\":\"1\",\"loginEntities\":[" + loginEntities() + "],\"problemEntities\":[]}}");
        });
        route("/user/api/v1/user/logoutreport", (path, query) -> {
            log(path, query);
            return json("{\"data\":{}}");
        });
    }

    /** The login ways the login config offers (by name, such as "account_login"). */
    public void setLoginTypes(String... names) {
        loginTypes = names.clone();
    }

    private String loginEntities() {
        StringBuilder entities = new StringBuilder();
        for (String name : loginTypes) {
            entities.append(entities.length() == 0 ? "" : ",").append("{\"name\":").append(JSONObject.quote(name)).append('}');
        }
        return entities.toString();
    }

    /** A mobile number that logs in with this password. */
    public void addAccount(String mobile, String password) {
        passwords.put(mobile, password);
    }

    /** The requests so far, each as "path?key=value&..." in arrival order of its fields. */
    public List<String> requests() {
        return requests;
    }

    private void log(String path, Map<String, String> query) {
        requests.add(path + "?" + query);
    }

    private Response user(String mobile) {
        long id = ids.computeIfAbsent(mobile, m -> nextId.incrementAndGet());
        try {
            JSONObject user = new JSONObject()
                    .put("id", id)
                    .put("token", UUID.randomUUID().toString())
                    .put("username", "user" + id)
                    .put("mobile", mobile)
                    .put("ticket", UUID.randomUUID().toString())
                    .put("loginAuthTicket", UUID.randomUUID().toString())
                    .put("isBindedMobile", 1)
                    .put("hasPassword", 1);
            return json(new JSONObject().put("user", user).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response error(int code, String message) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("message", message).put("type", "");
            return json(new JSONObject().put("error", error).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response json(String body) {
        return new Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
