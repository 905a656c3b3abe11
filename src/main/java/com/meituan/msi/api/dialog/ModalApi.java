/*
 * Shows a modal dialog with a title, a message, an optional cancel button and a confirm button,
 * and reports which button was tapped through the calling context. A single ModalDialog is kept in
 * mModalDialog and reused across showModal calls while the host Activity stays the same. The
 * dialog is dismissed and cleared when the container is destroyed or a different page resumes, and
 * its width is adjusted on configuration changes. mModalDialog, lastPageId and lastActivityWr are
 * the state shared by showModal and the lifecycle and event callbacks.
 */
package com.meituan.msi.api.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.LifecycleData;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.dispather.IContainerEvent;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.lifecycle.ILifecycle;
import com.meituan.msi.lifecycle.IPageLifecycleCallback;
import com.meituan.msi.util.MSIExecutors;
import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.view.ModalDialog;

import java.lang.ref.WeakReference;

public class ModalApi extends IPageLifecycleCallback implements IModalApi, IContainerLifeCycle, ILifecycle, IContainerEvent {

    private static final int ERROR_CODE_BACKGROUND_SHOW_FAIL = 1;
    private ModalDialog mModalDialog;
    /**
     * -1 means no page has resumed yet, so the first resume never dismisses the dialog.
     */
    private int lastPageId = -1;
    /**
     * Held weakly so the previous Activity can be collected; once it is collected, get() returns
     * null, which never matches a live Activity, so a new dialog is built.
     */
    private WeakReference<Activity> lastActivityWr;
    /*
      Handler bound to the main looper.
      Dismissing a dialog from a worker thread causes android.view.ViewRootImpl$CalledFromWrongThreadException,
      so UI operations are posted through mainHandler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Clearing the field makes the next showModal build a fresh dialog instead of reusing a
     * dismissed one.
     */
    private void dismissDialog() {
        if (mModalDialog != null) {
            mModalDialog.dismiss();
            mModalDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // When already on the main looper the dismiss runs at once; otherwise it is posted so the
        // view is touched only from the UI thread.
        if (isMainThread()){
            dismissDialog();
        }else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }


    @Override
    public void onEvent(String event, Object type) {
        // The width is adjusted only when MsiGrayscaleConfig.shouldExecNewCode returns true for
        // this key, and always on the UI thread.
        if (event.equals("onConfigurationChanged") && MsiGrayscaleConfig.shouldExecNewCode("1233200_89446072_fixModalApi")){
            MSIExecutors.runOnUI(new Runnable() {
                @Override
                public void run() {
                    if (mModalDialog != null) {
                        mModalDialog.adjustDialogWidth();
                    }
                }
            });
        }
    }

    @Override
    public void onPageResume(int pageId, LifecycleData lifecycleData) {
        // Example: a resume with page 5 while lastPageId is -1 only records 5; a later resume with
        // page 7 dismisses the dialog, and a second resume with page 5 keeps it.
        if (lastPageId != pageId && lastPageId != -1) {
            //切换了页面
            if (mModalDialog != null) {
                mModalDialog.dismiss();
                mModalDialog = null;
            }
        }
        lastPageId = pageId;
    }

    @Override
    public void onPause() {

    }

    @Override
    @MsiApiDefaultImpl
    public void showModal(ModalParam param, IMsiContext ctx) {
        MsiContext msiContext = (MsiContext) ctx;
        //宿主页面处于pause状态或没有Activity时，不显示dialog
        if (Lifecycle.State.STARTED.equals(msiContext.getLifecycleState()) || msiContext.getActivity() == null){
            msiContext.onError("fail to show dialog in background", MSIError.getIgnoreError(58999));
            return;
        }
        String title = param.title;
        String content = param.content;
        boolean showCancel = param.showCancel;
        String cancelText = param.cancelText;
        String cancelColor = param.cancelColor;
        String confirmText = param.confirmText;
        String confirmColor = param.confirmColor;
        Activity activity = msiContext.getActivity();
        Activity lastActivity = lastActivityWr == null ? null : lastActivityWr.get();
        // The dialog is rebuilt when none exists or the Activity has changed, since a dialog is
        // tied to the Activity it was created with.
        if (mModalDialog == null || lastActivity != activity) {
            mModalDialog = new ModalDialog(activity,param);
            lastActivityWr = new WeakReference<>(activity);
        }
        mModalDialog.upDateModalDialog(param);
        mModalDialog.setCancelable(false);
        mModalDialog.setCanceledOnTouchOutside(false);

        mModalDialog.setTitle(title);
        mModalDialog.setMessage(content,param.editable);
        // When showCancel is false, no listener is set here and the left button is hidden below.
        if (showCancel) {
            mModalDialog.setLeftButtonTextColor(cancelColor);

            mModalDialog.setLeftButton(cancelText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ModalResponse modalResponse = new ModalResponse();
                    // Text is returned only for editable modals; mModalDialog is read when the
                    // button is tapped, not when the listener is created.
                    if (param.editable && mModalDialog.mEditText != null && mModalDialog.mEditText.getText() != null) {
                        modalResponse.content = mModalDialog.mEditText.getText().toString();
                    }
                    modalResponse.cancel = true;
                    msiContext.onSuccess(modalResponse);
                }
            });
        }
        mModalDialog.setLeftButtonVisibility(showCancel ? View.VISIBLE : View.GONE);

        mModalDialog.setRightButtonTextColor(confirmColor);

        mModalDialog.setRightButton(confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModalResponse modalResponse = new ModalResponse();
                // Same text capture as the cancel button, but the response marks confirm instead
                // of cancel.
                if (param.editable && mModalDialog.mEditText != null && mModalDialog.mEditText.getText() != null) {
                    modalResponse.content = mModalDialog.mEditText.getText().toString();
                }
                modalResponse.confirm = true;
                msiContext.onSuccess(modalResponse);
            }
        });
        mModalDialog.show();
    }

    /*
    判断当前线程是否在主线程
     */
    private boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public IPageLifecycleCallback getPageLifecycleCallback() {
        // The API is its own page lifecycle callback, so onPageResume receives the page switches.
        return this;
    }
}
