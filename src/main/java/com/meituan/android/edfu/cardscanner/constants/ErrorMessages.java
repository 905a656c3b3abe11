/*
 * Maps integer result codes to short English messages in a static table that is filled once when
 * the class loads. ProcessorImpl reads it for the load-failure code -1 and for code 1007, which it
 * reports after release or switchType.
 */
package com.meituan.android.edfu.cardscanner.constants;

import java.util.HashMap;

public final class ErrorMessages {

    private static HashMap<Integer, String> messages;

    static {
        // Codes fall into ranges: -1 to 12 for algorithm results, 101 and 1199 for network errors,
        // and 1000 to 1009 for SDK errors.
        messages = new HashMap<>();
        // algorithm results
        messages.put(0, "success");
        messages.put(-1, "model load failed");
        messages.put(1, "wrong type");
        messages.put(2, "reflective");
        messages.put(3, "occlusion");
        messages.put(4, "blur");
        messages.put(5, "wrong side");
        messages.put(6, "oblique");
        messages.put(7, "too far");
        messages.put(8, "wrong rotation");
        messages.put(9, "near margin");
        messages.put(10, "no object");
        messages.put(11, "integrity error");
        messages.put(12, "remark");
        // network error
        messages.put(101, "server error");
        // sdk errors
        messages.put(1000, "invalid input page");
        messages.put(1001, "input config error");
        messages.put(1002, "start page failed");
        messages.put(1003, "open camera failed");
        messages.put(1004, "camera not authorized ");
        messages.put(1005, "open album failed");
        messages.put(1006, "album not authorized");
        messages.put(1007, "user cancel");
        messages.put(1008, "load image error");
        messages.put(1009, "sdk internal error");
        // network error
        messages.put(1199, "network error");
    }

    /**
     * Returns null for any code not in the table, for example 13 or 102.
     */
    public static String getMessage(int code) {
        return messages.get(code);
    }
}
