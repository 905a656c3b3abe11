/*
 * An empty cancel listener: cancelling the loading dialog triggers no further action.
 */
package com.meituan.msc.modules.page;

import android.content.DialogInterface;

 final class LoadingCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
