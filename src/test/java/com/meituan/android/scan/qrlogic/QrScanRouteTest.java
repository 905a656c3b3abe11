package com.meituan.android.scan.qrlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.android.edfu.mbar.util.ImageScanner;
import com.meituan.android.edfu.mbar.util.MBarResult;
import com.meituan.android.scan.constract.QrResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Job 6: a QR image is decoded and its result routed back as the scan page's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScanRouteTest {

    public static class ResultActivity extends FragmentActivity implements QrResultView {
        int rescans;

        @Override
        public void onRescan() {
            rescans++;
        }
    }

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

    private static MBarResult scan(Bitmap bitmap) throws Exception {
        CompletableFuture<MBarResult> done = new CompletableFuture<>();
        ImageScanner.scanImage(bitmap, done::complete);
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void decodedLinkBecomesThePageResult() throws Exception {
        MBarResult result = scan(qr("https://example.com/deal?id=7"));
        assertNotNull(result);

        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        new QrResultPresenter(activity).handleScanResult(0, false, result);

        assertEquals(-1, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("https://example.com/deal?id=7", data.getStringExtra("result_url"));
        assertEquals("QR_CODE", data.getStringExtra("barcode_format"));
        assertEquals("2", data.getStringExtra("code_format"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankImageAndUnknownTextAskForRescan() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(scan(blank));

        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        new QrResultPresenter(activity).handleScanResult(0, false, new MBarResult("hello", 12, 2));
        assertEquals(1, activity.rescans);
    }
}
