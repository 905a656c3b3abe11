/*
 * Composes a poster bitmap 750 px wide on white: the poster image scaled to that width, a 200 px
 * band for the title and main title, and optionally a QR code with its description.
 * buildPosterConfig fills a config's blank fields from the share bean. Callers may then set a
 * poster image or a ready-made QR bitmap, call build or drawPoster, and read the bitmap through
 * getResult, getPosterBitmap or getShareBitmap, which all return the same field. The image, QR
 * bitmap and last result stay in the builder between calls, so a later build reuses what an
 * earlier one stored.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;

/**
 * Draws a poster from its template (PosterConfig): the poster image on top, the title and main
 * title below it, and, with a QR code, the code of the poster's link beside its description.
 */
public class PosterImageBuilder {
    /**
     * Fixed output width in pixels. The poster image is scaled to it, and the text sits at x = 40.
     */
    static final int WIDTH = 750;
    /**
     * Used both as the size requested from the QR encoder and as the side of the square the code
     * is drawn into.
     */
    static final int QR_SIZE = 200;

    private Context context;
    private Bitmap posterImage;
    private Bitmap qrCode;
    private Bitmap result;

    public void setContext(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        setContext(context);
    }

    public void setPosterBitmap(Bitmap bitmap, PosterConfig config) {
        // An image set here takes precedence over the config's own bitmap in build.
        this.posterImage = bitmap;
    }

    public void setQrCode(Bitmap bitmap, PosterConfig config) {
        // When set, build draws this bitmap instead of encoding the config's link.
        this.qrCode = bitmap;
    }

    /**
     * The bean's poster config with the bean's texts and image filled in where the config has
     * none; null when there is nothing to draw.
     */
    public static PosterConfig buildPosterConfig(ShareBaseBean bean) {
        // A null bean and a bean without a config both give null.
        PosterConfig config = bean == null ? null : bean.getPosterConfig();
        if (config == null) {
            return null;
        }
        // Only blank fields are filled, so values already in the config win over the bean's.
        if (TextUtils.isEmpty(config.getPosterTitle())) {
            config.setPosterTitle(bean.getTitle());
        }
        if (TextUtils.isEmpty(config.getPosterMainTitle())) {
            config.setPosterMainTitle(bean.getContent());
        }
        if (TextUtils.isEmpty(config.getPosterImageUrl())) {
            config.setPosterImageString(bean.getImageUrl());
        }
        // The share link becomes the QR target only when the bean has QR codes enabled.
        if (TextUtils.isEmpty(config.getQrCodeJumpUrl()) && bean.isQrCodeEnabled()) {
            config.setQrCodeJumpUrl(bean.getUrl());
        }
        return config;
    }

    public void drawPoster(PosterConfig config, boolean withQrCode) {
        build(config, withQrCode);
    }

    /** Draws the poster; withQrCode adds the QR code of the config's link. */
    public void build(PosterConfig config, boolean withQrCode) {
        // The config's bitmap is used only when no image was set, and it is then kept in the field
        // for later builds.
        if (posterImage == null && config.getPosterBitmap() != null) {
            posterImage = config.getPosterBitmap();
        }
        // Keeps the aspect ratio at width 750. A 1080x1440 image gives 1440 * 750 / 1080 = 1000.
        // Math.max guards against a zero width, and the multiply comes before the divide to limit
        // integer truncation.
        int imageHeight = posterImage == null ? 0 : posterImage.getHeight() * WIDTH / Math.max(1, posterImage.getWidth());
        // A stored QR bitmap comes first, otherwise the link is encoded. encodeQrCode returns null
        // for an empty link or a failed encode, and then the QR block is left out even when
        // withQrCode is true.
        Bitmap qr = withQrCode ? (qrCode != null ? qrCode : encodeQrCode(config.getQrCodeJumpUrl())) : null;
        // Adds the 200 px title band, plus 240 px (the code and a 40 px margin) when a QR code is
        // drawn. For example, 1000 + 200 + 240 = 1440.
        int height = imageHeight + 200 + (qr == null ? 0 : QR_SIZE + 40);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (posterImage != null) {
            canvas.drawBitmap(posterImage, null, new Rect(0, 0, WIDTH, imageHeight), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x22, 0x22, 0x22));
        paint.setTextSize(40);
        // The title baseline is 70 px below the image, and the main title's is at 130.
        int y = imageHeight + 70;
        if (!TextUtils.isEmpty(config.getPosterTitle())) {
            canvas.drawText(config.getPosterTitle(), 40, y, paint);
        }
        if (!config.isHidePosterMainTitle() && !TextUtils.isEmpty(config.getPosterMainTitle())) {
            paint.setTextSize(30);
            paint.setColor(Color.rgb(0x66, 0x66, 0x66));
            canvas.drawText(config.getPosterMainTitle(), 40, y + 60, paint);
        }
        if (qr != null) {
            // The QR block starts below the title band and is right-aligned with a 40 px margin,
            // spanning x 510 to 710.
            int top = imageHeight + 200;
            canvas.drawBitmap(qr, null, new Rect(WIDTH - QR_SIZE - 40, top, WIDTH - 40, top + QR_SIZE), null);
            if (!TextUtils.isEmpty(config.getQrCodeDesc())) {
                paint.setTextSize(28);
                paint.setColor(Color.rgb(0x66, 0x66, 0x66));
                // The description's baseline is at the vertical middle of the QR code, on the left
                // side.
                canvas.drawText(config.getQrCodeDesc(), 40, top + QR_SIZE / 2, paint);
            }
        }
        // The previous result stays readable until this point of a new build.
        result = bitmap;
    }

    /** The QR code of a link, black on white; null for an empty link. */
    static Bitmap encodeQrCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            // The bitmap is sized from the matrix rather than from QR_SIZE, because ZXing can
            // return a matrix larger than requested when the code needs more modules. RGB_565 has
            // no alpha, which is enough for black and white.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    public Bitmap getResult() {
        return result;
    }

    public Bitmap getPosterBitmap() {
        return result;
    }

    public Bitmap getShareBitmap() {
        return result;
    }

    /** The width the poster is shown at: the screen's width. */
    public int getDisplayWidth() {
        // Without a context it falls back to the poster's own width.
        return context == null ? WIDTH : context.getResources().getDisplayMetrics().widthPixels;
    }
}
