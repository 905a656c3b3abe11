package mtscan.android.meituan.com.onekeylogin;

/**
 * The layouts of the one-key (operator) login pages, by name.
 */
public final class LayoutIds {
    public static final int passport_fragment_elder_operator = R.layout.passport_fragment_elder_operator;
    public static final int passport_fragment_operator = R.layout.passport_fragment_operator;
    public static final int passport_fragment_operator_outer = R.layout.passport_fragment_operator_outer;

    private LayoutIds() {
    }
}
