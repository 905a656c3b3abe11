/*
 * Prepares poster share data in parallel and writes the results into the bean's PosterConfig. A
 * worker pool resolves the QR jump URL to a short URL or a dynamic-code URL, while poster and logo
 * bitmaps load through Picasso on the main thread. share blocks on a three-count latch for up to
 * four seconds, then posts the completion listener to the main thread in every case. shareAsync
 * moves that blocking wait onto the worker pool. Failures are logged or swallowed and leave fields
 * unchanged or null, so the listener must handle partial data.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlBean;
import com.sankuai.android.share.keymodule.shortURL.request.ShortUrlRequest;
import com.sankuai.android.share.util.PermissionUtils;
import com.sankuai.android.share.util.QrCodeReporter;
import com.sankuai.android.share.util.RoundedTransformation;
import com.sankuai.android.share.util.ShareUrlUtils;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class PosterShareHelper {

    /**
     * Runs the blocking short-URL work and the waiting body of shareAsync; cached, so threads are
     * created as needed and reused.
     */
    private static final ExecutorService executor = Jarvis.newCachedThreadPool("share-poster");

    /**
     * Used for the Picasso loads and the completion callback, so both run on the main thread.
     */
    private static final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    /**
     * Called exactly once per share call, on the main thread, after the tasks finish or the wait
     * ends.
     */
    public interface ShareCompleteListener {

        void complete();
    }

    public static void share(Context context, ShareBaseBean shareBean, ShareCompleteListener listener) {
        // The count of 3 matches the three tasks. Each one counts down once when it skips or
        // finishes, which is what lets await return early.
        CountDownLatch latch = new CountDownLatch(3);
        try {
            long start = System.currentTimeMillis();
            executor.execute(new ShortUrlTask(context, shareBean, latch)); //短链任务
            mainExecutor.execute(new PosterImageLoadTask(context, shareBean, latch)); //海报图片加载任务
            mainExecutor.execute(new LogoLoadTask(context, shareBean, latch)); //LOGO加载任务
            // The boolean result is ignored, so a timeout continues the same as success. An
            // interrupt lands in the catch, and the finally still runs. The image tasks are posted
            // to the main looper, so they progress only while the main thread is free.
            latch.await(4, TimeUnit.SECONDS);
            CodeLogUtils.log("总执行耗时：" + (System.currentTimeMillis() - start));
        } catch (Exception ignore) {
        } finally {
            // Posted even after a timeout, so a slow load can still set a bitmap on PosterConfig
            // after complete has run.
            mainExecutor.execute(listener::complete);
        }
    }

    public static void shareAsync(Context context, ShareBaseBean shareBean, @NonNull ShareCompleteListener callBack) {
        // Keeps the up-to-four-second wait off the caller's thread; the callback still arrives on
        // the main thread.
        executor.execute(() -> share(context, shareBean, callBack));
    }

    /**
     * Loads the poster image into PosterConfig; it does not depend on the QR code being enabled.
     */
    private static final class PosterImageLoadTask implements Runnable {

        private final Context context;

        private final ShareBaseBean bean;

        private final CountDownLatch latch;

        public PosterImageLoadTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            final long start = System.currentTimeMillis();
            // With no bean, config or poster URL there is nothing to load, but the latch still
            // counts down so share is not held for the full timeout.
            if (bean == null || bean.getPosterConfig() == null || TextUtils.isEmpty(bean.getPosterConfig().getPosterImageUrl())) {
                latch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            Picasso.with(context).load(config.getPosterImageUrl()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    config.setPosterBitmap(bitmap);
                    latch.countDown();
                    CodeLogUtils.log("RequestPoster success 执行耗时：" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // On failure the bitmap is set to null, and the latch is released the same way
                    // as on success.
                    config.setPosterBitmap(null);
                    latch.countDown();
                    CodeLogUtils.log("RequestPoster fail 执行耗时：" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
    }

    /**
     * Loads the logo shown with the QR code, with rounded corners.
     */
    private static final class LogoLoadTask implements Runnable {

        private final Context context;

        private final ShareBaseBean bean;

        private final CountDownLatch latch;

        public LogoLoadTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            final long start = System.currentTimeMillis();
            // Skips unless QR codes are enabled and a logo URL is set, so a disabled QR code never
            // costs a network fetch.
            if (bean == null || bean.getPosterConfig() == null || !bean.isQrCodeEnabled() || TextUtils.isEmpty(bean.getPosterConfig().getLogoImageUrl())) {
                latch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            RequestCreator request = Picasso.with(context).load(config.getLogoImageUrl());
            // The corner radius is 10dp converted to pixels for this context's density.
            request.transform(new RoundedTransformation(context, DensityUtil.dp2px(context, 10.0F)));
            request.into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            config.setLogoBitmap(bitmap);
                            latch.countDown();
                            CodeLogUtils.log("RequestLogo success 执行耗时：" + (System.currentTimeMillis() - start));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            config.setLogoBitmap(null);
                            latch.countDown();
                            CodeLogUtils.log("RequestLogo fail 执行耗时：" + (System.currentTimeMillis() - start));
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        }
    }

    /**
     * Rewrites the QR jump URL on a worker thread, using synchronous network calls.
     */
    private static final class ShortUrlTask implements Runnable {

        private final Context context;

        private final ShareBaseBean bean;

        private final CountDownLatch latch;

        public ShortUrlTask(Context context, ShareBaseBean bean, CountDownLatch latch) {
            this.context = context;
            this.bean = bean;
            this.latch = latch;
        }

        @Override
        public void run() {
            final long start = System.currentTimeMillis();
            // Uses the same QR-enabled gate as the logo; without a jump URL the task releases the
            // latch at once.
            if (bean == null || bean.getPosterConfig() == null || !bean.isQrCodeEnabled() || TextUtils.isEmpty(bean.getPosterConfig().getQrCodeJumpUrl())) {
                latch.countDown();
                return;
            }
            final PosterConfig config = bean.getPosterConfig();
            try {
                CodeLogUtils.log("海报场景下，业务配置的qrCodeJumpUrl长度=" + config.getQrCodeJumpUrl().length() + ", 原始链接 = " + config.getQrCodeJumpUrl());
                // Must run before the requests: a hit marks the bean and stores the scan code, and
                // it also picks the branch below.
                boolean isScanCodeUrl = handleScanCodeUrl(bean);  //处理扫码落地页
                PermissionUtils.processLchParam(context, bean, config);
                // Logged again because processLchParam may have changed the URL and its length.
                CodeLogUtils.log("海报场景下，处理lch参数后qrCodeJumpUrl长度=" + config.getQrCodeJumpUrl().length()+", " +
                        " 处理后链接 = " + config.getQrCodeJumpUrl());
                // An ordinary link is swapped for its short URL. For example, if the service
                // returns a non-empty shortUrl, that value replaces qrCodeJumpUrl; an empty one
                // keeps the long link.
                if (!isScanCodeUrl) {
                    Response<ShareShortUrlBean> response = ShortUrlRequest.getService(context.getApplicationContext())
                            .getShortUrl(config.getQrCodeJumpUrl()).execute();
                    if (response != null && response.body() != null) {
                        ShareShortUrlBean body = response.body();
                        String shortUrl = body.shortUrl;
                        if (!TextUtils.isEmpty(shortUrl)) {
                            config.setQrCodeJumpUrl(shortUrl);
                            CodeLogUtils.log("qrCodeJumpUrl 转短链后链接 = " + config.getQrCodeJumpUrl());
                        }
                    }
                } else if (!ShareCheckUtil.isDynamicCodeDisabled() && !TextUtils.isEmpty(config.getQrCodeJumpUrl())) {
                    // A scan-code link goes to the dynamic-code path only when that feature is not
                    // disabled and a dynamic parameter can be extracted.
                    String curUrl = ShareUrlUtils.extractDynamicParam(Uri.parse(config.getQrCodeJumpUrl()));
                    if (!TextUtils.isEmpty(curUrl)) {
                        Response<DynamicBean> response = ShortUrlRequest.getService(context.getApplicationContext())
                                .getDynamicCode(bean.getBusinessId(), curUrl).execute();
                        // Each level of the response is checked, so a missing body or data leaves
                        // the URL unchanged.
                        if (response != null && response.body() != null && response.body().data != null) {
                            String token = response.body().data.scPid;
                            if (!TextUtils.isEmpty(token)) {
                                // The token is stored on the bean and also appended to the URL as
                                // scPid.
                                bean.setScPid(token);
                                String getDynamicCode = ShareUrlUtils.appendScPid(Uri.parse(config.getQrCodeJumpUrl()), token);
                                config.setQrCodeJumpUrl(getDynamicCode);
                            }
                        }
                    }
                }
                // Reports the final URL and its length. It is skipped if an earlier step threw,
                // because the catch jumps past it.
                QrCodeReporter.report(bean.getBusinessId(), config.getQrCodeJumpUrl(), config.getQrCodeJumpUrl().length(), bean.getChannel(), bean.getSource());
            } catch (Throwable ignore) {
            } finally {
                // In finally so that any Throwable above still releases the latch.
                latch.countDown();
                CodeLogUtils.log("RequestShort 执行耗时：" + (System.currentTimeMillis() - start));
            }
        }
    }


    /**
     * 识别扫码落地页链接：命中时记录链接中的 code 并返回 true。
     */
    static boolean handleScanCodeUrl(ShareBaseBean bean) {
        // Returns false without side effects whenever the config or URL is missing.
        PosterConfig config = bean.getPosterConfig();
        if (config == null) return false;
        String dynamicUrl = config.getQrCodeJumpUrl();
        if (TextUtils.isEmpty(dynamicUrl)) return false;
        Uri uri = Uri.parse(dynamicUrl);
        if (uri == null) return false;
        final String host = uri.getHost();
        final String code = uri.getQueryParameter("code");
        // For example, a URL with host scanq.example and code=abc matches, but the same host with
        // no code, or any other host, does not.
        boolean result = TextUtils.equals(host, "scanq.example") && !TextUtils.isEmpty(code);
        // 内测渠道同时识别测试域名
        if ("internaltest".equals(null)) {
            result = TextUtils.equals(host, "scanq.test.example") || TextUtils.equals(host, "scanq.example");
            result = result && !TextUtils.isEmpty(code);
        }
        // Only a match changes the bean, by marking it and storing the code.
        if (result) {
            bean.markScanCodeUrl();
            bean.setScanCode(code);
        }
        return result;
    }

    /**
     * An Executor that runs commands on the main thread.
     */
    public static final class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Returns at once; commands run later on the main thread, in the order they were
            // posted.
            handler.post(command);
        }
    }

}
