/*
 * Checks how PayResultHelper reads the JSON in an Intent's "pay_result" extra. A status of
 * "success" or "fail" is kept, and a fail also keeps its errorMsg and pay_result_extra. Any other
 * status, an empty object or no extra at all reads as "cancel". An "action" of downgrade reports
 * the mode and dest_cashier_type, and its status reads as cancel whatever the JSON says.
 */
package com.meituan.android.cashier.hybridwrapper.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pay container's "pay_result" reads as success, fail, cancel or a downgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayResultHelperTest {

    /**
     * Wraps the JSON in a fresh Intent under "pay_result", the key that fromIntent reads, so each
     * case below needs only its JSON.
     */
    private static PayResultHelper read(String json) {
        return PayResultHelper.fromIntent(new Intent().putExtra("pay_result", json));
    }

    @Test
    public void theStatusDecidesTheOutcome() {
        assertEquals("success", read("{\"status\":\"success\"}").getStatus());
        PayResultHelper fail = read("{\"status\":\"fail\",\"errorMsg\":\"card declined\",\"pay_result_extra\":\"x\"}");
        assertEquals("fail", fail.getStatus());
        assertEquals("card declined", fail.getErrorMessage());
        assertEquals("x", fail.getExtraData());
        // An unknown status, an object without a status and an Intent without the extra all fall
        // through to the same "cancel".
        assertEquals("cancel", read("{\"status\":\"other\"}").getStatus());
        assertEquals("cancel", read("{}").getStatus());
        assertEquals("cancel", PayResultHelper.fromIntent(new Intent()).getStatus());
    }

    @Test
    public void aDowngradeNamesItsCashierAndLeavesTheStatus() {
        PayResultHelper downgrade = read("{\"action\":\"downgrade\",\"status\":\"success\",\"dest_cashier_type\":\"native_standard_cashier\"}");
        assertEquals("downgrade", downgrade.getDowngradeMode());
        assertEquals("native_standard_cashier", downgrade.getDowngradeUrl());
        // The JSON's status here is "success", yet a downgrade reads as cancel and carries no
        // error message.
        assertEquals("cancel", downgrade.getStatus());
        assertNull(downgrade.getErrorMessage());
    }
}
