package com.sankuai.meituan.address;

/**
 * Supplies the current address; PTAddressManager loads it from the service loader under the key
 * "met_address_provider".
 */
public interface PTAddressProvider {

    PTAddressInfo getAddressInfo();
}
