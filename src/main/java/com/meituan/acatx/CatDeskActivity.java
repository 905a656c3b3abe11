/*
 * Runs the launch screen. On create it binds the views, shows any push payload from the intent
 * and, if consent is still missing, shows the privacy dialog; each resume redraws status and login
 * state. Debug intents are handled only once consent exists, either straight from the intent or
 * after Agree, which also records consent and runs the application's deferred init. Refuse
 * finishes the activity with no init done, and the dialog is not cancelable, so one of the two
 * buttons must be pressed.
 */
package com.meituan.acatx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.acatx.privacy.PrivacyStorage;

/**
 * 启动页（Dashboard）。隐私协议未同意时先展示同意弹窗，同意后补齐初始化；拒绝则退出且不做任何初始化。
 * 展示登录状态与推送带入的 payload，可登录/登出。
 */
public class CatDeskActivity extends Activity {

    private TextView tvStatus;
    private TextView tvUser;
    private TextView tvPayload;
    private Button btnLogin;
    private AlertDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_desk);
        tvStatus = findViewById(R.id.cat_desk_tv_status);
        tvUser = findViewById(R.id.cat_desk_tv_user);
        tvPayload = findViewById(R.id.cat_desk_tv_payload);
        btnLogin = findViewById(R.id.cat_desk_btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        // handleIntent runs before the consent check so a pushed payload shows even while consent
        // is pending; its debug handling is skipped then and replayed after Agree.
        handleIntent(getIntent());
        if (PrivacyStorage.needShowPrivacyDialog(this)) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps the newest intent so the Agree handler, which reads getIntent(), sees
        // this one and not the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume makes the screen show the new login state when the user returns
        // from SsoLoginActivity.
        refresh();
    }

    private void handleIntent(Intent intent) {
        String payload = intent == null ? null : intent.getStringExtra(
                com.meituan.acatx.push.NotificationHelper.EXTRA_PUSH_PAYLOAD);
        if (!TextUtils.isEmpty(payload)) {
            tvPayload.setText(payload);
            tvPayload.setVisibility(View.VISIBLE);
        }
        if (!PrivacyStorage.needShowPrivacyDialog(this)) {
            DebugIntentHandler.handleIfNeeded(this, intent);
        }
    }

    private void showPrivacyDialog() {
        privacyDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.cat_desk_privacy_title)
                .setMessage(R.string.cat_desk_privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.cat_desk_privacy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is committed before init, so anything lazyLaunchInit starts, and
                        // PrivacyInstrument, already sees it as given.
                        PrivacyStorage.setPrivacyAgreed(CatDeskActivity.this);
                        ((MainApplication) getApplication()).lazyLaunchInit();
                        DebugIntentHandler.handleIfNeeded(CatDeskActivity.this, getIntent());
                        refresh();
                    }
                })
                .setNegativeButton(R.string.cat_desk_privacy_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        privacyDialog.show();
    }

    private void refresh() {
        // While consent is pending the login button is disabled, so no passport call can happen
        // before agreement.
        if (PrivacyStorage.needShowPrivacyDialog(this)) {
            tvStatus.setText(R.string.cat_desk_status_privacy);
            tvUser.setText("");
            btnLogin.setEnabled(false);
            return;
        }
        btnLogin.setEnabled(true);
        // The safe mode status shows when MainApplication reports a fatal init failure; the login
        // button stays enabled either way.
        tvStatus.setText(MainApplication.isFatalInitFailed()
                ? R.string.cat_desk_status_safe_mode : R.string.cat_desk_status_ready);
        PassportManager passport = PassportManager.getInstance();
        if (passport.isLoggedIn(this)) {
            passport.ensureMsiStorageSynced(this);
            tvUser.setText(getString(R.string.cat_desk_user, passport.getNickName(this), passport.getUserId(this)));
            btnLogin.setText(R.string.cat_desk_logout);
        } else {
            tvUser.setText(R.string.cat_desk_not_logged_in);
            btnLogin.setText(R.string.cat_desk_login);
        }
    }

    private void onLoginClick() {
        PassportManager passport = PassportManager.getInstance();
        // One button toggles: logout refreshes at once, while login opens SsoLoginActivity and the
        // screen updates on the next onResume.
        if (passport.isLoggedIn(this)) {
            passport.logout(this);
            refresh();
        } else {
            SsoLoginActivity.start(this);
        }
    }
}
