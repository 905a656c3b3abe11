/*
 * Encodes and uploads one frame that onPreviewFrame grabbed, on a Jarvis executor thread. It
 * encodes the frame with the monitor's width and quality, fills an ImageSaveRequest with the ids
 * the monitor holds when the task runs, and subscribes to the upload. It then returns the ring
 * slot for reuse.
 */
package com.meituan.android.edfu.cvlog.monitor;

import android.util.Base64;

import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;

import rx.Observer;

final class UploadTask implements Runnable {
    final CvlogMonitor monitor;
    final RawImage image;
    final String meta;

    UploadTask(CvlogMonitor monitor, RawImage image, String meta) {
        this.monitor = monitor;
        this.image = image;
        this.meta = meta;
    }

    @Override
    public void run() {
        // A null result, from an unknown format or a failed encode, is sent as empty content.
        byte[] jpegBytes = CvlogMonitor.encodeImage(monitor, image.m_jDataObj, image.m_imageFormat, image.m_nImgWidth, image.m_nImgHeight);

        ImageSaveRequest request = new ImageSaveRequest();
        request.setProject_id(monitor.mProjectId);
        request.setGroup_id(monitor.mGroupId);
        request.setMeta(meta);
        request.setSession_id(monitor.mSessionId);

        String imgContent = jpegBytes == null ? "" : Base64.encodeToString(jpegBytes, Base64.NO_WRAP);
        request.setContent(imgContent);
        // Tasks are created only after start's config request has loaded, so mNetService has
        // already been set by then.
        monitor.mNetService.uploadImage(request).subscribe(new Observer<ImageResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ImageResult imageResult) {
                // The message is read and not used; the response does not change any state.
                imageResult.getMessage();
            }
        });

        // The slot is freed once subscribe returns, whatever the upload's outcome, so fillBuffer
        // can hand it out again.
        image.readyToUse = true;
    }

}
