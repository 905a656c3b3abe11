/*
 * Runs when a key is first registered. It loads any stored content for the key into memory and
 * also starts a network pull marked as a registration.
 */
package com.meituan.android.paykeqing.core.data;

import com.meituan.android.paykeqing.utils.ParamsBuilder;

import rx.functions.Action1;

final class RegisterAction implements Action1 {

    private static final RegisterAction INSTANCE = new RegisterAction();

    private RegisterAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object param) {

        final String key = (String) param;

        // The load and the pull run independently, and updateIfNewer decides which value stays,
        // whichever arrives first.
        ContentRepository.getInstance().fetch(key)
                .subscribe(SaveContentAction.create(key));

        final ParamsBuilder.ParamsBuilderStep<Object> paramsBuilder = ParamsBuilder.create();
        paramsBuilder.put("source", "register");
        paramsBuilder.put("platform", "portm");
        ContentStore.pull(key, null, paramsBuilder.build());
    }
}
