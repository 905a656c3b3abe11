/*
 * Stand-in for the app's security SDK (a native library this build does not have). It keeps the
 * application context. App-mode encryption is AES-GCM under the caller's data key, done by the JVM.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MTGuard {
    private static volatile Context context;

    private MTGuard() {
    }

    public static void init(Context context) {
        MTGuard.context = context.getApplicationContext();
    }

    /**
     * Encrypts data with AES-GCM under the data key dk, binding the encrypted data key edk as
     * associated data: a random 12-byte IV followed by the cipher text and its tag. Null when the
     * key or the data can't be used.
     */
    public static byte[] encryptAppMode(byte[] data, byte[] edk, byte[] dk) {
        if (data == null || edk == null || dk == null) {
            return null;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(dk, "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(edk);
            byte[] sealed = cipher.doFinal(data);
            return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
        } catch (Exception e) {
            return null;
        }
    }
}
