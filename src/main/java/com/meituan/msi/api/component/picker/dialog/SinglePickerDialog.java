/*
 * Shows one NumberPicker filled with the range's entries and started at current; on confirm it
 * reports the selected index through the inherited callback and dismisses.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.meituan.msi.api.component.picker.bean.SinglePickerParam;

import java.util.HashMap;
import java.util.Map;

/**
 * One column of options; confirming sends {"value": selected index}.
 */
public class SinglePickerDialog extends BasePickerDialog {
    private NumberPicker picker;

    public SinglePickerDialog(Activity context) {
        super(context);
    }

    public void showDialog(SinglePickerParam param) throws IllegalArgumentException {
        if (param == null || param.range == null || param.range.isEmpty()) {
            throw new IllegalArgumentException("range is empty");
        }
        picker = createPickerArray(1, null)[0];
        // The old labels are cleared before the range changes, and the new labels are set only
        // once min and max fit them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(param.range.size() - 1);
        picker.setDisplayedValues(toStringArray(param.range));
        // current is clamped into 0..size-1, so with three entries a value of 5 selects index 2
        // and a negative value selects index 0.
        picker.setValue(Math.max(0, Math.min(param.current, param.range.size() - 1)));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> results = new HashMap<>();
                results.put("value", picker.getValue());
                if (dialogCallback != null) {
                    dialogCallback.onConfirm(results);
                }
                dismiss();
            }
        });
        super.show();
    }
}
