/*
 * Destroys each engine it receives through EngineUtils.destroyRuntime, always with reason
 * LOGIN_STATUS_CHANGE, which is held in a fixed field.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.common.support.java.util.function.Consumer;

/**
 * 登录状态改变时尝试销毁engine
 */
final class LoginStatusChangeConsumer implements Consumer<MSCEngine> {
    final RuntimeDestroyReason destroyReason = RuntimeDestroyReason.LOGIN_STATUS_CHANGE;

    @Override
    public final void accept(MSCEngine runtime) {
        EngineUtils.destroyRuntime(runtime, destroyReason);
    }
}
