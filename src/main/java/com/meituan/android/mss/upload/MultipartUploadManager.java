/*
 * Runs multipart uploads through one shared instance: initiateMultipartUpload2 opens the file and
 * sends the init request, uploadPart2 sends each part, and completeMultipartUpload2 sends the part
 * list sorted by number and returns the final URL. Progress for each upload lives in a
 * MultipartUploadState stored in uploadsById under its upload id. uploadPart2 sends nothing and
 * the complete step answers nothing when no state is stored under that id, so the state must be
 * registered before parts are sent. cancelUpload finds that state through uploadIdByObject,
 * cancels every tracked call, fails the init callback and drops the state, after which late
 * responses are ignored.
 */
package com.meituan.android.mss.upload;

import androidx.annotation.NonNull;

import com.dianping.sdk.pike.UploadErrorCodes;
import com.meituan.android.mss.Callback;
import com.meituan.android.mss.MssConstants;
import com.meituan.android.mss.model.ClientConfig;
import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.MiniAppFileProvider;
import com.meituan.android.mss.monitor.MssMonitor;
import com.meituan.android.mss.net.IMssService;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.net.ResponseCallback;
import com.meituan.android.mss.net.error.MssError;
import com.meituan.android.mss.net.error.MssErrorInfo;
import com.meituan.android.mss.net.error.MssErrorResponse;
import com.meituan.android.mss.utils.MssLog;
import com.meituan.android.mss.utils.UrlUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class MultipartUploadManager {
    /**
     * Maps a request to the upload id of its multipart upload, which cancelUpload needs to reach
     * the state; statusByObject keeps a status code per request, and a cancel writes 5 there.
     */
    ConcurrentHashMap<UploadRequest, String> uploadIdByObject = new ConcurrentHashMap<>();
    ConcurrentHashMap<UploadRequest, Integer> statusByObject = new ConcurrentHashMap<>();


    /**
     * Live uploads by upload id; an entry is removed when the complete call answers or the upload
     * is cancelled, and every callback here treats a missing entry as already finished.
     */
    ConcurrentHashMap<String, MultipartUploadState> uploadsById = new ConcurrentHashMap<>();

    /**
     * Holder is initialized on the first call, and class initialization in the JVM makes that
     * creation happen once.
     */
    public static MultipartUploadManager getInstance() {
        return Holder.instance;
    }

    /**
     * Cancellation does not need a known upload id: the status is recorded first, and with no id
     * or no live state nothing else happens.
     */
    public void cancelUpload(UploadRequest putObjectRequest) {
        String uploadId = uploadIdByObject.get(putObjectRequest);

        // 5: cancelled
        statusByObject.put(putObjectRequest, 5);

        if (uploadId != null) {
            MultipartUploadState state = uploadsById.get(uploadId);
            if (state != null) {
                // Every part call made for this upload is cancelled, including ones uploadPart2
                // tracked but did not enqueue.
                Iterator<Call> iterator = state.partCalls.iterator();

                while (iterator.hasNext()) {
                    Call call = iterator.next();
                    call.cancel();
                }

                // After the state is removed below, the complete call's handlers find no state and
                // return, so the complete callback is never called for a cancelled upload.
                if (state.completeCall != null) {
                    state.completeCall.cancel();
                    state.completeCall = null;
                }

                if (state.initCallback != null) {
                    // The init caller learns of the cancel through an empty error info with no
                    // server response.
                    state.initCallback.onFailure(new MssError(new MssErrorInfo(), null));
                }

                uploadsById.remove(uploadId);
            }
        }
    }


    /**
     * Validates the request, then requires a non-empty part list; the state is optional here and
     * only lets cancelUpload reach the call, so the request is sent even when the upload id has no
     * state.
     */
    public void completeMultipartUpload2(final MssClient mini, UploadRequest request, final String uploadId, final CompleteMultipartUpload list, final Callback<UploadResult, MssError> callback) {
        if (validateRequest(request, callback)) {
            if (list != null && list.parts != null && list.parts.size() > 0) {
                final String bucket = request.bucket;
                final String key = request.key;
                ClientConfig config = mini.getConfig();
                // Sorts the caller's list in place, ascending by part number, so parts 3, 1, 2 are
                // sent as 1, 2, 3.
                Collections.sort(list.parts, new PartNumberComparator());

                // The object URL is the storage URL, then bucket and key, each after a slash; the
                // upload id and the sorted list go as separate arguments.
                final Call<CompleteMultipartUploadResult> call = mini.getRetrofit().create(IMssService.class).completeMultipartUpload(config.options.getStorageUrl() + "" + "/" + bucket + "/" + key, uploadId, list);
                final MultipartUploadState state = uploadsById.get(uploadId);
                if (state != null) {
                    state.completeCall = call;
                }

                call.enqueue(new ResponseCallback<CompleteMultipartUploadResult>() {

                    @Override
                    public void onResponse(Response<CompleteMultipartUploadResult> response) {

                        final MultipartUploadState state = uploadsById.get(uploadId);
                        // A cancelled upload is gone, and the cancel has answered its caller
                        if (state == null) {
                            return;
                        }
                        // 3 marks success; metrics are reported before the state is removed
                        // because they read startTime, fileLength and bucket from it.
                        state.status = 3;

                        reportMetrics(MultipartUploadManager.this, state, 200, mini.getHost(), null);
                        uploadsById.remove(uploadId);

                        if (callback != null) {
                            MiniAppFileProvider miniAppFileProvider = new MiniAppFileProvider();
                            // The caller receives the response URL wrapped in a
                            // MiniAppFileProvider, stored in UploadResult.responseModel.
                            miniAppFileProvider.provider = response.url();
                            callback.onSuccess(new UploadResult(miniAppFileProvider));
                        }

                    }


                    @Override
                    public void onFailure(MssErrorInfo info, MssErrorResponse errorResponse) {
                        MssError error = new MssError(info, errorResponse);

                        // The code is computed before the state check; when the state is still
                        // present the failure is reported with this code, even -5001, before the
                        // caller check below.
                        int code = UploadErrorCodes.getErrorCode(error);
                        MultipartUploadState state = uploadsById.get(uploadId);
                        if (state == null) {
                            return;
                        }
                        state.status = 4;

                        reportMetrics(MultipartUploadManager.this, state, code, mini.getHost(), error);
                        uploadsById.remove(uploadId);

                        // -5001: cancelled, the caller is not notified
                        if (code != -5001) {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    }
                });
            } else {
                // The part list is null or empty: error type 1, code 104.
                callback.onFailure(new MssError(new MssErrorInfo(1, 104, new IllegalArgumentException("请检查是否调用了uploadMultipart接口")), null));
            }
        }
    }

    /**
     * Returns true only for a non-null request with a valid bucket name and object key; on failure
     * it has already sent the caller error 104, 101 or 102 respectively, so callback must be
     * non-null whenever validation can fail.
     */
    private boolean validateRequest(UploadRequest request, Callback callback) {
        if (request == null) {
            callback.onFailure(new MssError(new MssErrorInfo(1, 104, new NullPointerException("putObjectRequest不能为null")), null));
            return false;
        } else if (!com.dianping.networklog.util.StorageNameUtils.isValidBucketName(request.bucket)) {
            callback.onFailure(new MssError(new MssErrorInfo(1, 101, new IllegalArgumentException("")), null));
            return false;
        } else if (!com.dianping.networklog.util.StorageNameUtils.isValidObjectKey(request.key)) {
            callback.onFailure(new MssError(new MssErrorInfo(1, 102, new IllegalArgumentException("")), null));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the upload state and sends the init request; File.length gives 0 for a missing file,
     * but opening the stream then throws and the caller gets code 108.
     */
    public void initiateMultipartUpload2(@NonNull final MssClient mini, @NonNull UploadRequest request, @NonNull String absolutePath, final Callback<InitiateMultipartUploadResult, MssError> callback) {
        if (validateRequest(request, callback)) {
            try {
                long len = new File(absolutePath).length();
                FileInputStream fileInputStream = new FileInputStream(absolutePath);
                // The state keeps the open stream and the init callback, which cancelUpload may
                // call; startTime set here makes the reported time cover the whole multipart
                // upload.
                MultipartUploadState multipartUploadState = new MultipartUploadState(request.bucket, request.key, absolutePath, fileInputStream, callback);
                multipartUploadState.startTime = System.currentTimeMillis();
                multipartUploadState.fileLength = len;

                String contentType = com.facebook.newarch.react.uimanager.drawable.d_2.e(multipartUploadState.filePath);
                ClientConfig config = mini.getConfig();

                HashMap headers = new HashMap();
                headers.put("Content-Type", contentType);
                MssLog.logMessage("MultipartUploadManager", "uploadInit, CONTENT_TYPE=" + contentType);
                // Appending ?uploads to the object URL makes this the initiate request;
                // Content-Type is the only header sent.
                final Call<InitiateMultipartUploadResult> call = mini.getRetrofit().create(IMssService.class).initiateMultipartUpload(config.options.getStorageUrl() + "" + "/" + multipartUploadState.bucket + "/" + multipartUploadState.key + "?uploads", headers);
                // InitiateCallback receives the manager, the state and the request, and handles
                // the server's answer.
                call.enqueue(new InitiateCallback(this, multipartUploadState, request));
            } catch (FileNotFoundException e) {
                callback.onFailure(new MssError(new MssErrorInfo(1, 108), null));
            }

        }
    }

    /**
     * Static with the manager passed in; it only checks the manager for null and reads from the
     * state. Example: a 4194304-byte file finished 2500 ms after start with no error gives a page
     * view with code 200, size 4194304 and 2500 ms, then an S3 multi-upload report with result
     * code 200.
     */
    static void reportMetrics(MultipartUploadManager manager, MultipartUploadState state, int errorCode, String requestHost, MssError error) {

        Objects.requireNonNull(manager);
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds, narrowed to int; a state whose startTime is 0 is never reported.
        int elapsed = (int) (endTime - state.startTime);
        // Durations beyond the monitor window are not reported
        if (state.startTime > 0L && elapsed <= MssConstants.monitorMaxSeconds * 1000) {
            int fileSize = (int) state.fileLength;
            MssMonitor.reportPageView("s3_multi_upload", errorCode, fileSize, elapsed);
            String replacedHost = UrlUtils.replaceIfDefault(requestHost, state.bucket);
            String resultCode = error == null ? "200" : UploadErrorCodes.getErrorCodeText(error);
            MssMonitor.reportS3MultiUpload(replacedHost, resultCode, fileSize, elapsed);
        }
    }

    /**
     * Sends one part of a live upload; a request that fails validation is answered through
     * callback, but an unknown upload id returns with no callback at all.
     */
    public void uploadPart2(@NonNull final MssClient mini, @NonNull UploadRequest request, @NonNull long partNumber, @NonNull String uploadId, @NonNull int partSize, @NonNull Callback callback) {
        if (validateRequest(request, callback)) {
            MultipartUploadState multipartUploadState = uploadsById.get(uploadId);
            // The upload was cancelled or has finished: no part is sent
            if (multipartUploadState == null) {
                return;
            }
            // The task carries part size, number, upload id and the caller's callback to
            // UploadPartCallback.
            PartUploadTask partUploadTask = new PartUploadTask(partSize, partNumber, uploadId, callback);

            partUploadTask.request = request;
            String contentType = com.facebook.newarch.react.uimanager.drawable.d_2.e(multipartUploadState.filePath);
            HashMap headers = new HashMap();
            // The request body is built from the whole file with this part's size and number
            // (narrowed to int) and the request's progress listener; headers stay empty.
            JarvisReporter jarvisReporter = new JarvisReporter(new File(multipartUploadState.filePath), partUploadTask.getPartSize(), contentType, (int) partUploadTask.getPartNumber(), partUploadTask.request.progressListener);

            ClientConfig config = mini.getConfig();
            final Call call = mini.getRetrofit().create(IMssService.class).uploadPart(config.options.getStorageUrl() + "" + "/" + multipartUploadState.bucket + "/" + multipartUploadState.key, String.valueOf(partUploadTask.getPartNumber()), partUploadTask.getUploadId(), jarvisReporter, headers);
            // The call is tracked before the status check, so even a part that is never sent is in
            // partCalls.
            multipartUploadState.partCalls.add(call);

            // The call is still tracked so a cancelled upload can cancel it
            if (5 != multipartUploadState.status) {
                call.enqueue(new UploadPartCallback(partUploadTask));
            }
        }
    }

    /**
     * Holds the single instance, created only when getInstance first runs.
     */
    static final class Holder {
        static MultipartUploadManager instance = new MultipartUploadManager();
    }
}
