/*
 * Keeps a graph of destinations read from XML, plus a back stack that tracks the fragment
 * manager's. navigate replaces the container's fragment and pushes the destination; it adds the
 * transaction to the fragment back stack for every page but the first. navigateUp pops both stacks
 * together, and each change is passed to the listeners. loadGraph has to fill the graph first,
 * otherwise every navigate throws.
 */
package com.sankuai.meituan.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sankuai.meituan.navigation.common.NavDestination;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Moves a container view between the pages of its graph: each navigate shows the destination's
 * fragment in the container and remembers the way back; navigateUp goes back one page.
 */
public class NavController {

    public interface OnNavigatedListener {
        void onNavigated(@NonNull NavController controller, @NonNull NavDestination destination);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final FragmentActivity activity;
    @IdRes
    private final int containerId;
    /**
     * Keyed by destination id; a later fragment element with the same id replaces the earlier one.
     */
    private final Map<Integer, NavDestination> graph = new HashMap<>();
    /**
     * The top is the current page. Once non-empty, it holds one more entry than the fragment
     * back-stack entries added here.
     */
    private final Deque<NavDestination> backStack = new ArrayDeque<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while dispatch is iterating.
     */
    private final List<OnNavigatedListener> listeners = new CopyOnWriteArrayList<>();

    NavController(FragmentActivity activity, @IdRes int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    /**
     * Reads a graph: an XML resource whose "fragment" elements give android:id, android:name (the
     * fragment class, loaded when first shown) and android:label.
     */
    void loadGraph(Context context, int xmlRes) {
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            // Walks every parser event, so fragment start tags at any depth become destinations.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"fragment".equals(parser.getName())) {
                    continue;
                }
                // An element without android:id is stored under id 0.
                int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                String name = parser.getAttributeValue(ANDROID_NS, "name");
                int labelRes = parser.getAttributeResourceValue(ANDROID_NS, "label", 0);
                // A label given as a string resource is resolved to its text; otherwise the
                // literal attribute is used, which may be null.
                CharSequence label = labelRes != 0 ? context.getString(labelRes) : parser.getAttributeValue(ANDROID_NS, "label");
                graph.put(id, new NavDestination(id, label, name));
            }
        } catch (Exception e) {
            // Any failure, including an IOException from next, becomes unchecked. Destinations
            // read before the failure stay in the graph.
            throw new IllegalStateException("bad navigation graph", e);
        } finally {
            parser.close();
        }
    }

    public void addOnNavigatedListener(@NonNull OnNavigatedListener listener) {
        listeners.add(listener);
    }

    public void removeOnNavigatedListener(@NonNull OnNavigatedListener listener) {
        listeners.remove(listener);
    }

    @Nullable
    public NavDestination getCurrentDestination() {
        return backStack.peek();
    }

    public void navigate(@IdRes int destinationId) {
        navigate(destinationId, null);
    }

    /**
     * Shows the destination's fragment with args.
     */
    public void navigate(@IdRes int destinationId, @Nullable Bundle args) {
        NavDestination destination = graph.get(destinationId);
        if (destination == null) {
            throw new IllegalArgumentException("no destination " + destinationId + " in the graph");
        }
        Fragment fragment;
        try {
            // The fragment class needs a public no-argument constructor; otherwise this throws.
            fragment = (Fragment) Class.forName(destination.getFragmentClassName()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + destination.getFragmentClassName(), e);
        }
        fragment.setArguments(args);
        FragmentManager manager = activity.getSupportFragmentManager();
        boolean first = backStack.isEmpty();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        // The first page stays off the fragment back stack. Because navigateUp refuses at size 1,
        // a pop never empties the container.
        if (!first) {
            transaction.addToBackStack(String.valueOf(destinationId));
        }
        // Commits even after the state is saved, when the transaction may be lost while backStack
        // still records the page.
        transaction.commitAllowingStateLoss();
        backStack.push(destination);
        dispatch(destination);
    }

    /**
     * Goes back one page; false when already on the first one.
     */
    public boolean navigateUp() {
        if (backStack.size() <= 1) {
            return false;
        }
        backStack.pop();
        // popBackStack is asynchronous, so listeners can hear of the new destination before its
        // fragment is shown again.
        activity.getSupportFragmentManager().popBackStack();
        dispatch(backStack.peek());
        return true;
    }

    private void dispatch(NavDestination destination) {
        for (OnNavigatedListener listener : listeners) {
            listener.onNavigated(this, destination);
        }
    }
}
