package com.meituan.android.paybase.encrypt;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncryptingStringConverterTest {

    @SuppressWarnings("unused")
    private static void request(@Encrypt String secret, String plain) {
    }

    @Test
    public void onlyEncryptValuesAreMarkedAndOnlyOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Annotation[][] params = EncryptingStringConverterTest.class
                .getDeclaredMethod("request", String.class, String.class).getParameterAnnotations();
        EncryptingStringConverter secret = new EncryptingStringConverter(params[0], context);
        EncryptingStringConverter plain = new EncryptingStringConverter(params[1], context);

        String marked = (String) secret.convert("6222");
        assertEquals(EncryptInterceptor.MARKER + "6222", marked);
        assertEquals(marked, secret.convert(marked));
        assertEquals("6222", plain.convert("6222"));
    }
}
