/*
 * Holds the login pages' appearance options in volatile static fields. These fields are written
 * only through the one shared Builder and read through static getters. There is no build step:
 * each setter writes its static field immediately, so chained calls change global state at once. A
 * later call overrides an earlier one for every page that reads afterwards. The defaults show
 * every button and entrance, with no title and a priority of 0.
 */
package com.meituan.passport;

import android.view.View;

/**
 * How the app wants the login pages to look: their title, which entrances and buttons they show,
 * and which login way comes first (displayPriority, 0 for the default order).
 */
public class PassportUIConfig {
    /**
     * Null until the app sets a title.
     */
    private static volatile String title;
    private static volatile boolean showHelpButton = true;
    /**
     * Null unless set, so readers must handle the case where there is no listener.
     */
    private static volatile View.OnClickListener helpButtonClickListener;
    private static volatile boolean showOtherLogin = true;
    private static volatile boolean showEntranceOnDynamic = true;
    private static volatile boolean showEntranceOnPassword = true;
    private static volatile boolean showCannotAcceptPhone = true;
    private static volatile int displayPriority = 0;

    /**
     * The whole process shares one builder; getBuilder returns the same object each time, so two
     * callers configure the same state.
     */
    private static final Builder BUILDER = new Builder();

    public static Builder getBuilder() {
        return BUILDER;
    }

    public static String getTitle() {
        return title;
    }

    public static boolean showHelpButton() {
        return showHelpButton;
    }

    public static View.OnClickListener getHelpButtonClickListener() {
        return helpButtonClickListener;
    }

    public static boolean showOtherLogin() {
        return showOtherLogin;
    }

    public static boolean showEntranceOnDynamic() {
        return showEntranceOnDynamic;
    }

    public static boolean showEntranceOnPassword() {
        return showEntranceOnPassword;
    }

    public static boolean showCannotAcceptPhone() {
        return showCannotAcceptPhone;
    }

    public static int displayPriority() {
        return displayPriority;
    }

    /**
     * Each setter takes effect at once for the pages opened afterwards.
     */
    public static class Builder {
        public Builder title(String value) {
            title = value;
            return this;
        }

        public Builder showHelpButton(boolean value) {
            showHelpButton = value;
            return this;
        }

        public Builder helpButtonClickListener(View.OnClickListener listener) {
            helpButtonClickListener = listener;
            return this;
        }

        public Builder showOtherLogin(boolean value) {
            showOtherLogin = value;
            return this;
        }

        public Builder showEntranceOnDynamic(boolean value) {
            showEntranceOnDynamic = value;
            return this;
        }

        public Builder showEntranceOnPassword(boolean value) {
            showEntranceOnPassword = value;
            return this;
        }

        public Builder showCannotAcceptPhone(boolean value) {
            showCannotAcceptPhone = value;
            return this;
        }

        /**
         * Any int is stored as given; no range check is made here.
         */
        public Builder displayPriority(int value) {
            displayPriority = value;
            return this;
        }
    }
}
