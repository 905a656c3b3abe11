/*
 * Checks how DetectResultMapper.map turns the requested local algorithms and the detector's
 * DetectResult into a MultiInspectResult. That result holds an overall code, a per-algorithm
 * result map keyed by each algorithm's value, and an optional bitmap built from the crop.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

/** How the card detector's answer becomes the scan's per-algorithm result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetectResultMapperTest {
    private final DetectResultMapper mapper = new DetectResultMapper();

    @Test
    public void noAnswerIsMinusOneAndRemarkCodeTwelveLeavesTheCardPassed() {
        // A null detector answer gives an overall code of -1.
        assertEquals(-1, mapper.map(Collections.singletonList(LocalAlgorithm.CERT), null).code);

        DetectResult remark = new DetectResult();
        remark.resultCode = 12;
        // With CERT and REMARK both requested, result code 12 is booked under REMARK while CERT
        // gets 0, and no image is attached.
        MultiInspectResult both = mapper.map(Arrays.asList(LocalAlgorithm.CERT, LocalAlgorithm.REMARK), remark);
        assertEquals(0, both.result.get(LocalAlgorithm.CERT.getValue()).code);
        assertEquals(12, both.result.get(LocalAlgorithm.REMARK.getValue()).code);
        assertNull(both.image);

        // With only CERT requested, the same code 12 lands on CERT, and the map has no REMARK
        // entry.
        MultiInspectResult certOnly = mapper.map(Collections.singletonList(LocalAlgorithm.CERT), remark);
        assertEquals(12, certOnly.result.get(LocalAlgorithm.CERT.getValue()).code);
        assertNull(certOnly.result.get(LocalAlgorithm.REMARK.getValue()));
    }

    @Test
    public void aPassedCardCarriesItsCropAsBitmap() {
        DetectResult passed = new DetectResult();
        passed.width = 2;
        passed.height = 1;
        // Two ARGB_8888 pixels, four bytes each: opaque green, opaque black.
        passed.crop = new byte[] {0, (byte) 0xFF, 0, (byte) 0xFF, 0, 0, 0, (byte) 0xFF};
        // The crop is width 2 times height 1 times 4 bytes, 8 bytes in all. The mapper gives
        // overall code 0 and a 2 px wide bitmap whose pixels read back as packed ARGB ints.
        MultiInspectResult result = mapper.map(Collections.singletonList(LocalAlgorithm.CERT), passed);
        assertEquals(0, result.code);
        assertEquals(2, result.image.getWidth());
        assertEquals(0xFF00FF00, result.image.getPixel(0, 0));
        assertEquals(0xFF000000, result.image.getPixel(1, 0));
    }
}
