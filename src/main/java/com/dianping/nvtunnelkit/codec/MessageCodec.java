/*
 * Codec contract: decode maps one input and its opcode to outputs added to a list, and factories
 * make new codecs.
 */
package com.dianping.nvtunnelkit.codec;

import java.util.List;

public interface MessageCodec<C, IN, OUT> {

    void decode(C c, int opcode, IN decoded, List<OUT> out) throws Exception;

    void onAttach(C c);

    void onDetach(C c);

    public interface CodecFactory<C, IN, OUT> {
        MessageCodec<C, IN, OUT> create();
    }
}
