/*
 * Registers a Horn listener for MTVOD_DEVICE_PERSONA and copies three booleans from its JSON into
 * j.a, j.b and j.c. KsHwUploadTask, MtHwUploadTask and AbTestTask check these flags before doing
 * their work.
 */
package com.sankuai.meituan.video.persona.task;

import com.hihonor.push.sdk.j;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.meituan.video.persona.PersonaManager;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HornRegisterTask extends PersonaTask {
    public HornRegisterTask(PersonaManager manager) {
        super(manager);
    }

    @Override
    public void execute() {
        // execute does not call proceed; the chain continues once, the first time Horn reports b
        // true, even if s does not parse as JSON.
        final AtomicBoolean proceeded = new AtomicBoolean(false);
        Horn.register("MTVOD_DEVICE_PERSONA", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optBoolean falls back to the current value when a key is missing, so a
                        // missing key leaves that flag as it was. For example,
                        // {"mt_enable_add":true} changes only j.b.
                        j.a = jsonObject.optBoolean("ks_enable_add", j.a);
                        j.b = jsonObject.optBoolean("mt_enable_add", j.b);
                        j.c = jsonObject.optBoolean("abtest_enable", j.c);
                    } catch (Exception e) {
                    }
                    if (!proceeded.getAndSet(true)) {
                        proceed();
                    }
                }
            }
        });

    }
}
