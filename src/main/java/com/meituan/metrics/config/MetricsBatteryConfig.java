/*
 * Holds the battery, thermal and power-scoring settings that Gson fills from remote JSON. Each
 * section is a small bean whose field initializers supply defaults, so a JSON key that is absent
 * leaves the default in place. An explicit JSON null can still replace a section with null, which
 * is why the two getters check for null before reading. Most sections extend BatteryBean and so
 * share an enable switch and a rate, then add their own tuning fields.
 */
package com.meituan.metrics.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class MetricsBatteryConfig {

    @SerializedName(value = "batteryEnable")
    public BatteryBean batteryEnable = new BatteryBean();

    @SerializedName(value = "bgLongActivity")
    public BgLongActivity bgLongActivity = new BgLongActivity();

    @SerializedName(value = "thermalException")
    public ThermalException thermalException = new ThermalException();

    @SerializedName(value = "cpuException")
    public BatteryBean cpuException = new BatteryBean();

    @SerializedName(value = "powerDownException")
    public PowerDownException powerDownException = new PowerDownException();

    @SerializedName(value = "fgElectricException")
    public BatteryBean fgElectricException = new BatteryBean();

    @SerializedName(value = "hardWareException")
    public BatteryBean hardWareException = new BatteryBean();

    @SerializedName(value = "powerLevelStatistics")
    public PowerLevelStatistics powerLevelStatistics = new PowerLevelStatistics();

    @SerializedName(value = "msiBridgeCount")
    public BatteryBean msiBridgeCount = new BatteryBean();

    @SerializedName(value = "jsNativeCallCount")
    public JsNativeCallCount jsNativeCallCount = new JsNativeCallCount();

    @SerializedName(value = "thermalLoadConfig")
    public ThermalLoadConfig thermalLoadConfig = new ThermalLoadConfig();

    @SerializedName(value = "vendorEnable")
    public VendorEnable vendorEnable = new VendorEnable();

    @SerializedName(value = "thermalGuardConfig")
    public ThermalGuardConfig thermalGuardConfig = new ThermalGuardConfig();

    /**
     * Falls back to 1 when the section is missing or the limit is below 1. For example, a
     * configured 0 or -3 returns 1, and 5 returns 5.
     */
    public int getBatteryLimit() {
        if (powerDownException != null && powerDownException.batteryLimit >= 1) {
            return powerDownException.batteryLimit;
        }
        return 1;
    }

    /**
     * Enforces a floor of 3600. A configured 1800 returns 3600, and 7200 returns 7200; the unset
     * default of 0 also returns 3600.
     */
    public double getBgTimeout() {
        if (bgLongActivity != null && !(bgLongActivity.bgTimeout < 3600)) {
            return bgLongActivity.bgTimeout;
        }
        return 3600;
    }

    /**
     * Base pair of enable switch and rate, used directly by several top-level sections and
     * inherited by most others. By default the section is off with rate 0.
     */
    @Keep
    public static class BatteryBean {
        public boolean enable = false;
        public double rate = 0.0d;
    }

    @Keep
    public static class BgLongActivity extends BatteryBean {
        /**
         * Has no initializer, so it is 0 unless configured, and getBgTimeout turns any value under
         * 3600 into 3600.
         */
        public double bgTimeout;
    }

    @Keep
    public static class ThermalException extends BatteryBean {
        public double jsInfoRate;
        public double batteryRate;
    }

    @Keep
    public static class PowerDownException extends BatteryBean {
        /**
         * Defaults to 0, which getBatteryLimit turns into 1.
         */
        @SerializedName(value = "batteryLimit")
        public int batteryLimit;
    }

    @Keep
    public static class JsNativeCallCount extends BatteryBean {
        /**
         * Stays null when the JSON omits it, because there is no initializer.
         */
        public List<String> whitelist;
    }

    @Keep
    public static class ThermalLoadConfig extends BatteryBean {
        public int dangerLimit = 2000;
        public int threshold = 30;

        public int samplingIntervalForeground = 2;

        public int samplingIntervalBackground = 5;

        public int stackSampleInterval = 5;

        /**
         * Stack tracking probability
         */
        public double stackSampleRate = 0.01;

        public double coolingRate = 0;
        public double lowLoadWeight = 0;

        /**
         * Stays null when the JSON omits it, unlike the numeric fields above, which keep their
         * defaults.
         */
        public Map<String, Double> vendorFactor;
    }

    @Keep
    public static class VendorEnable extends BatteryBean {
        /**
         * Both fields stay null when the JSON omits them.
         */
        public List<String> supportedVendors;
        public String vivoAuthCode;
    }

    @Keep
    public static class ThermalGuardConfig {
        /**
         * enable switch - default off
         */
        public boolean enable = false;

        /**
         * report sample rate
         */
        @SerializedName("report_sample_rate")
        public float reportSampleRate = 1.0f;

        /**
         * Fair threshold
         */
        @SerializedName("fair_threshold")
        public float fairThreshold = 35.0f;

        /**
         * Fair recovery threshold
         */
        @SerializedName("fair_recovery")
        public float fairRecovery = 34.0f;

        /**
         * Serious threshold
         */
        @SerializedName("serious_threshold")
        public float seriousThreshold = 38.0f;

        /**
         * Serious recovery threshold
         */
        @SerializedName("serious_recovery")
        public float seriousRecovery = 37.0f;

        /**
         * Critical threshold
         */
        @SerializedName("critical_threshold")
        public float criticalThreshold = 41.0f;

        /**
         * Critical recovery threshold
         */
        @SerializedName("critical_recovery")
        public float criticalRecovery = 40.0f;

        /**
         * Minimum recovery interval (milliseconds)
         */
        @SerializedName("min_recovery_interval_ms")
        public long minRecoveryIntervalMs = 60000L;

        /**
         * Shell temperature polling interval (milliseconds)
         */
        @SerializedName("shell_temp_poll_interval_ms")
        public long shellTempPollIntervalMs = 10000L;

        /**
         * Fair degradation configuration
         */
        @SerializedName("fair_degrade_config")
        public DegradeConfig fairDegradeConfig = new DegradeConfig();

        /**
         * Serious degradation configuration
         */
        @SerializedName("serious_degrade_config")
        public DegradeConfig seriousDegradeConfig = new DegradeConfig();

        /**
         * Critical degradation configuration
         */
        @SerializedName("critical_degrade_config")
        public DegradeConfig criticalDegradeConfig = new DegradeConfig();

        /**
         * Energy efficiency model map
         */
        @SerializedName("energy_efficiency_model_map")
        public Map<String, Integer> energyEfficiencyModelMap;
    }

    /**
     * One instance exists per degradation level in ThermalGuardConfig. The list starts out empty,
     * so an omitted key yields an empty list rather than null.
     */
    @Keep
    public static class DegradeConfig {
        /**
         * Enabled businesses for each degradation level
         */
        @SerializedName("enabled_businesses")
        public List<String> enabledBusinesses = new ArrayList<>();
    }

    /**
     * The min and max thresholds default to the range 0 to 100. Unlike the other int intervals,
     * interval is a long.
     */
    @Keep
    public static class PowerLevelStatistics extends BatteryBean {
        public int powerLevelInterval = 60;
        public long interval = 60;
        public int cpuUsageInterval = 1;
        public int memoryUsageInterval = 5;
        public int gpuUsageInterval = 10;

        public int minThreshold = 0;
        public int maxThreshold = 100;

        public int reportCount = 5;
        public int topURICount = 10;
        public boolean enableBabelCount = false;
        public boolean getGpuEnable;
        public PowerWeight weight = new PowerWeight();
        public ScoreParams scoreParams = new ScoreParams();
    }

    /**
     * Every field defaults to -1, so a score section that is absent from the JSON keeps -1 in all
     * six curve parameters.
     */
    @Keep
    public static class Params {
        public double minValue = -1;
        public double inflectionPoint = -1;
        public double fullScorePoint = -1;
        public double scoreAtInflection = -1;
        public double exponentBefore = -1;
        public double exponentAfter = -1;
    }

    /**
     * Each of the five entries is its own empty subclass of Params, and their names match the five
     * fields of PowerWeight.
     */
    @Keep
    public static class ScoreParams {
        public CpuUsageAverage cpuUsageAverage = new CpuUsageAverage();
        public MemoryUsageAverage memoryUsageAverage = new MemoryUsageAverage();
        public RequestCount requestCount = new RequestCount();
        public TrafficTotal trafficTotal = new TrafficTotal();
        public LocationCount locationCount = new LocationCount();
    }

    @Keep
    public static class CpuUsageAverage extends Params {

    }

    @Keep
    public static class MemoryUsageAverage extends Params {

    }

    @Keep
    public static class RequestCount extends Params {

    }

    @Keep
    public static class TrafficTotal extends Params {

    }

    @Keep
    public static class LocationCount extends Params {

    }

    /**
     * The default weights add up to exactly 1.0: 0.25 + 0.4 + 0.2 + 0.1 + 0.05.
     */
    @Keep
    public static class PowerWeight {
        public double cpuUsageAverage = 0.25;
        public double memoryUsageAverage = 0.4;
        public double requestCount = 0.2;
        public double trafficTotal = 0.1;
        public double locationCount = 0.05;
    }
}
