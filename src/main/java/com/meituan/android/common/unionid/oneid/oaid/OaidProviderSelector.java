/*
 * Chooses an OaidProvider for the current device in up to three stages, each run only when the
 * stage before left the result null: first the lower-cased manufacturer from AppUtil, then the
 * lower-cased brand from AppUtil, then a ROM label read from system properties. Each stage maps
 * its string onto a ProviderFactory.Brand and passes that to ProviderFactory.createProvider. The
 * ROM label is kept in the static romName, so the getprop subprocesses started by
 * getSystemProperty run on the first call that reaches stage three and are skipped after that.
 */
package com.meituan.android.common.unionid.oneid.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.oaid.ProviderFactory.Brand;
import com.meituan.android.common.unionid.oneid.oaid.provider.OaidProvider;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class OaidProviderSelector {
    /**
     * Gate for stage two, matched against the lower-cased brand. A name outside this set skips
     * that stage's createProvider call entirely. "honor" is here but not in the stage-one set, so
     * it is resolved at this stage and maps to Brand.HUAWEI.
     */
    private static final Set<String> brands = new HashSet<String>() {
        {
            add("xiaomi");
            add("huawei");
            add("honor");
            add("oppo");
            add("vivo");
            add("samsung");
            add("oneplus");
            add("realme");
        }
    };
    /**
     * Gate for stage one. The manufacturer is lower-cased before the lookup, so it is compared as
     * lower-case text.
     */
    private static final Set<String> manufacturers = new HashSet<String>() {
        {
            add("huawei");
            add("xiaomi");
            add("Redmi");
            add("vivo");
            add("oppo");
            add("samsung");
            add("oneplus");
            add("realme");
        }
    };
    /**
     * Detected ROM label, null until the first call reaches stage three and then reused by every
     * later call.
     */
    private static String romName;

    /**
     * Returns whatever the last stage it reached got back from ProviderFactory.createProvider.
     * Stage three always calls createProvider, using Brand.NULL when no label matches.
     */
    public static OaidProvider selectProvider(Context context) {
        OaidProvider result = null;
        String manufacturer = AppUtil.getManufacture(context);
        String brand;
        // A null manufacturer becomes "", which fails the isEmpty check and sends control straight
        // to stage two.
        if (manufacturer != null) {
            brand = manufacturer.toLowerCase();
        } else {
            brand = "";
        }
        if ((!TextUtils.isEmpty(brand)) && manufacturers.contains(brand)) {
            Brand brand2;
            if (!TextUtils.isEmpty(brand)) {
                Objects.requireNonNull(brand);
                // For example, a manufacturer of "OnePlus" becomes "oneplus", passes the set
                // check, and maps to Brand.OPPO, as do "oppo" and "realme".
                switch (brand) {
                    case "xiaomi":
                    case "Redmi":
                        brand2 = Brand.XIAOMI;
                        break;
                    case "huawei":
                        brand2 = Brand.HUAWEI;
                        break;
                    case "vivo":
                        brand2 = Brand.VIVO;
                        break;
                    case "oppo":
                    case "oneplus":
                    case "realme":
                        brand2 = Brand.OPPO;
                        break;
                    case "samsung":
                        brand2 = Brand.SAMSUNG;
                        break;
                    default:
                        brand2 = Brand.NULL;
                }
            } else {
                brand2 = Brand.NULL;
            }
            result = ProviderFactory.createProvider(brand2);
        }

        // Stage two runs only when stage one was skipped or its provider came back null. For
        // example, a manufacturer of "HONOR" fails the stage-one set, and a brand of "honor" then
        // yields Brand.HUAWEI here.
        if (result == null) {
            String brandName = AppUtil.getBrand(context);
            if (brandName != null) {
                brandName = brandName.toLowerCase();
            } else {
                brandName = "";
            }

            if ((!TextUtils.isEmpty(brandName)) && brands.contains(brandName)) {
                Brand brand2;
                if (!TextUtils.isEmpty(brandName)) {
                    Objects.requireNonNull(brandName);
                    switch (brandName) {
                        case "xiaomi":
                            brand2 = Brand.XIAOMI;
                            break;
                        case "huawei":
                        case "honor":
                            brand2 = Brand.HUAWEI;
                            break;
                        case "vivo":
                            brand2 = Brand.VIVO;
                            break;
                        case "oppo":
                        case "oneplus":
                        case "realme":
                            brand2 = Brand.OPPO;
                            break;
                        case "samsung":
                            brand2 = Brand.SAMSUNG;
                            break;
                        default:
                            brand2 = Brand.NULL;
                    }
                } else {
                    brand2 = Brand.NULL;
                }
                result = ProviderFactory.createProvider(brand2);
            }
        }

        if (result == null) {
            Brand brand2;
            // The probes run in this order, and the first property with a non-empty value wins.
            // Each probe starts a subprocess, which is why the label is cached.
            if (romName == null) {
                if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
                    romName = "MIUI";
                } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
                    romName = "EMUI";
                } else if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
                    romName = "OPPO";
                } else if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
                    romName = "VIVO";
                } else {
                    String str = Build.DISPLAY;
                    if (str != null && str.toUpperCase().contains("FLYME")) {
                        romName = "FLYME";
                    } else {
                        // Fallback label: "samsung" becomes "SAMSUNG", which maps to
                        // Brand.SAMSUNG, and "OnePlus" becomes "ONEPLUS", which maps to
                        // Brand.OPPO. A "FLYME" label, or any label not listed below, gives
                        // Brand.NULL.
                        romName = Build.MANUFACTURER.toUpperCase();
                    }
                }
            }
            // An empty label, from an empty Build.MANUFACTURER, also ends in Brand.NULL.
            if (!TextUtils.isEmpty(romName)) {
                String str2 = romName;
                Objects.requireNonNull(str2);
                switch (str2) {
                    case "OPPO":
                    case "ONEPLUS":
                        brand2 = Brand.OPPO;
                        break;
                    case "MIUI":
                        brand2 = Brand.XIAOMI;
                        break;
                    case "EMUI":
                        brand2 = Brand.HUAWEI;
                        break;
                    case "VIVO":
                        brand2 = Brand.VIVO;
                        break;
                    case "SAMSUNG":
                        brand2 = Brand.SAMSUNG;
                        break;
                    default:
                        brand2 = Brand.NULL;
                }
            } else {
                brand2 = Brand.NULL;
            }
            result = ProviderFactory.createProvider(brand2);
        }
        return result;
    }

    /**
     * Runs "getprop <key>" and returns the first line of its output. The result is null when the
     * output is empty, because readLine hits end of stream, or when an IOException occurs. Any
     * other throwable is rethrown after the reader is closed.
     */
    private static String getSystemProperty(String str) {
        BufferedReader bufferedReader = null;
        String str2;
        Process exec = null;
        try {
            exec = Runtime.getRuntime().exec("getprop " + str);
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()), 1024);
            str2 = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        } catch (Throwable t) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw t;
        } finally {
            // Runs on every path, including the early IOException return, so the getprop process
            // never outlives the call.
            if (exec != null) {
                exec.destroy();
            }
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str2;
    }
}
