/*
 * Action that holds one activity result (its intent, request code and result code) and replays it
 * on the ActivityResultListener it is given.
 */
package com.meituan.android.pay.base.container;

import android.content.Intent;

import com.meituan.android.pay.base.define.Action;
import com.meituan.android.pay.base.define.activity.ActivityResultListener;

import java.util.Objects;

final class ActivityResultTask
    implements Action
{

    private final Intent intent;
    private final int requestCode;
    private final int resultCode;

    private ActivityResultTask(Intent intent1, int i, int j)
    {
        intent = intent1;
        requestCode = i;
        resultCode = j;
    }

    public static Action create(Intent intent1, int i, int j)
    {
        return new ActivityResultTask(intent1, i, j);
    }

    @Override
    public final void execute(Object obj)
    {
        Intent intent1 = intent;
        int i = requestCode;
        int j = resultCode;
        ActivityResultListener listener = (ActivityResultListener)obj;
        int k = BasePayActivity.DEFAULT_FLAGS;
        Objects.toString(intent1);
        // The values reach the listener in Activity order: request code, then result code, then
        // intent.
        listener.onActivityResult(i, j, intent1);
    }
}
