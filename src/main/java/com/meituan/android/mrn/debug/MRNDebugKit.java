/*
 * Adds a draggable floating button to an MRN page that opens the debug page when tapped, and
 * removes it again. open picks a root view from the scene type and a storage switch, builds the
 * title, and passes both to showKit. showKit adds at most one button per root view and keeps the
 * button and a layout listener in view tags. close looks for those tags on the decor view and on
 * the scene's root view and clears them. FloatView follows the finger and treats a release near
 * the press point as a click.
 */
package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.uimanager.PixelUtil;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.container.IMRNNestedScene;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.engine.MRNInstance;

import java.lang.ref.WeakReference;

public class MRNDebugKit {
    /**
     * Padding in pixels on every side of the button.
     */
    private static final int BUTTON_PADDING = 20;
    /**
     * Storage keys read with MRNCIPStorageCenter: show the bundle version in the title (default
     * false), and place the button in fragment or nested-scene roots (default true).
     */
    public static final String STORE_KEY_SHOW_BUNDLE_VERSION = "mrn_show_bundle_version";
    public static final String STORE_KEY_SHOW_DEBUG_KIT_IN_FRAGMENT = "mrn_show_debug_kit_in_fragment";

    public static synchronized void open(MRNSceneCompatDelegate delegate) {
        if (delegate == null) {
            return;
        }
        // The debug panel bundle itself never gets a button.
        if ("rn_mrn_mrn-debug".equals(delegate.getBundleName())) {
            return;
        }

        String prefix = "MRN";
        MRNInstance instance = delegate.getMRNInstance();
        // A locked bundle gets a lock emoji before the prefix, giving "🔒MRN".
        if (instance != null && instance.bundle != null && instance.bundle.isLocked()) {
            String suffix = ""
                    + "\uD83D\uDD12" // 🔒
                    + prefix;
            prefix = suffix;
        }


        Activity activity = delegate.getActivity();
        // The version is appended with no separator, and only when activity, instance and bundle
        // are all present and the switch is on.
        boolean showVersion = activity != null && instance != null && instance.bundle != null && MRNCIPStorageCenter.getBoolean(activity, STORE_KEY_SHOW_BUNDLE_VERSION, false);
        String title = showVersion ? prefix + instance.bundle.version : prefix;

        ViewGroup viewGroup = null;

        IMRNScene scene = delegate.getMRNScene();

        // Nested scenes and base fragments use their own root only while the fragment switch is
        // on. When it is off, they fall through to the later checks and usually end on the
        // activity decor view.
        if (scene instanceof IMRNNestedScene && isShowDebugKitInBaseFragment()) {
            viewGroup = ((IMRNNestedScene) scene).getRootView();
        } else if (scene instanceof MRNBaseFragment && isShowDebugKitInBaseFragment()) {
            viewGroup = ((MRNBaseFragment) scene).getRootView();
        } else if (scene instanceof MRNBaseActivity) {
            viewGroup = ((MRNBaseActivity) scene).getRootView();
        } else {
            viewGroup = (ViewGroup) delegate.getPlainActivity().getWindow().getDecorView();
        }

        showKit(
                viewGroup,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is read at click time; if there is none, the click does
                        // nothing.
                        final Activity plainActivity = delegate.getPlainActivity();
                        if (plainActivity == null) {
                            return;
                        }
                        MRNDebugUtils.startDebugPage(plainActivity, delegate, null, plainActivity.getClass().getCanonicalName());
                    }
                },
                title
        );
    }

    @Deprecated
    public static synchronized void close(Activity activity) {
    }

    public static synchronized void close(MRNSceneCompatDelegate delegate) {
        if (delegate == null) {
            return;
        }
        Activity plainActivity = delegate.getPlainActivity();
        // The button is removed from both the decor view and the scene root, since open may have
        // used either one; the decor view is skipped once the activity is finishing.
        if (plainActivity != null && !plainActivity.isFinishing()) {
            removeKit((ViewGroup) plainActivity.getWindow().getDecorView());
        }

        IMRNScene scene = delegate.getMRNScene();
        if (scene instanceof IMRNNestedScene) {
            removeKit(((IMRNNestedScene) scene).getRootView());
        } else if (scene instanceof MRNBaseFragment) {
            removeKit(((MRNBaseFragment) scene).getRootView());
        } else if (scene instanceof MRNBaseActivity) {
            removeKit(((MRNBaseActivity) scene).getRootView());
        }
    }

    /**
     * Removes the tagged button and the layout listener and clears both tags, so a later showKit
     * can add the button again.
     */
    private static void removeKit(ViewGroup rootView) {
        // Activity rootView == DecorView；Fragment rootView == 其本身
        if (rootView == null) {
            return;
        }
        final int TAG_ID = R.id.mrn_dev_kit_tag_id;
        View oldKit = (View) rootView.getTag(TAG_ID);
        if (oldKit != null) {
            rootView.removeView(oldKit);
            rootView.setTag(TAG_ID, null);
        }
        final int LISTENER_TAG_ID = R.id.mrn_dev_kit_tag_layout_change_listener;
        Object tag = rootView.getTag(LISTENER_TAG_ID);
        if (tag instanceof View.OnLayoutChangeListener) {
            rootView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) tag);
            rootView.setTag(LISTENER_TAG_ID, null);
        }
    }

    private static void showKit(ViewGroup rootView, View.OnClickListener clickListener, String text) {
        // Activity rootView == DecorView；Fragment rootView == 其本身
        if (rootView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "MRN";
        }
        final int TAG_ID = R.id.mrn_dev_kit_tag_id;
        View oldKit = (View) rootView.getTag(TAG_ID);
        // A button already tagged on this root ends the call, so repeated open calls never stack
        // buttons.
        if (oldKit != null) {
            return;
        }
        // 0 and 200 pixels are fallbacks if the dp conversion throws; normally the offset is 60dp
        // and the width 90dp.
        int translationY = 0, buttonWidth = 200;
        try {
            translationY = (int) PixelUtil.toPixelFromDIP(60);
            buttonWidth = (int) PixelUtil.toPixelFromDIP(90);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        int rightLeft = 0;
        // rootView 宽度为 0 时，取窗口可见区域的右边界
        if (rootView.getWidth() > 0) {
            int[] location = new int[2];
            rootView.getLocationInWindow(location);
            rightLeft = location[0] + rootView.getWidth();
        } else {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            rightLeft = rect.right;
        }

        // Sets the left edge one button width before the right edge; a root at x 0, 1080 pixels
        // wide, with a 270-pixel width gives startX 810.
        int startX = rightLeft - buttonWidth;

        // The vertical offset also serves as the drag-versus-click threshold in pixels.
        final Button button = new FloatView(rootView.getContext(), translationY);
        button.setPadding(BUTTON_PADDING, BUTTON_PADDING, BUTTON_PADDING, BUTTON_PADDING);
        button.setText(text);
        button.setTextColor(Color.GREEN);
        button.setBackgroundColor(Color.GRAY);
        button.getBackground().setAlpha(200);
        button.setId(TAG_ID);
        button.setX(startX);
        button.setY(translationY);
        button.setOnClickListener(clickListener);
        // The tag records the button so that showKit and removeKit can find it later.
        rootView.setTag(TAG_ID, button);
        rootView.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WeakReference<View> viewRef = new WeakReference<View>(button);
        // Each layout change of the root brings the button to the front, so children added later
        // do not cover it.
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (viewRef != null && viewRef.get() != null) {
                    button.bringToFront();
                }
            }
        };

        // The listener is kept as a tag so removeKit can detach it.
        rootView.setTag(R.id.mrn_dev_kit_tag_layout_change_listener, listener);
        rootView.addOnLayoutChangeListener(listener);
    }

    // 可拖动的按钮，移动距离不超过临界值时视为点击
    private static class FloatView extends Button {
        private float downX;   //手指按下时的初始x坐标
        private float downY;
        private float moveX;   //手指拖动时实时的x坐标
        private float moveY;
        private float startX;  //控件的初始x坐标
        private float startY;
        /**
         * Largest finger movement in pixels on each axis that still counts as a click.
         */
        private int distance;  //定义拖动和点击的临界值

        public FloatView(Context context, int distance) {
            super(context, null, 0);
            this.distance = distance;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Always returns true, so the button takes the whole gesture and is clicked only
            // through performClick on ACTION_UP.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getX();
                    startY = getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    // Moves the button by the finger's raw-screen offset from the press point,
                    // starting from the position saved on ACTION_DOWN.
                    setX(startX + (moveX - downX));
                    setY(startY + (moveY - downY));
                    break;
                case MotionEvent.ACTION_UP:
                    // Both axes must stay within the threshold; with 180 pixels, a 40-pixel move
                    // still clicks, while a 200-pixel move only drags.
                    if (Math.abs(event.getRawX() - downX) <= distance && Math.abs(event.getRawY() - downY) <= distance) {
                        //调用控件的点击事件
                        performClick();
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Defaults to true when the key has never been stored.
     */
    private static boolean isShowDebugKitInBaseFragment() {
        return MRNCIPStorageCenter.getBoolean(AppContextGetter.getContext(), STORE_KEY_SHOW_DEBUG_KIT_IN_FRAGMENT, true);
    }
}
