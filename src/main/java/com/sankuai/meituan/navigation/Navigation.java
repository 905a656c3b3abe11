/*
 * Finds the NavController for a view by walking up its parents. A controller already stored under
 * nav_controller_view_tag is returned. Otherwise the first view whose plain tag starts with
 * "navigation:" gets a new controller built from the named XML graph, and it is stored there for
 * later lookups.
 */
package com.sankuai.meituan.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * Finds the NavController of a container view, or of the container around a view. The container
 * names its graph in its tag as "navigation:<xml resource name>"; the controller is made on first
 * use and kept on the container.
 */
public final class Navigation {
    private static final String GRAPH_PREFIX = "navigation:";

    private Navigation() {
    }

    @NonNull
    public static NavController findNavController(@NonNull Activity activity, @IdRes int containerId) {
        View container = activity.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("no view " + containerId + " in " + activity);
        }
        return findNavController(container);
    }

    /**
     * The controller of the navigation container that holds view (or is view).
     */
    @NonNull
    public static NavController findNavController(@NonNull View view) {
        // The closest ancestor wins, so a nested container gets its own controller. The loop ends
        // when getParent gives null or a non-View, such as the root's parent.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            View container = (View) v;
            Object controller = container.getTag(R.id.nav_controller_view_tag);
            if (controller instanceof NavController) {
                return (NavController) controller;
            }
            Object tag = container.getTag();
            if (tag instanceof String && ((String) tag).startsWith(GRAPH_PREFIX)) {
                return create(container, ((String) tag).substring(GRAPH_PREFIX.length()));
            }
        }
        throw new IllegalStateException("view " + view + " is not inside a navigation container");
    }

    private static NavController create(View container, String graphName) {
        // The container must sit in a FragmentActivity and have an id, because NavController
        // replaces fragments in the container by that id.
        FragmentActivity activity = activityOf(container.getContext());
        if (activity == null || container.getId() == View.NO_ID) {
            throw new IllegalStateException("a navigation container needs an id inside a FragmentActivity");
        }
        NavController created = new NavController(activity, container.getId());
        Context context = container.getContext();
        // For example, the tag "navigation:main_graph" looks up R.xml.main_graph. An unknown name
        // gives 0, and the controller is still kept, with an empty graph, so every navigate on it
        // throws.
        int graph = context.getResources().getIdentifier(graphName, "xml", context.getPackageName());
        if (graph != 0) {
            created.loadGraph(context, graph);
        }
        container.setTag(R.id.nav_controller_view_tag, created);
        return created;
    }

    private static FragmentActivity activityOf(Context context) {
        // Unwraps base contexts and returns null once one is not a wrapper, e.g. for a view made
        // with the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
