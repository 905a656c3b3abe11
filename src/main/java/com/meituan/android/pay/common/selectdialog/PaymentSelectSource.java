/*
 * Wraps a page so the dialog gets a title and the current method along with the list; the list
 * itself is passed through from the page.
 */
package com.meituan.android.pay.common.selectdialog;

import com.meituan.android.pay.common.payment.data.PayMethodCommon;

import java.util.List;

/**
 * What the choose-a-method dialog lists: a page of methods, the one chosen now and the title.
 */
public final class PaymentSelectSource implements PayTypePageCommon {
    private final PayTypePageCommon page;
    private final PayMethodCommon current;
    private final String title;

    /**
     * Any of the three values may be null; they are set once here and never changed.
     */
    public PaymentSelectSource(PayTypePageCommon page, PayMethodCommon current, String title) {
        this.page = page;
        this.current = current;
        this.title = title;
    }

    public PayTypePageCommon getPage() {
        return page;
    }

    public PayMethodCommon getCurrent() {
        return current;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public List<PayMethodCommon> getPaymentList() {
        // A null page yields a null list rather than an exception.
        return page == null ? null : page.getPaymentList();
    }
}
