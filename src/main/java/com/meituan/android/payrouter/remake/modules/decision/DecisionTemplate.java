/*
 * Strategy the decision controller drives: prepared when built, restored and attached on start,
 * told of successful results, and asked for a last fallback.
 */
package com.meituan.android.payrouter.remake.modules.decision;

import android.os.Bundle;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

public interface DecisionTemplate {

    DecisionResult getFinalDowngrade();

    void prepare();

    void attach(DecisionController controller);

    void onResult(DecisionResult result);

    void restoreState(Bundle state);
    
}
