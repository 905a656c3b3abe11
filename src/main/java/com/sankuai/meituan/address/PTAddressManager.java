/*
 * On construction, takes the first PTAddressProvider registered under "met_address_provider" and
 * forwards address lookups to it.
 */
package com.sankuai.meituan.address;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public final class PTAddressManager {

    private PTAddressProvider provider;

    public PTAddressManager() {
        new ArrayList<>();
        List<PTAddressProvider> loadServices = ServiceLoader.loadServices(PTAddressProvider.class, "met_address_provider");
        // With a null or empty list, or a null first entry, provider stays null and getAddressInfo
        // returns null.
        if (loadServices != null && loadServices.size() > 0 && loadServices.get(0) != null) {
            this.provider = loadServices.get(0);
        }
    }

    public final PTAddressInfo getAddressInfo() {
        PTAddressProvider pTAddressProvider = this.provider;
        if (pTAddressProvider != null) {
            return pTAddressProvider.getAddressInfo();
        }
        return null;
    }
}
