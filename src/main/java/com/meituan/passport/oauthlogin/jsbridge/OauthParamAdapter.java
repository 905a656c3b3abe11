/*
 * Adapter that wraps one object and serves two unrelated callback interfaces. Each method casts
 * the wrapped object to a different type.
 */
package com.meituan.passport.oauthlogin.jsbridge;

import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.oauthlogin.model.OAuthResult;
import com.sankuai.meituan.mtlive.core.JarvisReporter;
import com.sankuai.meituan.mtliveqos.common.JarvisInternals;

public final class OauthParamAdapter implements IParamAction, JarvisInternals {
    public final Object wrapped;

    public OauthParamAdapter(Object obj) {
        this.wrapped = obj;
    }

    @Override // com.meituan.passport.clickaction.IParamAction
    public final Object getParam() {
        // Works only when the wrapped object is an OAuthResult, which is turned into a bind
        // parameter.
        return QQBindJSHandler.createBindParam((OAuthResult) this.wrapped);
    }

    @Override // com.sankuai.meituan.mtliveqos.common.JarvisInternals
    public final void onChanged(boolean changed, String value) {
        // Works only when the wrapped object is a JarvisReporter, which receives the change flag
        // and value.
        JarvisReporter.onVodConfigChanged((JarvisReporter) this.wrapped, changed, value);
    }
}
