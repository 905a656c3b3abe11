/*
 * Loads the A/B strategy only when j.c is true, then continues the chain in either case.
 */
package com.sankuai.meituan.video.persona.task;

import com.hihonor.push.sdk.j;
import com.sankuai.meituan.video.persona.PersonaAbTestConfig;
import com.sankuai.meituan.video.persona.PersonaManager;

/**
 * AB测试WO
 */
public final class AbTestTask extends PersonaTask {
    public AbTestTask(PersonaManager manager) {
        super(manager);
    }

    @Override
    public void execute() {
        // HornRegisterTask sets j.c from the abtest_enable key; when it is false, loadAbTest is
        // skipped.
        if (!j.c) {
            proceed();
            return;
        }

        abtest();
        proceed();
    }


    private void abtest() {
        PersonaAbTestConfig.getInstance().loadAbTest(PersonaManager.getInstance().getContext());
    }

}
