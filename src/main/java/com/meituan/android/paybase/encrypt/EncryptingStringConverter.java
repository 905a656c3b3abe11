/*
 * Retrofit converter that returns a String parameter value, prepending a marker prefix only when
 * the device check passes, the value lacks that prefix, and some parameter annotation is Encrypt;
 * otherwise it returns the value unchanged.
 */
package com.meituan.android.paybase.encrypt;

import android.content.Context;

import com.meituan.android.paybase.utils.DeviceInfoUtils;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;
import java.lang.annotation.Annotation;

public final class EncryptingStringConverter implements Converter {

    private Annotation[] annotations;

    private Context context;

    public EncryptingStringConverter(Annotation[] annotation, Context context) {
        // Cloning means later edits to the caller's array don't change what this converter checks;
        // a null array throws here.
        this.annotations = annotation.clone();
        this.context = context;
    }

    @Override
    public Object convert(Object value) throws IOException {
        String realValue = (String) value;
        // Values of @Encrypt parameters get a marker prefix so they are encrypted later on
        if (DeviceInfoUtils.isDebugOrAllowed(this.context.getApplicationContext()) && this.annotations != null
                && !realValue.startsWith(" **need*q encrypt*qq")) {
            // The first non-null Encrypt annotation found decides.
            for (Annotation annotation : annotations) {
                if (annotation != null && Encrypt.class.equals(annotation.annotationType())) {
                    return " **need*q encrypt*qq" + realValue;
                }
            }
            return realValue;
        } else {
            return realValue;
        }
    }
}
