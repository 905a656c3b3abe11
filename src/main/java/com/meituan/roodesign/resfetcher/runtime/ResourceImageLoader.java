/*
 * Shows a named image in an ImageView. It first looks the name up as a drawable of the app's own
 * package and shows it directly. Only when that lookup returns 0 does it merge every plugin's
 * resources, once, into a static map and ask ResourceResolver for a candidate. When a candidate is
 * found, the view is first cleared to a 0 by 0 PlaceholderDrawable. Both static fields are set
 * lazily and never reset.
 */
package com.meituan.roodesign.resfetcher.runtime;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;

import com.meituan.roodesign.resfetcher.plugin.PluginResource;
import com.meituan.roodesign.resfetcher.plugin.ResourcePlugin;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.List;

public final class ResourceImageLoader {
    /**
     * When two plugins list the same name, putAll lets the later plugin's list replace the earlier
     * one.
     */
    private static ConcurrentHashMap cache;
    private static boolean initialized;

    @MainThread
    public static void load(ImageView imageView, String resource) {
        // A null view, or a view whose context is null, makes the whole call do nothing.
        if (imageView != null) {
            Context context = imageView.getContext();
            ImageViewTarget imageViewTarget = new ImageViewTarget(imageView);
            if (context != null) {
                int identifier;
                if (!initialized) {
                    com.sankuai.waimai.router.a_2.e(context);
                    initialized = true;
                }
                // getIdentifier returns 0 when the package has no drawable of that name, which
                // sends names that only a plugin provides to the branch below.
                identifier = context.getResources().getIdentifier(resource, "drawable", context.getPackageName());
                if (identifier != 0) {
                    imageViewTarget.showDrawable(context.getDrawable(identifier));
                } else {
                    // Collect the resources of all registered plugins once
                    if (cache == null) {
                        List plugins = com.sankuai.waimai.router.a_2.a();
                        cache = new ConcurrentHashMap();
                        Iterator it = plugins.iterator();
                        while (it.hasNext()) {
                            cache.putAll(((ResourcePlugin) it.next()).getResources());
                        }
                    }
                    PluginResource findBestResource = ResourceResolver.findBestResource(context, cache, resource);
                    if (findBestResource != null) {
                        imageViewTarget.showDrawable(new PlaceholderDrawable(0, 0));
                        if (!TextUtils.isEmpty(null)) {
                            PicassoDrawableTarget picassoDrawableTarget = new PicassoDrawableTarget(context, findBestResource, imageViewTarget);
                            RequestCreator request = Picasso.with(context).load((String) null);
                            request.dontAnimate();
                            String packageName = context.getApplicationContext().getPackageName();
                            boolean matchesPackage = packageName != null && packageName.startsWith("com.dianping.v1");
                            if (!matchesPackage) {
                                request.skipMemoryCache();
                            }
                            request.into(picassoDrawableTarget);
                        }
                    }
                }
            }
        }
    }
}
