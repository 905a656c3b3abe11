/*
 * Builds a view-type string for a list item from the expression nodes in its template. On first
 * use it walks the node tree for MRNListExpression nodes and records their "lif" or "lnotif" key
 * paths. Each call then evaluates those paths against the binding context and writes their
 * truthiness as JSON-like text. Items whose conditions come out the same therefore share a string,
 * and with it a view type.
 */
package com.meituan.android.mrn.component.list.turbo;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * 遍历非Child的Prop找到对应的ListIf和NotListIf，
 * 将JSON通过递归下降的算法输出 类似于字符串
 * {
 * ListIf.p1: Boolean
 * ListIf.p2: Boolean
 * NotListIf.p1:Boolean
 * }
 */
public class ViewTypeStrCalculator {
    //的缓存，假设LayoutType只和keyPaths有关
    List<String> keyPathsCache;

    public ViewTypeStrCalculator() {

    }

    private List<String> findExpressionNodeKeyPaths(TurboNode node) {
        ArrayList<String> keyPaths = new ArrayList<>();

        traverseDsl(node, new Func1<String, Void>() {
            @Override
            public Void call(String s) {
                keyPaths.add(s);
                return null;
            }
        });

        return keyPaths;
    }

    /**
     * Null is false; any map or array, even an empty one, is true; a string is true when
     * non-empty; a number when non-zero; a Boolean as it is; any other type is false.
     */
    private static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        } else if (value instanceof Map) {
            return true;
        } else if (value instanceof Collection) {
            return true;
        } else if (value instanceof ReadableArray) {
            return true;
        } else if (value instanceof ReadableMap) {
            return true;
        } else if (value instanceof String) {
            return ((String) value).length() > 0;
        } else if (value instanceof Number) {
            double doubleValue = ((Number) value).doubleValue();
            return doubleValue != 0;
        } else if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    private void traverseDsl(TurboNode node, Func1<String, Void> callback) {
        if ("MRNListExpression".equals(node.mModuleName)) {
            ReadableMap map = node.rawProps;
            if (map != null) {
                // "lif" wins when both keys exist; an expression node with neither key ends the
                // walk here and its children are skipped, while a node with null rawProps still
                // has its children visited.
                if (map.hasKey("lif")) {
                    callback.call(map.getString("lif"));
                } else if (map.hasKey("lnotif")) {
                    callback.call(map.getString("lnotif"));
                } else {
                    return;
                }
            }
        }

        List<TurboNode> children = node.mChildren;
        if (children == null || children.size() == 0) {
            return;
        }
        final int size = children.size();
        for (int i = 0; i < size; i++) {
            TurboNode child = children.get(i);
            traverseDsl(child, callback);
        }
    }

    public String getViewTypeStr(BindingContext context, TurboNode node) {
        // The paths come from whichever node is passed first and are kept for all later calls on
        // this instance.
        if (keyPathsCache == null) {
            keyPathsCache = this.findExpressionNodeKeyPaths(node);
        }

        StringBuilder sb = new StringBuilder();
        boolean isFirstNode = true;
        sb.append("{");
        for (String keyPath : keyPathsCache) {
            if (isFirstNode) {
                isFirstNode = false;
            } else {
                sb.append(",");
            }
            Dynamic dynamic = DSLBinder.getDynamicFromExpression(context, keyPath);
            Object realValue = ValueAccessorManager.unwrapDynamic(dynamic);
            boolean value = toBoolean(realValue);
            // For paths ["a.show","b"] evaluating to 1 and "" the result is
            // {"a.show":true,"b":false}; with no paths it is "{}".
            sb.append("\"").append(keyPath).append("\":").append(value ? "true" : "false");
        }
        sb.append("}");
        return sb.toString();
    }
}
