package com.meituan.metrics.sampler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number format of sampled values: two decimals at most.
 */
public final class SampleFormat {
    public static final DecimalFormat formatter = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    private SampleFormat() {
    }
}
