package com.meituan.android.scan.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.scan.ArSupportCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 7: the scan entry URI's parameters and code types decide what the scan page does with a code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanEntryTest {

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    private static ArSupportCaptureActivity open(String query, String... scanTypes) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/scanQRCodeForResult?" + query));
        intent.putExtra("scanTypeEnable", true);
        intent.putStringArrayListExtra("scanType", new ArrayList<>(Arrays.asList(scanTypes)));
        return Robolectric.buildActivity(ArSupportCaptureActivity.class, intent).setup().get();
    }

    private static void scan(ArSupportCaptureActivity activity, Bitmap bitmap) throws InterruptedException {
        activity.scanImage(bitmap);
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void entryParametersAndCodeTypesDecideTheResult() throws Exception {
        // albumScanEnable=0: no album is opened; only bar codes wanted, so a QR code asks to rescan.
        ArSupportCaptureActivity barOnly = open("albumScanEnable=0&needResult=1", "barCode");
        assertNull(shadowOf(barOnly).getNextStartedActivity());
        barOnly.scanImage(qr("hello"));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, barOnly.isFinishing());

        // QR codes wanted: the text comes back as the page's result.
        ArSupportCaptureActivity qrWanted = open("albumScanEnable=0&needResult=1&from=home", "qrCode");
        scan(qrWanted, qr("hello"));
        assertEquals(Activity.RESULT_OK, shadowOf(qrWanted).getResultCode());
        assertEquals("hello", shadowOf(qrWanted).getResultIntent().getStringExtra("result_url"));
    }
}
