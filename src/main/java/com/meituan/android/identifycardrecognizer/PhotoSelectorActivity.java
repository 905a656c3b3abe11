/*
 * Lets the user pick photos from the device's folders and returns compressed copies of them.
 * onCreate checks or requests storage permission, and loadPhotos then starts a PhotoLoadTask whose
 * folders come back to handlePhotoList, which fills the folder list and the four-column grid from
 * the first folder. The done button passes the grid's selected paths to handlePhotoResult, which
 * starts one background compression per path. Each success reaches handleCompressedImage, and the
 * page finishes once the number of compressed paths equals the number selected. The result carries
 * those paths and the mode given in the starting intent.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.identifycardrecognizer.adapter.FolderAdapter;
import com.meituan.android.identifycardrecognizer.adapter.ImageAdapter;
import com.meituan.android.identifycardrecognizer.adapter.MediaFolderLoader;
import com.meituan.android.identifycardrecognizer.bean.CardTextListBean;
import com.meituan.android.identifycardrecognizer.compress.CompressListener;
import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device's media store: its folders ("all photos" first), a grid of the
 * chosen folder with up to max_count photos selected, and "done", which compresses each selected
 * photo and returns the compressed paths ("photos") with the mode the page was opened for ("mode").
 */
public class PhotoSelectorActivity extends FragmentActivity {
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String RESULT_PHOTOS = "photos";
    /**
     * Equal to 1920 × 1080; passed to BitmapUtils.decodeSampledBitmap as the limit for each photo.
     */
    private static final int MAX_PIXELS = 2073600;
    private static final int JPEG_QUALITY = 80;

    /** Gets a list of photos: the loaded folders, or the selected paths. */
    public interface PhotoSelectListener {
        /**
         * Raw List: handlePhotoList treats the elements as CardTextListBean folders,
         * handlePhotoResult as String paths.
         */
        void onPhotosSelected(List list);
    }

    /**
     * Read from the intent (default 0) and only passed back in the result, through
     * PhotoCompressListener.
     */
    private int mode;
    /**
     * Defaults to 1 and is given to each ImageAdapter.
     */
    private int maxCount;
    private TextView titleView;
    private TextView doneView;
    private RecyclerView folderList;
    private RecyclerView grid;
    private ImageAdapter imageAdapter;
    private PayDialog dialog;
    /**
     * Filled on the UI thread in completion order, which need not match selection order, because
     * compressions run on an executor.
     */
    private final ArrayList<String> compressedPaths = new ArrayList<>();
    /**
     * The number of compressions the last done tap started; the result is sent when
     * compressedPaths reaches it.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identifycard_recognizer_activity_photo_selector);
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        titleView = findViewById(R.id.photo_selector_title);
        doneView = findViewById(R.id.photo_selector_done);
        folderList = findViewById(R.id.photo_selector_folders);
        grid = findViewById(R.id.photo_selector_grid);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        findViewById(R.id.photo_selector_back).setOnClickListener(PhotoSelectorBackListener.create(this));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title shows or hides the folder list.
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing until handlePhotoList has created the adapter; the selected
                // paths are copied, so the adapter's own list is not passed on.
                if (imageAdapter != null) {
                    PhotoSelectorResultListener.create(PhotoSelectorActivity.this)
                            .onPhotosSelected(new ArrayList<>(imageAdapter.getSelectedPaths()));
                }
            }
        });
        String permission = MediaFolderLoader.getStoragePermission(this);
        // A result above zero counts as granted. Otherwise the permission is requested and the
        // callback loads photos whatever the answer, leaving handlePhotoList to show the no-access
        // dialog if no folders come back.
        if (Privacy.createPermissionGuard().checkPermission(this, permission, "jf-a46271f439dbd2ff") > 0) {
            loadPhotos();
        } else {
            Privacy.createPermissionGuard().requestPermission(this, permission, "jf-a46271f439dbd2ff",
                    (id, result) -> loadPhotos());
        }
    }

    private void loadPhotos() {
        new PhotoLoadTask(PhotoSelectorListListener.create(this))
                .execute((Object[]) new WeakReference[]{new WeakReference<>(getApplicationContext())});
    }

    static void retry(PhotoSelectorActivity activity) {
        // Dismisses the no-access dialog before loading again.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        activity.loadPhotos();
    }

    /** The loaded folders: the first is shown; none means the photos cannot be read. */
    static void handlePhotoList(final PhotoSelectorActivity activity, List list) {
        // The load is asynchronous, so its result may arrive after the page began finishing, and
        // is then dropped.
        if (activity.isFinishing()) {
            return;
        }
        if (list == null || list.isEmpty()) {
            activity.dialog = new PayDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.identifycard_recognizer_no_photo_access))
                    .setOnCloseListener(PhotoSelectorCloseListener.create(activity))
                    .setLeftButton(activity.getString(R.string.identifycard_recognizer_exit), PhotoSelectorExitListener.create(activity))
                    .setRightButton(activity.getString(R.string.identifycard_recognizer_to_settings), PhotoSelectorSettingsListener.create(activity))
                    .build();
            activity.dialog.show();
            return;
        }
        final List<CardTextListBean> folders = list;
        // The first folder fills the grid and titles the page.
        activity.imageAdapter = new ImageAdapter(activity, folders.get(0).getItems(), activity.maxCount);
        activity.grid.setAdapter(activity.imageAdapter);
        activity.titleView.setText(folders.get(0).getContent());
        FolderAdapter folderAdapter = new FolderAdapter(activity, folders);
        folderAdapter.setOnFolderClickListener(new FolderAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(CardTextListBean folder) {
                activity.titleView.setText(folder.getContent());
                // Choosing a folder swaps the paths in the same adapter and closes the folder
                // list.
                activity.imageAdapter.replacePaths(folder.getItems());
                activity.folderList.setVisibility(View.GONE);
            }
        });
        activity.folderList.setAdapter(folderAdapter);
        // Resets the done label to its plain text.
        activity.updateSelectedCount(0);
    }

    /** The selected paths: each is compressed, and the page returns once all are. */
    static void handlePhotoResult(PhotoSelectorActivity activity, List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Cleared so paths from an earlier done tap do not count toward this one; e.g. with 3
        // selected, the page finishes on the third successful compression.
        activity.compressedPaths.clear();
        activity.selectedCount = list.size();
        for (int i = 0; i < list.size(); i++) {
            String path = (String) list.get(i);
            // The index picks each output file name; the mode and source path go to the listener.
            activity.compress(path, i, new PhotoCompressListener(activity, activity.mode, path));
        }
    }

    static void handleCompressedImage(PhotoSelectorActivity activity, String path, int mode) {
        activity.compressedPaths.add(path);
        // Returns until every selected photo has a compressed path.
        if (activity.compressedPaths.size() < activity.selectedCount) {
            return;
        }
        Intent data = new Intent();
        // Copied, so the intent does not hold the activity's own list.
        data.putStringArrayListExtra(RESULT_PHOTOS, new ArrayList<>(activity.compressedPaths));
        data.putExtra(EXTRA_MODE, mode);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public void updateSelectedCount(int count) {
        // Zero shows the plain label, any other count the formatted label with the number.
        doneView.setText(count == 0 ? getString(R.string.identifycard_recognizer_done)
                : getString(R.string.identifycard_recognizer_done_count, count));
    }

    /** Decodes the photo within the pixel limit and writes it as a JPEG to the cache. */
    private void compress(final String path, int index, final CompressListener listener) {
        // start runs on the UI thread before the task is queued.
        listener.start();
        // The index keeps concurrent compressions from writing the same file; a later done tap
        // overwrites the files of the same index.
        final File out = new File(getCacheDir(), "identifycard_photo_" + index + ".jpg");
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(in, MAX_PIXELS);
                    // A photo that cannot be decoded takes the onError path, like a read or write
                    // failure.
                    if (bitmap == null) {
                        throw new java.io.IOException("cannot decode " + path);
                    }
                    os.write(BitmapUtils.compressToJpeg(bitmap, JPEG_QUALITY));
                    // Results are posted to the UI thread, where compressedPaths is changed.
                    runOnUiThread(() -> listener.onSuccess(out.getAbsolutePath()));
                } catch (final Exception e) {
                    runOnUiThread(() -> listener.onError(e));
                }
            }
        });
    }
}
