/*
 * Declares the nested shape of a monitor configuration: a wrapper whose data holds a global switch
 * and per-module switches, each with an optional per-version map, plus a scheduled-report module
 * that adds a period.
 */
package com.sankuai.meituan.skyeye.library.core;

import androidx.annotation.Keep;

import java.util.Map;

final class RuleParserImpl {
    @Keep
    class MonitorConfigBeanWrapper {
        public MonitorConfigBean data;
    }

    @Keep
    class MonitorConfigBean {
        public boolean enabled;
        public Module moduleList;
    }

    @Keep
    class ModuleEnabled {
        /**
         * Uses Boolean rather than boolean, so a missing value stays null instead of becoming
         * false.
         */
        public Boolean enabled;
        public Map<String, Boolean> versionsControl;
    }

    @Keep
    class Module {
        public ModuleEnabled otherBusinessMonitorEnabled;
        public ScheduleReportEnabled scheduleReportEnabled;
    }

    @Keep
    class ScheduleReportEnabled extends ModuleEnabled {
        public int period;
    }
}
