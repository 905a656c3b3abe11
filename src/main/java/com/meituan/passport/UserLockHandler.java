/*
 * Runs the unlock flow for a locked account. showUnlockDialog shows a confirm dialog with the
 * server's text. Agreeing calls openUnlockPage, which registers the broadcast receiver, attaches a
 * one-shot listener and opens the unlock web page with the account details as extras. The listener
 * reports the page's outcome to the caller's Callback and then removes itself, and it treats a
 * second-verification request as a failure. Declining reports failure at once with the lock error.
 */
package com.meituan.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.api.webapi.BackGroundUnfreezeApi;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.unlock.UnlockReceiverListener;
import com.meituan.passport.unlock.UnlockReceiverManager;
import com.meituan.passport.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Unlocking a locked account: the server's message is shown, and on the user's consent the unlock
 * web page opens for the account; its answer (by broadcast) decides the outcome. Declining ends
 * it as failed with the lock error.
 */
public class UserLockHandler {
    /**
     * Created eagerly, and it holds no state, so one shared instance serves every unlock.
     */
    private static final UserLockHandler INSTANCE = new UserLockHandler();

    public interface Callback {
        /**
         * The handler calls this with true and a null throwable on unlock, and with false and an
         * ApiException of type "user_lock" on failure or when the user declines.
         */
        void callback(boolean isSuccess, Throwable throwable);
    }

    public static UserLockHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param sceneType passed on to the web page ("sceneType"), 0 for login
     */
    public void showUnlockDialog(final FragmentActivity activity, final int code, final String message,
                                 final String username, final String countryCode, final Callback callback, final int sceneType) {
        // For a null or finishing activity no dialog is shown and the callback is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built before the dialog so that declining reports the server's own message and code.
        final ApiException lockError = new ApiException(message, code, "user_lock");
        // An empty message shows the general unlock-failure text, but lockError still carries the
        // original message.
        ConfirmDialog.Builder.getInstance()
                .setMessage(TextUtils.isEmpty(message) ? Utils.getString(activity, R.string.passport_login_unlock_fail) : message)
                .setAgreeButtonText(Utils.getString(activity, R.string.passport_unlock_account))
                .setAgreeButtonClickListener(v -> openUnlockPage(activity, code, username, countryCode, callback, sceneType))
                .setRejectButtonText(Utils.getString(activity, R.string.passport_cancel))
                .setRejectButtonClickListener(v -> {
                    if (callback != null) {
                        callback.callback(false, lockError);
                    }
                })
                .build()
                .show(activity.getSupportFragmentManager(), "unlockDialog");
    }

    private void openUnlockPage(final Activity activity, final int code, String username, String countryCode,
                                final Callback callback, int sceneType) {
        // The receiver is registered with the activity before the listener is attached and the
        // page opens, so that the page's answer can be received.
        UnlockReceiverManager.getInstance().registerReceiver(activity);
        final UnlockBroadcastReceiver receiver = UnlockReceiverManager.getInstance().getUnlockBroadcastReceiver();
        // Each outcome unregisters the listener before calling back, so a later broadcast cannot
        // call the callback a second time.
        ReceiverManager.getInstance().registerReceiverListener(receiver, new UnlockReceiverListener() {
            @Override
            public void success(Intent intent) {
                ReceiverManager.getInstance().unRegisterReceiverListener(receiver, this);
                if (callback != null) {
                    callback.callback(true, null);
                }
            }

            @Override
            public void fail(Intent intent) {
                ReceiverManager.getInstance().unRegisterReceiverListener(receiver, this);
                if (callback != null) {
                    // On failure the error holds the page's own message, or the general text,
                    // together with the lock code the dialog was shown for.
                    callback.callback(false, new ApiException(errorMessage(activity, intent), code, "user_lock"));
                }
            }

            @Override
            public void secondVerify(Intent intent) {
                // A second-verification request ends the flow as a failure, with the message read
                // the same way.
                fail(intent);
            }
        });
        // Each value is sent to the page as a string; for example, a sceneType of 0 becomes "0".
        HashMap<String, String> extras = new HashMap<>();
        extras.put("username", username);
        extras.put("countryCode", countryCode);
        extras.put("code", String.valueOf(code));
        extras.put("sceneType", String.valueOf(sceneType));
        Utils.jumpToWebView(activity, BackGroundUnfreezeApi.getUnlockUnfrozenUrl(), extras);
    }

    /**
     * The page's "errorMessage" in its "data" JSON, else the general unlock failure text.
     */
    private static String errorMessage(Activity activity, Intent intent) {
        try {
            Bundle bundle = intent == null ? null : intent.getExtras();
            // The "data" extra is read through toString, so it may hold any object whose text is
            // JSON.
            if (bundle != null && bundle.get("data") != null) {
                String message = new JSONObject(bundle.get("data").toString()).optString("errorMessage");
                if (!TextUtils.isEmpty(message)) {
                    return message;
                }
            }
        } catch (Exception ignored) {
            // an unreadable answer falls back to the general text
        }
        // This is reached when there is no intent, no "data", no "errorMessage", or text that is
        // not valid JSON.
        return activity.getString(R.string.passport_login_unlock_fail);
    }
}
