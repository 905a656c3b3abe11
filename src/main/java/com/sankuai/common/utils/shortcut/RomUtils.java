/*
 * Identifies which vendor ROM the device runs and answers yes-or-no checks against it. The first
 * call to isRom probes system properties through the getprop command in a fixed order, then
 * Build.DISPLAY, then the manufacturer, and caches the chosen name in a static field. Later calls
 * compare against that cache only. The vendor checks are thin wrappers passing one name to isRom.
 */
package com.sankuai.common.utils.shortcut;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class RomUtils {
    /**
     * Null until the first isRom call; after that it is never recomputed.
     */
    private static String romName;
    /**
     * Holds the value of the property that matched, Build.DISPLAY for Flyme, or "unknown".
     */
    private static String romProperty;

    static boolean isEmui() {
        return isRom("EMUI");
    }

    static boolean isMiui() {
        return isRom("MIUI");
    }

    static boolean isNubia() {
        return isRom("NUBIA");
    }

    static boolean isFlyme() {
        return isRom("FLYME");
    }

    static boolean isOppo() {
        return isRom("OPPO");
    }

    static boolean isVivo() {
        return isRom("VIVO");
    }

    /**
     * Samsung has no property probe, so this matches only through the manufacturer fallback, e.g.
     * "samsung" becomes "SAMSUNG".
     */
    static boolean isSamsung() {
        return isRom("SAMSUNG");
    }

    // Detects the ROM on first use and caches the result
    static boolean isRom(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }
        // The probes run in order and the first non-empty value wins, so a device exposing the
        // MIUI property is MIUI whatever its manufacturer says. Assigning inside the condition
        // keeps the value that matched.
        if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.miui.ui.version.name"))) {
            romName = "MIUI";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(romProperty = getSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else if (!TextUtils.isEmpty(romProperty = Build.DISPLAY) && romProperty.toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else {
            romProperty = "unknown";
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                // Example: manufacturer "nubia" gives "NUBIA"; "Sony" gives "SONY", the raw
                // upper-cased manufacturer.
                romName = manufacturer.toUpperCase().contains("NUBIA") ? "NUBIA" : manufacturer.toUpperCase();
            }
        }
        return romName.equals(rom);
    }

    // Reads a system property through the getprop command
    static String getSystemProperty(String propName) {
        BufferedReader input = null;
        Process p = null;
        try {
            // getprop prints the value on one line; an unset property gives an empty line, and end
            // of output gives null, both of which TextUtils.isEmpty treats as missing.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // Destroying the process makes sure the getprop child does not linger after
                // reading.
                p.destroy();
            }
        }
    }

}
