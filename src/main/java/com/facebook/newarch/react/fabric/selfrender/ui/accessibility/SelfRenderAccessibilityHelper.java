/*
 * Gives a self-rendered host view an accessibility tree of virtual children. A VirtualNodeProvider
 * exposes nodes keyed by each UI's sign, and this delegate tracks which sign holds accessibility
 * focus and which is hovered, using Integer.MIN_VALUE for none. Hover events are hit-tested to a
 * sign, walked up to the nearest UI that has a node, and turned into hover enter and exit events.
 * Focus actions update the focused sign and invalidate the host. Outgoing events are built by
 * createEvent and sent through the host's parent, and none are sent unless isAccessibilityActive
 * holds, which needs the manager, setAttached(true) and setLayoutReady(true).
 */
package com.facebook.newarch.react.fabric.selfrender.ui.accessibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.core.view.accessibility.AccessibilityRecordCompat;

import com.facebook.newarch.react.fabric.selfrender.ui.BaseViewUI;
import com.facebook.newarch.react.fabric.selfrender.ui.SRBaseUI;
import com.facebook.newarch.react.fabric.selfrender.ui.SelfRenderHostView;
import com.facebook.newarch.react.fabric.selfrender.ui.SelfRenderRootView;
import com.facebook.newarch.react.uimanager.UIManagerHelper;
import com.facebook.newarch.react.uimanager.events.EventDispatcher;
import com.facebook.newarch.react.uimanager.events.UIEvent;
import com.facebook.newarch.react.uimanager.events.UIEventListener;
import com.facebook.react.uimanager.SRTouchTargetHelper;

public final class SelfRenderAccessibilityHelper extends AccessibilityDelegateCompat
    implements AccessibilityTouchExplorer.AccessibilityStateListener {

  /**
   * Describes no area: its right is below its left and its bottom is above its top, which gives a
   * negative width and height.
   */
  public static final Rect INVERTED_BOUNDS =
      new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

  private final SelfRenderHostView host;
  
  private final View hostView;

  private final AccessibilityManager accessibilityManager;

  /**
   * Set through the AccessibilityStateListener callbacks; both this flag and ready must be true
   * for isAccessibilityActive.
   */
  private boolean attached = false;

  private boolean ready = false;

  private AccessibilityTouchExplorer touchExplorer = null;

  /**
   * Holds virtualNodes, a map from UI sign to node; hover and click code check a sign with
   * indexOfKey before using it.
   */
  private VirtualNodeProvider nodeProvider;

  private final EventDispatcher eventDispatcher;

  private UIEventListener eventListener;

  /**
   * Sign of the node holding accessibility focus, or Integer.MIN_VALUE when no node has it.
   */
  private int focusedVirtualId = Integer.MIN_VALUE;

  /**
   * Sign of the last hovered node, or Integer.MIN_VALUE when nothing is hovered; used to pair each
   * hover enter with an exit for the previous node.
   */
  private int hoveredVirtualId = Integer.MIN_VALUE;

  
  /**
   * UI of the focused node, set when focus is taken and nulled when it is cleared; the scroll
   * listener needs it to be non-null before it clears focus.
   */
  private SRBaseUI rootUI;

  /**
   * Constructs a SelfRenderAccessibilityHelper and attaches it to the provided SelfRenderHostView.
   * This class extends AccessibilityDelegateCompat to handle accessibility for the host view
   * and its virtual children.
   *
   * @param host The SelfRenderHostView managed by this helper.
   */
  public SelfRenderAccessibilityHelper(SelfRenderHostView host) {
    this.host = host;
    this.hostView = host.getView();
    // If the manager is null, isAccessibilityActive stays false for the helper's whole lifetime,
    // so no events are ever sent.
    this.accessibilityManager =
        (android.view.accessibility.AccessibilityManager)
            host.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    if (touchExplorer == null) {
      touchExplorer = new AccessibilityTouchExplorer(accessibilityManager, this);
    }
    nodeProvider = new VirtualNodeProvider(this);
    // Make the Android View focusable, allowing it to be a container for accessibility focus
    this.hostView.setFocusable(true);
    // An explicit NO or NO_HIDE_DESCENDANTS setting on the host is kept; only AUTO is raised to
    // YES.
    if (ViewCompat.getImportantForAccessibility(this.hostView) == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
      ViewCompat.setImportantForAccessibility(this.hostView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }
    ViewCompat.setAccessibilityDelegate(this.hostView, this);
    eventDispatcher =
        UIManagerHelper.getEventDispatcher(host.getContext(), host.getSign());
    // Without a dispatcher no listener is created, so scrolling or value changes never clear
    // focus.
    if (eventDispatcher != null) {
      eventListener = new UIEventListener() {
        @Override
        public void onEventDispatch(UIEvent event) {
          if (!isAccessibilityActive()) {
            return;
          }
          // Scrolling or a value change clears the current accessibility focus
          if (event.getEventName().equals("onScroll") || event.getEventName().equals("onChange")) {
            if (rootUI != null) {
              // Clears focus using the focused sign itself, so the sign check in
              // performVirtualViewAction passes and the focus-cleared event goes out.
              if (focusedVirtualId != Integer.MIN_VALUE) {
                performVirtualViewAction(
                    focusedVirtualId,
                    rootUI,
                    AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS,
                    null);
              }
            }
          }
        }
      };
      eventDispatcher.addListener(eventListener);
    }
  }

  /**
   * Creates an AccessibilityEvent for a specific virtual view.
   *
   * @param virtualViewId The ID of the virtual view, or -1 for the host view itself.
   * @param eventType The type of AccessibilityEvent to create.
   * @param text Optional text to use for the event. If null or empty, the text from the
   *     corresponding AccessibilityNodeInfoCompat will be used.
   * @return A populated AccessibilityEvent.
   */
  private AccessibilityEvent createEvent(
      int virtualViewId, int eventType, @Nullable String text) {
    AccessibilityEvent event;
    if (virtualViewId != -1) {
      event = AccessibilityEvent.obtain(eventType);
      AccessibilityNodeInfoCompat node = nodeProvider.createAccessibilityNodeInfo(virtualViewId);

      // An empty or null text falls back to the node's own text. For example, sendVirtualViewEvent
      // passes null, so the node's text is used, while an announcement passes its message.
      event.getText().add(TextUtils.isEmpty(text) ? node.getText() : text);
      event.setContentDescription(node.getContentDescription());
      event.setScrollable(node.isScrollable());
      event.setPassword(node.isPassword());
      event.setEnabled(node.isEnabled());
      event.setChecked(node.isChecked());
      event.setClassName(node.getClassName());
      // Setting the source with the virtual id marks the event as coming from that child rather
      // than from the host.
      AccessibilityRecordCompat.setSource(event, hostView, virtualViewId);
      event.setPackageName(hostView.getContext().getPackageName());
    } else {
      event = AccessibilityEvent.obtain(eventType);
      // Initialize the event based on the host view
      hostView.onInitializeAccessibilityEvent(event);
    }
    return event;
  }

  @Override
  public final AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
    // The constructor already creates the provider, so this only builds a new one if the field was
    // cleared.
    if (nodeProvider == null) {
      nodeProvider = new VirtualNodeProvider(this);
    }
    return nodeProvider;
  }

  public final boolean handleHoverEvent(
      @Nullable com.facebook.newarch.react.TouchTargetHandler mTouchTargetHandlerforHover,
      MotionEvent event) {
    boolean handled = false;
    // Hover counts as consumed only when the caller passes a touch target handler; with null the
    // method returns false even after events were sent.
    final boolean disableTouchForIntercept = mTouchTargetHandlerforHover != null;
    if (isAccessibilityActive()) {
      final int x = (int) event.getX();
      final int y = (int) event.getY();

      float touchTargetRelativePointX[] = new float[2];

      SRBaseUI hitView =
          null;
      int target =
          SRTouchTargetHelper.findTargetTagAndCoordinatesForTouch(
              x, y, host, touchTargetRelativePointX, null);
      // Only a root view has a UI registry to turn the sign into a UI; for any other host hitView
      // stays null and the hover is ignored.
      if (host instanceof SelfRenderRootView) {
        final SelfRenderRootView host = (SelfRenderRootView) this.host;
        if (host.getUIRegistry() != null) {
          hitView =
              host.getUIRegistry().findUIBySign(target);
        }
      }
      // Walk up to the nearest UI that has a virtual accessibility node
      while (hitView != null) {
        // For example, hovering a UI that has no node, inside a parent that has one, sends the
        // hover events for the parent's sign.
        if (nodeProvider.virtualNodes.indexOfKey(hitView.getSign()) >= 0) {
          if (handleHoverView(event, hitView.getSign())) {
            handled = true;
          }
          break;
        }
        hitView = hitView.getParentBaseUI();
      }
    }
    return handled & disableTouchForIntercept;
  }

  private boolean handleHoverView(MotionEvent event, int virtualViewId) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_HOVER_ENTER:
        // Moving from A to B sends enter for B, then exit for A, and makes B the hovered node; on
        // the first hover the exit is dropped because the old id is still Integer.MIN_VALUE.
        if (hoveredVirtualId != virtualViewId) {
          sendVirtualViewEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
          sendVirtualViewEvent(hoveredVirtualId, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
          hoveredVirtualId = virtualViewId;
        }
        // Returns true even when the same node is hovered again, so a continued hover still counts
        // as handled.
        return true;
      case MotionEvent.ACTION_HOVER_EXIT:
        if (hoveredVirtualId != Integer.MIN_VALUE
            && hoveredVirtualId != Integer.MIN_VALUE) {
          sendVirtualViewEvent(Integer.MIN_VALUE, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
          // Sends hover exit for the last hovered node and resets hover to none.
          sendVirtualViewEvent(hoveredVirtualId, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
          hoveredVirtualId = Integer.MIN_VALUE;
        }
        return true;
      default:
        return false;
    }
  }

  protected final boolean performVirtualViewAction(
      int sign,
      SRBaseUI hitView,
      int action,
      @Nullable Bundle arguments) {
    boolean handled = false;

    switch (action) {
      case AccessibilityNodeInfoCompat.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
        // A clear for a sign that is not focused does nothing and reports false.
        if (focusedVirtualId == sign) {
          focusedVirtualId = Integer.MIN_VALUE;
          hostView.invalidate();
          rootUI = null;
          sendVirtualViewEvent(sign, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
          handled = true;
        }
        break;
      case AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS:
        // Focus can only be taken while accessibility is active; focusing the already focused sign
        // changes nothing and returns false.
        if (isAccessibilityActive()) {
          if (focusedVirtualId != sign) {
            focusedVirtualId = sign;
            // Reads the node's ui without a membership check, so sign must already be a key of
            // virtualNodes.
            rootUI = nodeProvider.virtualNodes.get(sign).ui;
            hostView.invalidate();
            sendVirtualViewEvent(sign, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            handled = true;
          }
        }
        break;
      case AccessibilityNodeInfoCompat.ACTION_CLICK:
        // Negative signs, unknown signs and nodes without a UI are reported as not handled.
        if (sign >= 0 && nodeProvider.virtualNodes.indexOfKey(sign) >= 0) {
          if (nodeProvider.virtualNodes.get(sign).ui != null) {
            handled = true;
          }
        }
        break;
      case android.R.id.accessibilityActionShowOnScreen:
        if (hitView != null) {
          // A host UI owns a real View, so the action is passed to it and that View's result is
          // returned.
          if (hitView instanceof SelfRenderHostView) {
            View view = ((SelfRenderHostView) hitView).getView();
            handled = view.performAccessibilityAction(action, arguments);
          } else if (hitView instanceof BaseViewUI) {
            // Offsets the child's rectangle into each parent's coordinates up to the host
            SRBaseUI parent = hitView.getParentBaseUI();
            Rect rectangle = new Rect(0, 0, hitView.getWidth(), hitView.getHeight());
            Rect visibleRect = new Rect();

            // Stops on reaching this helper's host or a UI that has no parent.
            while (parent != null && parent != host) {
              visibleRect.set(rectangle);

              rectangle.offset(
                  hitView.getLeft() - hitView.getScrollX(),
                  hitView.getTop() - hitView.getScrollY());

              hitView = parent;
              parent = hitView.getParentBaseUI();
            }
          }
        }
        break;
      default:
        // Unsupported actions return false at once, while the cases above fall through to return
        // handled.
        return false;
    }
    return handled;
  }

  public final boolean announceForVirtualView(int sign, String message) {
    // No focus sentinel, an inactive helper, or a host without a parent all make the announcement
    // return false without building an event.
    if (sign == Integer.MIN_VALUE || !isAccessibilityActive()) {
      return false;
    }
    final ViewParent parent = hostView.getParent();
    if (parent == null) {
      return false;
    }
    // With sign -1, createEvent describes the host view and the message is not added.
    final AccessibilityEvent event =
        createEvent(sign, AccessibilityEvent.TYPE_ANNOUNCEMENT, message);
    // The result is whether the parent accepted the event for sending.
    return ViewParentCompat.requestSendAccessibilityEvent(parent, hostView, event);
  }

  public final boolean sendVirtualViewEvent(int sign, int eventType) {
    // Same gates as announceForVirtualView, so callers may pass Integer.MIN_VALUE (such as the
    // first hover exit) and it is dropped.
    if (sign == Integer.MIN_VALUE || !isAccessibilityActive()) {
      return false;
    }
    final ViewParent parent = hostView.getParent();
    if (parent == null) {
      return false;
    }

    final AccessibilityEvent event = createEvent(sign, eventType, null);
    return ViewParentCompat.requestSendAccessibilityEvent(parent, hostView, event);
  }

  @Override
  public final boolean performAccessibilityAction(
      @NonNull View host, int action, @Nullable Bundle args) {
    // The default delegate handling runs first; only actions it rejects are passed on to the
    // focused virtual node.
    if (super.performAccessibilityAction(host, action, args)) {
      return true;
    }

    // Excluding -1 keeps a host-level id from being passed to the provider as a virtual node; with
    // no node focused the action is refused.
    if (nodeProvider != null
        && focusedVirtualId != Integer.MIN_VALUE
        && focusedVirtualId != -1) {
      return nodeProvider.performAction(focusedVirtualId, action, args);
    } else {
      return false;
    }
  }

  protected final boolean performHostViewAction(int action, @Nullable Bundle arguments) {
    // ViewCompat calls the host view, whose delegate is this helper, so the action comes back
    // through performAccessibilityAction above.
    return ViewCompat.performAccessibilityAction(hostView, action, arguments);
  }

  // -- AccessibilityStateListener

  @Override
  public final void setAttached(boolean attached) {
    this.attached = attached;
    // Only an attached host listens, so a detached or destroyed one is not kept by the dispatcher.
    if (eventDispatcher != null) {
      // Removing first, then re-adding only when attached, handles both changes in one path, and a
      // repeated call with true removes the listener before adding it again.
      eventDispatcher.removeListener(eventListener);
      if (attached) {
        eventDispatcher.addListener(eventListener);
      }
    }
  }

  @Override
  public final void setLayoutReady(boolean ready) {
    // Layout readiness is one of the three conditions checked by isAccessibilityActive.
    this.ready = ready;
  }

  public final SelfRenderHostView getHost() {
    return host;
  }

  public final View getHostView() {
    return hostView;
  }

  public final boolean isAccessibilityActive() {
    // All three must hold; until both setAttached(true) and setLayoutReady(true) have been
    // received, hover, focus and event sending are off.
    return accessibilityManager != null && attached && ready;
  }
}
