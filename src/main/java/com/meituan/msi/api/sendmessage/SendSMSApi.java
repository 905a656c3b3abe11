/*
 * Opens the device's SMS composer through an ACTION_SENDTO intent with an smsto: URI, prefilling
 * recipients and body from the request; the message is not sent here. A comma-separated
 * phoneNumber string is split and rejoined with semicolons, and the body is attached as the
 * sms_body extra only when it is non-empty. The outcome is reported through the MsiContext.
 * sendSMS is a deprecated alias that delegates to sendSms.
 */
package com.meituan.msi.api.sendmessage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;

public class SendSMSApi implements IMsiApi {
    private static final int SEND_SMS_REQUEST_CODE = 9000;
    /**
     * Joins the tokens with the delimiter, skipping empty tokens after the first; the first token
     * is always appended. For example, "123,,456" splits to ["123","","456"] and joins to
     * "123;456".
     */
    private String join(@NonNull CharSequence delimiter, String[] tokens) {
        if ((tokens == null) || tokens.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tokens[0]);
        int i = 1;
        while (i < tokens.length) {
            if (!TextUtils.isEmpty(tokens[i])) {
                sb.append(delimiter);
                sb.append(tokens[i]);
            }
            i++;
        }
        return sb.toString();
    }

    @MsiApiMethod (name = "sendSms", onUiThread = true, request = SendSMSParams.class)
    public void sendSms(SendSMSParams params, MsiContext context) {
        Context activity = context.getActivity();
        if (activity == null) {
            context.onError("activity is null", MSIError.getIgnoreError(58999));
            return;
        }

        String content = TextUtils.isEmpty(params.content) ? "" : params.content;
        String phoneNumbersInput = TextUtils.isEmpty(params.phoneNumber) ? "" : params.phoneNumber;
        // String.split drops trailing empty strings, so "123,456," gives two numbers. An empty
        // input gives a single empty token, which joins to "" and leaves a bare smsto: URI.
        String[] phoneNumberArray = phoneNumbersInput.split(",");
        String phoneNumbers = join(";", phoneNumberArray);
        Uri smsToUri = Uri.parse("smsto:" + (TextUtils.isEmpty(phoneNumbers) ? "" : phoneNumbers));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // With an empty body the extra is omitted entirely rather than set to "".
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("sms_body", content);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles smsto:, startActivity throws ActivityNotFoundException, and
        // an error is reported instead of success.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.onError("no app can send sms", MSIError.getIgnoreError(58999));
            return;
        }
        context.onSuccess("");
    }

    @MsiApiMethod (name = "sendSMS", onUiThread = true, request = SendSMSParams.class)
    @Deprecated
    public void sendSMS(SendSMSParams params, MsiContext context) {
        this.sendSms(params, context);
    }

}
