package com.meituan.android.cashier.common;

/**
 * A cashier product that the cashier page can run (registered by its product key).
 */
public interface ICashier {
}
