/*
 * Runs a private, synchronous copy of React Native's shadow-tree-to-native-view pipeline on the UI
 * thread: it creates shadow nodes and native views, rearranges child lists, applies prop updates,
 * lays out a subtree from a root and reports the results to a hierarchy optimizer. The
 * ViewManagerRegistry and EventDispatcher are read by reflection from an existing
 * UIImplementation, whose operation queue is also wrapped. Shared state is the shadowNodeRegistry,
 * which holds shadow nodes by tag, and two tag-keyed maps of native views and their managers. A
 * tag must be created with createViewSync before manageChildrenSync can add it. updateLayout runs
 * three steps in order: before-layout hooks, root measurement and update dispatch.
 */
package com.meituan.android.mrn.component.list.turbo.uimanager;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.MListUIViewOperationQueue;
import com.facebook.react.uimanager.NativeKind;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.OnLayoutEvent;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ReactShadowNodeImpl;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ShadowNodeRegistry;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewAtIndex;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;

/**
 * Native views and managers are kept in this object's own tag-keyed maps, apart from those of the
 * UIImplementation passed to the constructor.
 */
public class TurboUIImplementation {
    // 主线程View Manager Map
    private final SparseArray<ViewManager> mTagsToViewManagers;
    // 主线程View Map
    private final SparseArray<View> mTagsToViews;
    /**
     * A new registry per instance, so getNode resolves only shadow nodes registered through
     * createViewSync here.
     */
    private final ShadowNodeRegistry shadowNodeRegistry;
    /**
     * Shared with the given UIImplementation, so both resolve the same ViewManager for a class
     * name.
     */
    private final ViewManagerRegistry viewManagerRegistry;
    // UI操作队列
    private final MListUIViewOperationQueue mListUIViewOperationQueue;
    // UI操作raw队列
    private final UIViewOperationQueue mRawUiViewOperationQueue;
    /**
     * Receives layout, prop and child-list changes; it is built on this object's
     * shadowNodeRegistry and on a native hierarchy manager that holds a reference back to this
     * object.
     */
    private final TurboNativeViewHierarchyOptimizer mNativeViewHierarchyOptimizer;
    /**
     * Wraps the optimizer in the form that onBeforeLayout expects.
     */
    private final NativeViewHierarchyOptimizerDelegate mNativeViewHierarchyOptimizerDelegate;
    // 事件分发器
    protected final EventDispatcher mEventDispatcher;
    private final ThemedReactContext themedReactContext;
    /**
     * Used only to create shadow node instances; views and shadow nodes get themedReactContext
     * instead.
     */
    private final ReactApplicationContext reactApplicationContext;

    /**
     * The hierarchy manager is built before the optimizer that needs it, and the delegate after
     * the optimizer it wraps. Either reflective lookup throws NullPointerException if no matching
     * field holds a non-null value.
     */
    public TurboUIImplementation(ReactApplicationContext reactContext, ThemedReactContext themedReactContext, UIImplementation uiImplementation) {
        this.reactApplicationContext = reactContext;
        this.themedReactContext = themedReactContext;
        this.mTagsToViews = new SparseArray<>();
        this.mTagsToViewManagers = new SparseArray<>();
        this.shadowNodeRegistry = new ShadowNodeRegistry();
        // 映射turboUIImplementation的viewManagerRegistry
        this.viewManagerRegistry = getReflectValueFromUIImplementation(uiImplementation, "mViewManagers", ViewManagerRegistry.class);
        TurboNativeViewHierarchyManager nativeViewHierarchyManager = new TurboNativeViewHierarchyManager(this);
        this.mNativeViewHierarchyOptimizer = new TurboNativeViewHierarchyOptimizer(this.shadowNodeRegistry, nativeViewHierarchyManager);
        this.mNativeViewHierarchyOptimizerDelegate = new NativeViewHierarchyOptimizerDelegate(this.mNativeViewHierarchyOptimizer);
        this.mEventDispatcher = getReflectValueFromUIImplementation(uiImplementation, "mEventDispatcher", EventDispatcher.class);
        // Operations go through the MListUIViewOperationQueue wrapper built on the next line,
        // while the raw queue stays reachable through its own field.
        this.mRawUiViewOperationQueue = uiImplementation.getOperationsQueue();
        this.mListUIViewOperationQueue = new MListUIViewOperationQueue(this.mRawUiViewOperationQueue);
    }

    /**
     * Tries the field with the given name first, then falls back to scanning every declared field
     * of UIImplementation for one whose type can be assigned to targetType. Example: if
     * "mEventDispatcher" is absent, the first field typed as EventDispatcher with a non-null value
     * is returned.
     */
    @NonNull
    private static <T> T getReflectValueFromUIImplementation(UIImplementation uiImplementation, String fieldName, Class<T> targetType) {
        T result = null;
        try {
            result = getTypedValueFromField(UIImplementation.class.getDeclaredField(fieldName), uiImplementation, targetType);
        } catch (NoSuchFieldException ignored) {
        }
        if (result != null) {
            return result;
        }
        // getDeclaredFields has no specified order, so when several fields match, the scan keeps
        // whichever non-null value it reaches first.
        Field[] fields = UIImplementation.class.getDeclaredFields();
        for (Field field : fields) {
            result = getTypedValueFromField(field, uiImplementation, targetType);
            if (result != null) {
                break;
            }
        }
        return Objects.requireNonNull(result, "Unable to find ViewManagerRegistry from UIImplementation");
    }

    /**
     * Returns null when the field's type does not fit targetType, when reading it fails, or when
     * the field itself holds null, so the caller's scan goes on to the next field.
     */
    @Nullable
    private static <T> T getTypedValueFromField(Field field, UIImplementation uiImplementation, Class<T> targetType) {
        try {
            // Access is opened on every field visited, before the type is checked.
            field.setAccessible(true);
            if (targetType.isAssignableFrom(field.getType())) {
                //noinspection unchecked
                return (T) field.get(uiImplementation);
            }
        } catch (IllegalAccessException ignored) {
        }
        return null;
    }

    // 递归删除ShadowNodeRecursive
    private void removeShadowNodeRecursive(ReactShadowNode nodeToRemove) {
        NativeViewHierarchyOptimizer.handleRemoveNode(nodeToRemove);
        this.shadowNodeRegistry.removeNode(nodeToRemove.getReactTag());
        for (int i = nodeToRemove.getChildCount() - 1; i >= 0; i--) {
            removeShadowNodeRecursive(nodeToRemove.getChildAt(i));
        }
        nodeToRemove.removeAndDisposeAllChildren();
    }

    // 递归同步应用updates
    @SuppressWarnings("rawtypes")
    protected void applyUpdatesRecursiveSync(ReactShadowNode node, float absoluteX, float absoluteY) {
        if (!node.hasUpdates()) {
            return;
        }
        // A null result means no child needs its layout processed, and only the node itself is
        // dispatched.
        Iterable possibleNodesToLayout = node.calculateLayoutOnChildren();
        if (possibleNodesToLayout != null) {
            for (Object child : possibleNodesToLayout) {
                ReactShadowNode n = (ReactShadowNode) child;
                applyUpdatesRecursiveSync(
                        n,
                        absoluteX + node.getLayoutX(),
                        absoluteY + node.getLayoutY());
            }
        }
        int tag = node.getReactTag();
        // dispatchUpdatesSync always runs. shouldNotifyOnLayout is asked only when the screen
        // rectangle changed, so onLayout fires just for nodes that moved or resized and asked to
        // be told.
        if (dispatchUpdatesSync((ReactShadowNodeImpl) node, absoluteX, absoluteY, mListUIViewOperationQueue, this.mNativeViewHierarchyOptimizer) &&
                node.shouldNotifyOnLayout()) {
            this.mEventDispatcher.dispatchEvent(
                    OnLayoutEvent.obtain(
                            tag,
                            node.getScreenX(),
                            node.getScreenY(),
                            node.getScreenWidth(),
                            node.getScreenHeight()));
        }
        // Clears the update flag, so the next pass skips this node until it changes again.
        node.markUpdateSeen();
    }

    // 计算root布局
    protected void calculateRootLayout(ReactShadowNode rootNode) {
        int widthMeasureSpec = rootNode.getWidthMeasureSpec();
        int heightMeasureSpec = rootNode.getHeightMeasureSpec();
        float width = Float.NaN;
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        float height = Float.NaN;
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }
        rootNode.calculateLayout(width, height);
    }

    // 同步创建View
    public void createViewSync(int tag, String className, int rootViewTag, @Nullable ReadableMap initialProps) {
        UiThreadUtil.assertOnUiThread();

        ViewManager viewManager = this.viewManagerRegistry.get(className);
        ReactShadowNode cssNode = viewManager.createShadowNodeInstance(reactApplicationContext);
        this.shadowNodeRegistry.addNode(cssNode);
        cssNode.setReactTag(tag);
        cssNode.setViewClassName(className);
        cssNode.setRootTag(rootViewTag);
        cssNode.setThemedContext(this.themedReactContext);
        ReactStylesDiffMap styles = null;
        // Creating + updating of a shadow node is done without locking on anything so has to be
        // done on UI thread.
        if (initialProps != null) {
            styles = new ReactStylesDiffMap(initialProps);
            cssNode.updateProperties(styles);
        }
        // it should be right because it will only set for view not for text like '<Text>this is some<Text>'
        cssNode.setIsLayoutOnly(
                cssNode.getViewClass().equals("RCTView")
                        && NativeViewHierarchyOptimizer.isLayoutOnlyAndCollapsable(styles));

        // Nodes whose native kind is NONE get no View and no entries in the tag maps, so
        // resolveView and resolveViewManager(int) return null for their tags.
        if (cssNode.getNativeKind() != NativeKind.NONE) {
            View view = viewManager.createView(this.themedReactContext, styles, /*stateWrapper:*/null, null);
            view.setId(tag);
            this.mTagsToViews.put(tag, view);
            this.mTagsToViewManagers.put(tag, viewManager);
            view.setId(tag);
            if (styles != null) {
                // Props are applied again through the manager after the view exists, so setters
                // run on the created instance.
                viewManager.updateProperties(view, styles);
            }
        }
    }

    // 将更改同步分发到下一个队列上
    public boolean dispatchUpdatesSync(ReactShadowNodeImpl node, float absoluteX, float absoluteY, UIViewOperationQueue uiViewOperationQueue, TurboNativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
        if (node.hasUnseenUpdates()) {
            // Extra update data is gathered through a queue bound to this object rather than
            // through the shared operation queue.
            node.onCollectExtraUpdates(new SyncUpdateExtraDataQueue(this));
        }

        boolean shouldNotifyOnLayout = false;
        if (node.hasNewLayout()) {
            float left = node.getLayoutX();
            float top = node.getLayoutY();
            int newAbsoluteLeft = Math.round(absoluteX + left);
            int newAbsoluteTop = Math.round(absoluteY + top);
            int newAbsoluteRight = Math.round(absoluteX + left + node.getLayoutWidth());
            int newAbsoluteBottom = Math.round(absoluteY + top + node.getLayoutHeight());
            int newScreenX = Math.round(left);
            int newScreenY = Math.round(top);
            int newScreenWidth = newAbsoluteRight - newAbsoluteLeft;
            int newScreenHeight = newAbsoluteBottom - newAbsoluteTop;

            if (newScreenX != node.getScreenX()
                    || newScreenY != node.getScreenY()
                    || newScreenWidth != node.getScreenWidth()
                    || newScreenHeight != node.getScreenHeight()) {
                // 将会在后面回调onLayout事件
                shouldNotifyOnLayout = true;
            }
            // The new screen values are stored even when nothing changed, so the next comparison
            // uses this pass's result.
            node.setScreenX(newScreenX);
            node.setScreenY(newScreenY);
            node.setScreenWidth(newScreenWidth);
            node.setScreenHeight(newScreenHeight);
            // The root node has no parent, so its own layout is never sent to the optimizer.
            if (nativeViewHierarchyOptimizer != null && node.getParent() != null) {
                // 告诉optimizer 更新layout
                nativeViewHierarchyOptimizer.handleUpdateLayout(node.getParent().getReactTag(), node.getReactTag(), node.getScreenX(), node.getScreenY(), node.getScreenWidth(), node.getScreenHeight());
            }
        }

        return shouldNotifyOnLayout;
    }

    /**
     * Moves are handled as a removal plus an add of the same tag. All indices refer to the child
     * list as it was before the call. Example: moveFrom [0] to [2], add tag 7 at [1], remove [3].
     * Indices 3 then 0 are removed, then tag 7 goes in at 1 and the moved tag at 2. Only removed
     * (not moved) nodes are deleted afterwards.
     */
    public void manageChildrenSync(int viewTag, @Nullable ReadableArray moveFrom, @Nullable ReadableArray moveTo, @Nullable ReadableArray addChildReactTags, @Nullable ReadableArray addAtIndices, @Nullable ReadableArray removeAtIndices) {
        UiThreadUtil.assertOnUiThread();
        ReactShadowNode cssNodeToManage = this.shadowNodeRegistry.getNode(viewTag);

        int moveFromSize = moveFrom == null ? 0 : moveFrom.size();
        int addChildTagsSize = addChildReactTags == null ? 0 : addChildReactTags.size();
        int removeFromSize = removeAtIndices == null ? 0 : removeAtIndices.size();
        // A non-empty moveFrom or addChildReactTags needs a paired array of exactly the same size,
        // otherwise nothing is changed.
        if (moveFromSize != 0 && (moveTo == null || moveFromSize != moveTo.size())) {
            throw new IllegalViewOperationException("Size of moveFrom != size of moveTo!");
        }
        if (addChildTagsSize != 0 && (addAtIndices == null || addChildTagsSize != addAtIndices.size())) {
            throw new IllegalViewOperationException("Size of addChildTags != size of addAtIndices!");
        }

        int initialCapacity = moveFromSize + addChildTagsSize;
        ViewAtIndex[] viewsToAdd = new ViewAtIndex[initialCapacity];
        int[] indicesToRemove = new int[moveFromSize + removeFromSize];
        int[] viewTagsToDelete = new int[moveFromSize + removeFromSize];
        int[] tagsToDelete = new int[removeFromSize];
        if (moveFromSize > 0) {
            Assertions.assertNotNull(moveFrom);
            Assertions.assertNotNull(moveTo);
            for (int i = 0; i < moveFromSize; i++) {
                int moveFromIndex = moveFrom.getInt(i);
                // Moved children are looked up before any removal, so moveFrom indices see the
                // original order.
                ReactShadowNode child = cssNodeToManage.getChildAt(moveFromIndex);
                int tag = child.getReactTag();
                viewsToAdd[i] = new ViewAtIndex(tag, moveTo.getInt(i));
                indicesToRemove[i] = moveFromIndex;
                viewTagsToDelete[i] = tag;
            }
        }
        if (addChildTagsSize > 0) {
            Assertions.assertNotNull(addChildReactTags);
            Assertions.assertNotNull(addAtIndices);
            for (int i = 0; i < addChildTagsSize; i++) {
                int tagToAdd = addChildReactTags.getInt(i);
                int indexToAdd = addAtIndices.getInt(i);
                viewsToAdd[moveFromSize + i] = new ViewAtIndex(tagToAdd, indexToAdd);
            }
        }
        if (removeFromSize > 0) {
            Assertions.assertNotNull(removeAtIndices);
            for (int i = 0; i < removeFromSize; i++) {
                int removeFromIndex = removeAtIndices.getInt(i);
                // An out-of-range removal index is logged and rethrown as an
                // IllegalViewOperationException naming the index and the parent tag.
                try {
                    ReactShadowNode child = cssNodeToManage.getChildAt(removeFromIndex);
                    int tag = child.getReactTag();
                    indicesToRemove[moveFromSize + i] = removeFromIndex;
                    viewTagsToDelete[moveFromSize + i] = tag;
                    tagsToDelete[i] = tag;
                } catch (Exception e) {
                    FLog.h("[UIImplementation@manageChildren]", "remove child", e);
                    throw new IllegalViewOperationException(
                            "Trying to remove a view index " + removeFromIndex + " that does not exist for view tag: " + viewTag);
                }
            }
        }
        // Sorting adds by index ascending means each insert targets its final position, because
        // earlier inserts only affect lower indices.
        Arrays.sort(viewsToAdd, 0, viewsToAdd.length, ViewAtIndex.COMPARATOR);
        Arrays.sort(indicesToRemove);
        int previousRemoveIndex = -1;
        // Removal goes from the highest index down, so each removal leaves the lower indices still
        // to remove unchanged. Sorting puts duplicates next to each other, which is what lets this
        // check catch the same index listed twice, even as both a move and a remove.
        for (int i = indicesToRemove.length - 1; i >= 0; i--) {
            if (indicesToRemove[i] == previousRemoveIndex) {
                throw new IllegalViewOperationException(
                        "Repeated indices in Removal list for view tag: " + viewTag);
            }
            cssNodeToManage.removeChildAt(indicesToRemove[i]);
            previousRemoveIndex = indicesToRemove[i];
        }
        for (int i = 0; i < viewsToAdd.length; i++) {
            ViewAtIndex viewAtIndex = viewsToAdd[i];
            ReactShadowNode childToAdd = this.shadowNodeRegistry.getNode(viewAtIndex.mTag);
            // An add must name a tag already registered through createViewSync or still kept after
            // an earlier detach.
            if (childToAdd == null) {
                throw new IllegalViewOperationException("Trying to add unknown view tag: " + viewAtIndex.mTag);
            }
            cssNodeToManage.addChildAt(childToAdd, viewAtIndex.mIndex);
        }
        // The optimizer receives the same sorted removal and add arrays that were applied to the
        // shadow tree.
        this.mNativeViewHierarchyOptimizer.handleManageChildren(cssNodeToManage, indicesToRemove, viewTagsToDelete, viewsToAdd, tagsToDelete);
        // Only tags from removeAtIndices are deleted. Moved children stay registered because they
        // were added back.
        for (int i = 0; i < tagsToDelete.length; i++) {
            ReactShadowNode nodeToDelete = this.shadowNodeRegistry.getNode(tagsToDelete[i]);
            removeShadowNode(nodeToDelete);
        }
    }

    // 正在布局之前通知
    protected void notifyOnBeforeLayoutRecursive(ReactShadowNode node) {
        if (!node.hasUpdates()) {
            return;
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            notifyOnBeforeLayoutRecursive(node.getChildAt(i));
        }
        node.onBeforeLayout(this.mNativeViewHierarchyOptimizerDelegate);
    }

    // 同步移除None Remove
    public void removeChildWithoutDeleteSync(int tag, int indexInParent) {
        ReactShadowNode parentShadowNode = this.shadowNodeRegistry.getNode(tag);
        ReactShadowNode child = parentShadowNode.getChildAt(indexInParent);
        parentShadowNode.removeChildAt(indexInParent);
        this.mNativeViewHierarchyOptimizer.removeNodeFromParent(child, false);
    }

    // 删除ShadowNode
    protected final void removeShadowNode(ReactShadowNode nodeToRemove) {
        removeShadowNodeRecursive(nodeToRemove);
        nodeToRemove.dispose();
    }

    /**
     * Returns null for tags with no native view, including layout-only nodes and tags never
     * created here.
     */
    public View resolveView(int tag) {
        UiThreadUtil.assertOnUiThread();
        return this.mTagsToViews.get(tag);
    }

    public ViewManager resolveViewManager(String className) {
        return this.viewManagerRegistry.get(className);
    }

    // 更新Layout
    protected void updateLayout(int reactTag) {
        ReactShadowNode cssNode = this.shadowNodeRegistry.getNode(reactTag);
        if (cssNode.getWidthMeasureSpec() == null
                || cssNode.getHeightMeasureSpec() == null) {
            return;
        }
        notifyOnBeforeLayoutRecursive(cssNode);
        calculateRootLayout(cssNode);
        applyUpdatesRecursiveSync(cssNode, 0, 0);
    }

    // 同步更新View
    public void updateViewSync(int tag, ReadableMap updates) {
        UiThreadUtil.assertOnUiThread();
        ReactShadowNode node = this.shadowNodeRegistry.getNode(tag);

        if (node == null) {
            throw new IllegalViewOperationException(
                    "Trying to update non-existent view with tag " + tag);
        }
        if (updates != null) {
            ReactStylesDiffMap diffMap = new ReactStylesDiffMap(updates);
            node.updateProperties(diffMap);
            this.mNativeViewHierarchyOptimizer.handleUpdateView(node, diffMap);
        }
    }

    /**
     * Only tags that got a native view in createViewSync have an entry, otherwise the result is
     * null.
     */
    public ViewManager resolveViewManager(int tag) {
        return this.mTagsToViewManagers.get(tag);
    }

    public ViewManager get(String className) {
        return this.viewManagerRegistry.get(className);
    }

    /**
     * Removes only the map entry; the View itself is not touched.
     */
    void removeViewManagerWithTag(int tag) {
        this.mTagsToViewManagers.remove(tag);
    }

    void removeViewWithTag(int tag) {
        this.mTagsToViews.remove(tag);
    }

}
