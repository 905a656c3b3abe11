/*
 * Shows a date picker with one to three columns (year, month, day) whose bounds follow the
 * request's start and end limits. showDialog picks a date pattern from param.fields, and InitDate
 * parses the dates, checks the range and builds the columns. Each column's change listener then
 * narrows the bounds of the next column. On confirm, the chosen values are formatted with the same
 * pattern and sent as {"value": ...} through the callback.
 */
package com.meituan.msi.api.component.picker.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import com.meituan.msi.api.component.picker.bean.DatePickerParam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DatePickerDialog extends BasePickerDialog {
    private NumberPicker yearPicker, monthPicker, dayPicker;

    private NumberPicker.OnValueChangeListener yearListener, monthListener;

    public DatePickerDialog(Activity context) {
        super(context);
    }

    /**
     * Throws IllegalArgumentException for a null param, a null range, unparsable dates or a
     * current value outside the range, all before the dialog is shown.
     */
    public void showDialog(final DatePickerParam param) throws IllegalArgumentException {
        if (param == null) {
            throw new IllegalArgumentException("param is null");
        }
        if (param.range == null) {
            throw new IllegalArgumentException("range is null");
        }
        final int filedCount;
        // 默认格式yyyy
        SimpleDateFormat sdf;
        // "month" gives two columns and yyyy-MM, "day" gives three columns and yyyy-MM-dd, and
        // "year", null or any other value gives one column and yyyy. The same pattern parses the
        // inputs and formats the result.
        String fields = param.fields;
        if ("month".equals(fields)) {
            sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            filedCount = 2;
        } else if ("day".equals(fields)) {
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            filedCount = 3;
        } else if ("year".equals(fields)) {
            sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
            filedCount = 1;
        } else {
            sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
            filedCount = 1;
        }
        InitDate(filedCount, sdf, param.range.start, param.range.end, param.current);
        initButtons(sdf);
        super.show();
    }

    private void initButtons(final SimpleDateFormat sdf) {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最新选择的日期
                Calendar calendar = Calendar.getInstance();
                // 先置为1号，避免设置月份时因当前日期超出目标月天数而进位
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // When monthPicker or dayPicker is null, the Calendar keeps today's month and day
                // 1, and the shorter pattern leaves them out. Example: fields "day" with 2024,
                // month index 1 and day 29 formats as "2024-02-29".
                calendar.set(Calendar.YEAR, yearPicker.getValue());
                if (monthPicker != null) {
                    calendar.set(Calendar.MONTH, monthPicker.getValue());
                }
                if (dayPicker != null) {
                    calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
                }
                Map<String, Object> results = new HashMap<>();
                results.put("value", sdf.format(calendar.getTime()));
                if (dialogCallback != null) {
                    dialogCallback.onConfirm(results);
                }
                // dismiss does not fire the cancel listener, so a confirm sends only the confirm
                // event.
                dismiss();
            }
        });
    }

    private void InitDate(int filedCount, final SimpleDateFormat sdf, String start, String end, String current)
            throws IllegalArgumentException {
        final Calendar startCalendar = Calendar.getInstance();
        final Calendar endCalendar = Calendar.getInstance();
        final Calendar selectedCalendar = Calendar.getInstance();
        try {
            // Empty start and end default to year 1 and year 9999. With a shorter pattern,
            // SimpleDateFormat.parse reads only the leading part of these strings. current has no
            // default.
            startCalendar.setTime(sdf.parse(TextUtils.isEmpty(start) ? "1-01-01" : start));
            endCalendar.setTime(sdf.parse(TextUtils.isEmpty(end) ? "9999-12-31" : end));
            selectedCalendar.setTime(sdf.parse(current));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // The range rule is start <= current <= end, compared as parsed dates. Example: fields
        // "month", start "2020-03", end "2021-05" and current "2020-02" fails with "range error".
        if (endCalendar.before(startCalendar)
                || selectedCalendar.before(startCalendar)
                || selectedCalendar.after(endCalendar)) {
            throw new IllegalArgumentException("range error");
        }
        NumberPicker[] pickerArray = createPickerArray(filedCount, null);
        if (pickerArray.length < 1) {
            return;
        }
        yearPicker = pickerArray[0];
        initYear(startCalendar, endCalendar, selectedCalendar);
        if (pickerArray.length < 2) {
            return;
        }
        monthPicker = pickerArray[1];
        initMonth(startCalendar, endCalendar, selectedCalendar);
        if (pickerArray.length < 3) {
            return;
        }
        dayPicker = pickerArray[2];
        initDay(startCalendar, endCalendar, selectedCalendar);
    }

    private void initYear(final Calendar startCalendar, final Calendar endCalendar, Calendar selectedCalendar) {
        yearPicker.setMaxValue(endCalendar.get(Calendar.YEAR));
        yearPicker.setMinValue(startCalendar.get(Calendar.YEAR));
        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));
    }

    private void initMonth(final Calendar startCalendar, final Calendar endCalendar, Calendar selectedCalendar) {
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                //Calendar月份从0开始 所以需要+1
                return "" + (value + 1);
            }
        });
        yearListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Months are limited only in the range's first and last years. Example: with start
                // 2020-03 and end 2021-05, year 2020 allows indices 2..11 (shown 3..12), 2021
                // allows 0..4 (shown 1..5), and years in between allow 0..11.
                int maxMonth = newVal == endCalendar.get(Calendar.YEAR) ? endCalendar.get(Calendar.MONTH) : 11;
                int minMonth = newVal == startCalendar.get(Calendar.YEAR) ? startCalendar.get(Calendar.MONTH) : 0;

                monthPicker.setMaxValue(maxMonth);
                monthPicker.setMinValue(minMonth);
                // Re-running monthListener with the month after clamping updates the day bounds
                // for the new year, such as 29 days for February in a leap year.
                if (monthListener != null) {
                    monthListener.onValueChange(monthPicker, monthPicker.getValue(), monthPicker.getValue());
                }
            }
        };
        yearPicker.setOnValueChangedListener(yearListener);
        // The listener was not installed when initYear set the year, so it is called by hand here
        // to set the first month bounds. monthListener is still null at this point, so day bounds
        // wait for initDay.
        yearListener.onValueChange(yearPicker, 0, selectedCalendar.get(Calendar.YEAR));
        monthPicker.setValue(selectedCalendar.get(Calendar.MONTH));
    }

    private void initDay(final Calendar startCalendar, final Calendar endCalendar, Calendar selectedCalendar) {
        monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newValue) {
                int year = yearPicker.getValue();
                int maxDay = -1, minDay = -1;
                // The end day applies only in the range's last month and the start day only in its
                // first month; other months run from 1 to the month's actual length. Example: 2024
                // with index 1 gives 1..29, or 10..29 when start is 2024-02-10.
                if (year == endCalendar.get(Calendar.YEAR) && newValue == endCalendar.get(Calendar.MONTH)) {
                    maxDay = endCalendar.get(Calendar.DAY_OF_MONTH);
                }
                if (year == startCalendar.get(Calendar.YEAR) && newValue == startCalendar.get(Calendar.MONTH)) {
                    minDay = startCalendar.get(Calendar.DAY_OF_MONTH);
                }
                if (maxDay == -1 || minDay == -1) {
                    Calendar clendar = Calendar.getInstance();
                    clendar.set(Calendar.DAY_OF_MONTH, 1);
                    clendar.set(Calendar.YEAR, year);
                    //月份从0开始
                    clendar.set(Calendar.MONTH, newValue);
                    if (maxDay == -1) {
                        maxDay = clendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    }
                    if (minDay == -1) {
                        //获取月份的开始天数
                        minDay = 1;
                    }
                }
                dayPicker.setMaxValue(maxDay);
                dayPicker.setMinValue(minDay);
            }
        };
        monthPicker.setOnValueChangedListener(monthListener);
        // Called directly to set the first day bounds before the selected day is applied; the
        // range check above keeps that day inside them.
        monthListener.onValueChange(monthPicker, 0, selectedCalendar.get(Calendar.MONTH));
        dayPicker.setValue(selectedCalendar.get(Calendar.DAY_OF_MONTH));
    }

}
