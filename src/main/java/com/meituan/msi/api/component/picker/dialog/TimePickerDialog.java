/*
 * Turns the start, end and current times into minutes of the day, checks that start ≤ current ≤
 * end, and shows hour and minute pickers bounded by them. Moving the hour recomputes the minute
 * bounds through updateMinutes. Confirming formats both pickers as zero-padded hours and minutes,
 * reports the result and dismisses.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.meituan.msi.api.component.picker.bean.TimePickerParam;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Hour and minute columns within the range ("HH:mm"); confirming sends {"value": "HH:mm"}.
 */
public class TimePickerDialog extends BasePickerDialog {
    private NumberPicker hourPicker, minutePicker;

    public TimePickerDialog(Activity context) {
        super(context);
    }

    /**
     * Parses "H" or "H:M" into minutes since midnight, so "9:05" gives 545 and "7" gives 420. An
     * empty or null time gives fallback; non-numbers, an hour beyond 23 or a minute beyond 59
     * throw IllegalArgumentException.
     */
    static int toMinutes(String time, int fallback) throws IllegalArgumentException {
        if (TextUtils.isEmpty(time)) {
            return fallback;
        }
        String[] parts = time.split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                throw new IllegalArgumentException("bad time " + time);
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad time " + time, e);
        }
    }

    public void showDialog(TimePickerParam param) throws IllegalArgumentException {
        if (param == null) {
            throw new IllegalArgumentException("param is null");
        }
        final int start = toMinutes(param.range == null ? null : param.range.start, 0);
        // Missing bounds default to the whole day, 0 to 1439, and a missing current defaults to
        // start.
        final int end = toMinutes(param.range == null ? null : param.range.end, 23 * 60 + 59);
        int current = toMinutes(param.current, start);
        if (end < start || current < start || current > end) {
            throw new IllegalArgumentException("range error");
        }
        NumberPicker[] pickers = createPickerArray(2, ":");
        hourPicker = pickers[0];
        minutePicker = pickers[1];
        hourPicker.setMinValue(start / 60);
        hourPicker.setMaxValue(end / 60);
        hourPicker.setValue(current / 60);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Passes on the minute now shown; updateMinutes clamps it if the new hour narrows
                // the range.
                updateMinutes(start, end, newVal, minutePicker.getValue());
            }
        });
        updateMinutes(start, end, current / 60, current % 60);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> results = new HashMap<>();
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
                results.put("value", String.format(Locale.ENGLISH, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue()));
                if (dialogCallback != null) {
                    dialogCallback.onConfirm(results);
                }
                dismiss();
            }
        });
        super.show();
    }

    private void updateMinutes(int start, int end, int hour, int minute) {
        // Only the first and last hours are cut short: with 09:30 to 18:15, hour 9 allows minutes
        // 30-59, hour 18 allows 0-15, and any hour between allows 0-59.
        int min = hour == start / 60 ? start % 60 : 0;
        int max = hour == end / 60 ? end % 60 : 59;
        minutePicker.setMinValue(min);
        minutePicker.setMaxValue(max);
        minutePicker.setValue(Math.max(min, Math.min(max, minute)));
    }
}
