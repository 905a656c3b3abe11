package com.meituan.passport.outer;

import com.meituan.passport.PassportConfig;

/**
 * The state of the login page embedded in another page ("outer" login): whether it is open, the
 * search keywords of the host page it shows promotions for, and whether it falls back to its own
 * picture instead of a promotion.
 */
public class OuterFragmentStrategy {
    private static final OuterFragmentStrategy INSTANCE = new OuterFragmentStrategy();
    private volatile String keywords = "";
    private volatile boolean showDefaultPicture;

    public static OuterFragmentStrategy getInstance() {
        return INSTANCE;
    }

    public void openOuter(String keywords, boolean showDefaultPicture) {
        this.keywords = keywords == null ? "" : keywords;
        this.showDefaultPicture = showDefaultPicture;
        PassportConfig.setOuter(true);
    }

    /**
     * The embedded login is over (logged in or left).
     */
    public void closeOuter() {
        keywords = "";
        showDefaultPicture = false;
        PassportConfig.setOuter(false);
    }

    public String getKeywords() {
        return keywords;
    }

    public boolean shouldShowDefaultPicture() {
        return showDefaultPicture;
    }
}
