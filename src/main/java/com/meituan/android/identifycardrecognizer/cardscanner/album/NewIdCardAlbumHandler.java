/*
 * Handles the album route of ID card recognition, where the user must pick exactly two photos that
 * are recognized one after the other. onChoosePhoto reports analytics and checks the count. It
 * opens each path through the content resolver or else as a local file, decodes size-limited
 * bitmaps, shows loading and starts recognizing the first bitmap with a ChainRecognizeCallback.
 * That callback recognizes the second bitmap, dismisses loading and hands the shared
 * MultiRecognizeResult to the listener. Count and decode problems report code 1010, and unexpected
 * exceptions report 1009.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.album.AlbumController;
import com.meituan.android.edfu.cardscanner.album.AlbumListener;
import com.meituan.android.edfu.cardscanner.album.DefaultAlbumPicker;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeCallback;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.identifycardrecognizer.cardscanner.maskview.MultiRecognizeResult;
import com.meituan.android.identifycardrecognizer.utils.OcrStatistics;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.dialog.progressdialog.PayProgressDialog;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.sankuai.titans.widget.MediaWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于处理对新版本身份证OCR流程中相册相关操作
 */
public final class NewIdCardAlbumHandler extends DefaultAlbumPicker {

    /**
     * Shared with ChainRecognizeCallback, which adds both recognition results to it; it is created
     * once per handler, so later selections append to the same list.
     */
    final MultiRecognizeResult multiResult;
    /**
     * Raw JSON text from the factory; getCardScanParams parses it anew on every call and returns
     * null when it is empty or malformed.
     */
    private String scanParams;
    /**
     * Built by showProgressDialog and set back to null by dismissProgressDialog; both run through
     * UI-thread tasks.
     */
    PayProgressDialog progressDialog;


    public NewIdCardAlbumHandler(FragmentActivity albumContainer,
                                 ViewGroup vg, String scanParams, AlbumListener listener) {
        super(albumContainer, vg, listener);
        this.scanParams = scanParams;
        multiResult = new MultiRecognizeResult();
        // Uses the same recognize type value, 17, that InspectController sets on the presenter
        // before camera recognition.
        multiResult.type = 17;

        //打点需求
        OcrStatistics.reportPageEvent(vg,
                "c_pay_utyehd75",
                getCardScanParams());
    }

    /**
     * Sends a result with code 1010 straight to the listener, then logs the message; used both for
     * a wrong photo count and for too few decodable photos.
     */
    private void reportNumberError() {
        RecognizeResult recognizeResult = new RecognizeResult();
        recognizeResult.code = 1010;
        recognizeResult.message = "相册选图数目失败";
        ((AlbumController) listener).onRecognizeResult(recognizeResult);
        PayLogger.reportError("NewIdCardAlbumActionHandler_numberError", recognizeResult.message);
    }

    /**
     * 图片选取完成回调
     *
     * @param data 相册picker结果
     */
    @Override
    public void onChoosePhoto(final Intent data, int requestCode, int resultCode, final MtContentResolver contentResolver) {
        // The picker's result bundle lists the chosen paths under SELECTED_PHOTOS; a null bundle
        // leaves photos null, which is reported below as a count error.
        Bundle bundle = MediaWidget.onActivityResult(hostActivity, requestCode, resultCode, data, "YOUR_PRIVACY_TOKEN");
        ArrayList<String> photos = bundle != null
                ? bundle.getStringArrayList("SELECTED_PHOTOS")
                : null;
        // The analytics tag and event are sent before any validation, so they are recorded even
        // when the selection is then rejected.
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("bid", "b_pay_v33gprz0_mc");
        // getCardScanParams may return null, hence the check before putAll.
        if (getCardScanParams() != null) {
            parms.putAll(getCardScanParams());
        }
        AnalyseReporter.ParamBuilder analyse = new AnalyseReporter.ParamBuilder();
        analyse.add("c_pay_utyehd75", parms);
        OcrStatistics.updatePayTag(analyse.build());
        // 图片选取完成后埋点
        OcrStatistics.reportFragmentEvent(hostActivity, getCardScanParams());

        if (photos == null) {
            reportNumberError();
            return;
        }

        // Exactly two photos are needed, matching getSelectCount; three paths, or one, stop here
        // with code 1010.
        if (photos.size() != 2) {
            reportNumberError();
            return;
        }

        try {
            List<Bitmap> bitmaps = new ArrayList<>();
            for (String path : photos) {
                // Empty entries are skipped rather than rejected; the size check after the loop
                // catches the shortfall.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                InputStream is = null;
                try {
                    // A path that cannot be parsed or opened as a content Uri falls to the catch,
                    // which tries it as a local file; if no such file exists, is stays null and
                    // nothing is decoded for it.
                    Uri uri = Uri.parse(path);
                    is = contentResolver.openInputStream(uri);
                } catch (Exception e) {
                    // 非 Uri 时按本地文件路径读取
                    File maybeFile = new File(path);
                    // If the FileInputStream constructor throws here, the finally block still runs
                    // with a null stream, and the exception then leaves the loop for the outer
                    // catch, which reports code 1009.
                    if (maybeFile.exists()) {
                        is = new FileInputStream(maybeFile);
                    }
                    PayLogger.reportError("NewIdCardAlbumActionHandler_onChoosePhoto_openInputStream", e.getMessage());
                } finally {
                    // Runs in finally, so one entry is added per non-empty path that decodes,
                    // whichever branch opened the stream.
                    try {
                        // Decoding is capped by the scanner config's maximum pixel count; a null
                        // decode adds nothing, so the count check below can still fail.
                        Bitmap decoded = is != null
                                ? BitmapUtils.decodeSampledBitmap(is, CardScanner.getInstance().getConfig().getMaxPixels())
                                : null;
                        if (decoded != null) {
                            bitmaps.add(decoded);
                        }
                    } finally {
                        if (is != null) {
                            try {
                                // Close failures are ignored; any bitmap has already been decoded
                                // by this point.
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
            // Checked again because skipped empty or unreadable paths can leave fewer than two bitmaps.
            if (CollectionUtils.isCollectionEmpty(bitmaps) || bitmaps.size() != 2) {
                reportNumberError();
                return;
            }
            // Loading appears before recognition starts; ChainRecognizeCallback dismisses it once
            // the second bitmap's result arrives.
            showLoading();
            AlbumListener albumListener = listener;
            Bitmap bitmap = bitmaps.get(0);
            // The callback receives the whole list so it can recognize index 1 after index 0,
            // which is passed here.
            RecognizeCallback callback = new ChainRecognizeCallback(this, bitmaps);
            ((AlbumController) albumListener).recognize(bitmap, callback);
        } catch (Exception e) {
            // Any other exception from reading, decoding or starting recognition is logged and
            // reported to the listener as code 1009.
            PayLogger.reportError("NewIdCardAlbumActionHandler_onChoosePhoto", e.getMessage());
            RecognizeResult recognizeResult = new RecognizeResult();
            recognizeResult.code = 1009;
            recognizeResult.message = "相册组件崩溃";
            ((AlbumController) listener).onRecognizeResult(recognizeResult);
        }
    }

    /**
     * Posts the close to the UI thread; with no host activity nothing happens.
     */
    @Override
    protected void dismissLoading() {
        Activity activity = hostActivity;
        if (activity != null) {
            activity.runOnUiThread(DismissProgressTask.create(this));
        }
    }

    /**
     * Posts showProgressDialog to the UI thread; does nothing when there is no host activity.
     */
    @Override
    protected void showLoading() {
        Activity activity = hostActivity;
        if (activity != null) {
            activity.runOnUiThread(ShowProgressTask.create(this));
        }
    }

    /**
     * Skips when the activity is finishing or destroyed, or when a dialog is already showing, so
     * two posted show tasks still produce one dialog.
     */
    void showProgressDialog() {
        if (hostActivity != null
                && !hostActivity.isFinishing()
                && !hostActivity.isDestroyed()
                && (progressDialog == null || !progressDialog.isShowing())) {
            PayProgressDialog.Builder builder = new PayProgressDialog.Builder(hostActivity);
            builder.setContentSize(130);
            builder.useLoadingIcon();
            builder.setIconSize(38);
            builder.useDefaultMessage();
            builder.setTextSize(14);
            builder.setUncancelable();
            builder.setTransparentWindow();
            progressDialog = builder.build();
            progressDialog.show();
        }
    }

    /**
     * Leaves the dialog untouched once the activity is finishing or destroyed; otherwise it closes
     * a dialog that is showing.
     */
    void dismissProgressDialog() {
        if (hostActivity != null
                && !hostActivity.isFinishing()
                && !hostActivity.isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the reference lets the next showProgressDialog build a new dialog.
                progressDialog = null;
            }
        }
    }

    /**
     * Parses scanParams as JSON and passes its modeId and utm_source values to the param builder,
     * using optString so an absent key does not throw. Empty text returns null without parsing;
     * malformed JSON is logged and also returns null.
     */
    private Map<String, Object> getCardScanParams() {
        if (TextUtils.isEmpty(scanParams)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(scanParams);
            AnalyseReporter.ParamBuilder params = new AnalyseReporter.ParamBuilder();
            params.add("modeId", object.optString("modeId"));
            params.add("utm_source", object.optString("utm_source"));
            return params.build();
        } catch (Exception e) {
            PayLogger.reportError("NewIdCardAlbumActionHandler_getCardScanParams", e.getMessage());
        }
        return null;
    }

    /**
     * 图片选取开始埋点
     */
    @Override
    public void onOpenAlbum() {
        // Reports the album-open event under the same page key as the constructor, with scan
        // parameters that may be null.
        OcrStatistics.reportEvent(
                container,
                "c_pay_utyehd75",
                getCardScanParams());
    }

    /**
     * Requests two photos; onChoosePhoto rejects any other count.
     */
    @Override
    public int getSelectCount() {
        return 2;
    }
}
