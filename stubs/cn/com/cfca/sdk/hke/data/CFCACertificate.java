/*
 * Stand-in for the certificate-signing SDK's certificate (the vendor SDK is not served by any
 * registry): a serial number and the public key of the device's signing key.
 */
package cn.com.cfca.sdk.hke.data;

public class CFCACertificate {
    private final String serialNumber;
    private final String publicKey;

    public CFCACertificate(String serialNumber, String publicKey) {
        this.serialNumber = serialNumber;
        this.publicKey = publicKey;
    }
}
