/* Stand-in for React Native (not served): a node of the shadow tree that mirrors the views JS describes. */
package com.facebook.react.uimanager;

/**
 * React Native's interface also declares the Yoga style setters, such as setFlex and setMargin,
 * which this stub leaves out.
 */
public interface ReactShadowNode<T extends ReactShadowNode> {
    int getReactTag();

    void setReactTag(int value);

    int getRootTag();

    void setRootTag(int value);

    String getViewClassName();

    void setViewClassName(String value);

    ThemedReactContext getThemedContext();

    void setThemedContext(ThemedReactContext value);

    float getLayoutX();

    void setLayoutX(float value);

    float getLayoutY();

    void setLayoutY(float value);

    float getLayoutWidth();

    void setLayoutWidth(float value);

    float getLayoutHeight();

    void setLayoutHeight(float value);

    int getScreenX();

    void setScreenX(int value);

    int getScreenY();

    void setScreenY(int value);

    int getScreenWidth();

    void setScreenWidth(int value);

    int getScreenHeight();

    void setScreenHeight(int value);

    com.facebook.yoga.YogaValue getStyleWidth();

    void setStyleWidth(float value);

    com.facebook.yoga.YogaValue getStyleHeight();

    void setStyleHeight(float value);

    Integer getWidthMeasureSpec();

    void setWidthMeasureSpec(Integer value);

    Integer getHeightMeasureSpec();

    void setHeightMeasureSpec(Integer value);

    int getLayoutParentTag();

    void setLayoutParentTag(int value);

    boolean isVirtual();

    boolean isVirtualAnchor();

    boolean isYogaLeafNode();

    boolean isLayoutOnly();

    void setIsLayoutOnly(boolean isLayoutOnly);

    NativeKind getNativeKind();

    int getChildCount();

    T getChildAt(int i);

    void addChildAt(T child, int i);

    T removeChildAt(int i);

    void removeAndDisposeAllChildren();

    int indexOf(T child);

    T getParent();

    boolean hasUpdates();

    boolean hasUnseenUpdates();

    void markUpdateSeen();

    void markUpdated();

    void dirty();

    boolean isDirty();

    boolean hasNewLayout();

    void markLayoutSeen();

    boolean shouldNotifyOnLayout();

    void setShouldNotifyOnLayout(boolean shouldNotifyOnLayout);

    void updateProperties(ReactStylesDiffMap props);

    void onAfterUpdateTransaction();

    void onBeforeLayout(NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer);

    void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue);

    boolean dispatchUpdates(float absoluteX, float absoluteY, UIViewOperationQueue uiViewOperationQueue,
            NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer);

    void calculateLayout();

    /** The children whose layout may have changed. */
    Iterable<? extends ReactShadowNode> calculateLayoutOnChildren();

    String getViewClass();

    void calculateLayout(float width, float height);

    void setStyleWidthPercent(float percent);

    void setStyleWidthAuto();

    void setStyleHeightPercent(float percent);

    void setStyleHeightAuto();

    void setMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec);

    void setLocalData(Object data);

    void dispose();
}
