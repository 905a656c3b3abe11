/*
 * Translates small integer codes into other codes and labels. toCode, which mapCode also reaches,
 * returns an int for each input from 1 to 126. typeName returns a lowercase label for inputs 1 to
 * 8. Both methods end in throw null for any other value, so callers must stay inside those ranges
 * or handle a NullPointerException. getCodeArray hands out the result of g.d(14), and StateVector
 * reads only that array's length to size its slots, so changing the call changes every
 * StateVector's size.
 */
package com.meituan.android.recce;

import androidx.constraintlayout.core.g;

/**
 * toCode and typeName keep no state, so each of their results depends only on the argument.
 */
public final class CodeMapper {

    /**
     * StateVector reads only the length of this array, once, in its static field initialiser.
     */
    public static int[] getCodeArray() {
        return g.d(14);
    }

    /**
     * Delegates unchanged to toCode, so it accepts the same 1 to 126 range and throws the same way
     * outside it.
     */
    public static final int mapCode(int networkInfoType) {
        return toCode(networkInfoType);
    }

    /**
     * Maps by a chain of equality tests in ascending order. Inputs 1 to 88 come back unchanged, so
     * toCode(50) is 50. Inputs 89 to 121 are shifted up by five, so toCode(89) is 94 and
     * toCode(121) is 126, and no input produces 89 to 93. Input 122 gives 130, and 123 to 126 give
     * 1001 to 1004, so toCode(124) is 1002.
     */
    public static int toCode(int input) {
        if (input == 1) {
            return 1;
        }

        if (input == 2) {
            return 2;
        }

        if (input == 3) {
            return 3;
        }

        if (input == 4) {
            return 4;
        }

        if (input == 5) {
            return 5;
        }

        if (input == 6) {
            return 6;
        }

        if (input == 7) {
            return 7;
        }

        if (input == 8) {
            return 8;
        }

        if (input == 9) {
            return 9;
        }

        if (input == 10) {
            return 10;
        }

        if (input == 11) {
            return 11;
        }

        if (input == 12) {
            return 12;
        }

        if (input == 13) {
            return 13;
        }

        if (input == 14) {
            return 14;
        }

        if (input == 15) {
            return 15;
        }

        if (input == 16) {
            return 16;
        }

        if (input == 17) {
            return 17;
        }

        if (input == 18) {
            return 18;
        }

        if (input == 19) {
            return 19;
        }

        if (input == 20) {
            return 20;
        }

        if (input == 21) {
            return 21;
        }

        if (input == 22) {
            return 22;
        }

        if (input == 23) {
            return 23;
        }

        if (input == 24) {
            return 24;
        }

        if (input == 25) {
            return 25;
        }

        if (input == 26) {
            return 26;
        }

        if (input == 27) {
            return 27;
        }

        if (input == 28) {
            return 28;
        }

        if (input == 29) {
            return 29;
        }

        if (input == 30) {
            return 30;
        }

        if (input == 31) {
            return 31;
        }

        if (input == 32) {
            return 32;
        }

        if (input == 33) {
            return 33;
        }

        if (input == 34) {
            return 34;
        }

        if (input == 35) {
            return 35;
        }

        if (input == 36) {
            return 36;
        }

        if (input == 37) {
            return 37;
        }

        if (input == 38) {
            return 38;
        }

        if (input == 39) {
            return 39;
        }

        if (input == 40) {
            return 40;
        }

        if (input == 41) {
            return 41;
        }

        if (input == 42) {
            return 42;
        }

        if (input == 43) {
            return 43;
        }

        if (input == 44) {
            return 44;
        }

        if (input == 45) {
            return 45;
        }

        if (input == 46) {
            return 46;
        }

        if (input == 47) {
            return 47;
        }

        if (input == 48) {
            return 48;
        }

        if (input == 49) {
            return 49;
        }

        if (input == 50) {
            return 50;
        }

        if (input == 51) {
            return 51;
        }

        if (input == 52) {
            return 52;
        }

        if (input == 53) {
            return 53;
        }

        if (input == 54) {
            return 54;
        }

        if (input == 55) {
            return 55;
        }

        if (input == 56) {
            return 56;
        }

        if (input == 57) {
            return 57;
        }

        if (input == 58) {
            return 58;
        }

        if (input == 59) {
            return 59;
        }

        if (input == 60) {
            return 60;
        }

        if (input == 61) {
            return 61;
        }

        if (input == 62) {
            return 62;
        }

        if (input == 63) {
            return 63;
        }

        if (input == 64) {
            return 64;
        }

        if (input == 65) {
            return 65;
        }

        if (input == 66) {
            return 66;
        }

        if (input == 67) {
            return 67;
        }

        if (input == 68) {
            return 68;
        }

        if (input == 69) {
            return 69;
        }

        if (input == 70) {
            return 70;
        }

        if (input == 71) {
            return 71;
        }

        if (input == 72) {
            return 72;
        }

        if (input == 73) {
            return 73;
        }

        if (input == 74) {
            return 74;
        }

        if (input == 75) {
            return 75;
        }

        if (input == 76) {
            return 76;
        }

        if (input == 77) {
            return 77;
        }

        if (input == 78) {
            return 78;
        }

        if (input == 79) {
            return 79;
        }

        if (input == 80) {
            return 80;
        }

        if (input == 81) {
            return 81;
        }

        if (input == 82) {
            return 82;
        }

        if (input == 83) {
            return 83;
        }

        if (input == 84) {
            return 84;
        }

        if (input == 85) {
            return 85;
        }

        if (input == 86) {
            return 86;
        }

        if (input == 87) {
            return 87;
        }

        if (input == 88) {
            return 88;
        }

        // From here on the output is five above the input, e.g. 100 returns 105, up to 121
        // returning 126.
        if (input == 89) {
            return 94;
        }

        if (input == 90) {
            return 95;
        }

        if (input == 91) {
            return 96;
        }

        if (input == 92) {
            return 97;
        }

        if (input == 93) {
            return 98;
        }

        if (input == 94) {
            return 99;
        }

        if (input == 95) {
            return 100;
        }

        if (input == 96) {
            return 101;
        }

        if (input == 97) {
            return 102;
        }

        if (input == 98) {
            return 103;
        }

        if (input == 99) {
            return 104;
        }

        if (input == 100) {
            return 105;
        }

        if (input == 101) {
            return 106;
        }

        if (input == 102) {
            return 107;
        }

        if (input == 103) {
            return 108;
        }

        if (input == 104) {
            return 109;
        }

        if (input == 105) {
            return 110;
        }

        if (input == 106) {
            return 111;
        }

        if (input == 107) {
            return 112;
        }

        if (input == 108) {
            return 113;
        }

        if (input == 109) {
            return 114;
        }

        if (input == 110) {
            return 115;
        }

        if (input == 111) {
            return 116;
        }

        if (input == 112) {
            return 117;
        }

        if (input == 113) {
            return 118;
        }

        if (input == 114) {
            return 119;
        }

        if (input == 115) {
            return 120;
        }

        if (input == 116) {
            return 121;
        }

        if (input == 117) {
            return 122;
        }

        if (input == 118) {
            return 123;
        }

        if (input == 119) {
            return 124;
        }

        if (input == 120) {
            return 125;
        }

        if (input == 121) {
            return 126;
        }

        // A single jump: 122 maps to 130, so the outputs 127 to 129 are never produced.
        if (input == 122) {
            return 130;
        }

        // The last four inputs map to 1001 and upward: 123 gives 1001 and 124 gives 1002.
        if (input == 123) {
            return 1001;
        }

        if (input == 124) {
            return 1002;
        }

        if (input == 125) {
            return 1003;
        }

        // Every input not matched above, including 0, negatives and anything above 126, reaches
        // throw null and raises a NullPointerException; only 126 gets past this check to return
        // 1004.
        if (input != 126) {
            throw null;
        }
        return 1004;

    }

    /**
     * Returns one of eight labels: 1 bluetooth, 2 cellular, 3 ethernet, 4 none, 5 unknown, 6 wifi,
     * 7 wimax, 8 vpn. "unknown" is the ordinary label for 5, not a fallback for unmatched input.
     */
    public static String typeName(int x) {

        if (x == 1) {
            return "bluetooth";
        }

        if (x == 2) {
            return "cellular";
        }

        if (x == 3) {
            return "ethernet";
        }

        if (x == 4) {
            return "none";
        }

        if (x == 5) {
            return "unknown";
        }

        if (x == 6) {
            return "wifi";
        }

        if (x == 7) {
            return "wimax";
        }

        // Inputs outside 1 to 8 throw a NullPointerException via throw null instead of getting a
        // default, so typeName(0) or typeName(9) fails at run time.
        if (x != 8) {
            throw null;
        }
        return "vpn";
    }
}
