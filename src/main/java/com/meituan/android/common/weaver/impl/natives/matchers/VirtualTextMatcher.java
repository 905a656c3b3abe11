/*
 * Accepts virtual text nodes whose text, or content when the text is empty, passes the shared text
 * filters, and reports them as "NT".
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.utils.ScreenUtils;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.android.common.weaver.interfaces.virtual.TextVirtualNode;

public final class VirtualTextMatcher extends VirtualNodeMatcher {
    @Override
    public final boolean matches(BaseVirtualNode vNode) {
        if (!(vNode instanceof TextVirtualNode)) {
            return false;
        }
        final TextVirtualNode textDescribable = (TextVirtualNode) vNode;
        // 文本为空时使用备用内容
        CharSequence text = textDescribable.getText();
        if (TextUtils.isEmpty(text))
            text = textDescribable.getContent();
        // Needs a trimmed length above 1, no entry in ignoredTexts and no remote filter match. A
        // node whose text and content are both empty, or just ".", fails.
        return !TextUtils.isEmpty(text) &&
                TextUtils.getTrimmedLength(text) > 1 && // filter out EMPTY, dot(.) and single character
                !ScreenUtils.ignoredTexts.contains(text) && // 过滤忽略的文本
                !RemoteConfig.INSTANCE.isTextFiltered(text.toString());
    }

    @Override
    public final String getTypeCode() {
        return "NT";
    }
}
