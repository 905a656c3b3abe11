/*
 * Shows an album picker for card scanning. When the view is created it builds an album controller
 * and a picker, and it gets storage read permission through the permission guard. It then opens
 * either a multi-select album or the system document picker for a single image. A picked image's
 * result intent goes to the picker, while a cancel, a failed result or a back press goes to the
 * controller's cancel. Two flags coordinate the steps across onCreateView, onResume and the
 * permission callback: requestingPermission stops duplicate requests, and photoPickerOpened stops
 * the picker reopening on each resume.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.common.unionid.oneid.cache.AlbumLauncher;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.LayoutIds;
import com.meituan.android.edfu.cardscanner.OnKeyDownListener;
import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.StringIds;
import com.meituan.android.edfu.cardscanner.album.AlbumController;
import com.meituan.android.edfu.cardscanner.album.AlbumFactory;
import com.meituan.android.edfu.cardscanner.album.AlbumPicker;
import com.meituan.android.edfu.cardscanner.album.DefaultAlbumPicker;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.tools.Analytics;
import com.meituan.android.privacy.aop.ActivityResultAOP;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.HashMap;
import java.util.Map;

public class AlbumFragment extends Fragment implements OnKeyDownListener {
    private static final String TAG = AlbumFragment.class.getSimpleName();
    private FragmentActivity activity;
    private AlbumController albumController;
    private AlbumPicker albumPicker;
    /**
     * True from the moment a storage request is sent until the user grants it or taps the settings
     * button; while it is set, requestStoragePermission returns false without asking again.
     */
    private boolean requestingPermission;
    /**
     * Set once a picker has been launched, so onResume does not launch it a second time; if no app
     * resolves the document intent it stays false and the next resume tries again.
     */
    private boolean photoPickerOpened = false;
    /**
     * Taken when the fragment is constructed; both the controller and the page-duration event
     * measure from it.
     */
    private final long startTime = System.currentTimeMillis();

    /**
     * Returns true only when storage read is already granted. Otherwise it starts an asynchronous
     * request and returns false, and the picker is opened by a later onResume once the flag has
     * been cleared.
     */
    private boolean requestStoragePermission() {
        if (requestingPermission) {
            // Permission requesting already triggered
            return false;
        }

        int permissionStatus = Privacy.createPermissionGuard().checkPermission(getContext(), "Storage.read", "privacy-token-placeholder");
        // A status above zero counts as granted; zero and negative values go to the request path.
        if (permissionStatus > 0) {
            // Permission granted, return true
            return true;
        } else {
            // Permission not granted or disabled by user
            requestingPermission = true;
            // Remembers whether the status before asking was anything other than -4, so the
            // callback can compare it with the status after the user answers.
            boolean hadPermission = permissionStatus != -4;
            final boolean hadPermissionFinal = hadPermission;
            Privacy.createPermissionGuard().requestPermission(activity, "Storage.read", "privacy-token-placeholder", (permission, result) -> {
                // On a grant only the flag is cleared; the picker is not opened here, and onResume
                // opens it on its next run because photoPickerOpened is still false.
                if (result > 0) {
                    requestingPermission = false;
                } else {
                    boolean hasPermission = Privacy.createPermissionGuard().checkPermission(getContext(), "Storage.read", "privacy-token-placeholder") != -4;
                    // Finishes with an error when the first check was not -4, or when the two
                    // checks disagree, so the settings dialog is reached only when both checks
                    // returned -4. Example: first -4 and second -4 goes to the dialog; a first
                    // status other than -4 finishes whatever the second is.
                    if (hadPermissionFinal || hadPermissionFinal != hasPermission) {
                        finishWithError(AlbumFragment.this);
                        return;
                    }
                    if (!hasPermission) {
                        // Permission denied by user with do not ask again, direct to settings page.
                        new AlertDialog.Builder(getContext())
                                .setMessage(StringIds.request_sdcard_permission_desc)
                                .setPositiveButton(StringIds.request_camera_permission_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clearing the flag before leaving for system settings
                                        // lets the check run again when the user comes back and
                                        // the fragment resumes.
                                        requestingPermission = false;
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(StringIds.request_camera_permission_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining or dismissing the dialog ends the hosting
                                        // activity without notifying an error, unlike the
                                        // finishWithError path above.
                                        activity.finish();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        activity.finish();
                                    }
                                })
                                .show();
                    }
                }
            });
            return false;
        }
    }

    /**
     * Opens the multi-select album when the picker wants more than one image, passing that count;
     * otherwise it opens the system document picker filtered to images, whose result comes back
     * through onActivityResult with request code 1000.
     */
    private void choosePhoto() {
        CodeLogUtils.log(TAG, "choosePhoto");
        if (albumPicker.getSelectCount() > 1) {
            AlbumLauncher.openAlbum(activity, albumPicker.getSelectCount());
            photoPickerOpened = true;
        } else {
            Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            openDocumentIntent.setType("image/*");

            // Launches only if some app can handle the intent; otherwise nothing happens and
            // photoPickerOpened stays false.
            if (openDocumentIntent.resolveActivity(activity.getPackageManager()) != null) {
                startActivityForResult(openDocumentIntent, 1000);
                photoPickerOpened = true;
            }
        }
    }

    /**
     * Reports error 1006 to the scanner before finishing the activity this fragment was attached
     * to.
     */
    static void finishWithError(AlbumFragment fragment) {
        CardScanner.getInstance().notifyError(1006, ErrorMessages.getMessage(1006));
        fragment.activity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The before and after hooks wrap the whole handler, including the super call.
        ActivityResultAOP.beforeOnActivityResultFragmentV4();
        ActivityResultAOP.beforeOnActivityResultFragmentX();
        super.onActivityResult(requestCode, resultCode, resultData);
        // The picker is reset on every result, before the request code is checked, whatever the
        // code or outcome.
        albumPicker.reset();
        // Only a successful result for request 1000 with a non-null intent reaches the picker; a
        // cancelled picker, another request code or a missing intent all cancel through the
        // controller.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            photoPickerOpened = true;
            CodeLogUtils.log(TAG, "onActivityResult");
            if (resultData != null) {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                albumPicker.onChoosePhoto(resultData, requestCode, resultCode, Privacy.createContentResolver(activity, "privacy-token-placeholder"));
            } else {
                albumController.cancel();
            }
        } else {
            albumController.cancel();
        }
        ActivityResultAOP.afterOnActivityResultFragmentV4();
        ActivityResultAOP.afterOnActivityResultFragmentX();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; this reference is used to launch
        // pickers, request permission and finish.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CodeLogUtils.log(TAG, "onCreate");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View fragmentView = inflater.inflate(LayoutIds.fragment_album, container, false);
        // The parameter is reused to point at the inner container of the inflated layout, and that
        // inner view is what the picker receives.
        container = (ViewGroup) fragmentView.findViewById(ResourceIds.fragment_container);
        final RecognizeConfig config = CardScanner.getInstance().getConfig();
        albumController = new AlbumController(activity, config.getMode(), startTime);
        // A picker factory is looked up by the config's model path; when none is registered or it
        // returns null, the default picker is built on the same controller.
        AlbumFactory albumFactory = CardScanner.getInstance().getAlbumPicker(CardScanner.getInstance().getConfig().getModelPath());
        if (albumFactory != null) {
            albumPicker = albumFactory.create(activity, container, config.getSavePath(), albumController);
        }

        if (albumPicker == null) {
            albumPicker = new DefaultAlbumPicker(activity, container, albumController);
        }
        // When permission is already held the picker opens here, and the onResume that follows
        // skips it because photoPickerOpened is then true.
        if (requestStoragePermission()) {
            // Permission already granted, open the picker right away
            choosePhoto();
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a config nothing below runs, including the controller release.
        if (CardScanner.getInstance().getConfig() == null) {
            return;
        }
        Map<String, String> extraData = new HashMap<>();
        // PAGE_MODEL records the config's rotation and NET_STATUS is 1 when the network is
        // connected, 0 otherwise; the tracked value is the time since construction in
        // milliseconds.
        extraData.put("PAGE_MODEL", String.valueOf((CardScanner.getInstance().getConfig()).getRotation()));
        extraData.put("NET_STATUS", String.valueOf((com.sankuai.common.utils.NetworkUtils.isNetworkConnected(getContext()) ? 1 : 0)));
        long endTime = System.currentTimeMillis();
        Analytics.getInstance().track("cardscanner_page", endTime - startTime, extraData);
        CodeLogUtils.log(TAG, "key: cardscanner_page extraData: " + extraData);
        requestingPermission = false;
        if (albumController != null) {
            albumController.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CodeLogUtils.log(TAG, "onResume");
        // requestStoragePermission is only called while no picker has been opened, so resumes
        // after a pick do not start a new permission request.
        if (!photoPickerOpened && requestStoragePermission()) {
            choosePhoto();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a controller cancel; other keys return false so the
        // caller handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            albumController.cancel();
            return true;
        }
        return false;
    }
}
