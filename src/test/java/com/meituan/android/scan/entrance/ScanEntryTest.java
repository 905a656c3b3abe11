package com.meituan.android.scan.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.edfu.cardscanner.CardScanTest;
import com.meituan.android.scan.ArSupportCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * After the app's start: the scan page, opened by the URI that MSI's mt_scanCode sends, reads
 * its entry parameters and code types, and they decide what it does with a code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
public class ScanEntryTest {

    public static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /** Starts the app, then opens the page its scan URI resolves to, with mt_scanCode's extras. */
    public static ArSupportCaptureActivity open(String query, String... scanTypes) {
        Application app = CommonAppStart.start();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/scanQRCodeForResult?" + query)).setPackage(app.getPackageName());
        if (scanTypes.length > 0) {
            intent.putExtra("scanTypeEnable", true);
            intent.putStringArrayListExtra("scanType", new ArrayList<>(Arrays.asList(scanTypes)));
        }
        assertEquals(ArSupportCaptureActivity.class.getName(), app.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        return Robolectric.buildActivity(ArSupportCaptureActivity.class, intent).setup().get();
    }

    /** Answers the page's album pick with the image, then waits for the page to finish (or millis). */
    public static void pick(Activity page, Bitmap image, long millis) throws Exception {
        File file = new File(page.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommonAppStart.recorded(() -> {
            Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
            shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            return null;
        });
        await(page, millis);
    }

    private static void await(Activity page, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entryParametersAndCodeTypesDecideTheResult() throws Exception {
        // albumScanEnable=0: no album is opened; only bar codes wanted, so a QR code asks to rescan.
        ArSupportCaptureActivity barOnly = open("albumScanEnable=0&needResult=1", "barCode");
        assertNull(CommonAppStart.recorded(() -> shadowOf(barOnly).getNextStartedActivity()));
        barOnly.scanImage(qr("hello"));
        await(barOnly, 1500);
        assertEquals(false, barOnly.isFinishing());

        // QR codes wanted: the text comes back as the page's result.
        ArSupportCaptureActivity qrWanted = open("albumScanEnable=0&needResult=1&from=home", "qrCode");
        qrWanted.scanImage(qr("hello"));
        await(qrWanted, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(qrWanted).getResultCode());
        assertEquals("hello", shadowOf(qrWanted).getResultIntent().getStringExtra("result_url"));
    }
}
