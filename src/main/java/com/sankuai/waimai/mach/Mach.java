/*
 * Builds a view tree from a bundle's template and keeps the state tied to it: layout and lifecycle
 * listeners, the exposure set and data bound for script calls. render parses template.json with
 * the given data, builds one component and one LayoutNode per template node, and styles each Yoga
 * node. It then lays out the tree at the container's width and adds the views into the container.
 * Each render first detaches the components of the previous tree from layout and lifecycle
 * listening and clears the exposure set. checkExpose then uses that set to tell expose listeners
 * when report nodes enter or leave the container's visible box. Script calls become events on the
 * set JsEngine, carrying the arguments plus every bound data map.
 */
package com.sankuai.waimai.mach;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaNode;
import com.sankuai.waimai.mach.component.ExtendedComponent;
import com.sankuai.waimai.mach.component.PlainComponent;
import com.sankuai.waimai.mach.component.TextComponent;
import com.sankuai.waimai.mach.component.base.BaseComponent;
import com.sankuai.waimai.mach.component.interf.LayoutListener;
import com.sankuai.waimai.mach.expose.ExposeListener;
import com.sankuai.waimai.mach.expose.ExposeNodeCollector;
import com.sankuai.waimai.mach.jsv8.JsEngine;
import com.sankuai.waimai.mach.lifecycle.LifecycleDispatcher;
import com.sankuai.waimai.mach.lifecycle.LifecycleListener2;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager_new.common.FileUtils;
import com.sankuai.waimai.mach.node.LayoutNode;
import com.sankuai.waimai.mach.parser.TemplateParser;
import com.sankuai.waimai.mach.widget.MachFrameLayout;
import com.sankuai.waimai.mach.widget.MachLayoutParams;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * One rendered template: its activity, business name and the JS engine behind it. The JS engine
 * is the engine stand-in: no script runs, calls are handed to the engine set on this object.
 * render lays a bundle's template (template.json) out with Yoga into a MachFrameLayout: "view" is
 * a styled component, "text" a text, other tags come from the registry's tag processors.
 */
public class Mach {

    /**
     * A single main-looper handler shared by all instances.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String biz;
    private JsEngine jsEngine;
    /**
     * Data maps bound by name; each script event gets a copy of all of them, and render binds its
     * data under "data".
     */
    private final Map<String, Object> jsData = new HashMap<>();
    /**
     * A linked set keeps the order in which listeners were added and ignores duplicates.
     */
    private final Set<LayoutListener> layoutListeners = new LinkedHashSet<>();
    private final List<ExposeListener> exposeListeners = new ArrayList<>();
    /**
     * Collects the report nodes for checkExpose and, since the constructor adds it to
     * exposeListeners, also hears every appear, report and disappear.
     */
    private final ExposeNodeCollector exposeCollector = new ExposeNodeCollector();
    /**
     * Nodes reported as visible and not yet reported as gone; this keeps an appearance from being
     * reported twice in a row.
     */
    private final Set<LayoutNode> exposed = new LinkedHashSet<>();
    private Clickable clickListener;
    private MachFrameLayout container;
    private LayoutNode root;
    /**
     * The components of the current tree, kept so the next render can unhook them.
     */
    private final List<BaseComponent> components = new ArrayList<>();

    public Mach(Activity activity, String biz) {
        this.activity = activity;
        this.biz = biz;
        // The collector is added first, so it is told of exposure changes before any listener
        // added later.
        exposeListeners.add(exposeCollector);
    }

    public void setClickListener(Clickable clickListener) {
        this.clickListener = clickListener;
    }

    public void addExposeListener(ExposeListener listener) {
        exposeListeners.add(listener);
    }

    /** Renders the bundle's template with the data bound into the container, then lays it out. */
    public LayoutNode render(MachFrameLayout container, CachedBundle bundle, Map<String, Object> data) {
        // The template file is read from the bundle's folder, so the bundle must already be on
        // disk.
        String json = FileUtils.readText(bundle.getPath() + File.separator + "template.json");
        TemplateNode template = TemplateParser.parse(json, bundle.getExtras(), data);
        // Bound before the build, so script calls made during this render already see the new
        // data.
        bindDataToJS("data", data);
        this.container = container;
        // Cleared so that nodes of the new tree report their appearance again.
        exposed.clear();
        // Old components must stop hearing layout and lifecycle callbacks, or they would keep
        // reacting after their views are removed.
        for (BaseComponent old : components) {
            layoutListeners.remove(old);
            if (activity != null && old instanceof LifecycleListener2) {
                unregisterLifecycleObserver((LifecycleListener2) old);
            }
        }
        components.clear();
        // Only the root node gets the bundle path; its descendants are built with a null path.
        root = build(template, container.getContext(), bundle.getPath());
        // Before the container is measured its width is 0, so the screen width is used instead.
        int width = container.getWidth() > 0 ? container.getWidth()
                : container.getResources().getDisplayMetrics().widthPixels;
        // A NaN height leaves the height undefined, so Yoga sizes the tree's height from its
        // content.
        root.getYogaNode().calculateLayout(width, Float.NaN);
        // Old views are removed before the new tree is added, so renders don't stack.
        container.removeAllViews();
        attach(root, container);
        // The listeners are walked over a copy, so one may call removeViewTreeObserver from
        // onLayout without breaking the loop.
        for (LayoutListener listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout();
        }
        return root;
    }

    private LayoutNode build(TemplateNode template, Context context, String path) {
        BaseComponent component = createComponent(template.getTag());
        // The view is created and bound before the node, so the LayoutNode is built around a ready
        // component.
        component.bind(this, component.createView(context), template);
        LayoutNode node = new LayoutNode(this, component, path);
        components.add(component);
        applyStyle(node.getYogaNode(), component.getView(), template.getStyle());
        if (component instanceof LayoutListener) {
            layoutListeners.add((LayoutListener) component);
        }
        // Lifecycle registration needs an activity; without one, components get no lifecycle
        // callbacks.
        if (activity != null) {
            LifecycleDispatcher.getInstance().register(activity, component);
        }
        for (TemplateNode child : template.getChildren()) {
            node.addChild(build(child, context, null));
        }
        // Yoga measure functions are only allowed on leaf nodes, so one is set only after the
        // children are added and only if there are none.
        if (!node.hasChildren() && component instanceof YogaMeasureFunction) {
            node.getYogaNode().setMeasureFunction((YogaMeasureFunction) component);
        }
        return node;
    }

    private static BaseComponent createComponent(String tag) {
        if ("view".equals(tag)) {
            return new ExtendedComponent();
        }
        if ("text".equals(tag)) {
            return new TextComponent();
        }
        // An unknown tag uses the first registered tag processor; with none it becomes a
        // PlainComponent.
        List<ITagProcessor> processors = ServiceLoader.loadServices(ITagProcessor.class, tag);
        return processors == null || processors.isEmpty() ? new PlainComponent() : processors.get(0).createComponent();
    }

    /** Sizes (px or "n%"), flex, padding, margin and background color. */
    private static void applyStyle(YogaNode yoga, View view, Map<String, Object> style) {
        for (Map.Entry<String, Object> entry : style.entrySet()) {
            Object value = entry.getValue();
            // Turns values such as "space-between" or "row" into the enum names SPACE_BETWEEN or
            // ROW. An unknown name makes valueOf throw IllegalArgumentException out of render.
            String text = String.valueOf(value).toUpperCase(Locale.ROOT).replace('-', '_');
            // A non-numeric value yields NaN, which Yoga takes as undefined.
            float number = value instanceof Number ? ((Number) value).floatValue() : Float.NaN;
            boolean percent = String.valueOf(value).endsWith("%");
            // For example, "50%" becomes 50f and is set as a percentage of the parent.
            float percentValue = percent ? Float.parseFloat(String.valueOf(value).replace("%", "")) : Float.NaN;
            switch (entry.getKey()) {
                case "width":
                    if (percent) {
                        yoga.setWidthPercent(percentValue);
                    } else {
                        yoga.setWidth(number);
                    }
                    break;
                case "height":
                    if (percent) {
                        yoga.setHeightPercent(percentValue);
                    } else {
                        yoga.setHeight(number);
                    }
                    break;
                case "flex-direction":
                    yoga.setFlexDirection(YogaFlexDirection.valueOf(text));
                    break;
                case "justify-content":
                    yoga.setJustifyContent(YogaJustify.valueOf(text));
                    break;
                case "align-items":
                    yoga.setAlignItems(YogaAlign.valueOf(text));
                    break;
                case "flex-grow":
                    yoga.setFlexGrow(number);
                    break;
                case "padding":
                    yoga.setPadding(YogaEdge.ALL, number);
                    break;
                case "margin":
                    yoga.setMargin(YogaEdge.ALL, number);
                    break;
                case "background-color":
                    // Color.parseColor throws IllegalArgumentException for a color string it can't
                    // read.
                    view.setBackgroundColor(Color.parseColor(String.valueOf(value)));
                    break;
                // Keys not listed here are ignored.
                default:
                    break;
            }
        }
    }

    private void attach(LayoutNode node, ViewGroup parent) {
        View view = node.getHostView();
        // Each view's layout params are built from its node and carry the click listener.
        parent.addView(view, MachLayoutParams.of(node, clickListener));
        // Children are attached only into views that are ViewGroups; the children of any other
        // view are not added.
        if (view instanceof ViewGroup && node.hasChildren()) {
            for (Object child : node.getChildren()) {
                attach((LayoutNode) child, (ViewGroup) view);
            }
        }
    }

    /**
     * Tells the expose listeners of the report nodes that came into the container's visible box
     * (they appear and report) or left it (they disappear).
     */
    public void checkExpose() {
        if (root == null) {
            return;
        }
        for (LayoutNode node : exposeCollector.collectNodes(root)) {
            boolean visible = isVisible(node);
            // add and remove return true only on a change, so each transition is reported once:
            // appear and report on entry, disappear on exit.
            if (visible && exposed.add(node)) {
                for (ExposeListener listener : exposeListeners) {
                    listener.onViewAppear(node);
                    listener.onExposeReport(node, null);
                }
            } else if (!visible && exposed.remove(node)) {
                for (ExposeListener listener : exposeListeners) {
                    listener.onViewDisappear(node);
                }
            }
        }
    }

    private boolean isVisible(LayoutNode node) {
        float left = 0;
        float top = 0;
        // Layout positions are relative to the parent, so the offsets are summed up to the root to
        // get the position in the container.
        for (LayoutNode at = node; at != null; at = at.getParent()) {
            left += at.getYogaNode().getLayoutX();
            top += at.getYogaNode().getLayoutY();
        }
        // For example, a node at x 100 inside a parent at x 50 sits at 150; with the container
        // scrolled by 120 it is at 30 and is visible if 30 is left of the container's width and 30
        // plus its width is above 0.
        left -= container.getScrollX();
        top -= container.getScrollY();
        // Any overlap with the container's box counts, even by a single pixel.
        return left < container.getWidth() && top < container.getHeight()
                && left + node.getWidth() > 0 && top + node.getHeight() > 0;
    }


    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getBiz() {
        return biz;
    }

    public void setJsEngine(JsEngine jsEngine) {
        this.jsEngine = jsEngine;
    }

    public void asyncCallJSMethod(String method, List<Object> args) {
        asyncCallJSMethod(method, args, null);
    }

    /** Hands the call to the JS engine as an event carrying its arguments and the bound data. */
    public void asyncCallJSMethod(String method, List<Object> args, JsEngine.JsCallback2 callback) {
        // Calls made before an engine is set are dropped.
        if (jsEngine == null) {
            return;
        }
        // A fresh map per call, so adding args does not change the bound data.
        Map<String, Object> event = new HashMap<>(jsData);
        event.put("args", args);
        jsEngine.dispatchEvent(method, event);
    }

    public void bindDataToJS(String key, Map<String, Object> data) {
        jsData.put(key, data);
    }

    public void removeViewTreeObserver(LayoutListener listener) {
        layoutListeners.remove(listener);
    }

    public void unregisterLifecycleObserver(LifecycleListener2 listener) {
        LifecycleDispatcher.getInstance().unregister(activity, listener);
    }
}
