/*
 * Hosts the scanning fragment for a session begun by CardScanner.start. onCreate aborts with error
 * 1001 when no config was stored. Otherwise it reuses the fragment already registered under a
 * fixed tag, or adds a new one built from the configured rotation. Activity results for request
 * 1000 and key presses are routed to that fragment first.
 */
package com.meituan.android.edfu.cardscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.privacy.aop.ActivityResultAOP;

import java.util.Objects;

public class CardScannerActivity extends AppCompatActivity {

    private Fragment currentFragment;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The before and after hooks wrap both branches, so each result is bracketed exactly once.
        ActivityResultAOP.beforeOnActivityResultActivity();
        // 请求码 1000 的结果交给当前 Fragment 处理
        if (currentFragment != null && requestCode == 1000) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
            ActivityResultAOP.afterOnActivityResultActivity();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultAOP.afterOnActivityResultActivity();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_base_scan);
        // Config is null when start was never called, so the session is reported as failed and the
        // screen closes instead of showing.
        if (CardScanner.getInstance().getConfig() == null) {
            CardScanner.getInstance().notifyError(1001, ErrorMessages.getMessage(1001));
            finish();
            return;
        }
        int rotation = CardScanner.getInstance().getConfig().getRotation();
        Objects.requireNonNull(CardScanner.getInstance().getConfig());
        String tag = "fragment_basecard";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // After recreation the fragment manager restores the tagged fragment, so it is reused
        // instead of a second copy being added.
        if (fragment == null) {
            currentFragment = com.facebook.newarch.react.views.virtual.d_2.c(rotation);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ResourceIds.fragment_container, currentFragment, tag);
            transaction.commit();
        } else {
            currentFragment = fragment;
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        CodeLogUtils.logInfo("CardScannerActivity", "onDestroy");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first when it implements OnKeyDownListener. super runs only
        // when the fragment returns false.
        return currentFragment instanceof OnKeyDownListener && ((OnKeyDownListener) currentFragment).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
