package com.meituan.android.paybase.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the pay activities: knows whether it has been destroyed.
 */
public class BaseActivity extends AppCompatActivity {
    protected boolean destroyed;

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }
}
