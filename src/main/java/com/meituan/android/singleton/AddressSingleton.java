/*
 * Keeps one PTAddressManager for the process, made on first use with double-checked locking.
 */
package com.meituan.android.singleton;

import com.sankuai.meituan.address.PTAddressManager;

/**
 * The process-wide address manager, made on first use.
 */
public final class AddressSingleton {

    private static volatile PTAddressManager instance;

    private AddressSingleton() {
    }

    public static PTAddressManager getInstance() {
        if (instance == null) {
            synchronized (AddressSingleton.class) {
                // The locked second check stops two threads from each making a manager; volatile
                // lets the unlocked check see a fully built one.
                if (instance == null) {
                    instance = new PTAddressManager();
                }
            }
        }
        return instance;
    }
}
