/*
 * Static helpers for the tunnel code. They cover null-tolerant version and collection checks,
 * lookups of a stored chip name and of an activity's unique id, RSA signature checking against a
 * built-in public key, and lenient number parsing. The methods are independent and keep no state,
 * and most failure paths return a fallback value (0, "", false or null) instead of throwing.
 */
package com.dianping.nvnetwork.tunnel.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paybase.utils.PayStatisticsSender;
import com.sankuai.meituan.android.ui.widget.ToastBar;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collection;
import java.util.Locale;

public final class CommonUtils {

    /**
     * Orders dotted version strings segment by segment, and null sorts below any version. A longer
     * segment counts as larger before any text comparison, so "1.10" against "1.9" compares
     * lengths 2 and 1 and gives 1. Segments of equal length compare as strings, so "12" against
     * "13" gives -1. Callers should use only the sign of the result, not its size.
     */
    public static int compareVersions(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 == null) {
            return -1;
        } else if (version2 == null) {
            return 1;
        }

        int diff = 0;
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(arr1.length, arr2.length);
        for (idx = 0; idx < minLength; ++idx) {
            diff = arr1[idx].length() - arr2[idx].length();

            if (diff == 0) {
                diff = arr1[idx].compareTo(arr2[idx]);
            }

            if (diff != 0) {
                break;
            }
        }
        // If every shared segment matched, the version with more segments wins, so "1.2" against
        // "1.2.0" gives 2 - 3 = -1.
        diff = (diff == 0) ? (arr1.length - arr2.length) : diff;
        return diff;
    }

    public static String getSocName(Context context) {
        // Any failure while reading the preference, such as a null context, is caught and treated
        // as having no name.
        try {
            SharedPreferences preferences = context.getSharedPreferences("soc_name", Context.MODE_PRIVATE);
            String socName = preferences.getString("soc_name", "");
            //lowerCase soc name
            if (socName != null && !socName.toLowerCase(Locale.US).contains("unknown")){
                return socName;
            }
        } catch (Exception e){
        }
        return "";
    }

    public static String getUniqueId(Activity activity) {
        // Only a PayBaseActivity with a non-empty id yields a value. A null activity fails the
        // instanceof check and, like every other miss, is reported and logged before "" is
        // returned.
        if (activity instanceof PayBaseActivity && !TextUtils.isEmpty(((PayBaseActivity) activity).getUniqueId())) {
            return ((PayBaseActivity) activity).getUniqueId();
        }
        PayStatisticsSender.reportEvent("uniqueidutils_getuniqueid_error", null);
        PayLogger.log("UniqueIdUtils_getUniqueId", "uniqueidutils_getuniqueid_error");
        return "";
    }

    /**
     * Checks sign, which is Base64 text, as a SHA1withRSA signature over the
     * platform-default-charset bytes of content, using the embedded X.509 public key. Every
     * exception is printed and reported as false, so a caller cannot tell a wrong signature from
     * undecodable input or null content.
     */
    public static boolean verifySignature(String content, String sign) {

        String keyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWMddA1y8VHiRS8"
                + "mOmepx+/OPZvMI6jTJ2OcPTCACUsIWGAFuuMQAo3Dv+9TZ8KzIVFzJa84vcakohgsD+qGLg70E7CsuE/xdocCZFo8dyQ5geNn4LvgiYV8qerpcyTnN7VVIolIBLh86sB4hWAF90XcNd2klXeGVAA2d4nCW+EQIDAQAB";

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = SecureTools.decryptBASE64(keyStr); // 对公钥进行BASE64解码,得到encodedKey
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));  // 取公钥

            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes());

            return signature.verify(SecureTools.decryptBASE64(sign));// 验证签名
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void logDeviceModel(){
        String model = Build.MODEL;
    }

    /**
     * 判断集合是否为空
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * 判断集合非空
     */
    public static boolean isCollectionNotEmpty(Collection collection) {
        return !isCollectionEmpty(collection);
    }

    public static void showToast(View view, String msg) {
        ToastBar.make(view, msg, -1).show();
    }

    public static int getCollectionSize(Collection collection) {
        return collection == null ? 0 : collection.size();
    }


    /**
     * Returns null instead of throwing for null, empty, non-numeric or out-of-range text; for
     * example "9223372036854775808" exceeds Long.MAX_VALUE and yields null.
     */
    public static Long parseLongOrNull(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

}
