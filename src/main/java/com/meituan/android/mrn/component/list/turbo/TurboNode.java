package com.meituan.android.mrn.component.list.turbo;

import com.facebook.react.bridge.ReadableMap;

import java.util.List;

/**
 * A node of a list's compiled template (CompileContext, BindingContext): the component it makes, its
 * props as JS gave them, its children, the template it belongs to and, once bound, its view type
 * (SubTreeRecycler keeps bound subtrees by it).
 */
public class TurboNode {
    public String mTemplateId;
    public String mModuleName;
    public ReadableMap rawProps;
    public List<TurboNode> mChildren;
    public int viewType;
}
