/*
 * Base tree node with a name and an ordered child list, searched by exact name.
 */
package com.meituan.msi.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿照DOM节点，抽象MSINode树，提供遍历接口
 */
class MSINode {

    public MSINode(String name, ArrayList<MSINode> children) {
        this.name = name;
        this.children = children;
    }

    final String name;
    final List<MSINode> children;

    /**
     * Linear scan that returns the first child whose name matches. Duplicate names shadow later
     * children, and a null name or an empty child list gives null.
     */
    public MSINode findChild(String name) {
        if (name == null || children == null || children.isEmpty()) {
            return null;
        }

        for (int i = 0; i < children.size(); i++) {
            if (name.equals(children.get(i).name)) {
                return children.get(i);
            }
        }
        return null;
    }


}
