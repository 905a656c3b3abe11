package com.meituan.passport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of passport's pages: each sets its theme (normal or for elderly users) before its views are
 * made.
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies the page's theme; the default keeps the manifest's theme.
     */
    protected void setTheme() {
    }
}
