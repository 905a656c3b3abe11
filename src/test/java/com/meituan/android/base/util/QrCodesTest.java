/*
 * Checks two QR helpers under Robolectric: text encoded into a bitmap reads back unchanged through
 * ZXing, and each kind of scanned URL is turned into its own intent. scan puts the URL in a
 * bundle, hands it to handleScanResult, and returns the next intent the activity started, removing
 * it from the queue so each check sees only its own intent.
 */
package com.meituan.android.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrCodesTest {

    @Test
    public void encodedBitmapDecodesBackToTheText() throws Exception {
        String text = "imeituan://www.shop.example/deal?id=42";
        Bitmap bitmap = QrCodeEncoder.encodeQrBitmap(text, BarcodeFormat.QR_CODE, 300, 300);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Reads the whole bitmap row by row, with the stride equal to the width, so pixel (x, y)
        // sits at index y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The background is transparent; the reader wants it white.
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        // HybridBinarizer turns the luminance into black and white modules before the reader
        // searches for the code.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        assertEquals(text, new QRCodeReader().decode(binary).getText());
    }

    private static Intent scan(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("result_url", url);
        QrResultHandler.handleScanResult(bundle, activity);
        // Robolectric returns null here when nothing was started, which the ftp case relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachKindOfCodeStartsItsIntent() {
        // setup() runs the activity through create, start and resume, so it can start activities.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Intent pay = scan(activity, "meituanpayment://cashier/launch?trade=1");
        assertEquals("com.meituan.android.intent.action.buy", pay.getAction());
        assertEquals("meituanpayment://cashier/launch?trade=1", pay.getStringExtra("scancodeurl"));

        Intent page = scan(activity, "imeituan://www.shop.example/deal?id=42");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getPackageName(), page.getPackage());

        Intent bike = scan(activity, "http://t8.pub/abc");
        assertEquals("http://t8.pub/abc", bike.getData().getQueryParameter("url"));

        Intent web = scan(activity, "https://other.example/x");
        assertEquals("https://other.example/x", web.getData().getQueryParameter("url"));
        // A plain web link is wrapped in the app's own scheme, with the original URL carried in
        // the url parameter.
        assertEquals("imeituan", Uri.parse(web.getDataString()).getScheme());

        // An unhandled scheme starts nothing and shows a failure toast instead.
        assertNull(scan(activity, "ftp://files.example/a"));
        assertEquals("二维码解析失败", ShadowToast.getTextOfLatestToast());
    }
}
