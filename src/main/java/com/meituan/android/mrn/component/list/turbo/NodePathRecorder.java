/*
 * Keeps the child-index path to the current node as strings. Each forward needs a matching back,
 * and back on an empty path throws.
 */
package com.meituan.android.mrn.component.list.turbo;

import java.util.ArrayList;
import java.util.List;

public class NodePathRecorder {

    private final List<String> nodePath = new ArrayList<>();

    public void back() {
        nodePath.remove(nodePath.size() - 1);
    }

    public void forward(int idx) {
        nodePath.add(String.valueOf(idx));
    }

    public List<String> getNodePath(){
        return nodePath;
    }
}
