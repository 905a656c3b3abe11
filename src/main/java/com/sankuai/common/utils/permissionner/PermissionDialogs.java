/*
 * Builds the permission-explanation dialog that sits at the top of the screen, with one row per
 * requested permission group showing an icon, title and body looked up from PermissionGroups. The
 * two factory methods store the group list in the fragment arguments under "permission_groups".
 * Both fragment classes, one on the platform DialogFragment and one on the androidx one, read that
 * list back in onCreateDialog and pass it to createDialogView. Lifecycle events go through two
 * static callback sets that every fragment instance shares: onDetach runs the detach callbacks,
 * and an onStart that throws runs the start-failure callbacks.
 */
package com.sankuai.common.utils.permissionner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class PermissionDialogs {

    /**
     * 创建权限申请 Dialog 的容器
     */
    static View createDialogView(ArrayList permissionGroups, LayoutInflater inflater, Context context) {
        // Rows are stacked in a plain vertical LinearLayout that becomes the dialog's whole
        // content. The list must be non-null; an empty list, or one with no known groups, yields
        // an empty container.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        String permission;

        Iterator iterator = permissionGroups.iterator();
        while (true) {
            PermissionGroups.PermissionGroupInfo permissionGroupInfo;
            PermissionGroups.PermissionGroupInfo defaultPermissionGroupInfo;
            View view;
            do {
                // The do-while keeps pulling entries until one has group info and an inflated row,
                // and the method returns only here, once the iterator is exhausted.
                if (!iterator.hasNext()) {
                    return linearLayout;
                }

                permission = (String) iterator.next();
                permissionGroupInfo = PermissionGroups.groupInfos.get(permission);
                defaultPermissionGroupInfo = PermissionGroups.groupInfos.get(permission);
                // Inflating with attachToRoot false only borrows the container's layout params, so
                // a skipped row is simply dropped and a kept one is added explicitly at the end of
                // the loop.
                view = inflater.inflate(PermissionGroups.itemLayout, linearLayout, false);
            } while (permissionGroupInfo == null || view == null);

            // Each sub-view is optional: if the item layout lacks the id, that part is skipped
            // instead of failing.
            ImageView imageView = view.findViewById(ResourceIds.permissionner_item_icon);
            if (imageView != null) {
                Integer iconRes = permissionGroupInfo.iconRes;
                if (iconRes == null && defaultPermissionGroupInfo != null) {
                    iconRes = defaultPermissionGroupInfo.iconRes;
                }

                Drawable drawable = null;
                if (iconRes != null) {
                    // A missing drawable resource is logged and leaves the ImageView showing
                    // whatever the layout set.
                    try {
                        drawable = context.getResources().getDrawable(iconRes);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

            TextView textView = view.findViewById(ResourceIds.permissionner_item_title);
            if (textView != null) {
                // Title and body follow the same pattern as the icon: resolve the resource id,
                // load the string, and overwrite the layout text only when loading succeeded.
                Integer titleRes = permissionGroupInfo.titleRes;
                if (titleRes == null && defaultPermissionGroupInfo != null) {
                    titleRes = defaultPermissionGroupInfo.titleRes;
                }

                String title = null;
                if (titleRes != null) {
                    try {
                        title = context.getString(titleRes);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (title != null) {
                    textView.setText(title);
                }
            }

            TextView bodyView = view.findViewById(ResourceIds.permissionner_item_body);
            if (bodyView != null) {
                Integer bodyRes = permissionGroupInfo.bodyRes;
                if (bodyRes == null && defaultPermissionGroupInfo != null) {
                    bodyRes = defaultPermissionGroupInfo.bodyRes;
                }

                String body = null;
                if (bodyRes != null) {
                    try {
                        body = context.getString(bodyRes);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                if (body != null) {
                    bodyView.setText(body);
                }
            }

            // Rows appear in the order of the group list; e.g. two known groups give two rows, top
            // to bottom.
            linearLayout.addView(view);
        }
    }

    /**
     * Returns null for an empty list so no empty dialog is shown, and callers must check for that
     * before showing it. The list goes into the arguments bundle under the key that onCreateDialog
     * reads.
     */
    public static PermissionDialogFragment newPermissionDialog(@NonNull ArrayList<String> permissionGroups) {
        if (permissionGroups.isEmpty()) {
            return null;
        }
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        Bundle arg = new Bundle();
        arg.putStringArrayList("permission_groups", permissionGroups);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Same as newPermissionDialog but for an androidx fragment host, including the null result on
     * an empty list.
     */
    public static SupportPermissionDialogFragment newSupportPermissionDialog(@NonNull ArrayList<String> permissionGroups) {
        if (permissionGroups.isEmpty()) {
            return null;
        }
        SupportPermissionDialogFragment fragment = new SupportPermissionDialogFragment();
        Bundle arg = new Bundle();
        arg.putStringArrayList("permission_groups", permissionGroups);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Created lazily on first registration and shared by all dialog fragments. Being a set, it
     * keeps one entry when the same callback is added twice, and its iteration order is
     * unspecified.
     */
    private static HashSet detachCallbacks;

    interface DetachCallback {
        void onDetach2();
    }

    /**
     * This class never removes entries, so a registered callback runs on every later detach of any
     * dialog fragment.
     */
    public static void addDetachCallback(DetachCallback callback) {
        if (detachCallbacks == null) {
            detachCallbacks = new HashSet<>();
        }
        detachCallbacks.add(callback);
    }

    /**
     * Called from both fragments' onDetach before the superclass detaches. It does nothing if no
     * callback was ever registered and skips null entries.
     */
    static void invokeDetachCallbacks() {
        if (detachCallbacks == null) return;
        Iterator iterator = detachCallbacks.iterator();
        while (iterator.hasNext()) {
            DetachCallback callback = (DetachCallback) iterator.next();
            if (callback != null) {
                callback.onDetach2();
            }
        }
    }

    /**
     * Works like detachCallbacks but is fired only when a fragment's onStart throws.
     */
    private static HashSet startFailureCallbacks;

    interface StartFailureCallback {
        void onStartFailed();
    }

    public static void addStartFailureCallback(StartFailureCallback callback) {
        if (startFailureCallbacks == null) {
            startFailureCallbacks = new HashSet<>();
        }
        startFailureCallbacks.add(callback);
    }

    /**
     * Runs from the catch block of either fragment's onStart; with no registered callbacks, the
     * failure goes unreported.
     */
    static void invokeStartFailureCallbacks() {
        if (startFailureCallbacks == null) return;
        Iterator iterator = startFailureCallbacks.iterator();
        while (iterator.hasNext()) {
            StartFailureCallback callback = (StartFailureCallback) iterator.next();
            if (callback != null) {
                callback.onStartFailed();
            }
        }
    }

    /**
     * Platform-fragment variant; its onCreateDialog is marked for API 23 and up, the same level
     * below which NeverAskStorage never asks for a request.
     */
    public static final class PermissionDialogFragment extends DialogFragment {
        @RequiresApi(Build.VERSION_CODES.M)
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The superclass result is discarded, and an AlertDialog wrapping the generated row
            // list is built instead.
            super.onCreateDialog(savedInstanceState);
            Bundle bundle = this.getArguments();
            ArrayList<String> groups = bundle != null ? bundle.getStringArrayList("permission_groups") : null;
            // getActivity() must be non-null here, since both the builder and the inflater come
            // from it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            LayoutInflater inflater = this.getActivity().getLayoutInflater();
            View view = PermissionDialogs.createDialogView(groups, inflater, this.getContext());
            builder.setView(view);
            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Pushes the dialog down by the status bar height so the rows are not hidden under
                // the notch. StatusBarHelper reports a nonzero height only for a fullscreen
                // notched window on API 26-27.
                layoutParams.y = StatusBarHelper.getStatusBarHeight(this.getActivity());
                window.setAttributes(layoutParams);
                window.setGravity(android.view.Gravity.TOP);
                // No dimming and a transparent window background leave only the inflated rows
                // visible, floating over the activity.
                window.setDimAmount(0f);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
            return dialog;
        }

        @Override
        public final void onStart() {
            // super.onStart shows the dialog. Any throwable from it goes to the start-failure
            // callbacks, and the width change below is skipped.
            try {
                super.onStart();
            } catch (Throwable e) {
                PermissionDialogs.invokeStartFailureCallbacks();
                return;
            }

            Dialog dialog = this.getDialog();

            if (dialog != null && dialog.getWindow() != null) {
                WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
                // Width is set after the dialog is shown so the top banner spans the full screen
                // width instead of the AlertDialog default width.
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(attr);
            }
        }

        /**
         * 在调用 super 之前关闭 showsDialog，使父类不把 Fragment 的 View 设置到 Dialog 中。
         */
        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            setShowsDialog(false);
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public final void onDetach() {
            // Detach callbacks run before super.onDetach.
            invokeDetachCallbacks();
            super.onDetach();
        }
    }

    /**
     * androidx twin of PermissionDialogFragment with the same dialog building, positioning, width
     * handling and callbacks; a change to one needs mirroring in the other.
     */
    public static class SupportPermissionDialogFragment extends androidx.fragment.app.DialogFragment {
        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            super.onCreateDialog(savedInstanceState);
            Bundle bundle = this.getArguments();
            ArrayList<String> groups = bundle != null ? bundle.getStringArrayList("permission_groups") : null;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            LayoutInflater inflater = this.getActivity().getLayoutInflater();
            View view = PermissionDialogs.createDialogView(groups, inflater, this.getContext());
            builder.setView(view);
            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.y = StatusBarHelper.getStatusBarHeight(this.getActivity());
                window.setAttributes(layoutParams);
                window.setGravity(android.view.Gravity.TOP);
                window.setDimAmount(0f);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
            return dialog;
        }

        @Override
        public final void onDetach() {
            invokeDetachCallbacks();
            super.onDetach();
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            // As in the platform variant, showsDialog is cleared before super so the fragment's
            // own view is not placed in the dialog.
            setShowsDialog(false);
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public final void onStart() {
            try {
                super.onStart();
            } catch (Throwable e) {
                PermissionDialogs.invokeStartFailureCallbacks();
                return;
            }

            Dialog dialog = this.getDialog();

            if (dialog != null && dialog.getWindow() != null) {
                WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(attr);
            }
        }
    }

}
