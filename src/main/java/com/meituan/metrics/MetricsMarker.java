package com.meituan.metrics;

import java.util.Map;

/**
 * Hears the device's thermal state changes; the state is PowerManager's thermal status as text.
 */
public interface MetricsMarker {

    Map<String, Object> onThermalException(String thermalState);
}
