/*
 * Holds one string fixed at creation and returns it from every get call, letting a constant stand
 * wherever a Supplier is expected; a null passed to create comes back as null.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class StringSupplier implements Supplier {
    private final String value;

    private StringSupplier(String str) {
        this.value = str;
    }

    public static Supplier create(String str) {
        return new StringSupplier(str);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return this.value;
    }
}
