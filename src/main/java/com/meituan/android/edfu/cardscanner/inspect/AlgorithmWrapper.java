/*
 * Bundles the algorithm list, their configs and a debug flag into one holder whose fields cannot
 * be reassigned. Both lists are stored by reference, so later changes made by the caller show
 * through.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.AlgorithmConfig;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;

import java.util.List;

/**
 * The algorithms the detector runs on a frame, with their settings.
 */
public final class AlgorithmWrapper {
    public final List<LocalAlgorithm> algorithms;
    public final List<AlgorithmConfig> configs;
    public final boolean debug;

    public AlgorithmWrapper(List<LocalAlgorithm> algorithms, List<AlgorithmConfig> configs, boolean debug) {
        this.algorithms = algorithms;
        this.configs = configs;
        this.debug = debug;
    }
}
