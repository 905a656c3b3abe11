/*
 * Login relay activity. It finishes at once with a toast if PassportManager was never initialised,
 * and finishes after optional navigation if a user is already logged in. Otherwise it starts the
 * passport login for a result. When the result arrives, a successful login syncs MSI storage, may
 * open CatDeskActivity and returns RESULT_OK; anything else returns RESULT_CANCELED. mLoginStarted
 * is saved across recreation so the login screen is not launched twice.
 */
package com.meituan.acatx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.privacy.aop.ActivityResultAOP;

/**
 * 登录中转页：已登录时直接跳转，否则拉起 Passport 登录页并处理登录结果。
 */
public class SsoLoginActivity extends Activity {

    private static final String TAG = "SsoLoginActivity";
    /**
     * Ties the onActivityResult branch to the request made in startPassportLogin. Results with any
     * other code are ignored.
     */
    private static final int REQUEST_CODE_PASSPORT_LOGIN = 1001;
    /** 登录完成后是否跳转到 Dashboard，默认 true */
    public static final String EXTRA_NAVIGATE_TO_MAIN = "navigate_to_main";

    /** 防止重复触发登录流程 */
    private boolean mLoginStarted = false;
    /**
     * Bundle key under which mLoginStarted survives recreation. Without it, a rotated activity
     * would start a second login.
     */
    private static final String KEY_LOGIN_STARTED = "login_started";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLoginStarted = savedInstanceState.getBoolean(KEY_LOGIN_STARTED, false);
        }
        // Checked before the login state, so an uninitialised PassportManager always ends here,
        // even when a user is logged in.
        if (!PassportManager.getInstance().isInitialized()) {
            Toast.makeText(this, "登录初始化失败，请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (PassportManager.getInstance().isLoggedIn(this)) {
            navigateToMainIfNeeded();
            finish();
            return;
        }
        startPassportLogin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag lets a recreated activity skip startPassportLogin while the first login
        // screen is still open.
        outState.putBoolean(KEY_LOGIN_STARTED, mLoginStarted);
    }

    @Override
    protected void onResume() {
        // Page statistics are recorded before super.onResume, and any Throwable from them is
        // swallowed.
        lxStatistics();
        super.onResume();
    }

    /** 启动登录 Activity 的快捷入口 */
    public static void start(Context context) {
        start(context, true);
    }

    /**
     * @param navigateToMain 登录完成后是否跳转到 Dashboard
     */
    public static void start(Context context, boolean navigateToMain) {
        Intent intent = new Intent(context, SsoLoginActivity.class);
        intent.putExtra(EXTRA_NAVIGATE_TO_MAIN, navigateToMain);
        // A non-Activity context has no task to launch into, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void startPassportLogin() {
        // Guards against launching the login screen twice when onCreate runs again with the
        // restored flag.
        if (mLoginStarted) {
            return;
        }
        mLoginStarted = true;
        PassportManager.getInstance().startLoginForResult(this, REQUEST_CODE_PASSPORT_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The before and after hooks bracket the whole method, and the after hook runs whatever
        // the requestCode is.
        ActivityResultAOP.beforeOnActivityResultActivity();
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PASSPORT_LOGIN) {
            // Success is judged by the current login state, not by resultCode, so a login that
            // completed is honoured even if the screen returned a cancel result.
            if (PassportManager.getInstance().isLoggedIn(this)) {
                PassportManager.getInstance().getUserId(this);
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                PassportManager.getInstance().syncToMsiStorage(this);
                navigateToMainIfNeeded();
                setResult(RESULT_OK);
                finish();
            } else {
                mLoginStarted = false; // 登录取消，允许重新触发
                Toast.makeText(this, "登录取消", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        ActivityResultAOP.afterOnActivityResultActivity();
    }

    private void lxStatistics() {
        try {
            Statistics.resetPageName(
                    AppUtil.generatePageInfoKey(this),
                    "c_techportal_5xf51qq6");
        } catch (Throwable ignored) {
        }
    }

    private void navigateToMainIfNeeded() {
        // Defaults to true when the extra is missing, for example when the activity is launched
        // without start().
        if (getIntent().getBooleanExtra(EXTRA_NAVIGATE_TO_MAIN, true)) {
            Intent intent = new Intent(this, CatDeskActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing CatDeskActivity in the task and clears
            // the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
