/*
 * Stand-in for the certificate-signing SDK's callback (the vendor SDK is not served by any
 * registry). Called members only.
 */
package cn.com.cfca.sdk.hke;

public interface Callback<T> {
    void onResult(T result);

    void onError(HKEException e);
}
