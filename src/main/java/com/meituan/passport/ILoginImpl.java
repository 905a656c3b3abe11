package com.meituan.passport;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * What a one-key login page does when its privacy terms are tapped or agreed to.
 */
public interface ILoginImpl {
    void onClickPrivacy(View view);

    void onAgreePrivacy(@NonNull String source);
}
