/*
 * Static helpers that inspect the payment list of a pay-type page. They decide whether every entry
 * can use the common display, pick an available, default or card entry, look entries up by
 * position or type, and report a pay item before returning its validity. isAllValid drives most
 * choices: findAvailablePayment and getDefaultPayment call it first and then scan the same list
 * with a test that depends on its answer. findPreferredPayment and isPushEnabledCardPay build on
 * findAvailablePayment. Pay types are compared as strings such as cardpay, quickbank and
 * foreigncardpay, and the file also keeps per-Activity string values in one shared synchronized
 * map.
 */
package com.meituan.android.pay.common.payment.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dianping.base.push.pushservice.PayTypeHelper;
import com.dianping.networklog.report.PayItemReporter;
import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.pay.common.payment.bean.SimplePayMethod;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.data.PayTypeCommon;
import com.meituan.android.pay.common.payment.data.PaymentTypeRegistry;
import com.meituan.android.pay.common.selectdialog.PayTypePageCommon;
import com.meituan.android.pay.common.selectdialog.bean.BankListPage;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * All members are static; there is no instance state, and the only shared state is SCREEN_VALUES.
 */
public final class PaymentUtils {
    /**
     * 检查 当前获取的所有的payType，是否使用通用方式展示。<br/> 每一项满足以下任一条件即可：<br/>
     * 1. paytype的 type在 PaymentTypeRegistry.TYPE_AVAILABLE 中。<br/>
     * 2. paytype的 status 是终态。 <br/> 所有项都满足时，使用通用视图展示list。
     *
     * @return 是否是通用应渲染的list
     */
    public static boolean isAllValid(PayTypePageCommon payTypePageCommon) {
        // The page must be non-null. An empty list leaves the result true, so an empty page counts
        // as valid. Example: items (type in TYPE_AVAILABLE, status 2) and (unknown type, status 4)
        // give true, while a single item (unknown type, status 2) gives false.
        List<PayMethodCommon> paymentList = payTypePageCommon.getPaymentList();

        boolean isAllValid = true;

        // 每个PayType查看是否满足上述条件。
        if (!CollectionUtils.isCollectionEmpty(paymentList)) {
            for (PayMethodCommon payment : paymentList) {
                // 不在可知的TYPE中的，且状态不为终态，直接判false
                if (!PaymentTypeRegistry.TYPE_AVAILABLE.contains(payment.getPayType())
                        && !isTerminalStatus(payment.getStatus())) {
                    isAllValid = false;
                    // One failing item is enough to make the result false, so the scan stops
                    // there.
                    break;
                }
            }
        }
        return isAllValid;
    }

    public static boolean isStatusUnavailable(PayMethodCommon paymentCommon) {
        paymentCommon.getStatus();
        paymentCommon.getStatus();
        return false;
    }

    public static boolean isTerminalStatus(int status) {
        // Only the values 1 and 4 count as terminal; every other status, including 0, is
        // non-terminal to the searches in this class.
        return status == 1 || status == 4;
    }

    /**
     * 找到一个可用paytype
     *
     * @return 找到的第一个PayType，没有时返回null
     */
    @Nullable
    public static PayMethodCommon findAvailablePayment(PayTypePageCommon paytypePage) {
        List<PayMethodCommon> paymentList = paytypePage.getPaymentList();

        if (CollectionUtils.isCollectionEmpty(paymentList)) {
            return null;
        }

        boolean isAllValid = isAllValid(paytypePage);
        // In this branch every item is either in TYPE_AVAILABLE or terminal. An item returned here
        // is in TYPE_AVAILABLE and has a non-terminal status.
        if (isAllValid) {
            for (PayMethodCommon payment : paymentList) {
                if (PaymentTypeRegistry.TYPE_AVAILABLE.contains(payment.getPayType())
                        && !isTerminalStatus(payment.getStatus())) {
                    return payment;
                }
            }
        } else {
            // isAllValid was false here, so the list holds an unknown-type item with a
            // non-terminal status. This loop ignores the type and returns that item or an earlier
            // non-terminal one.
            for (PayMethodCommon payment : paymentList) {
                if (!isTerminalStatus(payment.getStatus())) {
                    return payment;
                }
            }
        }
        // Reached on the all-valid path when every known-type item is terminal, for example two
        // items in TYPE_AVAILABLE that both have status 1.
        return null;
    }

    /**
     * 找到第一个可用的item，没有时退回到银行卡支付项
     */
    public static SimplePayMethod findPreferredPayment(PayMethodItem paytypePage) {
        // Returns null when the item has no bank list page. Otherwise it tries
        // findAvailablePayment on that page, then falls back to the page's first cardpay entry,
        // and returns null if neither exists.
        BankListPage bankList = paytypePage.getBankListPage();
        if (bankList != null) {
            BankListPage ele = paytypePage.getBankListPage();
            if (ele != null && !CollectionUtils.isCollectionEmpty(ele.getPaymentList())) {
                List<PayMethodCommon> paytypeCommonList = ele.getPaymentList();
                // checkAvailability runs on every entry before the search below, so that search
                // sees whatever state these calls leave on the items.
                for (PayMethodCommon pc : paytypeCommonList) {
                    pc.checkAvailability();
                }
            }
            SimplePayMethod payMethodCommon = (SimplePayMethod) PaymentUtils.findAvailablePayment(bankList);
            if (payMethodCommon != null) {
                return payMethodCommon;
            }
            // Fallback when no entry passes findAvailablePayment: the first entry whose pay type
            // is cardpay, whatever its status.
            BankListPage bankepage = paytypePage.getBankListPage();
            if (bankepage != null && !CollectionUtils.isCollectionEmpty(bankepage.getPaymentList())) {
                List<PayMethodCommon> ele2 = bankepage.getPaymentList();
                for (PayMethodCommon common : ele2) {
                    if (TextUtils.equals(common.getPayType(), "cardpay")) {
                        return (SimplePayMethod) common;
                    }
                }
            }
        }
        return null;
    }

    public static PayMethodCommon getFirstPayment(PayTypePageCommon paytypePage) {
        List<PayMethodCommon> paymentList = paytypePage.getPaymentList();
        if (!CollectionUtils.isCollectionEmpty(paymentList)) {
            // Returns the first entry without any status or type check, or null for an empty list.
            return paymentList.get(0);
        }
        return null;
    }

    public static PayMethodCommon getPaymentAt(int index, PayTypePageCommon paytypePage) {
        List<PayMethodCommon> paymentList = paytypePage.getPaymentList();
        // Bounds are checked here, so index -1, or index 3 on a three-item list, returns null
        // instead of throwing.
        if (!CollectionUtils.isCollectionEmpty(paymentList) && index >= 0 && index < paymentList
                .size()) {
            return paymentList.get(index);
        }
        return null;
    }

    public static int indexOfPayment(PayMethodCommon payment, PayTypePageCommon paytypePage) {
        List<PayMethodCommon> paymentList = paytypePage.getPaymentList();
        if (!CollectionUtils.isCollectionEmpty(paymentList) && payment != null) {
            // List.indexOf matches with equals and returns the position of the first equal entry,
            // or -1 when none matches; a null payment or an empty list also gives -1.
            return paymentList.indexOf(payment);
        }
        return -1;
    }

    public static PayMethodCommon getDefaultPayment(PayTypePageCommon paytypePage) {
        // This is the only lookup here that tolerates a null page; the other helpers read the
        // page's list directly.
        if (paytypePage == null) {
            return null;
        }

        PayMethodCommon defaultPayment;

        boolean isAllValid = isAllValid(paytypePage);
        // When every item is valid, the first item is taken as is, even if its status is terminal;
        // otherwise the choice goes to findAvailablePayment.
        if (isAllValid) {
            List<PayMethodCommon> paymentList = paytypePage.getPaymentList();

            if (!CollectionUtils.isCollectionEmpty(paymentList)) {
                defaultPayment = paymentList.get(0);
            } else {
                defaultPayment = null;
            }
        } else {
            defaultPayment = findAvailablePayment(paytypePage);
        }

        // A cardpay result is never returned as the default. Example: an all-valid list (cardpay,
        // X) picks cardpay first, so the method returns null even though X follows.
        if (defaultPayment != null && !"cardpay".equals(
                defaultPayment.getPayType())) {
            return defaultPayment;
        } else {
            return null;
        }
    }

    /**
     * 获取当前pay页面状态。<br/> - 1 正常 - 2 错误 - 3 不可支付
     */
    public static int getPaymentStatus(PayTypePageCommon payTypePageCommon) {
        // An empty list yields 2, and any non-empty list yields 1.
        List<PayMethodCommon> paymentList = payTypePageCommon.getPaymentList();
        if (CollectionUtils.isCollectionEmpty(paymentList)) {
            return 2;
        }

        for (PayMethodCommon payType : paymentList) {
            payType.getStatus();
        }

        if (paymentList.size() == 0) {
            return 3;
        }

        return 1;
    }

    /**
     * 查找如果存在[银行卡]支付项，返回
     */
    public static PayMethodCommon findCardPayItem(PayTypePageCommon payTypePageCommon) {
        List<PayMethodCommon> paymentsList = payTypePageCommon.getPaymentList();
        if (CollectionUtils.isCollectionEmpty(paymentsList)) {
            return null;
        }

        // Null entries are skipped, so a list holding only nulls returns null rather than
        // throwing.
        for (PayMethodCommon paymentCommon : paymentsList) {
            if (paymentCommon == null) {
                continue;
            }

            // TextUtils.equals treats one null argument as unequal, so an entry with a null pay
            // type never matches.
            if (TextUtils.equals("cardpay", paymentCommon.getPayType())) {
                return paymentCommon;
            }
        }

        return null;
    }

    //是否有信用卡或者海外的支付项
    public static boolean hasQuickBankOrForeignCard(PayTypePageCommon payTypePageCommon) {
        List<PayMethodCommon> paymentsList = payTypePageCommon.getPaymentList();
        if (CollectionUtils.isCollectionEmpty(paymentsList)) {
            return false;
        }
        // Stops at the first entry whose type is quickbank or foreigncardpay; null entries and an
        // empty list give false.
        for (PayMethodCommon paymentCommon : paymentsList) {
            if (paymentCommon == null) {
                continue;
            }

            if (TextUtils.equals(paymentCommon.getPayType(), "quickbank")
                    || TextUtils.equals(paymentCommon.getPayType(), "foreigncardpay")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a mixed list and tests only PayMethodCommon entries; other objects and nulls fail
     * instanceof and are passed over. Whatever the name says, a foreigncardpay entry also makes
     * the result true.
     */
    public static boolean hasQuickBankInList(List<Object> dataSource) {
        if (CollectionUtils.isCollectionEmpty(dataSource)) {
            return false;
        }
        for (Object obj : dataSource) {
            if (obj instanceof PayMethodCommon) {
                PayMethodCommon paymentCommon = (PayMethodCommon) obj;
                if (TextUtils.equals(paymentCommon.getPayType(), "quickbank") ||
                        TextUtils.equals(paymentCommon.getPayType(), "foreigncardpay")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean logPaymentBean(PayTypeCommon payTypeCommon) {
        // Any PayMethodItem is reported before its validity is read, so invalid items are reported
        // too. The reporter is chosen by whether PayTypeHelper counts the pay type as standard,
        // and other types are neither reported nor valid.
        if (payTypeCommon instanceof PayMethodItem) {
            PayMethodItem payMethodItem = (PayMethodItem) payTypeCommon;

            if (!PayTypeHelper.isStandardPayType(
                    payMethodItem.getPayType())) {
                PayItemReporter.reportItem(
                        payMethodItem);
            } else {
                PayItemReporter.reportStandardItem(
                        payMethodItem);
            }

            return payMethodItem.isValid();
        }
        return false;
    }

    /**
     * 判断指定的PayItem类型是否符合，且其中能找到首选的支付项。
     *
     * @param payTypeCommon paytype
     * @return true，类型符合且存在首选支付项，false，其他情况
     */
    public static boolean isPushEnabledCardPay(PayTypeCommon payTypeCommon) {
        // True only when all three hold: the item is a PayMethodItem, PayTypeHelper counts its pay
        // type as a bank-select type, and findPreferredPayment finds an available or cardpay
        // entry. That call also runs checkAvailability on the bank page's entries.
        if (payTypeCommon instanceof PayMethodItem
                && PayTypeHelper.isBankSelectType(payTypeCommon.getPayType())
                ) {
            return PaymentUtils.findPreferredPayment((PayMethodItem) payTypeCommon) != null;
        }

        return false;
    }

    /** Values a payment keeps for its screen (attach_params, is_payed, the outer params). */
    private static final Map<android.app.Activity, Map<String, String>> SCREEN_VALUES = new WeakHashMap<>();

    /**
     * The outer map holds its Activity keys weakly, so an Activity's values go once the Activity
     * is no longer strongly reachable. All three accessors synchronize on the class because
     * WeakHashMap is not thread-safe. A null Activity or key is ignored, and a null value is
     * stored as is.
     */
    public static synchronized void saveValue(android.app.Activity activity, String key, String value) {
        if (activity == null || key == null) {
            return;
        }
        Map<String, String> values = SCREEN_VALUES.get(activity);
        if (values == null) {
            // The inner map is created with the first value saved for an Activity. Later saves
            // reuse it, and saving an existing key replaces its value.
            SCREEN_VALUES.put(activity, values = new HashMap<>());
        }
        values.put(key, value);
    }

    public static synchronized void removeValue(android.app.Activity activity, String key) {
        Map<String, String> values = activity == null ? null : SCREEN_VALUES.get(activity);
        if (values != null) {
            // Removing the last key leaves an empty inner map in place; it goes only with the
            // Activity entry.
            values.remove(key);
        }
    }

    public static synchronized String getValue(android.app.Activity activity, String key) {
        Map<String, String> values = activity == null ? null : SCREEN_VALUES.get(activity);
        // Returns null when the Activity is null, has no values or lacks the key, and also when
        // null was stored, so these cases can't be told apart.
        return values == null ? null : values.get(key);
    }

    /** Keeps each outer param of the desk answer for the screen. */
    public static void saveOuterParams(android.app.Activity activity, Map<String, String> outerParams) {
        // Each entry is saved by its own saveValue call, so the lock is held per entry only. A
        // null map is ignored, and entries with a null key are skipped.
        if (outerParams != null) {
            for (Map.Entry<String, String> entry : outerParams.entrySet()) {
                saveValue(activity, entry.getKey(), entry.getValue());
            }
        }
    }
}
