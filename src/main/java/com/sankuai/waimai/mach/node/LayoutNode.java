/*
 * Builds a tree of layout nodes, each pairing a component with its own Yoga node so the node tree
 * and the Yoga tree stay in step: addChild appends to both and sets the child's parent link. Width
 * and height come from the Yoga node unless setWidth, setHeight or setDefaultSize stored an
 * override. Any node finds the template's assets folder from the root's path by walking parent
 * links. The Mach instance and Yoga node are transient, so serialization keeps component, path,
 * sizes and links but not these two.
 */
package com.sankuai.waimai.mach.node;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaNodeJNI;
import com.facebook.yoga.c_2;
import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.component.base.BaseComponent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class LayoutNode<HostViewType extends View> implements Serializable {

    private LayoutNode parent;
    /**
     * Created on the first addChild, so a leaf keeps null here; getChildren then returns null
     * while hasChildren returns false.
     */
    protected ArrayList children;

    private boolean hasCustomWidth;
    private float customWidth;
    private boolean hasCustomHeight;
    private float customHeight;
    private transient Mach mach;

    private BaseComponent<HostViewType> component;
    private transient YogaNodeJNI yogaNode;
    private String path;

    /** A node of a rendered template: its component and a Yoga node for its layout. */
    public LayoutNode(Mach mach, BaseComponent<HostViewType> component, String path) {
        this.mach = mach;
        this.component = component;
        this.path = path;
        // Each node owns its own Yoga node; children's Yoga nodes are attached only through
        // addChild.
        this.yogaNode = new YogaNodeJNI();
    }

    /** Adds a child to this node and its Yoga node. */
    public final void addChild(LayoutNode child) {
        if (children == null) {
            children = new ArrayList();
        }
        children.add(child);
        child.setParent(this);
        // Inserting at getChildCount() appends, so the Yoga child order matches the order of the
        // children list.
        yogaNode.addChildAt(child.yogaNode, yogaNode.getChildCount());
    }

    /**
     * 获取子节点列表.
     *
     * @return 子节点列表
     */
    public final List<LayoutNode> getChildren() {
        return children;
    }

    public final boolean hasChildren() {
        return children != null && children.size() > 0;
    }

    /**
     * Yoga 节点.
     */
    public final c_2 getYogaNode() {
        return yogaNode;
    }

    /**
     * 设置节点宽度.
     *
     * @param width 节点宽度
     */
    public final void setWidth(float width) {
        customWidth = width;
        hasCustomWidth = true;
    }

    /**
     * 设置节点高度.
     *
     * @param height 节点高度
     */
    public final void setHeight(float height) {
        customHeight = height;
        hasCustomHeight = true;
    }

    /**
     * 设置默认尺寸.
     */
    public final void setDefaultSize() {
        // Copies the Yoga node's current q() and r() into the overrides, so later Yoga layout
        // changes no longer affect getWidth or getHeight.
        customWidth = yogaNode.q();
        hasCustomWidth = true;
        customHeight = yogaNode.r();
        hasCustomHeight = true;
    }

    /**
     * 设置父节点.
     *
     * @param parent 父节点, 可以是空
     */
    public final void setParent(LayoutNode parent) {
        this.parent = parent;
    }

    /**
     * 获取节点宽度.
     *
     * @return 节点宽度
     */
    public final float getWidth() {
        // Uses the stored override once setWidth or setDefaultSize has run; otherwise it reads the
        // Yoga node's value at call time.
        return hasCustomWidth ? customWidth : yogaNode.q();
    }

    /**
     * 获取节点高度.
     *
     * @return 节点高度
     */
    public final float getHeight() {
        return hasCustomHeight ? customHeight : yogaNode.r();
    }

    public final LayoutNode getParent() {
        return parent;
    }

    public final Mach getMach() {
        return mach;
    }

    /**
     * 获取组件资源绝对目录，即根节点路径拼接assets
     *
     * @return 资源绝对目录
     */
    public final String getAssetsPath() {
        // Only the root's path counts; the path stored on a non-root node is not used here.
        String rootPath = getRoot().path;
        String assetsPath = "";
        // 拼接assets子目录
        if (!TextUtils.isEmpty(rootPath)) {
            // For example, root path "/data/t1" with separator "/" gives "/data/t1/assets/"; a
            // null or empty root path leaves "".
            assetsPath = rootPath + File.separator + "assets" + File.separator;
        }
        return assetsPath;
    }

    /**
     * 获取组件对象.
     *
     * @return 组件对象
     */
    public final BaseComponent<HostViewType> getComponent() {
        return component;
    }

    @NonNull
    public final LayoutNode getRoot() {
        LayoutNode node = this;
        // A node with no parent is its own root, so the result is never null.
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    public final HostViewType getHostView() {
        return component.getView();
    }

}
