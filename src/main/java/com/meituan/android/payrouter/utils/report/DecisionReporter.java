/*
 * Turns each decision step of a route into one log line and sends it to PayLogger under the router
 * tags. All four dump methods go through the shared log helper and differ only in their step word
 * and the objects they attach. Each object is written with its own toString.
 */
package com.meituan.android.payrouter.utils.report;

import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionData;
import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;

/**
 * Writes each step of a route's decision to the router log: start, the first product, downgrades
 * and the decisions they lead to.
 */
public final class DecisionReporter {
    private static final DecisionReporter INSTANCE = new DecisionReporter();

    private DecisionReporter() {
    }

    public static DecisionReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Builds "decision <step> <trace>" and adds " | value" for each value, in argument order; a
     * null value prints as "null". For example, dumpWhenOriginProduct("t1", d, r) logs "decision
     * origin t1 | " followed by d's text, then " | " and r's text.
     */
    private static void log(String step, String trace, Object... values) {
        StringBuilder message = new StringBuilder("decision ").append(step).append(' ').append(trace);
        for (Object value : values) {
            message.append(" | ").append(value);
        }
        PayLogger.logWithTags(message.toString(), PayLogger.routerTags);
    }

    public void dumpWhenStart(String trace, DecisionData data) {
        log("start", trace, data);
    }

    public void dumpWhenOriginProduct(String trace, DecisionData data, DecisionResult result) {
        log("origin", trace, data, result);
    }

    public void dumpWhenDowngrade(String trace, DecisionData data, DowngradeData downgrade) {
        log("downgrade", trace, data, downgrade);
    }

    /**
     * This is the only step that logs both the downgrade and the result it led to, in that order
     * after the data.
     */
    public void dumpWhenDecision(String trace, DecisionData data, DowngradeData downgrade, DecisionResult result) {
        log("decision", trace, data, downgrade, result);
    }
}
