/*
 * Provides the full-width, bottom-anchored dialog shell shared by the picker dialogs: it loads the
 * picker layout, wires the cancel button and builds rows of NumberPicker columns. Subclasses call
 * createPickerArray to get their columns, set their own ok-button listener, and report through the
 * DialogCallback given to setDialogCallback. Cancelling the dialog reaches onCancel through the
 * cancel listener.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.meituan.msi.R;
import com.meituan.msi.util.DisplayUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class BasePickerDialog extends Dialog {

    protected DialogCallback dialogCallback;

    protected View okBtn, cancelBtn;

    public BasePickerDialog(Activity context) {
        super(context);
        init();
    }

    /**
     * requestWindowFeature must come before setContentView, so this order is required.
     * WRAP_CONTENT height, MATCH_PARENT width and BOTTOM gravity pin the panel to the lower edge
     * of the screen.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msi_picker);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        cancelBtn = findViewById(R.id.msi_picker_cancel);
        okBtn = findViewById(R.id.msi_picker_ok);
        // The button calls cancel() rather than dismiss(), so the cancel listener below runs and
        // onCancel is reported.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePickerDialog.this.cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // dialogCallback is read when the cancel happens, so a callback set after
                // construction, as PickerApi does after showDialog, is still used; with none set,
                // cancelling sends nothing.
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
            }
        });
    }

    /**
     * A Java null or JSON null entry becomes the text "null" instead of failing. Example: [1, "a",
     * null] gives {"1", "a", "null"}.
     */
    protected static String[] toStringArray(List<JsonElement> options) {
        String[] texts = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            JsonElement option = options.get(i);
            texts[i] = option == null || option.isJsonNull() ? "null" : option.getAsString();
        }
        return texts;
    }

    /**
     * Clears the row first, so each call replaces all earlier columns. Columns share the width
     * equally through weight 1, and separators go only between neighbours. With size 3 and no
     * splitText the row holds picker, 5dp space, picker, 5dp space, picker; a non-empty splitText
     * puts that text in place of each space. Size 0 gives an empty array and an empty row.
     */
    protected NumberPicker[] createPickerArray(int size, @Nullable String splitText) {
        LinearLayout llPickers = findViewById(R.id.msi_ll_pickers);
        llPickers.removeAllViews();
        NumberPicker[] pickers = new NumberPicker[size];
        for (int i = 0; i < size; i++) {
            NumberPicker picker = new NumberPicker(getContext());
            // 阻止子控件获取焦点
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            llPickers.addView(picker, lp);
            if (i != size - 1) {
                if (TextUtils.isEmpty(splitText)) {
                    Space space = new Space(getContext());
                    int msi_pad_5dp = DisplayUtil.fromDPToPix(5);
                    llPickers.addView(space, new LinearLayout.LayoutParams(msi_pad_5dp, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    TextView tv = new TextView(getContext());
                    tv.setTextSize(18.0f);
                    tv.setTextColor(Color.BLACK);
                    tv.setText(splitText);
                    LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvLp.gravity = Gravity.CENTER_VERTICAL;
                    llPickers.addView(tv, tvLp);
                }
            }
            fixPickerShowBug(picker);
            setDividerColor(picker, getContext().getResources().getColor(R.color.msi_picker_divider));
            pickers[i] = picker;
        }
        return pickers;
    }

    /**
     * Reads NumberPicker's private mInputText by reflection and removes its input filters; if the
     * field is missing or cannot be read, the exception is printed and the picker is left as it
     * was.
     */
    protected void fixPickerShowBug(NumberPicker np) {
        if (np == null) {
            return;
        }
        try {
            Field mInputText = NumberPicker.class.getDeclaredField("mInputText");
            mInputText.setAccessible(true);
            // 清除输入框的过滤器
            EditText mInputText1 = (EditText) mInputText.get(np);
            mInputText1.setFilters(new InputFilter[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //修改底部和顶部线为自己想要的颜色
    protected void setDividerColor(NumberPicker picker, int color) {
        // Replaces the private mSelectionDivider drawable with a solid colour and stops at the
        // first match; if no such field exists, the loop ends with no change.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    //设置分割线的颜色值
                    pf.set(picker, new ColorDrawable(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public interface DialogCallback {

        void onConfirm(Map<String, Object> data);

        void onCancel();

        void onMultiPickerColumnChange(Map<String, Object> data);
    }
}
