/*
 * Reports the device's IPv4 address to callers through two bridge methods. getIPAddress answers
 * only when connected: it takes the mobile address from NetWorkUtils and otherwise reads the Wi-Fi
 * interface. getLocalIPAddress always reads the Wi-Fi interface and adds its netmask. Both use
 * getWifiAddress to find that interface, and getPrefixMaskAsInet4Address formats the prefix length
 * as a dotted mask.
 */
package com.meituan.msi.api.network;

import android.app.Activity;

import androidx.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.NetWorkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class GetIPAddressAPI implements IMsiApi {
    static final String IP_DEFAULT = "0.0.0.0";
    static final String MASK_DEFAULT = "255.255.255.255";
    public static final int ERR_NO_GET_IP_ADDRESS = 20002;
    public static final int ERR_NO_GET_LOCAL_IP_EXCEPTION = 20001;

    @MsiApiMethod(name = "getIPAddress", response = GetIPAddressResponse.class)
    public void getIPAddress(MsiContext context) {
        Activity activity = context.getActivity();
        // Without an activity the connectivity checks cannot run, so the call fails with 500
        // instead of reporting an address.
        if (activity == null) {
            context.onError(500, "context is null", MSIError.getIgnoreError(58999));
            return;
        }
        // Stays empty when there is no connection or no wlan0 IPv4 address is found, and is still
        // sent as a success in those cases.
        String ip = "";
        if (NetWorkUtils.isNetworkConnected(activity)) {
            if (NetWorkUtils.isMobileConnected(activity)) {
                ip = NetWorkUtils.getIPAddress(true);
            } else {
                try {
                    InterfaceAddress ifAddr = getWifiAddress();
                    if (ifAddr != null) {
                        ip = ifAddr.getAddress().getHostAddress();
                    }
                } catch (Exception e) {
                    ApiLog.loganLogic("getIPAddress error: " + ApiLog.getThrowableInfo(e));
                    context.onError(500, e.getMessage(), MSIError.getGeneralError(ERR_NO_GET_IP_ADDRESS));
                    return;
                }
            }
        }
        GetIPAddressResponse resp = new GetIPAddressResponse();
        resp.ip = ip;
        context.onSuccess(resp);
    }

    /**
     * Unlike getIPAddress, this needs no activity and skips the connectivity check. If no wlan0
     * IPv4 address exists, success is sent with the response fields left as they were.
     */
    @MsiApiMethod(name = "getLocalIPAddress", response = GetLocalIPAddressResponse.class)
    public void getLocalIPAddress(MsiContext context) {
        GetLocalIPAddressResponse resp = new GetLocalIPAddressResponse();
        try {
            InterfaceAddress ifAddr = getWifiAddress();
            if (ifAddr != null) {
                resp.localip = ifAddr.getAddress().getHostAddress();
                resp.netmask = getPrefixMaskAsInet4Address(ifAddr.getNetworkPrefixLength());
            }
            context.onSuccess(resp);
        } catch (Exception e) {
            ApiLog.loganLogic("getLocalIPAddress error: " + ApiLog.getThrowableInfo(e));
            context.onError(500, e.getMessage(), MSIError.getGeneralError(ERR_NO_GET_LOCAL_IP_EXCEPTION));
        }
    }

    /**
     * Returns the last IPv4 address of the first up interface named wlan0, and stops scanning once
     * wlan0 is found. Returns null when there is no such interface or it holds only IPv6
     * addresses. A SocketException from the enumeration goes to the caller, which reports it as an
     * error.
     */
    private InterfaceAddress getWifiAddress() throws SocketException {
        Enumeration<NetworkInterface> infaces = NetworkInterface.getNetworkInterfaces();
        if (infaces != null) {
            while (infaces.hasMoreElements()) {
                NetworkInterface face = infaces.nextElement();
                if (face != null && face.isUp() && "wlan0".equals(face.getName())) {
                    InterfaceAddress ifAddr= null;
                    List<InterfaceAddress> interfaceAddress = face.getInterfaceAddresses();
                    for (InterfaceAddress address : interfaceAddress) {
                        InetAddress addr = address.getAddress();
                        if (addr instanceof Inet4Address) {
                            ifAddr = address;
                        } else {
                            ApiLog.loganLogic("getWifiAddress not v4: " + addr.getHostAddress());
                        }
                    }
                    return ifAddr;
                }
            }
        }
        return null;
    }

    @VisibleForTesting
    String getPrefixMaskAsInet4Address(int prefix) {
        // A value outside 0..32 cannot be an IPv4 prefix, so it is logged and the all-ones mask is
        // returned.
        if (prefix < 0 || prefix > 32) {
            ApiLog.loganLogic("getLocalIPAddress invalid prefix length: " + prefix);
            return MASK_DEFAULT;
        }
        int mask = 0;

        // Shifting >> and << only use bottom 5 bits of length for ints, so handle prefix = 0 fix here separately.
        if (prefix == 0) {
            mask = 0;
        } else {
            // Fills the top prefix bits with ones: prefix 20 gives 0xffffffff << 12 = 0xfffff000,
            // printed as 255.255.240.0.
            mask = 0xffffffff << (32 - prefix);
        }

        // Each octet is shifted down and masked with 0xff, which also drops the sign bits that >>
        // copies in for a negative mask.
        return ((mask >> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }
}
