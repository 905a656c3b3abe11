package com.sankuai.android.share.keymodule.redirectURL;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.ShareLaunchHelper;
import com.sankuai.android.share.keymodule.ShareModule2;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShortUrlRequest;
import com.sankuai.meituan.retrofit2.Response;

/**
 * Shares through the share tunnel: the link is first swapped for the link service's short
 * (redirect) link; when that fails the link stays as it is. The channel is launched on the main
 * thread either way.
 */
public final class RedirectShareHelper {

    private RedirectShareHelper() {
    }

    public static void share(final Context context, final ShareChannel channel, final ShareBaseBean bean, final ShareCallback callback, final ShareModule2 module) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Response<ShareShortUrlBean> response = ShortUrlRequest.getService(context.getApplicationContext()).getShortUrl(bean.getUrl()).execute();
                ShareShortUrlBean body = response == null ? null : response.body();
                if (body != null && !TextUtils.isEmpty(body.shortUrl)) {
                    bean.setUrl(body.shortUrl);
                }
            } catch (Exception ignore) {
                // shared with the link as it is
            }
            main.post(() -> ShareLaunchHelper.prepareAndShare(context, channel, bean, callback, module));
        }, "share-redirect").start();
    }
}
