/*
 * Short-lived Activity that dispatches on a command extra. start() asks it to open the
 * password-retrieval web page with an optional phone number and country code. startOpenMinorMode()
 * asks it to show the minor-mode dialog with a delay, a selection flag and a business type. The
 * web-page path finishes the Activity right after handing off, while the minor-mode path keeps it
 * alive to host the dialog.
 */
package com.meituan.passport.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.utils.ServiceLoaderUtils;
import com.meituan.passport.utils.Utils;

import java.util.HashMap;

/**
 * 找回密码入口，拉起找回密码H5页面，或拉起未成年人模式弹窗
 */

public class RetrievePassportActivity extends AppCompatActivity {

    public static final String H5_RETRIEVE_PWD_PAGE = "https://passport.example/user/retrieve-password";

    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";

    public static final String EXTRA_COUNTRY_CODE = "countryCode";

    // 拉起H5页面的手机号码
    private String phoneNumber;

    // 拉起H5页面的手机号码 国码
    private String countryCode;

    // 拉起 未成年人选人 业务场景
    public static final String  EXTRA_DELAY_MILLIS = "delayMillis";

    public static final String EXTRA_SELECTED_PEOPLE = "isSelectedPeople";

    public static final String EXTRA_BUSINESS_TYPE = "businessType";

    // 需要拉起的原生页面标识
    public static final String EXTRA_COMMAND_KEY = "extra_command_key";

    // 拉起修改密码 设置密码H5页面
    public static final String EXTRA_COMMAND_OPEN_PWD = "OPEN_PWD_PAGE";

    // 拉起 未成年人选人 业务场景
    public static final String EXTRA_COMMAND_OPEN_MINOR = "OPEN_MINOR_MODE";

    /**
     * This is true from onSaveInstanceState until the next onResume, and it is exposed through
     * isStateSaved().
     */
    private boolean isStateSaved = false;
    
    public static void start(
            Context context,
            String phoneNumber,
            String countryCode) {

        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra(EXTRA_COMMAND_KEY, EXTRA_COMMAND_OPEN_PWD);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        context.startActivity(intent);
    }

    public static void startOpenMinorMode(
            Context context,
            long delayMillis,
            boolean isSelectedPeople,
            String businessType) {

        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra(EXTRA_COMMAND_KEY, EXTRA_COMMAND_OPEN_MINOR);
        intent.putExtra(EXTRA_DELAY_MILLIS, delayMillis);
        intent.putExtra(EXTRA_SELECTED_PEOPLE, isSelectedPeople);
        intent.putExtra(EXTRA_BUSINESS_TYPE, businessType);
        context.startActivity(intent);
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String commandKey = intent.getStringExtra(EXTRA_COMMAND_KEY);
            if (TextUtils.equals(commandKey, EXTRA_COMMAND_OPEN_MINOR)) {
                // Only the first creation shows the dialog; a recreated instance, which has saved
                // state, finishes instead.
                if (savedInstanceState == null) {
                    // Missing extras fall back to a 0 ms delay, false, and a null business type.
                    long delayMillis = intent.getLongExtra(EXTRA_DELAY_MILLIS, 0);
                    boolean isSelectedPeople = intent.getBooleanExtra(EXTRA_SELECTED_PEOPLE, false);
                    String businessType = intent.getStringExtra(EXTRA_BUSINESS_TYPE);
                    Utils.setStatusTransparent(this);
                    ServiceLoaderUtils.showOpenMinorDialog(this, delayMillis, isSelectedPeople, businessType);
                } else {
                    // 页面重建时直接关闭，需要重新走流程
                    finish();
                }
            } else {
                // Any command other than the minor-mode one, including a missing key, takes the
                // password-page path.
                phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER);
                countryCode = intent.getStringExtra(EXTRA_COUNTRY_CODE);
                HashMap<String, String> extraMap = new HashMap<>();
                // Null or empty values are left out of the map rather than passed as empty
                // parameters.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    extraMap.put(EXTRA_PHONE_NUMBER, phoneNumber);
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    extraMap.put(EXTRA_COUNTRY_CODE, countryCode);
                }
                Utils.jumpToWebView(this, H5_RETRIEVE_PWD_PAGE, extraMap);
                // The Activity is finished immediately, so it does not remain open after the web
                // page is launched.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    public boolean isStateSaved() {
        return isStateSaved;
    }
}
