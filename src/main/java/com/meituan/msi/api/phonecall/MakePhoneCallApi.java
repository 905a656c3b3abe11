/*
 * Checks the number and the hosting activity, then starts a dial intent and answers success once
 * the dialer has been started. Each checked failure ends in one onError call followed by a return.
 */
package com.meituan.msi.api.phonecall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

/**
 * Opens the dialer with a number filled in; the user places the call.
 */
public class MakePhoneCallApi implements IMsiApi {

    @MsiApiMethod(name = "makePhoneCall", onUiThread = true, request = PhoneCallParam.class)
    public void makePhoneCall(PhoneCallParam param, MsiContext context) {
        // TextUtils.isEmpty treats both null and "" as empty, so either is rejected before any
        // intent is built.
        if (TextUtils.isEmpty(param.phoneNumber)) {
            context.onError("phoneNumber is empty", MSIError.getGeneralError(29999));
            return;
        }
        Activity activity = context.getActivity();
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null or finishing", MSIError.getIgnoreError(58999));
            return;
        }
        try {
            // Uri.encode escapes characters such as '#' so the whole number stays in the tel: URI,
            // for example "123#4" becomes tel:123%234. ACTION_DIAL only fills in the dialer, so no
            // call permission is needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(param.phoneNumber))));
            context.onSuccess(null);
        } catch (ActivityNotFoundException e) {
            // This is thrown when no installed app handles ACTION_DIAL.
            context.onError("no dialer: " + e.getMessage(), MSIError.getGeneralError(20001));
        }
    }
}
