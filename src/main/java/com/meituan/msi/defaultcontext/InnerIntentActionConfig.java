package com.meituan.msi.defaultcontext;

import com.meituan.msi.context.IIntentActionConfig;

/**
 * Base of an app's IIntentActionConfig: web pages open at <scheme>://<host>/web?url=..., and
 * there is no own media action.
 */
public abstract class InnerIntentActionConfig implements IIntentActionConfig {
    @Override
    public String getAppTitansQueryKey() {
        return "url";
    }

    @Override
    public String getAppTitansPath() {
        return "/web";
    }

    @Override
    public String getUgcAction() {
        return null;
    }
}
