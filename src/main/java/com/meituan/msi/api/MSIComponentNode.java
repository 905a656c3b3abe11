/*
 * Tree node for a component that holds its analysis flag, supported env values, scope and source
 * class.
 */
package com.meituan.msi.api;

import java.util.ArrayList;
import java.util.Set;

class MSIComponentNode extends MSINode {
    public MSIComponentNode(String name, ArrayList<MSINode> children) {
        super(name, children);
    }

    /**
     * 是否已经完成解析
     */
    boolean analyzed;
    /**
     * 能够支持的env类型
     */
    Set<String> env;
    /**
     * 可用范围
     */
    String scope;
    /**
     * 原始class对象
     */
    Class<?> originClass;
}
