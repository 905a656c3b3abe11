package com.meituan.android.recce.exception;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.meituan.android.neohybrid.framework.kernel.KernelDelegate;

public class RecceExceptionHandler {
    public void handleNotifyError(int arg0, String arg1, String arg2) {
    }

    public void handleException(int code, String message, Throwable throwable) {
    }

    public void loadUrl(String url) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPageShow() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setKernelDelegate(KernelDelegate kernelDelegate) {
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return null;
    }

    public void onSaveState(Bundle bundle) {
    }

    public void onRestoreState(Bundle bundle) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
