/*
 * Holds one threshold for an algorithm run; the private constructor leaves it readable only
 * through getThreshold.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

/**
 * 算法的执行参数
 */
@Keep
public class AlgorithmConfig {
    private float threshold;

    private AlgorithmConfig(float threshold) {
        this.threshold = threshold;
    }

    public float getThreshold() {
        return threshold;
    }

}
