/*
 * Checks the photo picker end to end under Robolectric with native graphics. Each test writes
 * solid-colour PNGs to the app's files dir and lists them as rows of a fake media-store provider
 * registered under the "media" authority. It then launches PhotoSelectorActivity and drives its
 * grid and done button. The static ROWS list is the state the test shares with the provider's
 * queries, so rows are added before the provider is created and the activity set up, and
 * clearMediaStore empties the list after each test.
 */
package com.meituan.android.identifycardrecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.common.CommonAppStart;
import com.meituan.android.edfu.cardscanner.CardScanTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * After the app's start (launcher, consent, launch tasks): the media store's folders and
 * photos are listed, two are picked and come back compressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CardScanTest.SANDBOX)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorTest {

    /** The device's media store, holding the images the test wrote. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every query returns all of these rows, whatever the URI, projection or selection. Each
         * row must have as many values as the projection the activity asks for, since
         * MatrixCursor.addRow throws when the counts differ. The list is static so the test and
         * the provider instance Robolectric creates share it.
         */
        static final ArrayList<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort order are ignored and rows come back in insertion
            // order, so any different order on screen comes from the picker's own handling.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Answers image/jpeg for every URI, even though the files written are PNG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider accepts no writes: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void clearMediaStore() {
        // Runs after each test so that one test's rows never appear in the next test's query; the
        // static list outlives the test instance.
        MediaStoreProvider.ROWS.clear();
    }

    /**
     * Writes a 300x200 bitmap filled with one colour as a lossless PNG and returns its absolute
     * path for a media-store row. The uniform fill lets the result check read a single pixel to
     * tell which photo came back, even after lossy JPEG compression.
     */
    private static String photo(Application app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Polls for up to 10000 ms, draining the main looper and sleeping 20 ms between tries so that
     * work posted back from other threads gets run. On timeout it returns silently and leaves the
     * next assertions to fail. The final idle runs whatever the step that met the condition
     * queued.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void foldersAndPhotosAreListedAndPickedPhotosReturnCompressed() throws Exception {
        Application app = CommonAppStart.start();
        // Both permissions are granted: READ_MEDIA_IMAGES applies on newer API levels and
        // READ_EXTERNAL_STORAGE on older ones.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        String red = photo(app, "red.png", Color.RED);
        String green = photo(app, "green.png", Color.GREEN);
        String blue = photo(app, "blue.png", Color.BLUE);
        // Three rows carry two distinct folder names, with red and blue in Camera and green in
        // Screenshots. The folder list's count of 3 below is one more than the number of distinct
        // names.
        MediaStoreProvider.ROWS.add(new Object[]{"red.png", red, "1", "Camera"});
        MediaStoreProvider.ROWS.add(new Object[]{"green.png", green, "2", "Screenshots"});
        MediaStoreProvider.ROWS.add(new Object[]{"blue.png", blue, "1", "Camera"});
        // The provider is created only after the rows exist, so the activity's media queries land
        // in query() above.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        // At most two photos can be picked; the mode value 3 must come back unchanged in the
        // result intent.
        Intent intent = new Intent(app, PhotoSelectorActivity.class)
                .putExtra(PhotoSelectorActivity.EXTRA_MAX_COUNT, 2).putExtra(PhotoSelectorActivity.EXTRA_MODE, 3);
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup();
        PhotoSelectorActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.photo_selector_grid);
        RecyclerView folders = activity.findViewById(R.id.photo_selector_folders);
        await(() -> grid.getAdapter() != null);

        assertEquals("所有照片", ((TextView) activity.findViewById(R.id.photo_selector_title)).getText().toString());
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these calls findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Newest first: blue, green, red.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).performClick();
        // Positions 0 and 2 are blue and red, so the result must hold one blue and one red image,
        // and the done label shows the count 2.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_select).performClick();
        assertEquals("完成(2)", ((TextView) activity.findViewById(R.id.photo_selector_done)).getText().toString());

        activity.findViewById(R.id.photo_selector_done).performClick();
        // Done returns its result by finishing the activity; the wait covers the work it does
        // first.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(3, data.getIntExtra(PhotoSelectorActivity.EXTRA_MODE, -1));
        ArrayList<String> photos = data.getStringArrayListExtra(PhotoSelectorActivity.RESULT_PHOTOS);
        assertEquals(2, photos.size());
        int reds = 0;
        int blues = 0;
        for (String path : photos) {
            // Every returned file starts with 0xFF 0xD8, the JPEG start-of-image marker, although
            // the sources were PNG. A width of 300 shows the size was kept.
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(300, bitmap.getWidth());
            int pixel = bitmap.getPixel(10, 10);
            // The thresholds (above 200, below 50) allow for JPEG colour drift while still telling
            // red from blue. Green matches neither test, so reds == 1 and blues == 1 prove that
            // exactly the picked pair came back.
            reds += Color.red(pixel) > 200 && Color.blue(pixel) < 50 ? 1 : 0;
            blues += Color.blue(pixel) > 200 && Color.red(pixel) < 50 ? 1 : 0;
        }
        assertEquals(1, reds);
        assertEquals(1, blues);
        assertTrue(new File(photos.get(0)).getName().endsWith(".jpg"));
    }

    @Test
    public void theGridShowsFortyPhotosAndTheRestOnceScrolledToTheEnd() throws Exception {
        Application app = CommonAppStart.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int i = 0; i < 45; i++) {
            MediaStoreProvider.ROWS.add(new Object[]{i + ".png", photo(app, i + ".png", Color.RED), "1", "Camera"});
        }
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        Intent intent = new Intent(app, PhotoSelectorActivity.class).putExtra(PhotoSelectorActivity.EXTRA_MAX_COUNT, 2);
        PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.photo_selector_grid);
        await(() -> grid.getAdapter() != null);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertEquals(40, grid.getAdapter().getItemCount());

        // scrollToPosition takes effect only on the next layout, so each scroll is followed by a
        // layout pass before holders are looked up.
        grid.scrollToPosition(39);
        grid.layout(0, 0, 1080, 1920);
        await(() -> grid.getAdapter().getItemCount() == 45);
        grid.scrollToPosition(44);
        grid.layout(0, 0, 1080, 1920);
        // The oldest photo comes last.
        grid.findViewHolderForAdapterPosition(44).itemView.findViewById(R.id.iv_select).performClick();
        assertEquals("完成(1)", ((TextView) activity.findViewById(R.id.photo_selector_done)).getText().toString());
    }
}
