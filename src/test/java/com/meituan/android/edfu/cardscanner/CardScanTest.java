/*
 * Drives the card scanner inside the started app. setUp runs the app start, grants the camera and
 * storage permissions, and installs a listener on CardScanner.getInstance() that keeps the last
 * result and appends every callback to events. Each test opens CardScannerActivity by starting a
 * scan from a plain host activity, reading the intent that was started and building the activity
 * from it. It then feeds synthetic frames, an album photo or a captured picture. Recognition
 * finishes asynchronously, so await alternates main-looper idling with short sleeps until a
 * condition holds or time runs out. Whether a model file exists under filesDir decides between a
 * recognized card and the model-load error.
 */
package com.meituan.android.edfu.cardscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;


import androidx.fragment.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.pay.PayAppStart;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;

/**
 * After the app's start (launcher, consent, launch tasks): a card scan opened through
 * the scanner's URI, fed camera frames or an album photo, answered by the detector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScanTest {
    /** The scan tests' sandbox: the app starts once in it. */
    public static final String SANDBOX = "com.meituan.android.edfu.cardscanner";
    /**
     * The frame is 64x40. The card covers x 16..47 and y 10..29, the middle half of each axis, so
     * pixel (20,15) is inside the card and (2,2) is outside.
     */
    private static final int W = 64;
    private static final int H = 40;

    /**
     * Callbacks append "result <type>;" or "error <code> <message>;", so a test can check the
     * whole callback sequence in one string comparison.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Set by onResult; tests poll it for non-null to know recognition has ended.
     */
    private RecognizeResult result;
    private Application app;

    @Before
    public void setUp() {
        app = CommonAppStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CardScanner.getInstance().setListener(new CardScanner.ResultListener() {
            @Override
            public void onResult(int type, RecognizeResult r) {
                result = r;
                events.append("result ").append(type).append(';');
            }

            @Override
            public void onError(int code, String message) {
                events.append("error ").append(code).append(' ').append(message).append(';');
            }
        });
    }

    /** An NV21 frame: a dark background with a light card in the middle (or flat when card is false). */
    private static RawImage frame(boolean card) {
        RawImage image = new RawImage();
        image.m_nImgWidth = W;
        image.m_nImgHeight = H;
        image.m_nStride = W;
        image.m_imageFormat = 1;
        // NV21 size is W*H luma bytes plus half as many chroma bytes, 64*40*3/2 = 3840. Only the
        // luma plane is drawn; the chroma bytes stay zero.
        image.m_jDataObj = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean inCard = card && x >= 16 && x < 48 && y >= 10 && y < 30;
                // Luma is 200 inside the card and 30 outside. The recognition test reads these
                // same values back from the result bitmap.
                image.m_jDataObj[y * W + x] = (byte) (inCard ? 200 : 30);
            }
        }
        return image;
    }

    /** The page that activity started, read under the app's Instrumentation hooks. */
    static Intent started(Activity activity) throws Exception {
        // Returns the next intent the shadow recorded for the activity, or null if nothing was
        // started.
        return CommonAppStart.recorded(() -> shadowOf(activity).getNextStartedActivity());
    }

    private CardScannerActivity openScanner(int pageMode) throws Exception {
        // The page mode is passed as the color mode. The tests use 0 for live frames, 1 for
        // take-and-confirm in the web test, and 2 for the album picker.
        RecognizeConfig config = new RecognizeConfig.Builder().setMode(1).setModelPath("idcard")
                .setColorMode(pageMode).setRotation(0).build();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CardScanner.getInstance().start(host, config);
        Intent intent = started(host);
        // The started intent may be implicit, so it is resolved through the package manager to
        // prove it reaches CardScannerActivity before that activity is built from the same intent.
        assertEquals(CardScannerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(CardScannerActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Default limit of 10 s for recognition-driven waits.
        await(done, 10000);
    }

    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        // Checks done, then idles the main looper and sleeps 20 ms, until done is true or the
        // deadline passes. A last idle flushes anything posted during the final sleep. With done
        // always false, as in the empty-frame loop, it simply idles for the whole period.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void installModel(Application app, boolean present) {
        // The model path these tests toggle; an empty file is enough for the tests shown here.
        File model = new File(new File(app.getFilesDir(), "cardscanner"), "cardscanner_detect_1.model");
        model.getParentFile().mkdirs();
        if (present) {
            try {
                // createNewFile returns false when the file already exists, so isFile accepts a
                // model left behind by an earlier test.
                assertTrue(model.createNewFile() || model.isFile());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        } else {
            // Deleting the file makes sure a model created by another test cannot hide the load
            // error.
            model.delete();
        }
    }

    @Test
    public void cardInAFrameIsRecognizedAndReturned() throws Exception {
        installModel(app, true);
        CardScannerActivity activity = openScanner(0);
        EdfuCameraView camera = activity.findViewById(ResourceIds.cameraView);
        // A volume key leaves the camera running.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // A volume-up key press must not close the camera.
        assertTrue(camera.isCameraOpened());

        // The camera keeps delivering frames: empty ones first, then the card.
        for (int i = 0; i < 3; i++) {
            // Three flat frames, each followed by 300 ms of idling; no callback may fire, so a
            // frame without a card yields neither a result nor an error.
            camera.onPreviewFrame(frame(false));
            await(() -> false, 300);
        }
        assertEquals("", events.toString());
        // A new card frame is fed on every poll, not just once, so the test does not depend on
        // which frame the detector happens to process.
        await(() -> {
            camera.onPreviewFrame(frame(true));
            return result != null;
        });
        // Exactly one result callback with type 0, and no error callback.
        assertEquals("result 0;", events.toString());
        // The result object's own type is 1, separate from the callback's type argument of 0.
        assertEquals(1, result.type);
        assertEquals(W, result.image.getWidth());
        // The result bitmap keeps the frame width and the card contrast: red is 200 inside the
        // card at (20,15) and 30 at the corner (2,2).
        assertEquals(200, Color.red(result.image.getPixel(20, 15)));
        assertEquals(30, Color.red(result.image.getPixel(2, 2)));
        // Delivering a result finishes the scanner page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingModelReportsItsCodeAndTurnsToCapture() throws Exception {
        installModel(app, false);
        CardScannerActivity activity = openScanner(0);
        EdfuCameraView camera = activity.findViewById(ResourceIds.cameraView);

        camera.onPreviewFrame(frame(true));
        // The wait covers both the error and the capture button, so neither assertion below races
        // the other.
        await(() -> events.length() > 0 && activity.findViewById(ResourceIds.img_take_picture) != null);
        // A single error callback with code -1 and message "model load failed", and no result.
        assertEquals("error -1 model load failed;", events.toString());
        assertNull(result);
        assertNotNull(activity.findViewById(ResourceIds.img_take_picture));
    }

    @Test
    public void albumPhotoIsRecognized() throws Exception {
        // A document picker on the device.
        ComponentName picker = new ComponentName("com.example.files", "com.example.files.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid 40x30 PNG in the cache directory. PNG is lossless, so the result pixel must
        // equal rgb(10,120,200) exactly.
        photo.eraseColor(Color.rgb(10, 120, 200));
        File file = new File(app.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CardScannerActivity activity = openScanner(2);
        // In mode 2 the page starts the document picker at once; its request is read back here.
        Intent pick = PayAppStart.started(activity).intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Returns RESULT_OK with the file's URI to the scanner under the recording hooks; the
        // lambda returns null only because recorded takes a value-returning block.
        CommonAppStart.recorded(() -> {
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            return null;
        });

        await(() -> result != null);
        assertEquals("result 0;", events.toString());
        // The album photo keeps its 40 px width through recognition.
        assertEquals(40, result.image.getWidth());
        assertEquals(Color.rgb(10, 120, 200), result.image.getPixel(5, 5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageCaptureIsRecognizedAndAnswered() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();
        // Finds the JS handler registered as arcamera.startCardScanner, calls it as a web page on
        // host with mode 1, model idcard and colorMode 1, and collects each JSON answer it sends.
        CommonAppStart.callFromWebPage(ServiceLoader.loadServices(BaseJsHandler.class, "arcamera.startCardScanner").get(0), host,
                "{\"mode\": 1, \"modelPath\": \"idcard\", \"colorMode\": 1}", answers::add);
        // Builds the scanner from the intent the handler started on host.
        CardScannerActivity activity = Robolectric.buildActivity(CardScannerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // Page mode 1: the user takes a picture and confirms it.
        activity.findViewById(ResourceIds.img_take_picture).performClick();
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(250, 10, 10));
        ((EdfuCameraView) activity.findViewById(ResourceIds.cameraView)).onPictureTaken(picture);
        // Idles so the picture's handling runs before capture_ok is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(ResourceIds.capture_ok).performClick();
        await(() -> !answers.isEmpty());

        JSONObject answer = answers.get(0);
        assertEquals("success", answer.getString("status"));
        assertEquals(0, answer.getInt("code"));
        assertEquals(1, answer.getInt("type"));
        // The image comes back as Base64 JPEG. JPEG is lossy, so red is only checked to be above
        // 200 rather than equal to 250.
        byte[] jpeg = android.util.Base64.decode(answer.getString("image"), android.util.Base64.DEFAULT);
        Bitmap image = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(30, image.getWidth());
        assertTrue(Color.red(image.getPixel(15, 10)) > 200);
        assertTrue(activity.isFinishing());
    }
}
