/*
 * Packs an outgoing TunnelRequest into an encrypted binary frame: it builds SecureProtocolData
 * flagged as a pike binary upload, gzips the body when PikeConfig.zipType is 5, encrypts the data
 * with the owner's secure protocol and wraps the result with BinaryPacketUtils. attach and detach
 * do nothing.
 */
package com.dianping.sdk.pike.service;

import com.dianping.nvbinarytunnel.BinaryPacketUtils;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvnetwork.tnold.TunnelPacker;
import com.dianping.nvnetwork.tnold.zip.gzip.GzipUtils;
import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.sdk.pike.ErrorMapper;
import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.util.MonitorUtils;

public final class SecurePacketCodec extends TunnelPacker {

    @Override
    public final Object pack(Object packetCodec, Object request) throws Exception {
        TunnelRequest packet = (TunnelRequest) request;

        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.PIKE_BINARY_UP.getType();
        data.isSecure = true;

        byte[] bodyData = packet.data;
        if (PikeConfig.zipType == 5) {
            byte[] gzippedData;
            try {
                gzippedData = GzipUtils.compress(bodyData);
                // A compressed result that is not shorter is replaced by the raw body, e.g. a
                // 10-byte body that gzips to 30 bytes is sent as the original 10 bytes.
                if (gzippedData.length >= bodyData.length) {
                    gzippedData = bodyData;
                }
            } catch (Throwable e) {
                MonitorUtils.report("pike_err", -6, 0, 0, 0, "", ErrorMapper.toErrorString(e));
                ErrorMapper.logError("PikePacker", "compress failed.", e);
                gzippedData = bodyData;
            }

            // The gzip result is only marked as zipped when it is smaller than the raw body.
            data.zip = gzippedData.length >= bodyData.length ? -1 : 5;
            data.source = gzippedData;
        } else {
            data.zip = -1;
            data.source = bodyData;
        }

        // owner is inherited from TunnelPacker; exceptions from encryption or wrapping are not
        // caught and leave pack through its throws clause.
        return BinaryPacketUtils.wrap(owner.getSecureProtocol().encrypt(data));
    }

    public SecurePacketCodec(PackerCallback callback) {
        super(callback);
    }

    @Override
    public final void attach(Object packetCodec) {
    }

    @Override
    public final void detach(Object packetCodec) {
    }
}
