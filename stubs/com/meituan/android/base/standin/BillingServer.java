/*
 * Stand-in: the pay server (billing) on this machine, for runs and tests. Payment is a billing
 * service that is not rebuilt: every trade is unpaid unless a test's own call (setPaid) says
 * otherwise. Point the app at it with the server setting (system property "acatx.server" =
 * url("")).
 */
package com.meituan.android.base.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the pay calls:
 * <ul>
 * <li>/cashier/cfca/certstatus: {"status":"1"} (no certificate) until one was downloaded, then
 * {"status":"0","certificate_num":...}; {"status":"2",...} after requireRealName.</li>
 * <li>/cashier/cfca/certdownload: the serial number and server signature of a new certificate.</li>
 * <li>/cashier/cfca/signinfo: the text to sign for the trade ("tradeno") and the server
 * signature.</li>
 * <li>/cashier/dispatcher: the cashdesk of the trade, unpaid: its number, and the subject, total
 * fee and channels that addOrder gave (none for a trade it did not open); error 117003 once the
 * trade is paid.</li>
 * <li>/cashier/fingerprintpay, the pay desk's submit URL /cashier/deskpay and the cashier's order
 * query /cashier/queryorder: {"is_payed": false} unless setPaid named the trade.</li>
 * <li>/cashier/verifypassword: the pay password ("pay_password", encrypted with the app key as the
 * app sends it) against the one setPayPassword gave: none given, error 965001 (no password set);
 * a wrong one, error level 5 with the tries left, and after three, error 118013 (locked); the
 * right one, {"payToken":...}.</li>
 * </ul>
 * Each request's path and parameters are kept (requests()).
 */
public class BillingServer extends LocalHttpServer {

    private final Set<String> paidTrades = ConcurrentHashMap.newKeySet();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String certificateNum;
    private volatile String realNameUrl;
    private volatile String appKey;
    private volatile String payPassword;
    private int passwordFailures;
    private final Map<String, String> fingerprintTrades = new ConcurrentHashMap<>();
    private final Map<String, String> downgradedTrades = new ConcurrentHashMap<>();

    public BillingServer() throws IOException {
        super();
        route("/cashier/cfca/certstatus", (path, query) -> {
            log(path, query);
            if (realNameUrl != null) {
                return json("{\"data\":{\"status\":\"2\",\"real_name_auth_url\":\"" + realNameUrl + "\"}}");
            }
            return certificateNum == null ? json("{\"data\":{\"status\":\"1\"}}")
                    : json("{\"data\":{\"status\":\"0\",\"certificate_num\":\"" + certificateNum + "\"}}");
        });
        route("/cashier/cfca/certdownload", (path, query) -> {
            log(path, query);
            certificateNum = "CERT-" + (requests.size() + 1000);
            return json("{\"data\":{\"certificate_sn\":\"" + certificateNum + "\",\"server_signature\":\"server-signature\"}}");
        });
        route("/cashier/cfca/signinfo", (path, query) -> {
            log(path, query);
            return json("{\"data\":{\"server_signature\":\"server-signature\",\"server_sig_origin_text\":\"pay:"
                    + query.get("tradeno") + "\"}}");
        });
        Route pay = (path, query) -> {
            log(path, query);
            String tradeNo = query.get("tradeno");
            String challenge = "/cashier/deskpay".equals(path) && tradeNo != null ? fingerprintTrades.get(tradeNo) : null;
            String orderMoney = "/cashier/deskpay".equals(path) && tradeNo != null ? downgradedTrades.remove(tradeNo) : null;
            if (orderMoney != null) {
                return json("{\"data\":{\"is_payed\":false,\"page_message\":\"The discount no longer applies\","
                        + "\"money_detail_info\":{\"order_money\":\"" + orderMoney + "\",\"promo_degrade_pay\":true}}}");
            }
            if (challenge != null) {
                return json("{\"data\":{\"is_payed\":false,\"verify_soter_status\":1,\"finger_type\":1,"
                        + "\"update_soter_key\":{\"challenge\":\"" + challenge + "\"}}}");
            }
            return json("{\"data\":{\"is_payed\":" + (tradeNo != null && paidTrades.contains(tradeNo)) + "}}");
        };
        route("/cashier/fingerprintpay", pay);
        route("/cashier/deskpay", pay);
        route("/cashier/queryorder", pay);
        route("/cashier/dispatcher", (path, query) -> {
            log(path, query);
            String tradeNo = query.get("tradeno");
            String order = tradeNo == null ? null : orders.get(tradeNo);
            if (tradeNo != null && paidTrades.contains(tradeNo)) {
                return error(117003, 0, "The order is paid");
            }
            return json("{\"data\":{\"common\":" + (order != null ? order
                    : "{\"tradeno\":\"" + tradeNo + "\",\"pay_info\":[]}") + "}}");
        });
        route("/cashier/verifypassword", (path, query) -> {
            log(path, query);
            return verifyPassword(query.get("token"), query.get("pay_password"));
        });
    }

    /** The user's pay password, which the app sends encrypted with its app key. */
    public void setPayPassword(String appKey, String password) {
        this.appKey = appKey;
        this.payPassword = password;
    }

    private synchronized Response verifyPassword(String token, String encrypted) {
        if (payPassword == null) {
            return error(965001, 0, "No pay password is set");
        }
        if (passwordFailures >= 3) {
            return error(118013, 0, "The pay password is locked");
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8)), 16);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            password = new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(encrypted))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            password = null;
        }
        if (!payPassword.equals(password)) {
            passwordFailures++;
            return passwordFailures >= 3 ? error(118013, 0, "The pay password is locked")
                    : error(118012, 5, "Wrong pay password, " + (3 - passwordFailures) + " tries left");
        }
        passwordFailures = 0;
        return json("{\"data\":{\"payToken\":\"paid-token-" + token + "\"}}");
    }

    private static Response error(int code, int level, String message) {
        return json("{\"error\":{\"code\":" + code + ",\"level\":" + level + ",\"message\":\"" + message
                + "\",\"detail\":\"Retrieve it to pay\"}}");
    }

    /** Opens a trade for the cashier, with the channels (pay types) that its cashdesk offers. */
    public void addOrder(String tradeNo, String subject, String totalFee, String... payTypes) {
        StringBuilder payInfo = new StringBuilder();
        for (String payType : payTypes) {
            payInfo.append(payInfo.length() == 0 ? "" : ",").append("{\"pay_type\":\"").append(payType)
                    .append("\",\"name\":\"").append(payType).append("\"}");
        }
        orders.put(tradeNo, "{\"tradeno\":\"" + tradeNo + "\",\"subject\":\"" + subject + "\",\"total_fee\":"
                + totalFee + ",\"pay_info\":[" + payInfo + "]}");
    }

    /** Marks a trade paid: from now on the pay calls answer it as paid. */
    public void setPaid(String tradeNo) {
        paidTrades.add(tradeNo);
    }

    /** Certificate queries answer "real-name authentication needed" with this page. */
    public void requireRealName(String url) {
        realNameUrl = url;
    }

    /** Each request so far, as "path {parameters}". */
    public List<String> requests() {
        return requests;
    }

    /**
     * The desk pay of this trade answers unpaid and asks for the fingerprint with this challenge;
     * the fingerprint pay then answers as for any trade.
     */
    public void requireFingerprint(String tradeNo, String challenge) {
        fingerprintTrades.put(tradeNo, challenge);
    }

    /**
     * The next desk pay of this trade answers unpaid: its discount fell away, the order money is
     * to pay; later ones answer as for any trade.
     */
    public void downgradeDiscount(String tradeNo, String orderMoney) {
        downgradedTrades.put(tradeNo, orderMoney);
    }

    private void log(String path, Map<String, String> query) {
        requests.add(path + " " + query);
    }

    private static Response json(String body) {
        return new Response(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }
}
