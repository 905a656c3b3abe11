package com.meituan.android.paybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.paybase.utils.ToastManager;
import com.meituan.android.paybase.widgets.wheelview.WheelView;
import com.meituan.android.paybase.widgets.wheelview.YearMonthDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 7: the pay toast shows on the resumed page; the year-month wheel returns the chosen month. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the toast manager hooks into the first Application it sees, once per process.
@Config(application = android.app.Application.class, instrumentedPackages = "com.meituan.android.paybase.utils")
public class ToastAndPickerTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void toastShowsAndReplaysOnTheNextResumedPage() {
        Activity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ToastManager.ToastConfig().setMessage("支付成功").show(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(first.getWindow().getDecorView(), "支付成功"));

        Activity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(next.getWindow().getDecorView(), "支付成功"));
    }

    @Test
    public void yearMonthWheelReturnsTheChosenMonthAndYear() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> chosen = new ArrayList<>();
        YearMonthDialog dialog = new YearMonthDialog(activity, (month, year) -> {
            chosen.add(month);
            chosen.add(year);
        });
        dialog.show();
        ((WheelView) dialog.findViewById(IdRes2.wheel_left)).setCurrentItem(2);
        dialog.findViewById(IdRes2.datePicker_confirm).performClick();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("[3, " + (year + 3) + "]", chosen.toString());
        assertFalse(dialog.isShowing());
    }
}
