/*
 * Stand-in: the sign-in (passport) service on this machine, for runs and tests. Sign-in is a
 * service that is not rebuilt: this one knows only the accounts that a run or test adds
 * (addAccount), holds none of the real service's keys (each run makes its own key pair for
 * phone numbers) and answers every other login with a refusal. Point the app at it
 * with the server setting (system property "acatx.server" = url("")).
 */
package com.meituan.android.base.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the passport calls in the service's form ({"user": {...}} or {"error": {code, message,
 * type}}):
 * <ul>
 * <li>/api/v7/account/login: the user of a known mobile and password; else error 101005; a
 * closed account (closeAccount) gets error 101236 with a ticket that /api/v1/open/userreopen
 * takes to reopen it and log in.</li>
 * <li>/api/v1/account/mobileloginapply: a request code for the phone number sent under
 * publicKey(); /api/v1/verify/sendsms "sends" a code (lastCode) for it; /api/v2/account/verifylogin
 * logs that phone in with the right code, else error 101012.</li>
 * <li>/api/v1/account/operatorlogin: the user of the number that the carrier stand-in's token
 * names; else error 101163.</li>
 * <li>/api/v1/open/oauthlogin: the account of the QQ stand-in's authorisation (type tencent),
 * made at its first login, with the phone bound to it if any; else error 101040. While setPhoneRequired is on, such an
 * account gets error 101155 with a ticket for binding a phone instead.</li>
 * <li>/api/v1/account/bindmobilelogincode: binding a phone to the account of a user's ticket
 * gives a request code; /api/v1/verify/pagedata gives its SMS page, /api/v1/verify/sendsms the
 * code, and /api/v1/account/bindmobilelogin, with the right code, binds the phone and logs the
 * account in.</li>
 * <li>/api/v1/account/compass: the login config, code 0, offering the login ways set by
 * setLoginTypes.</li>
 * <li>/api/v1/open/checkchangemobile: for the account of a token, with a phone, whether to
 * remind it to change that phone (with the number masked), until /api/v1/open/changemobilewindow
 * takes its choice for that reminder type; an unknown token gets code 1.</li>
 * <li>/user/api/v1/user/logoutreport: takes note of a logout; a switch of accounts (type 15000)
 * gets a ticket for the account left (oldToken), which /api/v1/account/ticketlogin takes once to
 * log that account in again (else error 101190).</li>
 * </ul>
 * Each request's path and parameters are kept (requests()).
 */
public class SignInServer extends LocalHttpServer {
    public static final int WRONG_PASSWORD = 101005;
    public static final int WRONG_CODE = 101012;
    public static final int MOBILE_REFUSED = 101089;
    public static final int ACCOUNT_CLOSED = 101236;
    public static final int CARRIER_TOKEN_REFUSED = 101163;
    public static final int TICKET_EXPIRED = 101190;
    public static final int OAUTH_REFUSED = 101040;
    public static final int PHONE_REQUIRED = 101155;
    /** The QQ stand-in's tokens (com.tencent.tauth.Tencent): this prefix and the account's openid. */
    public static final String QQ_TOKEN_PREFIX = "qq:";
    private static final String SWITCH_REPORT = "15000";
    /** The carrier stand-in's tokens (com.meituan.umc.library.OperatorClient): this prefix and the SIM's number. */
    public static final String CARRIER_TOKEN_PREFIX = "umc:";

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String[] loginTypes = {};
    private volatile boolean phoneRequired;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> pendingMobiles = new ConcurrentHashMap<>();
    private final Map<String, Integer> codeLengths = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Set<String> closed = ConcurrentHashMap.newKeySet();
    private final Map<String, String> reopenTickets = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> switchTickets = new ConcurrentHashMap<>();
    private final Map<String, String> userTickets = new ConcurrentHashMap<>();
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final Map<String, String> boundMobiles = new ConcurrentHashMap<>();
    private final Map<String, String> windowChoices = new ConcurrentHashMap<>();

    public SignInServer() throws IOException {
        super();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        route("/api/v7/account/login", (path, query) -> {
            log(path, query);
            String mobile = query.get("mobile");
            String password = passwords.get(String.valueOf(mobile));
            if (password == null || !password.equals(query.get("password"))) {
                return error(WRONG_PASSWORD, "账号或密码错误", null);
            }
            if (closed.contains(mobile)) {
                String ticket = UUID.randomUUID().toString();
                reopenTickets.put(ticket, mobile);
                return error(ACCOUNT_CLOSED, "该账号已注销，是否恢复？", "ticket=" + ticket);
            }
            return user(mobile);
        });
        route("/api/v1/account/mobileloginapply", (path, query) -> {
            log(path, query);
            String mobile = decrypt(query.get("mobile"));
            if (mobile == null) {
                return error(MOBILE_REFUSED, "手机号无效", null);
            }
            String requestCode = UUID.randomUUID().toString();
            pendingMobiles.put(requestCode, mobile);
            codeLengths.put(requestCode, parseInt(query.get("sms_code_len"), 6));
            return json("{\"data\":{\"requestCode\":" + JSONObject.quote(requestCode) + ",\"action\":0,\"type\":2}}");
        });
        route("/api/v1/verify/sendsms", (path, query) -> {
            log(path, query);
            String requestCode = query.get("request_code");
            String mobile = pendingMobiles.get(String.valueOf(requestCode));
            if (mobile == null || !mobile.equals(query.get("mobile"))) {
                return error(WRONG_CODE, "验证码已失效", null);
            }
            StringBuilder code = new StringBuilder();
            for (int i = codeLengths.get(requestCode); i > 0; i--) {
                code.append(random.nextInt(10));
            }
            sentCodes.put(requestCode, code.toString());
            lastCodes.put(mobile, code.toString());
            return json("{\"action\":0,\"mobile\":" + JSONObject.quote(mobile) + ",\"countryCode\":"
                    + JSONObject.quote(String.valueOf(query.get("countrycode"))) + ",\"requestCode\":" + JSONObject.quote(requestCode) + "}");
        });
        route("/api/v2/account/verifylogin", (path, query) -> {
            log(path, query);
            String requestCode = String.valueOf(query.get("request_code"));
            String code = sentCodes.get(requestCode);
            if (code == null || !code.equals(query.get("response_code"))) {
                return error(WRONG_CODE, "验证码错误", null);
            }
            sentCodes.remove(requestCode);
            return user(pendingMobiles.remove(requestCode));
        });
        route("/api/v1/account/operatorlogin", (path, query) -> {
            log(path, query);
            String token = String.valueOf(query.get("tokenParam"));
            if (!token.startsWith(CARRIER_TOKEN_PREFIX) || token.length() == CARRIER_TOKEN_PREFIX.length()) {
                return error(CARRIER_TOKEN_REFUSED, "一键登录失败，请使用其他方式登录", null);
            }
            return user(token.substring(CARRIER_TOKEN_PREFIX.length()));
        });
        route("/api/v1/open/oauthlogin", (path, query) -> {
            log(path, query);
            String code = String.valueOf(query.get("code"));
            if (!"tencent".equals(query.get("type")) || !code.startsWith(QQ_TOKEN_PREFIX) || code.length() == QQ_TOKEN_PREFIX.length()) {
                return error(OAUTH_REFUSED, "授权失败，请重试", null);
            }
            String key = "tencent:" + code.substring(QQ_TOKEN_PREFIX.length());
            String mobile = boundMobiles.get(key);
            if (phoneRequired && mobile == null) {
                String ticket = UUID.randomUUID().toString();
                userTickets.put(ticket, key);
                return error(PHONE_REQUIRED, "请绑定手机号", "ticket=" + ticket);
            }
            return user(key, mobile);
        });
        route("/api/v1/account/bindmobilelogincode", (path, query) -> {
            log(path, query);
            String key = userTickets.get(String.valueOf(query.get("ticket")));
            String mobile = query.get("mobile");
            if (key == null || mobile == null || mobile.isEmpty()) {
                return error(MOBILE_REFUSED, "绑定失败，请重新登录", null);
            }
            String requestCode = UUID.randomUUID().toString();
            pendingMobiles.put(requestCode, mobile);
            codeLengths.put(requestCode, 6);
            bindings.put(requestCode, key);
            return json("{\"data\":{\"requestCode\":" + JSONObject.quote(requestCode) + "}}");
        });
        route("/api/v1/verify/pagedata", (path, query) -> {
            log(path, query);
            String requestCode = String.valueOf(query.get("request_code"));
            if (!pendingMobiles.containsKey(requestCode)) {
                return error(WRONG_CODE, "验证码已失效", null);
            }
            return json("{\"data\":{\"requestCode\":" + JSONObject.quote(requestCode) + ",\"action\":0,\"type\":2}}");
        });
        route("/api/v1/account/bindmobilelogin", (path, query) -> {
            log(path, query);
            String requestCode = String.valueOf(query.get("requestCode"));
            String code = sentCodes.get(requestCode);
            if (code == null || !code.equals(query.get("responseCode")) || !bindings.containsKey(requestCode)) {
                return error(WRONG_CODE, "验证码错误", null);
            }
            sentCodes.remove(requestCode);
            String key = bindings.remove(requestCode);
            String mobile = pendingMobiles.remove(requestCode);
            boundMobiles.put(key, mobile);
            return user(key, mobile);
        });
        route("/api/v1/open/userreopen", (path, query) -> {
            log(path, query);
            String mobile = reopenTickets.remove(String.valueOf(query.get("ticket")));
            if (mobile == null) {
                return error(WRONG_CODE, "票据已失效", null);
            }
            closed.remove(mobile);
            return user(mobile);
        });
        route("/api/v1/account/compass", (path, query) -> {
            log(path, query);
            return json("{\"code\":0,\"data\":{\"version\":\"1\",\"loginEntities\":[" + loginEntities() + "],\"problemEntities\":[]}}");
        });
        route("/api/v1/open/checkchangemobile", (path, query) -> {
            log(path, query);
            String key = tokens.get(String.valueOf(query.get("token")));
            String mobile = key == null ? null : key.contains(":") ? boundMobiles.get(key) : key;
            boolean show = mobile != null && !windowChoices.containsKey(key + "/" + query.get("type"));
            return json("{\"code\":" + (key == null ? 1 : 0) + ",\"showWindow\":" + show + ",\"maskMobile\":"
                    + JSONObject.quote(mobile == null ? "" : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4)) + "}");
        });
        route("/api/v1/open/changemobilewindow", (path, query) -> {
            log(path, query);
            String key = tokens.get(String.valueOf(query.get("token")));
            if (key == null) {
                return json("{\"code\":1,\"message\":\"请先登录\"}");
            }
            windowChoices.put(key + "/" + query.get("type"), String.valueOf(query.get("choice")));
            return json("{\"code\":0}");
        });
        route("/user/api/v1/user/logoutreport", (path, query) -> {
            log(path, query);
            String oldMobile = tokens.get(String.valueOf(query.get("oldToken")));
            if (!SWITCH_REPORT.equals(query.get("type")) || oldMobile == null) {
                return json("{\"data\":{}}");
            }
            String ticket = UUID.randomUUID().toString();
            switchTickets.put(ticket, oldMobile);
            return json("{\"data\":{\"ticket\":" + JSONObject.quote(ticket) + "}}");
        });
        route("/api/v1/account/ticketlogin", (path, query) -> {
            log(path, query);
            String key = switchTickets.remove(String.valueOf(query.get("ticket")));
            if (key == null) {
                return error(TICKET_EXPIRED, "票据已失效，请重新登录", null);
            }
            // A third-party account's key ("tencent:...") is no phone number.
            return user(key, key.contains(":") ? null : key);
        });
    }

    /** Whether third-party accounts must bind a phone before they log in. */
    public void setPhoneRequired(boolean required) {
        phoneRequired = required;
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

    /** This run's own public key (Base64 of X.509), under which phone numbers are sent. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The last code "sent" to this phone: what its owner would read in the SMS. */
    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    private String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The account of this number was closed: its login offers to reopen it. */
    public void closeAccount(String mobile) {
        closed.add(mobile);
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
        return user(mobile, mobile);
    }

    /** The account known by key (its mobile, or a third-party account), with its mobile if any. */
    private Response user(String key, String mobile) {
        long id = ids.computeIfAbsent(key, m -> nextId.incrementAndGet());
        String token = UUID.randomUUID().toString();
        tokens.put(token, key);
        try {
            String ticket = UUID.randomUUID().toString();
            userTickets.put(ticket, key);
            JSONObject user = new JSONObject()
                    .put("id", id)
                    .put("token", token)
                    .put("username", "user" + id)
                    .put("mobile", mobile)
                    .put("ticket", ticket)
                    .put("loginAuthTicket", UUID.randomUUID().toString())
                    .put("isBindedMobile", mobile == null ? 0 : 1)
                    .put("hasPassword", 1);
            return json(new JSONObject().put("user", user).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response error(int code, String message, String data) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("message", message).put("type", "").put("data", data);
            return json(new JSONObject().put("error", error).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response json(String body) {
        return new Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
