/*
 * Resolves template binding variables through a chain of nested scopes and carries the services
 * that binding needs. A top context is made with newTopContext and child contexts are stacked on
 * it with newContext. Each child keeps its own variable map, dynamic node list and for-container
 * set, but it shares every service of its base by reference: the value accessor manager, UI
 * operator, React context, template map, recycler, touch dispatcher and view type registry.
 * getVariable searches the current scope first and then walks up through the parents, applying an
 * optional key path to whatever it finds.
 */
package com.meituan.android.mrn.component.list.turbo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.list.event.MListTouchEventJSDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BindingContext {

  /**
   * Holds the variables of this scope level only. A name missing here is looked up through mBase,
   * so a name defined here hides the same name in any parent.
   */
  private final HashMap<String, Dynamic> mScopeVariables;
  /**
   * Null only for a context built by newTopContext, which is where the upward variable lookup
   * stops.
   */
  private final BindingContext mBase;
  @NonNull
  private final ValueAccessorManager valueAccessorManager;
  @NonNull
  private final List<TurboNode> dynamicNodes;
  @NonNull
  private final UIOperator uiOperator;
  @NonNull
  private final ThemedReactContext uiContext;
  @NonNull
  private final Map<String, TurboNode> templateMap;
  @NonNull
  private final SubTreeRecycler subTreeRecycler;
  @NonNull
  private final MListTouchEventJSDispatcher touchEventJSDispatcher;
  @NonNull
  private final ViewTypeRegistry viewTypeRegistry;

  @NonNull
  private final Set<TurboNode> forContainers;

  private BindingContext(BindingContext base,
                        HashMap<String, Dynamic> scopeVariables,
      @NonNull ValueAccessorManager valueAccessorManager,
      @NonNull Set<TurboNode> forContainers,
      @NonNull List<TurboNode> dynamicNodes,
                         @NonNull UIOperator uiOperator,
                         @NonNull ThemedReactContext uiContext,
                         Map<String, TurboNode> trees,
                         @NonNull SubTreeRecycler subTreeRecycler,
                         @NonNull MListTouchEventJSDispatcher tsEventJSDispatcher,
                         @NonNull ViewTypeRegistry viewTypeRegistry) {
    mScopeVariables = scopeVariables;
    mBase = base;
    this.valueAccessorManager = valueAccessorManager;
    this.forContainers = forContainers;
    this.dynamicNodes = dynamicNodes;
    this.uiOperator = uiOperator;
    this.uiContext = uiContext;
    this.templateMap = trees;
    this.subTreeRecycler = subTreeRecycler;
    this.touchEventJSDispatcher = tsEventJSDispatcher;
    this.viewTypeRegistry = viewTypeRegistry;
  }

  /**
   * The child reuses the base's service objects rather than copying them, so changes made through
   * a shared service, such as the recycler, affect every context in the chain.
   */
  public static BindingContext newContext(@NonNull BindingContext base,
                                            @NonNull HashMap<String, Dynamic> scopeVariables) {
    return new BindingContext(base, scopeVariables,
        base.valueAccessorManager, new HashSet<>(), new ArrayList<>(),
        base.uiOperator, base.uiContext, base.templateMap, base.subTreeRecycler, base.touchEventJSDispatcher,
        base.viewTypeRegistry);
  }

  public static BindingContext newTopContext(@NonNull HashMap<String, Dynamic> scopeVariables,
                         @NonNull ValueAccessorManager valueAccessorManager,
                         @NonNull UIOperator uiOperator,
                         @NonNull ThemedReactContext uiContext,
                         Map<String, TurboNode> trees,
                         @NonNull SubTreeRecycler subTreeRecycler,
                         @NonNull MListTouchEventJSDispatcher tsEventJSDispatcher,
                         @NonNull ViewTypeRegistry viewTypeRegistry) {
    return new BindingContext(null, scopeVariables,
      valueAccessorManager, new HashSet<>(), new ArrayList<>(), uiOperator, uiContext, trees,
        subTreeRecycler, tsEventJSDispatcher, viewTypeRegistry);
  }

  public void addDynamicNode(TurboNode node) {
    dynamicNodes.add(node);
  }

  public void addForContainer(TurboNode node) {
    forContainers.add(node);
  }

  public List<TurboNode> getDynamicNodes() {
    return dynamicNodes;
  }

  public Set<TurboNode> getForContainers() {
    return forContainers;
  }

  public SubTreeRecycler getSubTreeRecycler() {
    return subTreeRecycler;
  }

  /**
   * Returns null when no template is registered under the id.
   */
  public TurboNode getTemplate(String id) {
    return templateMap.get(id);
  }

  public MListTouchEventJSDispatcher getTouchEventJSDispatcher() {
    return touchEventJSDispatcher;
  }

  @NonNull
  public ThemedReactContext getUiContext() {
    return uiContext;
  }

  public UIOperator getUiOperator() {
    return uiOperator;
  }

  public ViewTypeRegistry getViewTypeRegistry() {
    return viewTypeRegistry;
  }

  /**
   * Example: the current scope holds "index" and the parent holds "item". A call with scope "item"
   * and key path "a.b" misses locally, recurses into the parent, finds item and returns the value
   * at a.b through the accessor manager. A scope key mapped to a null Dynamic is treated as
   * missing.
   */
  public Dynamic getVariable(@NonNull String scope, @Nullable String keyPath) {
    // 查找逻辑为: 先查找当前的作用域, 如果查找不到那么就查找父作用域, 如果扫描到父作用域还是找不到, 那么就换找为 null
    final Dynamic dynamic = mScopeVariables.get(scope);
    // 如果找不到变量那么去父作用域继续查找
    if (dynamic == null) {
      if (mBase != null) {
        return mBase.getVariable(scope, keyPath);
      }
      return null;
    }
    // keyPath 为空时直接返回当前作用域中找到的变量
    if (TextUtils.isEmpty(keyPath)) {
      return dynamic;
    }
    // 如果变量查找找到了，那么我们直接使用keyPath进行取值输出
    return valueAccessorManager.getViaKeyPath(dynamic, keyPath);
  }
}
