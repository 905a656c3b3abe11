/*
 * Checks that DecryptUtils reverses the pay Encryptor. Data encrypted with an encrypt result's own
 * AES key decrypts back to the map as JSON. Decryption with another result's key, or with a null
 * key, gives null instead of throwing.
 */
package com.meituan.android.neohybrid.neo.http.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.paybase.encrypt.Encryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecryptUtilsTest {

    @Test
    public void whatThePayEncryptorEncryptsDecryptsBackWithItsKeyAndOnlyWithIt() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("card_no", "6222000011112222");
        Encryptor.EncryptResult result = Encryptor.encrypt(data);
        assertTrue(result.isSuccess());

        // The map holds one entry, so the expected JSON has exactly one possible field order.
        assertEquals("{\"card_no\":\"6222000011112222\"}", DecryptUtils.decrypt(result.getAesKey(), result.getEncryptData()));

        Encryptor.EncryptResult other = Encryptor.encrypt(data);
        // This call mixes two faults, a key from a separate encrypt call and ciphertext with "00"
        // appended. The assertion shows only that the two together give null, not which one is
        // enough.
        assertNull(DecryptUtils.decrypt(other.getAesKey(), result.getEncryptData() + "00"));
        assertNull(DecryptUtils.decrypt(null, result.getEncryptData()));
    }
}
