/*
 * Requests a share password asynchronously through PasswordRequestClient and reports the outcome
 * on the callback. An answer with no body or an empty password goes down the same failure path as
 * a transport error, which reports ShareErrorCode.Data. On success a ShareResultCallback receives
 * a SelectShareData carrying the password and the current share id. Any other callback only hears
 * a plain success and never sees the password.
 */
package com.sankuai.android.share.keymodule.shareChannel.password;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.f.BaseShareChannel;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.constant.ShareErrorCode;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.interfaces.ShareResultCallback;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.PasswordBean;
import com.sankuai.android.share.keymodule.shareChannel.password.request.PasswordRequestClient;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareEventTracker;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;

/**
 * Makes a share password for the bean's link at the password service and hands it to the
 * callback (SelectShareData.password for a ShareResultCallback).
 */
public class PasswordChannel extends BaseShareChannel {

    @Override
    public void share(final Context context, final ShareChannel shareChannel, final ShareBaseBean bean, final ShareCallback callback) {
        Call<PasswordBean> call = PasswordRequestClient.create(context).requestPassword(bean, shareChannel, bean.getTitle(), bean.getUrl(), null, null);
        // enqueue returns at once, and the outcome arrives later in one of the two methods below.
        call.enqueue(new Callback<PasswordBean>() {
            @Override
            public void onResponse(Call<PasswordBean> call, Response<PasswordBean> response) {
                PasswordBean body = response == null ? null : response.body();
                if (body == null || TextUtils.isEmpty(body.password)) {
                    // Passing a null throwable routes an empty answer into onFailure, so it is
                    // reported exactly like a network error.
                    onFailure(call, null);
                    return;
                }
                // Success is tracked before the callback is told.
                ShareEventTracker.trackSuccess(context, shareChannel, bean);
                if (callback instanceof ShareResultCallback) {
                    SelectShareData data = new SelectShareData();
                    data.channelId = shareChannel.getChannelCode();
                    data.shareType = shareChannel;
                    data.status = ShareCallback.ShareStatus.COMPLETE;
                    data.password = body.password;
                    data.shareExtData = new ShareExtData();
                    // The share id is read from PermissionUtils when the response arrives, not
                    // when the request was made.
                    data.shareExtData.shareId = PermissionUtils.shareId;
                    ((ShareResultCallback) callback).shareChannelResult(data);
                } else {
                    ShareResultDispatcher.handleShareSuccess(shareChannel, callback);
                }
            }

            @Override
            public void onFailure(Call<PasswordBean> call, Throwable t) {
                // Every failure, transport or empty answer, is reported as Data.
                ShareResultDispatcher.handleShareFailed(shareChannel, callback, ShareErrorCode.Data);
                ShareEventTracker.trackFailure(context, shareChannel, bean, ShareErrorCode.Data);
            }
        });
    }
}
