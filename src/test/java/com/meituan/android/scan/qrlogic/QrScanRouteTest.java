package com.meituan.android.scan.qrlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.meituan.android.edfu.cardscanner.CardScanTest;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.scan.ArSupportCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.meituan.android.scan.entrance.ScanEntryTest.open;
import static com.meituan.android.scan.entrance.ScanEntryTest.pick;
import static com.meituan.android.scan.entrance.ScanEntryTest.qr;

/**
 * After the app's start: an album image picked on the scan page is decoded within the scan's
 * timeout and its code routed by kind: a link comes back as the page's result, an EMVCo payment
 * code opens the pay page, a blank image or unknown text leaves the page waiting for a rescan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
public class QrScanRouteTest {

    @Test
    public void decodedLinkBecomesThePageResult() throws Exception {
        ArSupportCaptureActivity page = open("albumScanEnable=1&needResult=1");
        pick(page, qr("https://example.com/deal?id=7"), 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent data = shadowOf(page).getResultIntent();
        assertEquals("https://example.com/deal?id=7", data.getStringExtra("result_url"));
        assertEquals("QR_CODE", data.getStringExtra("barcode_format"));
        assertEquals("2", data.getStringExtra("code_format"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void emvcoCodeOpensThePayPage() throws Exception {
        String code = "000201010211520458125303156540510.005802CN";
        ArSupportCaptureActivity page = open("albumScanEnable=1&needResult=1");
        pick(page, qr(code), 10000);

        assertTrue(page.isFinishing());
        Intent web = CommonAppStart.recorded(() -> shadowOf(page).getNextStartedActivity());
        Uri url = Uri.parse(web.getData().getQueryParameter("url"));
        assertEquals("globalpay.example", url.getHost());
        assertEquals(code, Uri.decode(url.getQueryParameter("qrcode")));
    }

    @Test
    public void blankImageAndUnknownTextAskForRescan() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ArSupportCaptureActivity page = open("albumScanEnable=1&needResult=1");
        pick(page, blank, 1500);
        assertFalse(page.isFinishing());

        ArSupportCaptureActivity other = open("albumScanEnable=1&needResult=1");
        pick(other, qr("hello"), 1500);
        assertFalse(other.isFinishing());
        assertNull(shadowOf(other).getResultIntent());
    }
}
