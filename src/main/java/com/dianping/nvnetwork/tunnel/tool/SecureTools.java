package com.dianping.nvnetwork.tunnel.tool;

import android.util.Base64;

/**
 * Base64 helpers of the key and signature checks in this package.
 */
public final class SecureTools {

    private SecureTools() {
    }

    /** The bytes of a Base64 text (line breaks allowed); empty for null. */
    public static byte[] decryptBASE64(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.DEFAULT);
    }
}
