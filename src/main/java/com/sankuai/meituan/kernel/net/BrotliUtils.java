/*
 * Sends Brotli work to the first service registered under "cronet_brotli_service", looking it up
 * again on every call; with no usable service, decode does nothing and support reports false.
 */
package com.sankuai.meituan.kernel.net;

import java.util.List;

public final class BrotliUtils {
    public static byte[] decode(final byte[] source) throws IBrotliService.BrotliException {
        final List<IBrotliService> brotliServices = com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(IBrotliService.class, "cronet_brotli_service");
        if (brotliServices != null && brotliServices.size() > 0) {
            final IBrotliService service = brotliServices.get(0);
            if (service != null) {
                return service.decodeData(source);
            }
        }
        // Reached when the list is null, empty or starts with null, so the input array comes back
        // undecoded.
        return source;
    }

    public static boolean isBrotliSupported() {
        final List<IBrotliService> brotliServices = com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(IBrotliService.class, "cronet_brotli_service");
        if (brotliServices != null && brotliServices.size() > 0) {
            final IBrotliService service = brotliServices.get(0);
            if (service != null) {
                return service.isSupportBrotli();
            }
        }
        return false;
    }
}
