package com.meituan.android.paybase.password.verifypassword;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.meituan.android.paybase.common.activity.PayBaseActivity;

/**
 * The pay password page: shows {@link VerifyPasswordFragment} for the token in the extra
 * "response"; the password goes to the registered {@link OnPasswordInsertListener}.
 */
public class PasswordVerifyActivity extends PayBaseActivity {
    public static final String EXTRA_RESPONSE = "response";
    /** The result when the caller should update the fingerprint key. */
    public static final int RESULT_UPDATE_SOTER = Activity.RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(com.meituan.android.paybase.R.id.paybase__verify_content);
        setContentView(content);
        if (savedInstanceState == null) {
            VerifyTokenInfo info = (VerifyTokenInfo) getIntent().getSerializableExtra(EXTRA_RESPONSE);
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), VerifyPasswordFragment.newInstance(info))
                    .commit();
        }
    }

    public void launchUpdateSoter() {
        setResult(RESULT_UPDATE_SOTER);
        finish();
    }
}
