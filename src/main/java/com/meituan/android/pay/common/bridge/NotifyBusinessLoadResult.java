package com.meituan.android.pay.common.bridge;

/**
 * The load result a business page sends through pay.notifyBusinessLoadResult; the handler only
 * checks that the arguments map onto it.
 */
final class NotifyBusinessLoadResult {
}
