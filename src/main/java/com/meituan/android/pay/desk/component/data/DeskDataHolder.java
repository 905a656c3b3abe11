package com.meituan.android.pay.desk.component.data;

import com.meituan.android.pay.model.bean.CashDeskInfoBean;

/**
 * The pay desk currently showing (one at a time in the app), so that the steps opened from it
 * (such as the fingerprint check) know whether the desk is still up.
 */
public final class DeskDataHolder {

    private static volatile CashDeskInfoBean desk;
    private static volatile boolean showing;

    private DeskDataHolder() {
    }

    /** A desk opens with its bean. */
    public static void showDesk(CashDeskInfoBean bean) {
        desk = bean;
        showing = true;
    }

    /**
     * True while a desk is showing; with a bean, only when that bean is the desk's (null asks
     * about any desk).
     */
    public static boolean isDeskShowing(CashDeskInfoBean bean) {
        return showing && (bean == null || bean == desk);
    }

    public static CashDeskInfoBean getDesk() {
        return desk;
    }

    public static void clearDesk() {
        showing = false;
        desk = null;
    }
}
