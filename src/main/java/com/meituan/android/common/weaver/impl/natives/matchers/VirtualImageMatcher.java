/*
 * Accepts virtual drawable nodes that carry an icon and reports them with type code "NI".
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.android.common.weaver.interfaces.virtual.DrawableVirtualNode;

public final class VirtualImageMatcher extends VirtualNodeMatcher {
    @Override
    public final boolean matches(BaseVirtualNode vNode) {
        if (!(vNode instanceof DrawableVirtualNode)) {
            return false;
        }
        final DrawableVirtualNode virtualNode = (DrawableVirtualNode) vNode;
        // A drawable node without an icon fails, as does any other node type.
        return virtualNode.getIcon() != null;
    }

    @Override
    public final String getTypeCode() {
        return "NI";
    }
}
