/*
 * Renders the task dependency graph as Graphviz DOT text and packs it, URI-encoded, into the
 * fragment of a Graphviz Online link. Each dependency becomes an edge from the prerequisite to the
 * dependent task, and tasks with no prerequisites hang off a synthetic Start node. Node names are
 * cached per task, so each task keeps one unique label across the whole export.
 */
package com.meituan.msc.common.aov_task;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.task.AsyncTask2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class GraphvizExporter {
    private final TaskDependGraph graph;
    private final HashMap<AsyncTask2<?>, String> nameCache = new HashMap<>();
    private final HashSet<String> usedNames = new HashSet<>();

    public GraphvizExporter(TaskDependGraph graph) {
        this.graph = graph;
    }

    /**
     * Example: two tasks both named Load get Load and Load_123, where the suffix is the task's
     * hash. A name with spaces is quoted, and the suffix goes before the closing quote, giving
     * "Load page_123". A task literally named Start is also suffixed so it cannot merge with the
     * synthetic root node.
     */
    private String getNodeName(@NonNull AsyncTask2<?> task) {
        String name = nameCache.get(task);
        if (name == null) {
            name = task.getName();
            if (name.indexOf(' ') >= 0) {
                name = "\"" + name + "\"";
            }
            if (usedNames.contains(name) || TextUtils.equals(name, "Start")) {
                if (name.indexOf(' ') >= 0) {
                    name = name.substring(0, name.length() - 1) + "_" + task.hashCode() + "\"";
                } else {
                    name = name + "_" + task.hashCode();
                }
            }
            usedNames.add(name);
            nameCache.put(task, name);
        }
        return name;
    }

    /**
     * 将依赖关系图转换为Graphviz Online的URL链接
     */
    public final String toGraphvizUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://dreampuf.github.io/GraphvizOnline/?engine=dot");
        builder.append('#');

        // 写入任务依赖流程图
        HashSet<AsyncTask2<?>> isolateTask = new HashSet<>();
        StringBuilder graphvizBuilder = new StringBuilder();
        graphvizBuilder.append("digraph MSC {\n");
        for (Map.Entry<AsyncTask2<?>, List<AsyncTask2<?>>> entry : graph.getDependencyMap().entrySet()) {
            AsyncTask2<?> depended = entry.getKey();
            List<AsyncTask2<?>> dependList = entry.getValue();
            for (AsyncTask2<?> task : dependList) {
                graphvizBuilder
                        .append(getNodeName(task))
                        .append(" -> ")
                        .append(getNodeName(depended))
                        .append(";\n");
                isolateTask.add(task);
            }
            // A task with an empty dependency list gets an edge from Start, so the roots of the
            // graph are visible.
            if (dependList.isEmpty()) {
                graphvizBuilder
                        .append("Start")
                        .append(" -> ")
                        .append(getNodeName(depended))
                        .append(";\n");
            }
            isolateTask.add(depended);
        }
        for (AsyncTask2<?> task : graph.getTasks()) {
            if (!isolateTask.contains(task)) {
                graphvizBuilder
                        .append(getNodeName(task))
                        .append(";\n");
            }
        }
        graphvizBuilder.append("}");
        // Encoding is needed because the DOT text holds newlines, quotes, spaces and braces that
        // cannot sit raw in a URL fragment.
        String encode = Uri.encode(graphvizBuilder.toString());
        builder.append(encode);
        return builder.toString();
    }

}
