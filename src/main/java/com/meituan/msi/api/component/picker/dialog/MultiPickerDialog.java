/*
 * Shows one NumberPicker per column of the request's range, each filled from its own list and
 * started at the matching entry of current. Every turn of a column reports that column and its new
 * index through the inherited callback, and updateDialog later refills a single column, so
 * showDialog must run first. The confirm button gathers each column's index in column order,
 * reports them, then dismisses.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.JsonElement;
import com.meituan.msi.api.component.picker.bean.MultiPickerParam;
import com.meituan.msi.api.component.picker.bean.UpdateMultiPickerParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several columns of options. Turning a column sends {"column", "value"} so the front end can
 * update the others (updateDialog); confirming sends {"value": [index of each column]}.
 */
public class MultiPickerDialog extends BasePickerDialog {
    /**
     * One picker per column, created by showDialog; until then it is null, which updateDialog
     * rejects.
     */
    private NumberPicker[] pickers;

    public MultiPickerDialog(Activity context) {
        super(context);
    }

    public void showDialog(MultiPickerParam param) throws IllegalArgumentException {
        if (param == null || param.range == null || param.range.isEmpty()) {
            throw new IllegalArgumentException("range is empty");
        }
        pickers = createPickerArray(param.range.size(), null);
        for (int i = 0; i < pickers.length; i++) {
            // Copied into a final local so that each listener reports the column it was made for.
            final int column = i;
            // A missing or shorter current array starts the remaining columns at index 0.
            int current = param.current != null && i < param.current.length ? param.current[i] : 0;
            setColumn(pickers[i], param.range.get(i), current);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("column", column);
                    data.put("value", newVal);
                    if (dialogCallback != null) {
                        dialogCallback.onMultiPickerColumnChange(data);
                    }
                }
            });
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] values = new int[pickers.length];
                for (int i = 0; i < pickers.length; i++) {
                    values[i] = pickers[i].getValue();
                }
                Map<String, Object> results = new HashMap<>();
                results.put("value", values);
                if (dialogCallback != null) {
                    dialogCallback.onConfirm(results);
                }
                dismiss();
            }
        });
        super.show();
    }

    /**
     * New options and selection for one column.
     */
    public void updateDialog(UpdateMultiPickerParam param) throws IllegalArgumentException {
        // Accepts only 0..pickers.length-1; with three columns, a column of 3 or -1 throws.
        if (param == null || pickers == null || param.column < 0 || param.column >= pickers.length) {
            throw new IllegalArgumentException("column out of range");
        }
        setColumn(pickers[param.column], param.range, param.current);
    }

    private static void setColumn(NumberPicker picker, List<JsonElement> options, int current) {
        // Clears the old labels first, because NumberPicker fails when the range grows past a
        // displayed-values array that is still set; only with them gone can min and max change.
        picker.setDisplayedValues(null);
        if (options == null || options.isEmpty()) {
            picker.setMinValue(0);
            picker.setMaxValue(0);
            // An empty column still gets one blank entry at index 0, so confirming reports 0 for
            // it.
            picker.setDisplayedValues(new String[]{""});
            return;
        }
        picker.setMinValue(0);
        picker.setMaxValue(options.size() - 1);
        picker.setDisplayedValues(toStringArray(options));
        // Clamps current into 0..size-1; with four options, a current of 7 shows index 3 and -1
        // shows index 0.
        picker.setValue(Math.max(0, Math.min(current, options.size() - 1)));
    }
}
