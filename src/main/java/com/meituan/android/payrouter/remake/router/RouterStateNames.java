/*
 * Turns the integer states used by DefaultRouter into readable names for report parameters such as
 * create_type. Values 1 to 9 map to READY through DESTROY, and any other value returns the string
 * "null".
 */
package com.meituan.android.payrouter.remake.router;

public final class RouterStateNames {

    public static String toStateName(int state) {
        if (state == 1) {
            return "READY";
        } else if (state == 2) {
            return "CREATE";
        } else if (state == 3) {
            return "RECREATE";
        } else if (state == 4) {
            return "DOWNGRADE";
        } else if (state == 5) {
            return "ADAPTER";
        } else if (state == 6) {
            return "LOAD";
        } else if (state == 7) {
            return "ERROR";
        } else if (state == 8) {
            return "RESULT";
        } else if (state == 9) {
            return "DESTROY";
        } else {
            return "null";
        }
    }

}
