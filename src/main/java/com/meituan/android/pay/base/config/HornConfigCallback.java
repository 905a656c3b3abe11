/*
 * Turns Horn change notifications into HornConfig values. create pairs a binder with its target
 * and the type to parse into. onChanged compares each payload with the binder's lastValue, then
 * writes the parsed result through setHornValue.
 */
package com.meituan.android.pay.base.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.pay.base.utils.serialize.GsonProvider;

import java.lang.reflect.Type;

/**
 * Applies Horn payloads for one key to its HornConfig, parsing each payload into the bound
 * type.
 */
final class HornConfigCallback
    implements HornCallback
{

    private final HornConfigBinder binder;
    private final HornConfig target;
    private final Type type;

    private HornConfigCallback(HornConfigBinder hornconfigbinder, Type type1, HornConfig hornConfig)
    {
        binder = hornconfigbinder;
        type = type1;
        target = hornConfig;
    }

    public static HornCallback create(HornConfigBinder hornconfigbinder, Type type1, HornConfig hornConfig)
    {
        return new HornConfigCallback(hornconfigbinder, type1, hornConfig);
    }

    @Override
    public final void onChanged(boolean flag, String s)
    {
        // A failed notification or an empty payload is ignored, so the target keeps its previous
        // value.
        if (flag && !TextUtils.isEmpty(s))
        {
            // The same class lock is taken by refreshAll and getOrCreate, so checking and updating
            // lastValue cannot interleave with them or with other callbacks.
            synchronized (HornConfigBinder.class)
            {
                // Skip payloads identical to the last one applied
                if (TextUtils.equals(binder.lastValue, s))
                {
                    return;
                }
                // lastValue is set before parsing, so a payload that failed to parse is skipped if
                // it arrives again.
                binder.lastValue = s;
                try
                {
                    if (type == String.class)
                    {
                        target.setHornValue(s);
                    } else
                    {
                        // Any type other than String is parsed from JSON through the shared Gson.
                        target.setHornValue(GsonProvider.getGsonWithAdapters().fromJson(s, type));
                    }
                }
                catch (Exception exception)
                {
                    // An unparsable payload clears the value to null rather than keeping the old
                    // one.
                    target.setHornValue(null);
                }
            }
        }
    }
}
