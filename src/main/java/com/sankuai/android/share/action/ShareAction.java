package com.sankuai.android.share.action;

import android.content.Context;
import android.graphics.Bitmap;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareCallback;
import com.sankuai.android.share.interfaces.ShareChannel;
import com.sankuai.android.share.util.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A share to one given channel. A local bitmap is first written to the cache and shared as the
 * bean's local image.
 */
public class ShareAction {
    private final Context context;
    private final ShareChannel channel;
    private Bitmap localImage;
    private ShareCallback callback;

    public ShareAction(Context context, ShareChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    public void setLocalImage(Bitmap localImage) {
        this.localImage = localImage;
    }

    public void share(ShareBaseBean bean, ShareCallback callback) {
        this.callback = callback;
        if (localImage != null && bean != null && context != null) {
            File file = new File(context.getCacheDir(), "share_local_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                localImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                bean.setUseLocalImage(true);
                bean.setImageUrl(file.getAbsolutePath());
            } catch (IOException ignore) {
                // shared without the local image
            }
        }
        handleShareComplete(this, bean);
    }

    /** Runs the share once its preparation is done. */
    public static void handleShareComplete(ShareAction action, ShareBaseBean bean) {
        ShareUtils.share(action.context, action.channel, bean, action.callback);
    }
}
