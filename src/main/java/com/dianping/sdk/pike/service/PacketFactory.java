/*
 * Helpers for packet framing and for Brotli decompression through a service found by
 * ServiceLoader. Packets are built by encoding them into their own buffer through PacketUtils, and
 * are parsed back from a tunnel response or from raw bytes; null input gives a null packet.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvnetwork.TunnelResponse;
import com.dianping.sdk.pike.packet.BaseBean;
import com.dianping.sdk.pike.packet.Packet;
import com.dianping.sdk.pike.util.PacketUtils;
import com.sankuai.meituan.kernel.net.IBrotliService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.util.List;

public final class PacketFactory {

    public static boolean isBrotliSupported() {
        // Only the first service registered under this key is used; a null or empty list, or a
        // null first entry, means no support.
        List brotliList = ServiceLoader.loadServices(IBrotliService.class, "cronet_brotli_service");
        if (brotliList == null || brotliList.isEmpty()) return false;
        IBrotliService brotliService = (IBrotliService) brotliList.get(0);
        if (brotliService == null) {
            return false;
        }

        return brotliService.isSupportBrotli();
    }

    public static int unzipBrotli(File source, File target) {
        List brotliList = ServiceLoader.loadServices(IBrotliService.class, "cronet_brotli_service");
        // With no service available the method returns 20 instead of a value from the service, so
        // a missing list and a null first entry give the same code.
        if (brotliList == null || brotliList.isEmpty()) return 20;
        IBrotliService brotliService = (IBrotliService) brotliList.get(0);
        if (brotliService == null) {
            return 20;
        }

        return brotliService.unzipBrotliFile(source, target);
    }

    public Packet buildPacket(String command, BaseBean sendBean) {
        Packet packet = new Packet(command, sendBean);
        // The encoded bytes are stored on the packet itself, so the returned object carries both
        // the bean and its wire form.
        packet.buffer = PacketUtils.encode(packet);

        return packet;
    }

    public Packet parsePacket(TunnelResponse response) {
        if (response == null) return null;
        return PacketUtils.decode(response.data);
    }

    public Packet parseBytes(byte[] bytes) {
        if (bytes == null) return null;
        return PacketUtils.decode(bytes);
    }
}
