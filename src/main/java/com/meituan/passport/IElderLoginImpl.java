package com.meituan.passport;

import android.view.View;

/**
 * The privacy-terms actions of the elderly users' one-key login page.
 */
public interface IElderLoginImpl {
    void onClickPrivacy(View view);

    void setCheckboxStatus(boolean status);
}
