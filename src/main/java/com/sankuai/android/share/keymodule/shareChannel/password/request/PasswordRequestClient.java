/*
 * Builds a Retrofit client per instance and uses it to request a share password for a share bean.
 * requestPassword packs the bean's fields and the caller's arguments into one flat map and passes
 * it to PasswordRetrofitService. It returns an unexecuted Call, which the caller must execute or
 * enqueue.
 */
package com.sankuai.android.share.keymodule.shareChannel.password.request;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareConfigUtil;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.PasswordBean;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.ShareCallFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.util.HashMap;

public final class PasswordRequestClient {

    private Context appContext;
    private Retrofit retrofit;

    /**
     * With a null context the constructor returns early, and both fields stay null. Otherwise the
     * client uses the shared ShareCallFactory, Gson conversion and a base URL resolved through
     * ServerSetting.url.
     */
    private PasswordRequestClient(Context context) {
        if (context == null) {
            return;
        }
        appContext = context;
        retrofit = new Retrofit.Builder().callFactory(ShareCallFactory.getInstance()).addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory.create()).baseUrl(com.meituan.android.common.ServerSetting.url("https://api.example")).build();
    }

    public static PasswordRequestClient create(Context context) {
        return new PasswordRequestClient(context);
    }

    /**
     * Each call builds a new map, so calls share no state except appContext and retrofit.
     */
    public Call<PasswordBean> requestPassword(ShareBaseBean shareBaseBean, ShareChannel channel, String title, String url, String userId, String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mtShareId", shareBaseBean.getMtShareId());
        map.put("title", title);
        map.put("image", shareBaseBean.getImageUrl());
        map.put("url", url);
        map.put("cid", PermissionUtils.getCid(shareBaseBean));
        map.put("biz", 1);
        // userId and token are sent only when non-empty; every other key is put in even when its
        // value is null.
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        map.put("pwTemplateKey", shareBaseBean.getPasswordTemplateKey());
        map.put("pwTemplateIndex", shareBaseBean.getPasswordTemplateIndex());
        map.put("btn", shareBaseBean.getPasswordButton());
        // redirectShareId is added only while the config switch is on, and its share id is derived
        // with appContext.
        if (ShareConfigUtil.isRedirectShareIdEnabled()) {
            map.put("redirectShareId", PermissionUtils.getShareId(appContext, channel, shareBaseBean));
        }
        return retrofit.create(PasswordRetrofitService.class).getPassword(map);
    }

}
