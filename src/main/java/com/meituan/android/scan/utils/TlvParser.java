/*
 * Splits a string into consecutive fields of a two-digit type, a two-digit length and a value,
 * keyed by the numeric type. One shared instance is created lazily.
 */
package com.meituan.android.scan.utils;

import android.text.TextUtils;

import com.meituan.android.scan.bean.EmvcoTlvBean;

import java.util.HashMap;
import java.util.Map;

public final class TlvParser {
    private static TlvParser instance;

    private TlvParser() {
    }

    public static TlvParser getInstance() {
        if (instance == null) {
            instance = new TlvParser();
        }

        return instance;
    }

    /**
     * For example, "000201" yields one entry with type 0, length 2 and value "01".
     */
    public final Map<Integer, EmvcoTlvBean> parseTlv(String qrString) {
        if (TextUtils.isEmpty(qrString)) {
            return null;
        }

        HashMap emvcoMpmRequestMap = new HashMap();
        int startIndex = 0;

        // Each round consumes four digits and then length characters. A non-numeric type or
        // length, or a value running past the end, throws and makes the whole parse null.
        while (startIndex < qrString.length()) {
            int type;
            int length;
            String value;
            try {
                int endIndex = startIndex + 2;
                type = Integer.parseInt(qrString.substring(startIndex, endIndex));
                startIndex = endIndex + 2;
                length = Integer.parseInt(qrString.substring(endIndex, startIndex));
                endIndex = startIndex + length;
                value = qrString.substring(startIndex, endIndex);
                startIndex = endIndex;
            } catch (Exception e) {
                return null;
            }

            EmvcoTlvBean tlvBean = new EmvcoTlvBean();
            tlvBean.setType(String.valueOf(type));
            tlvBean.setLength(length);
            tlvBean.setValue(value);
            // A repeated type replaces the earlier entry. The stored type text drops leading
            // zeros, so 00 becomes "0".
            emvcoMpmRequestMap.put(type, tlvBean);
        }

        return emvcoMpmRequestMap;
    }
}
