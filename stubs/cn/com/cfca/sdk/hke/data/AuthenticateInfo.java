/*
 * Stand-in for the certificate-signing SDK's authentication result (the vendor SDK is not served
 * by any registry). PIN states: 1 usable, 3 locked, 4 locked for good.
 */
package cn.com.cfca.sdk.hke.data;

public class AuthenticateInfo {
    private final int pinState;

    public AuthenticateInfo(int pinState) {
        this.pinState = pinState;
    }

    public int getPinState() {
        return pinState;
    }
}
