/*
 * Chooses between two strings per pair using one static variant value shared by all pairs. select
 * returns the first string only when the value is 0 and the second otherwise.
 */
package com.meituan.android.common.metricx.helpers;

public final class VariantSelector {
    /**
     * Starts at 1; reset restores 1.
     */
    private static int variant = 1;

    private static final VariantSelector INSTANCE = new VariantSelector();

    private VariantSelector() {

    }

    public static VariantSelector getInstance() {
        return INSTANCE;
    }

    public static void reset(){
        variant = 1;
    }

    public final VariantPair createVariant(String str1, String str2) {

        return new VariantPair(str1, str2);
    }

    /**
     * Inner class, so each pair is tied to the selector that created it, though select reads only
     * the static value.
     */
    public final class VariantPair {

        private String str1;
        private String str2;

        VariantPair(String str1, String str2) {

            this.str1 = str1;
            this.str2 = str2;

        }

        public final String select() {
            if (variant == 0) {
                return str1;
            } else {
                return str2;
            }
        }
    }
}
