/*
 * Modal dialog with a title, a read-only or editable message and up to two buttons, built from a
 * ModalParam. Construction inflates the layout and wires both buttons so each runs its optional
 * listener and then dismisses. The setters fill in text and reveal sections, upDateModalDialog
 * chooses between the message and the edit box, and show resizes the window once it is visible.
 * The content field holds the latest message text, starting from the param's content.
 */
package com.meituan.msi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msi.api.dialog.ModalParam;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.need.R;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtil;

public class ModalDialog extends Dialog {
    private static final String TAG = "ModalDialog";
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitle;
    private TextView mMessage;
    private View mTitleView;
    private View mButtonView;
    private View contentView;
    /**
     * Public so callers can read what the user typed in editable mode.
     */
    public EditText mEditText;

    private View.OnClickListener mLeftBtnClickListener;
    private View.OnClickListener mRightBtnClickListener;
    /**
     * Last message text, first taken from ModalParam.content and replaced by setMessage.
     */
    private String content;

    /**
     * Horizontal margin subtracted from the screen width in adjustDialogWidth.
     */
    private int mLRPadding;

    public ModalDialog(Context context, ModalParam modalParam) {
        this(context, R.style.ModalShowDialog, modalParam);
    }

    public ModalDialog(Context context, int theme, ModalParam modalParam) {
        super(context, theme);
        initDialog(context, modalParam);
    }

    protected ModalDialog(
            Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, ModalParam modalParam) {
        this(context, R.style.ModalShowDialog, modalParam);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);

        initDialog(context, modalParam);
    }

    /**
     * Buttons are wired here even while hidden. setLeftButton and setRightButton only store
     * listeners and show the views, so the click handlers read whatever listener is current.
     */
    private void initDialog(Context context, ModalParam modalParam) {
        View dialogView = View.inflate(context, R.layout.msi_modal_dialog, null);
        contentView = dialogView.findViewById(R.id.dlg_content);
        mLRPadding = context.getResources().getDimensionPixelSize(R.dimen.modal_lr_padding);
        mTitleView = dialogView.findViewById(R.id.dlg_title_view);
        mButtonView = dialogView.findViewById(R.id.dlg_btn_view);

        mTitle = (TextView) dialogView.findViewById(R.id.dlg_title);
        // The single-argument setTextSize takes sp, so the integer resource is used as an sp
        // value.
        mTitle.setTextSize(context.getResources().getInteger(R.integer.modal_item_text_sp));
        content = modalParam.content;
        mEditText = (EditText) dialogView.findViewById(R.id.dlg_edit_msg);
        mMessage = (TextView) dialogView.findViewById(R.id.dlg_msg);

        mLeftBtn = (TextView) dialogView.findViewById(R.id.dlg_left_btn);
        mRightBtn = (TextView) dialogView.findViewById(R.id.dlg_right_btn);

        mLeftBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLeftBtnClickListener != null) {
                            mLeftBtnClickListener.onClick(v);
                        }
                        // Dismiss runs after the listener, so a listener can still read mEditText
                        // before the dialog closes.
                        dismiss();
                    }
                });

        mRightBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRightBtnClickListener != null) {
                            mRightBtnClickListener.onClick(v);
                        }
                        dismiss();
                    }
                });

        setContentView(dialogView);
    }

    /** 设置弹出框宽度自适应动态设置 */
    public void adjustDialogWidth() {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        // 只有窗口显示的时候，才能修改窗口的参数；
        if (!isShowing()) {
            return;
        }

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
        // Example: a 1080 px wide display with a 96 px margin gives a 984 px window.
        params.width = dm.widthPixels - mLRPadding;

        try {
            // Failures setting the attributes are only logged at debug level.
            dialogWindow.setAttributes(params);
        } catch (Exception e) {
            ApiLog.loganLogicDebug("ModalDialog adjustDialogWidth: " + e.getMessage());
        }
    }

    public void setLeftButton(int rid, final View.OnClickListener listener) {
        setLeftButton(getContext().getString(rid), listener);
    }

    public void setMessage(int rid) {
        setMessage(getContext().getString(rid), false);
    }

    public void setRightButton(int rid, final View.OnClickListener listener) {
        setRightButton(getContext().getString(rid), listener);
    }

    @Override
    public void setTitle(int rid) {
        setTitle(getContext().getString(rid));
    }

    public void setTitleIcon(int rid) {
        // Loads the drawable without a theme and then goes through setTitleIcon(Drawable).
        setTitleIcon(getContext().getResources().getDrawable(rid));
    }

    @Override
    public void show() {
        try {
            // adjustDialogWidth must come after show because it returns early unless the dialog is
            // showing; if super.show throws, the width stays unadjusted.
            super.show();
        } catch (Exception e) {
        }

        adjustDialogWidth();
    }

    public void setLeftButton(String text, final View.OnClickListener listener) {
        // Reveals the shared button bar as well as this button.
        mButtonView.setVisibility(View.VISIBLE);
        mLeftBtn.setText(text);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtnClickListener = listener;
    }

    public void setMessage(CharSequence msg, boolean isEditable) {
        // msg must be a String or null because of this cast. The text goes to the edit box or to
        // the read-only message, but visibility is left to upDateModalDialog.
        this.content = (String) msg;
        if (isEditable) {
            mEditText.setText(msg);
        } else {
            mMessage.setText(msg);
        }
    }

    public void setRightButton(String text, final View.OnClickListener listener) {
        mButtonView.setVisibility(View.VISIBLE);
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtnClickListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // An empty or null title makes the title bar INVISIBLE, which keeps its space, rather than
        // GONE.
        if (TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(View.INVISIBLE);
            return;
        }
        mTitle.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
    }

    public void setTitleIcon(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
        // dimensions.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 将图标放在标题左侧
        mTitle.setCompoundDrawables(drawable, null, null, null);
        mTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void upDateModalDialog(ModalParam modalParam) {
        // Editable mode always shows the edit box and hides the message. The hint appears only
        // when a placeholder is given and the content is empty; otherwise it is cleared.
        if (modalParam.editable) {
            if (!TextUtils.isEmpty(modalParam.placeholderText)
                    && TextUtils.isEmpty(modalParam.content)) {
                mEditText.setHint(modalParam.placeholderText);
            } else {
                mEditText.setHint(null);
            }
            contentView.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.GONE);
        } else {
            // Read-only mode makes the message scrollable. It hides the whole content area when
            // the content is empty; with content it shows the message and hides the edit box.
            mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (TextUtils.isEmpty(modalParam.content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.VISIBLE);
                mEditText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setLeftButtonVisibility(int status) {
        mLeftBtn.setVisibility(status);
    }

    public void setMessageClickListener(View.OnClickListener clickListener) {
        mMessage.setOnClickListener(clickListener);
    }

    public void setLeftButtonTextColor(String color) {
        // Any exception from parsing the color is swallowed, so the current color stays.
        try {
            mLeftBtn.setTextColor(ColorUtil.parseColor(color));
        } catch (Exception e) {

        }
    }

    public void setRightButtonTextColor(String color) {
        try {
            mRightBtn.setTextColor(ColorUtil.parseColor(color));
        } catch (Exception e) {

        }
    }
}
