/*
 * Runs one check of a shared web link. It acts only when the media object is a WXWebpageObject and
 * link checking is enabled. It sends a GET for the share URL to a redirect endpoint without
 * following redirects. A 302 whose location differs from the share URL is reported to Skyeye with
 * the URL, its host and path, a business name and a cid.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.metrics.traffic.hurl.HurlWrapper;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareCheckUtil;
import com.sankuai.meituan.skyeye.library.core.Skyeye;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

// Reports shared web links that WeChat's redirect bridge sends elsewhere.
public final class WechatLinkChecker implements Runnable {
    public final Context context;
    public final WXMediaMessage.IMediaObject mediaObject;
    public final ShareBaseBean shareBean;

    @Override // java.lang.Runnable
    public final void run() {
        if ((this.mediaObject instanceof WXWebpageObject) && ShareCheckUtil.isLinkCheckEnabled()) {
            // A null bean counts as an empty URL, so the run stops before connecting.
            String shareUrl = this.shareBean != null ? this.shareBean.getUrl() : "";
            if (TextUtils.isEmpty(shareUrl)) {
                return;
            }
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) HurlWrapper.wrap(new URL("https://mp.weixinbridge.com/mp/wapredirect?url=" + Uri.encode(shareUrl)).openConnection());
                // Following redirects would replace the 302 and its location header with the final
                // response.
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                // A 200, or a 302 whose location equals the share URL, returns without a report.
                if (httpURLConnection.getResponseCode() != 302 || TextUtils.equals(httpURLConnection.getHeaderField("location"), shareUrl)) {
                    return;
                }
                String str = "";
                HashMap hashMap = new HashMap();
                Uri parse = Uri.parse(shareUrl);
                if (parse != null) {
                    str = parse.getHost() + parse.getPath();
                }
                hashMap.put("url", shareUrl);
                hashMap.put("address", str);
                hashMap.put("bu_name", PermissionUtils.getBuName(this.context, this.shareBean));
                hashMap.put("cid", PermissionUtils.getCid(this.shareBean));
                Skyeye.getMonitor().report("biz_share", "share_wechat_org_perception", "share_wechat_org_perception_banned", "分享链接被微信封禁", hashMap);
            } catch (Exception unused) {
            } finally {
                // This also runs on the early return after the response check, so every opened
                // connection is disconnected.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
    }

    public WechatLinkChecker(WXMediaMessage.IMediaObject iMediaObject, Context context, ShareBaseBean shareBaseBean) {
        this.mediaObject = iMediaObject;
        this.context = context;
        this.shareBean = shareBaseBean;
    }
}
