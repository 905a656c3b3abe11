/*
 * Keeps one shared manager that places floating views on top of activities' decor views. Configs
 * are added from any thread and checked on the UI thread against the given or most recently
 * started activity. After register, every started activity is checked against each config: the
 * view is created once per activity and stored in the config's weak map, or an existing view is
 * moved to the last dragged position. Dragging is tracked in one touch listener per config, so the
 * position carries across activities. Removing a config detaches its views from each recorded
 * activity and drops it from the list.
 */
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FloatViewManager {

  /**
   * Raw-pixel tolerance for treating an up event as a click; down at (100,100) and up at (140,130)
   * are within 50 on both axes, so performClick runs.
   */
  private static final int DRAG_THRESHOLD = 50;

  /**
   * Set only in onActivityStarted; addConfig and removeConfig fall back to it when no activity is
   * passed.
   */
  protected WeakReference<Activity> mCurrentActivity;
  protected boolean mRegistered = false;
  /**
   * Lifecycle loops iterate a snapshot, so adding or removing a config during a loop does not
   * throw.
   */
  protected List<FloatViewConfig> mConfigs = new CopyOnWriteArrayList<>();
  /**
   * Created eagerly; getInstance returns this single instance.
   */
  protected static FloatViewManager mInstance = new FloatViewManager();

  protected FloatViewManager() {
  }

  public void addConfig(FloatViewConfig config) {
    addConfig(config, null);
  }

  public void removeConfig(FloatViewConfig config) {
    removeConfig(config, null);
  }

  /**
   * The config is stored before the UI check, so later started activities pick it up. When no
   * activity is passed and none has started, checkConfig returns at once and the view first
   * appears on the next onActivityStarted.
   */
  public void addConfig(final FloatViewConfig config, Activity activity) {
    if(config == null) {
      return;
    }
    mConfigs.add(config);
    if(activity == null && mCurrentActivity != null) {
      activity = mCurrentActivity.get();
    }
    final Activity finalCurrentActivity = activity;
    UIThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        checkConfig(config, finalCurrentActivity);
      }
    });
  }

  public void removeConfig(final FloatViewConfig config, Activity activity) {
    // Removing an unknown or already removed config does nothing.
    if(config == null || !mConfigs.contains(config)) {
      return;
    }
    if(activity == null && mCurrentActivity != null) {
      activity = mCurrentActivity.get();
    }
    // With no views recorded there is nothing to detach, so the config is dropped without posting
    // to the UI thread.
    if(config.addedActivities == null || config.addedActivities.size() == 0) {
      mConfigs.remove(config);
      return ;
    }
    final Activity finalCurrentActivity = activity;
    UIThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The target activity's view is removed even if that activity is finishing; the loop below
        // skips finishing activities.
        if(finalCurrentActivity != null) {
          View view = config.addedActivities.get(finalCurrentActivity);
          if(view != null) {
            ((ViewGroup)finalCurrentActivity.getWindow().getDecorView()).removeView(view);
          }
        }
        for(Map.Entry<Activity, View> entry : config.addedActivities.entrySet()) {
          View view = entry.getValue();
          Activity activity = entry.getKey();
          if(view == null || activity == null || activity.isFinishing()) {
            continue;
          }
          ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
          if(decorView != null) {
            decorView.removeView(view);
          }
        }
        // Clearing the map means re-adding the same config creates fresh views instead of moving
        // detached ones.
        config.addedActivities.clear();
        mConfigs.remove(config);
      }
    });
  }

  protected void checkConfig(FloatViewConfig config, Activity activity) {
    if(config == null || activity == null) {
      return;
    }
    // A null class name matches every activity; otherwise only an exact match of the runtime class
    // name.
    if(config.activityClassName != null && !config.activityClassName.equals(activity.getClass().getName())) {
      return;
    }

    // The activity-keyed map allows one view per activity; a repeat check only moves that view.
    View existView = config.addedActivities.get(activity);
    if(existView == null) {
      // create view
      View view = config.viewCreator.onCreateView(activity);
      if (view != null) {
        // handle start location
        handleStartLocation(view, config);
        // Runs after the start location, so a config that was already dragged shows its new view
        // at the dragged spot, not at the configured start.
        enableDraggableFeature(view, config);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // put view to activities while the view is added to DecorView
        config.addedActivities.put(activity, view);
      }
    } else {
      updateDraggableViewLocation(existView, config);
    }
  }

  protected void enableDraggableFeature(View view, FloatViewConfig config) {
    if(config == null || config.draggableListener == null) {
      return;
    }
    view.setOnTouchListener(config.draggableListener);
    updateDraggableViewLocation(view,config);
  }

  protected void handleStartLocation(View view, FloatViewConfig config) {
    BehaviorConfig behaviorConfig = config.behaviorConfig;
    if(behaviorConfig == null) {
      return ;
    }
    // Float.MIN_VALUE is the default and marks an unset coordinate; any other value, including 0,
    // is applied.
    if(behaviorConfig.x != Float.MIN_VALUE) {
      view.setX(behaviorConfig.x);
    }
    if(behaviorConfig.y != Float.MIN_VALUE) {
      view.setY(behaviorConfig.y);
    }
  }

  protected void updateDraggableViewLocation(View existView, FloatViewConfig config) {
    DraggableTouchListener draggableTouchListener = config.draggableListener;
    if(draggableTouchListener == null) {
      return;
    }
    // currentX and currentY stay unset until the first move event, so an undragged view keeps its
    // start location.
    if(draggableTouchListener.currentX != Float.MIN_VALUE){
      existView.setX(draggableTouchListener.currentX);
    }
    if(draggableTouchListener.currentY != Float.MIN_VALUE){
      existView.setY(draggableTouchListener.currentY);
    }
  }

  public void register(Application application) {
    // Registers the callbacks at most once, however often it is called.
    if(!mRegistered && application != null) {
      application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
      mRegistered = true;
    }
  }

  private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
      if(activity == null) {
        return;
      }
      // current activity
      mCurrentActivity = new WeakReference<>(activity);

      // The first start of a matching activity creates the view; a later start of one that already
      // has it restores the shared drag position.
      for(FloatViewConfig config : mConfigs) {
        checkConfig(config, activity);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      if(activity == null){
        return;
      }
      for(FloatViewConfig config : mConfigs) {
        if (config == null) {
          continue;
        }
        // Uses the same class filter as checkConfig and forgets the view of the destroyed
        // activity.
        if(config.activityClassName == null || config.activityClassName.equals(activity.getClass().getName())) {
          config.addedActivities.remove(activity);
        }
      }
    }
  };

  public static FloatViewManager getInstance() {
    return mInstance;
  }


  public static class FloatViewConfig {
    private String activityClassName;
    private BehaviorConfig behaviorConfig;
    private IViewCreator viewCreator;
    /**
     * Package-visible so the manager can read and update it directly; weak keys do not keep
     * activities alive.
     */
    Map<Activity, View>  addedActivities = new WeakHashMap<>();
    private DraggableTouchListener draggableListener;

    public FloatViewConfig(BehaviorConfig behaviorConfig, IViewCreator viewCreator) {
      this(null, behaviorConfig, viewCreator);
    }

    public FloatViewConfig(String activityClassName, IViewCreator viewCreator) {
      this(activityClassName, null, viewCreator);
    }

    public FloatViewConfig(IViewCreator viewCreator) {
      this(null, null, viewCreator);
    }

    public FloatViewConfig(String activityClassName, BehaviorConfig behaviorConfig, IViewCreator viewCreator) {
      this.viewCreator = viewCreator;
      this.activityClassName = activityClassName;
      this.behaviorConfig = behaviorConfig;
      // One listener is shared by every view of this config, so its current position follows the
      // view across activities.
      if(behaviorConfig != null && behaviorConfig.draggable) {
        draggableListener = new DraggableTouchListener();
      }
    }

  }

  public static class BehaviorConfig {
    public boolean draggable;
    public float x = Float.MIN_VALUE;
    public float y = Float.MIN_VALUE;
  }

  public static interface IViewCreator {
    public View onCreateView(Activity activity);
  }

  protected static class DraggableTouchListener implements View.OnTouchListener {

    private float relativeX;
    private float relativeY;

    private float currentX = Float.MIN_VALUE;
    private float currentY = Float.MIN_VALUE;

    private float downX;
    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = event.getRawX();
          downY = event.getRawY();
          // Offset from the view's origin to the finger; with view x 200 and rawX 230, relativeX
          // is 30, so moving to rawX 300 places the view at 270 and keeps it under the same point
          // of the finger.
          relativeX = event.getRawX() - v.getX();
          relativeY = event.getRawY() - v.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          currentX = event.getRawX() - relativeX;
          currentY = event.getRawY() - relativeY;
          v.setX(currentX);
          v.setY(currentY);
          break;
        case MotionEvent.ACTION_UP:
          // perform click
          if (Math.abs(event.getRawX() - downX) <= DRAG_THRESHOLD && Math.abs(event.getRawY() - downY) <= DRAG_THRESHOLD) {
            v.performClick();
          }
          break;
      }
      // Every event is consumed, so clicks reach the view only through the performClick above.
      return true;
    }
  }

}
