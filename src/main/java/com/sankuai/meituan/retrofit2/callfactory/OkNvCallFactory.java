package com.sankuai.meituan.retrofit2.callfactory;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.SwitchableCallFactory;

/**
 * The "oknv" factory: calls go through the nvnetwork (Shark) service, or straight over okhttp
 * once switched off.
 */
public final class OkNvCallFactory implements SwitchableCallFactory {
    private final RawCall.Factory nv;
    private final RawCall.Factory ok;
    private volatile boolean shark = true;

    public OkNvCallFactory(RawCall.Factory nv, RawCall.Factory ok) {
        this.nv = nv;
        this.ok = ok;
    }

    @Override
    public void enableShark(boolean enable) {
        shark = enable;
    }

    @Override
    public RawCall get(Request request) {
        return (shark ? nv : ok).get(request);
    }
}
