/*
 * Runs the ID-card capture pages from a web page call. callFromWebPage finds the FinanceJsHandler
 * registered under a method name, calls it from a plain activity while collecting JSON answers,
 * and returns the activity-for-result it started. The test builds the capture activity from that
 * intent and, once it has finished, passes its result to the handler's onActivityResult, after
 * which the answer is checked. The first test grants the camera, clicks the shutter, feeds a
 * half-white frame through the shadow camera, and checks the image's size and orientation. The
 * second denies the camera and drives the dialogs by their button text.
 */
package com.meituan.android.identifycardrecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.edfu.cardscanner.CardScanTest;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * After the app's start: a web page's "pay.identifyIdCard" (found through the JS handler
 * registry) opens the ID-card capture page; the shutter takes the camera's next frame, which comes
 * back to the page upright, clipped to the hole and compressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdCardCaptureTest {

    /** An NV21 frame whose left half is white and right half black. */
    private static byte[] halfWhiteFrame(int width, int height) {
        // NV21 layout: width*height luma bytes, then half as many interleaved chroma bytes. Chroma
        // 128 is neutral, so the picture has no color.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            // Every row has luma 235 in its left half and 16 in its right half, the video-range
            // white and black.
            Arrays.fill(frame, y * width, y * width + width / 2, (byte) 235);
            Arrays.fill(frame, y * width + width / 2, (y + 1) * width, (byte) 16);
        }
        return frame;
    }

    /**
     * Answers arrive through the handler's callback; the handler is kept so the test can pass the
     * page's result back to it.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private BaseJsHandler handler;

    /** A web page calls the handler registered under this name; the page it opens is returned. */
    private ShadowActivity.IntentForResult callFromWebPage(String method, String args) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        handler = CommonAppStart.callFromWebPage((BaseJsHandler) ServiceLoader.loadServices(FinanceJsHandler.class, method).get(0),
                page, args, answers::add);
        // Returns the intent and request code of the page started for result, recorded under the
        // app's hooks.
        return CommonAppStart.recorded(() -> shadowOf(page).getNextStartedActivityForResult());
    }

    private static void click(Dialog dialog, String text) {
        // Breadth-first search of the dialog's view tree for a Button whose text matches; it
        // clicks the first match and fails if none exists.
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        List<ViewGroup> groups = new ArrayList<>(List.of(root));
        while (!groups.isEmpty()) {
            ViewGroup group = groups.remove(0);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                    child.performClick();
                    return;
                }
                if (child instanceof ViewGroup) {
                    groups.add((ViewGroup) child);
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void aWebPageGetsTheCardSideClippedUprightAndCompressed() throws Exception {
        Application app = CommonAppStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers camera 0 so the capture page has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowActivity.IntentForResult opened = callFromWebPage("pay.identifyIdCard", "{\"mode\":1}");
        IdCardCaptureActivity capture = Robolectric.buildActivity(IdCardCaptureActivity.class, opened.intent).setup().get();
        // The frame is fed only after the shutter click; a frame delivered earlier would not be
        // the captured one.
        capture.findViewById(R.id.ocr_capture_shutter).performClick();
        Camera camera = capture.camera.getCamera();
        // The frame is built at the camera's preview size, so its dimensions match what the page
        // decodes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(halfWhiteFrame(size.width, size.height));
        // Idles the main looper for up to 10 s until the capture page finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!capture.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Passes the original request code, with the page's result code and intent, as the system
        // would on return; the answer is checked after this call.
        handler.onActivityResult(opened.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertEquals(1, answers.size());
        JSONObject answer = answers.get(0);
        assertEquals("success", answer.getString("status"));
        assertEquals(1, answer.getInt("mode"));
        byte[] jpeg = Base64.decode(answer.getString("image"), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Upright, the frame is size.height wide; the hole (314 x 200 dp) is scaled from the view's width.
        float scale = size.height / (float) capture.findViewById(R.id.ocr_capture_clip).getWidth();
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(314 * density * scale), image.getWidth());
        assertEquals(Math.round(200 * density * scale), image.getHeight());
        // The frame's left half is on top once turned; the hole straddles the middle.
        assertTrue(Color.red(image.getPixel(image.getWidth() / 2, 5)) > 200);
        assertTrue(Color.red(image.getPixel(image.getWidth() / 2, image.getHeight() - 5)) < 50);
    }

    @Test
    public void withoutACameraTheUserRetriesOrGivesUpAndThePageGetsAFail() throws Exception {
        Application app = CommonAppStart.start();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Camera info is registered but the permission is denied, so only the permission keeps the
        // camera closed.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult opened = callFromWebPage("pay.identifyIdCardProcess", "{}");
        OcrCaptureActivity capture = Robolectric.buildActivity(OcrCaptureActivity.class, opened.intent).setup().get();
        assertNull(capture.camera);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted before the retry button is clicked, so the retry can open the
        // camera.
        click(ShadowDialog.getLatestDialog(), "重试");
        assertNotNull(capture.camera);

        // Each back press shows a dialog. The first is answered by continuing, which keeps the
        // page open; the second by exiting, which finishes it.
        capture.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "继续拍摄");
        assertFalse(capture.isFinishing());
        capture.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "退出");
        assertTrue(capture.isFinishing());
        // Giving up yields an answer with status fail and no image key.
        handler.onActivityResult(opened.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("fail", answers.get(0).getString("status"));
        assertFalse(answers.get(0).has("image"));
    }
}
