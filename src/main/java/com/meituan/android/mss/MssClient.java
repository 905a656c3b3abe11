/*
 * Builds an upload client for one business; its Retrofit instance sends every request through
 * SignInterceptor, which dates, signs and redirects it. upload hands a request to
 * SimpleUploadManager for a single put, or drives MultipartUploadManager through three steps:
 * initiate, a chain of part uploads, and complete. Each part in the chain is started from the
 * previous part's success callback. abort must take the same branch as upload did. The second
 * upload overload puts an UploadTask's file directly through IMssService and keeps the call on the
 * task. The static stringToSign and resource build the S3 string that both signing paths sign.
 */
package com.meituan.android.mss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.ServerSetting;
import com.meituan.android.mss.converterxml.XmlConverterFactory;
import com.meituan.android.mss.model.ClientConfig;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.MiniAppFileProvider;
import com.meituan.android.mss.model.Part;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.net.ResponseCallback;
import com.meituan.android.mss.net.UploadListener;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.net.error.MssErrorResponse;
import com.meituan.android.mss.upload.JarvisReporter;
import com.meituan.android.mss.upload.MultipartUploadManager;
import com.meituan.android.mss.upload.SimpleUploadManager;
import com.meituan.android.mss.upload.UploadRequest;
import com.meituan.android.mss.upload.UploadResult;
import com.meituan.android.mss.upload.UploadTask;
import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.ExtraStorageUrlBuilder;
import com.meituan.android.mss.utils.HmacSha1Signer;
import com.meituan.android.mss.utils.SignAuthProviders;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The storage client of one business: puts files into S3-style storage, in one request or in
 * parts, and signs each request (S3 "AWS key:signature" over the method, content type, date and
 * resource) through the business's signer or with temporary STS keys. Requests go to the storage
 * URL of {@link ClientConfig#options}; the "acatx.server" setting points them at another machine.
 */
public final class MssClient {
    /**
     * Query parameters that count as S3 sub-resources stay in the signed resource; any other
     * parameter is left out of it.
     */
    private static final List<String> SUB_RESOURCES = Arrays.asList("partNumber", "uploadId", "uploads");

    public final ClientConfig config;
    private final String appId;
    private final SignAuthProviders.SignAuthProvider signer;
    private final SignAuthProviders.StsAuthProvider stsProvider;
    private final Retrofit retrofit;
    private final SimpleUploadManager simpleUploadManager;

    /**
     * The two factories leave exactly one of signer and stsProvider non-null; the interceptor uses
     * STS whenever stsProvider is set.
     */
    private MssClient(Context context, SignAuthProviders.SignAuthProvider signer,
                      SignAuthProviders.StsAuthProvider stsProvider, String appId) {
        MssMonitor.init(context);
        this.appId = appId;
        this.signer = signer;
        this.stsProvider = stsProvider;
        this.config = new ClientConfig.Builder().singleThread().build();
        // The base URL is read from config.options once, here, so a later setCustomHost does not
        // change it. The full URL built in upload(UploadTask) reads options at call time.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(config.options.getStorageUrl() + "/")
                .callFactory("oknv")
                .addInterceptor(new SignInterceptor())
                .addConverterFactory(XmlConverterFactory.create())
                .build();
        this.simpleUploadManager = new SimpleUploadManager(this);
    }

    public static MssClient create(Context context, MssSigner signer, String appId) {
        return new MssClient(context, SignAuthProviders.createSignAuthProvider(signer, appId), null, appId);
    }

    public static MssClient createWithSts(Context context, StsRequester requester, String appId) {
        return new MssClient(context, null, SignAuthProviders.createStsAuthProvider(requester, appId), appId);
    }

    /** Online uploads go to the production storage, others to the test storage. */
    public static void setOnline(boolean online) {
        // A static setting, not tied to one client.
        ExtraStorageUrlBuilder.setEnvironment(online ? ExtraStorageUrlBuilder.PROD : ExtraStorageUrlBuilder.DEV);
    }

    /** Uploads go to this host (https:// when it names no scheme) instead of the default storage. */
    public void setCustomHost(String host) {
        config.options = new ExtraStorageUrlBuilder(host, 2);
    }

    public ClientConfig getConfig() {
        return config;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /** The business the reports are filed under ("default" when it gave none). */
    public String getHost() {
        return appId;
    }

    /**
     * Uploads the file under the request's bucket and key: in parts of request.partSizeUnitMb bytes
     * when that is set, else in one request. The callback hears the progress, then the result.
     */
    public void upload(final UploadRequest request, String filePath, final ProgressCallback callback) {
        // Set before the branch, so the request carries the callback on both paths.
        request.progressListener = callback;
        if (request.partSizeUnitMb <= 0) {
            simpleUploadManager.upload(request, filePath, callback);
            return;
        }
        // A missing file has length 0, which still yields one part.
        final long fileLength = new File(filePath).length();
        final MultipartUploadManager manager = MultipartUploadManager.getInstance();
        manager.initiateMultipartUpload2(this, request, filePath, new Callback<InitiateMultipartUploadResult, MssError>() {
            @Override
            public void onSuccess(InitiateMultipartUploadResult result) {
                // Ceiling division with at least one part: length 10 and unit 4 give (10 + 3) / 4
                // = 3 parts, and length 0 gives 1.
                int count = (int) Math.max(1, (fileLength + request.partSizeUnitMb - 1) / request.partSizeUnitMb);
                CompleteMultipartUpload parts = new CompleteMultipartUpload();
                parts.parts = new ArrayList<>();
                // Part numbers start at 1; the parts list is shared by the whole chain and filled
                // in upload order.
                uploadPart(manager, request, result.UploadId, 1, count, parts, callback);
            }

            @Override
            public void onFailure(MssError error) {
                callback.onFailure(error);
            }
        });
    }

    /** Parts go one after another (the config runs one at a time); the last one completes the upload. */
    private void uploadPart(final MultipartUploadManager manager, final UploadRequest request, final String uploadId,
                            final int partNumber, final int count, final CompleteMultipartUpload parts,
                            final ProgressCallback callback) {
        // The next part is requested only after this one succeeds, so at most one part of a
        // request is in flight here.
        manager.uploadPart2(this, request, partNumber, uploadId, request.partSizeUnitMb, new Callback<Part, MssError>() {
            @Override
            public void onSuccess(Part part) {
                parts.parts.add(part);
                // With count 3, parts 1 and 2 each start the next, and the success of part 3 sends
                // the complete request with all three parts.
                if (partNumber < count) {
                    uploadPart(manager, request, uploadId, partNumber + 1, count, parts, callback);
                } else {
                    manager.completeMultipartUpload2(MssClient.this, request, uploadId, parts, callback);
                }
            }

            @Override
            public void onFailure(MssError error) {
                // A cancelled part is answered by the cancel itself.
                if (error.info == null || error.info.code != -5001) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /** Puts one task's file in a single request. */
    public void upload(UploadTask task, final UploadListener listener) {
        File file = new File(task.getLocalPath());
        // The body wraps the file and forwards its progress to the listener. The wrapper's own
        // success and error are ignored, since the outcome comes from the call below.
        RequestBody body = new JarvisReporter(file, (int) file.length(),
                com.facebook.newarch.react.uimanager.drawable.d_2.e(task.getLocalPath()), 1,
                new ProgressCallback<Object, Object>() {
                    @Override
                    public void onProgress(long progress, long max) {
                        listener.onProgress(progress, max);
                    }

                    @Override
                    public void onError(Object error) {
                    }

                    @Override
                    public void onSuccess(Object result) {
                    }
                });
        // The full URL joins the current options' storage URL, the bucket and the key, so a custom
        // host set earlier applies.
        String url = config.options.getStorageUrl() + "/" + task.getBucket() + "/" + task.getKey();
        // The call is kept on the task before it is queued.
        task.call = retrofit.create(IMssService.class).putObject(url, body, task.headers);
        task.call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response) {
                MiniAppFileProvider model = new MiniAppFileProvider();
                // The result's provider is the URL of the answered request.
                model.provider = response.url();
                listener.onSuccess(new UploadResult(model));
            }

            @Override
            public void onFailure(MssErrorInfo info, MssErrorResponse errorResponse) {
                listener.onFailure(new MssError(info, errorResponse));
            }
        });
    }

    /** Stops the request's upload; its callback hears a failure. */
    public void abort(UploadRequest request) {
        // Uses the same test as upload, so partSizeUnitMb must not change between starting and
        // aborting a request.
        if (request.partSizeUnitMb > 0) {
            MultipartUploadManager.getInstance().cancelUpload(request);
        } else {
            simpleUploadManager.cancelUpload(request);
        }
    }

    /**
     * Builds the S3 string to sign from newline-separated lines: the method, an empty Content-MD5
     * line, the content type, the date, the security token line when STS is used, and last the
     * resource. For a PUT of an image with token T, the lines are PUT, empty, image/png, the date,
     * x-amz-security-token:T and /b/k.
     */
    static String stringToSign(Request request, String date, String securityToken) {
        String contentType = request.header("Content-Type");
        // Without a Content-Type header the body's content type is used; with neither, the line
        // stays empty.
        if (contentType == null && request.body() != null) {
            contentType = request.body().contentType();
        }
        StringBuilder sb = new StringBuilder()
                .append(request.method()).append('\n')
                .append('\n')
                .append(contentType == null ? "" : contentType).append('\n')
                .append(date).append('\n');
        if (securityToken != null) {
            sb.append("x-amz-security-token:").append(securityToken).append('\n');
        }
        return sb.append(resource(request.url())).toString();
    }

    /** The path, with the sub-resources of the query (sorted) that S3 signs. */
    static String resource(String url) {
        // The path search starts after "://", so the scheme's slashes are skipped. A URL without a
        // scheme is searched from its start, and one with no path gives "/".
        int scheme = url.indexOf("://");
        int pathStart = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        int q = path.indexOf('?');
        if (q < 0) {
            return path;
        }
        List<String> signed = new ArrayList<>();
        for (String param : path.substring(q + 1).split("&")) {
            // A bare parameter such as "uploads" is its own name and is kept as written.
            String name = param.contains("=") ? param.substring(0, param.indexOf('=')) : param;
            if (SUB_RESOURCES.contains(name)) {
                signed.add(param);
            }
        }
        java.util.Collections.sort(signed);
        // When no sub-resource is present, the '?' is dropped too.
        return path.substring(0, q) + (signed.isEmpty() ? "" : "?" + TextUtils.join("&", signed));
    }

    /** Dates and signs each storage request, and sends it where the server setting points. */
    private final class SignInterceptor implements Interceptor {
        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The date is made once per request, so the same string goes into the Date header and
            // into the signature.
            String date = DateUtils.formatGmtDate(false);
            // The string to sign is built from the request before this URL rewrite, so its
            // resource is the original URL's path and query.
            Request.Builder builder = request.newBuilder().url(ServerSetting.url(request.url())).header("Date", date);
            String authorization;
            if (stsProvider != null) {
                // The provider is asked for keys on every request.
                MssSTSModel sts = stsProvider.get();
                try {
                    // HMAC-SHA1 over the string to sign, keyed by the secret key and encoded in
                    // Base64 without line breaks, gives the signature in "AWS
                    // accessKey:signature".
                    byte[] signature = HmacSha1Signer.hmacSha1(stringToSign(request, date, sts.securityToken), sts.secretKey);
                    authorization = "AWS " + sts.accessKey + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
                } catch (Exception e) {
                    // Any signing exception becomes an IOException, so it fails the call the way a
                    // network error does.
                    throw new IOException("sts sign failed: " + e.getMessage(), e);
                }
                // This header carries the same token as the token line in the signed string.
                builder.header("x-amz-security-token", sts.securityToken);
            } else {
                // The business signer returns the whole Authorization value for the string to
                // sign.
                authorization = signer.sign(stringToSign(request, date, null));
            }
            // An empty or null result from either path stops the request before it is sent.
            if (TextUtils.isEmpty(authorization)) {
                throw new IOException("sign failed");
            }
            return chain.proceed(builder.header("Authorization", authorization).build());
        }
    }
}
