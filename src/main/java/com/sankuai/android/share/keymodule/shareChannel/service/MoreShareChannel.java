/*
 * Joins the bean's non-empty title, content and link with single spaces into one plain-text
 * message. It opens the system chooser with that message, using the title as subject and chooser
 * title, and reports success right away.
 */
package com.sankuai.android.share.keymodule.shareChannel.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.ShareEventTracker;

/**
 * "More": hands the title, text and link to the system share sheet.
 */
public class MoreShareChannel extends BaseShareChannel {

    @Override
    public void share(Context context, ShareChannel shareChannel, ShareBaseBean bean, ShareCallback callback) {
        StringBuilder text = new StringBuilder();
        // With title T, empty content and link U, the text is "T U"; all three empty gives an
        // empty string.
        for (String part : new String[]{bean.getTitle(), bean.getContent(), bean.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, bean.getTitle());
        // NEW_TASK lets a non-activity context start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        // Success is reported once the chooser is opened, so whether the user picked a target is
        // not known here.
        ShareResultDispatcher.handleShareSuccess(shareChannel, callback);
        ShareEventTracker.trackSuccess(context, shareChannel, bean);
    }
}
