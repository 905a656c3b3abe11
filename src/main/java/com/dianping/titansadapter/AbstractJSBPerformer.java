/*
 * An app subclass implements each abstract method; each receives the page's parameters, where the
 * function takes any, and returns nothing, handing its result back through the delegate it is
 * given instead.
 */
package com.dianping.titansadapter;

import com.dianping.titans.js.IJSHandlerDelegate;

/**
 * The app's implementation of the web container's built-in functions (bind, city, fingerprint,
 * user, login, logout, pay, share, photo upload).
 */
public abstract class AbstractJSBPerformer {

    public abstract void bind(com.dianping.titansmodel.apimodel.BindParams bindParams, IJSHandlerDelegate<Object> delegate);

    public abstract void getCityInfo(IJSHandlerDelegate<Object> delegate);

    public abstract void getFingerprint(com.dianping.titansmodel.apimodel.FingerprintParams fingerprintParams, IJSHandlerDelegate<Object> delegate);

    /**
     * User info, login, logout and share deliver typed result models through the delegate; bind,
     * city, fingerprint, pay and photo upload deliver a plain Object.
     */
    public abstract void getUserInfo(IJSHandlerDelegate<com.dianping.titansmodel.UserInfoResultModel> delegate);

    public abstract void login(IJSHandlerDelegate<com.dianping.titansmodel.LoginResultModel> delegate);

    public abstract void logout(IJSHandlerDelegate<com.dianping.titansmodel.LoginResultModel> delegate);

    public abstract void pay(com.dianping.titansmodel.apimodel.PayParams payParams, IJSHandlerDelegate<Object> delegate);

    public abstract void share(com.dianping.titansmodel.apimodel.ShareParams shareParams, IJSHandlerDelegate<com.dianping.titansmodel.ShareResultModel> delegate);

    public abstract void uploadPhoto(com.dianping.titansmodel.apimodel.UploadPhotoParams photoParams, IJSHandlerDelegate<Object> delegate);
}
