/*
 * Sets up image loading at launch: Picasso is initialized and its disk cache prepared, then
 * CdnHostConfig is initialized and given a PicassoImageLoader as its listener.
 */
package com.meituan.mark.ability.image;

import android.app.Application;

import com.meituan.mark.annotation.MarkLaunchTask;
import com.meituan.mark.baseline.MarkTask;
import com.sankuai.meituan.mtimageloader.config.CdnHostConfig;
import com.sankuai.waimai.picasso_loader.PicassoImageLoader;
import com.squareup.picasso.Picasso;

@MarkLaunchTask
public class ImageMarkTask extends MarkTask {

    @Override
    public void execute(Application context) {
        Picasso.init(context);
        Picasso.prepareDiskCache(context);
        CdnHostConfig.init(context);
        // The listener is attached only after CdnHostConfig.init has run.
        CdnHostConfig.setListener(new PicassoImageLoader());
    }

    @Override
    public int opportunity() {
        return -1;
    }

    @Override
    public boolean isAnchors() {
        return true;
    }

    @Override
    public int priority() {
        // Far lower than JarvisMarkTask's 100000; tasks that do not override priority keep the
        // MarkTask default.
        return 1950;
    }
}
