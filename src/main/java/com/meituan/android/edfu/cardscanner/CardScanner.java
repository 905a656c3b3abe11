/*
 * Process-wide entry point for card scanning. start validates a RecognizeConfig, keeps the clone
 * of it, sets up analytics and launches the scanning screen through an implicit Intent limited to
 * the caller's own package. The screen later reads the config through getConfig and reports back
 * through notifyResult or notifyError, which forward to the single listener when one is set. Mask
 * view and album picker factories are held in maps keyed by business id.
 */
package com.meituan.android.edfu.cardscanner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.dianping.networklog.common.ContextHolder;
import com.meituan.android.edfu.cardscanner.album.AlbumFactory;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewFactory;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.tools.Analytics;

import java.util.HashMap;

public final class CardScanner {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object.
     */
    private static volatile CardScanner instance;
    private HashMap maskViews;
    private HashMap albumPickers;
    private ResultListener listener;
    private RecognizeConfig config;

    public CardScanner() {
        maskViews = new HashMap();
        albumPickers = new HashMap();
        CodeLogUtils.logInfo("a", "cardscanner sdk version:" + "2.4.6");
    }

    public static CardScanner getInstance() {
        if (instance == null) {
            synchronized (CardScanner.class) {
                if (instance == null) {
                    instance = new CardScanner();
                }
            }
        }
        return instance;
    }

    /**
     * The result's code is passed as the listener's type argument; with no listener the result is
     * dropped.
     */
    public final void notifyResult(RecognizeResult result) {
        if (listener != null) {
            listener.onResult(result.code, result);
        }
    }

    public final void notifyError(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    public final void start(@NonNull Activity activity, @NonNull RecognizeConfig recognizeConfig) {
        // Checks run in order: mode not negative, model path not empty, page mode from 0 to 2,
        // rotation from 0 to 3. The first failure reports 1001 and returns before any state changes.
        boolean bValid = true;
        if (recognizeConfig.getMode() < 0) {
            CodeLogUtils.logWarn("a", "input card with wrong type");
            bValid = false;
        } else if (recognizeConfig.getModelPath().isEmpty()) {
            CodeLogUtils.logWarn("a", "input business id empty");
            bValid = false;
        } else if (recognizeConfig.getRotation() > 2 || recognizeConfig.getRotation() < 0) {
            CodeLogUtils.logWarn("a", "input card mode error");
            bValid = false;
        } else if (recognizeConfig.getIntervalMillis() < 0 || recognizeConfig.getIntervalMillis() > 3) {
            CodeLogUtils.logWarn("a", "input card capacity error");
            bValid = false;
        }
        if (!bValid) {
            notifyError(1001, ErrorMessages.getMessage(1001));
            return;
        }

        // The config is checked before the activity, so a bad config reports 1001 even when the
        // activity is also null.
        if (activity == null) {
            notifyError(1000, ErrorMessages.getMessage(1000));
            return;
        }
        // The stored value is what clone returns. getConfig hands it to the scanning screen, which
        // finishes with 1001 if it is still null.
        config = (RecognizeConfig) recognizeConfig.clone();
        ContextHolder.appContext = activity.getApplicationContext();
        Analytics.getInstance().init(activity.getApplicationContext());
        Analytics.getInstance().setType(config.getType());
        // Any exception while building or starting the Intent, for example when no activity in the
        // package handles the URI, is reported as 1002.
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme("meituancardscanner");
            uriBuilder.authority("www.meituan.com");
            uriBuilder.appendEncodedPath("commonscanner");
            uriBuilder.appendQueryParameter("key_card_type", String.valueOf(recognizeConfig.getMode()));
            uriBuilder.appendQueryParameter("key_business_id", recognizeConfig.getModelPath());
            Intent intent = new Intent();
            intent.setData(uriBuilder.build());
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception exception) {
            notifyError(1002, ErrorMessages.getMessage(1002));
        }
    }

    public final void removeListener() {
        listener = null;
    }

    /**
     * Like removeListener, this only clears the listener; the stored config and the registered
     * factories stay.
     */
    public final void reset() {
        listener = null;
    }

    public interface ResultListener {
        void onResult(int type, RecognizeResult result);

        void onError(int paramInt, String message);
    }

    public final AlbumFactory getAlbumPicker(String businessId) {
        return (AlbumFactory) albumPickers.get(businessId);
    }

    public final void setAlbumPicker(AlbumFactory picker) {
        // Every picker is stored under one fixed business key, so getAlbumPicker returns it only
        // for that id and null for any other. setMaskView works the same way.
        albumPickers.put("meituan_jinrong", picker);
    }

    public final MaskViewFactory getMaskView(String businessId) {
        return (MaskViewFactory)maskViews.get(businessId);
    }

    public final void setMaskView(MaskViewFactory factory) {
        maskViews.put("meituan_jinrong", factory);
    }

    public final RecognizeConfig getConfig() {
        return config;
    }

    public final void setListener(@NonNull ResultListener listener) {
        this.listener = listener;
    }

}
