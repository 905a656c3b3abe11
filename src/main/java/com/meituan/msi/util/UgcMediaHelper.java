/*
 * Builds the intents that open the host app's UGC camera, album and preview screens for the image,
 * video and media pickers, asks for the permissions those screens need, and turns their results
 * back into objects. Each prepare method maps request params to int codes through resolveSizeType
 * and resolveMediaType. It then builds an intent with newIntent plus camera- or album-specific
 * extras and passes it through resolve, which yields null when no activity in the caller's own
 * package handles it. The picked items come back as a JSON "mediaList" extra, which parseMediaList
 * reads. getPath copies a file path or content URI into the temp dir, and getExifInterface reads
 * EXIF data from either kind of source.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.privacy.interfaces.MtContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.common.LivePhotoData;
import com.meituan.msi.api.image.ChooseImageParam;
import com.meituan.msi.api.video.ChooseMediaParam;
import com.meituan.msi.api.video.ChooseVideoParam;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IIntentActionConfig;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.privacy.permission.PermissionError;
import com.meituan.msi.provider.MsiProvider;
import com.meituan.msi.util.file.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, and the private constructor blocks instances.
 */
public final class UgcMediaHelper {

    /**
     * Public and not final, so any code can replace it. previewMedia uses it only when the
     * intent-action config gives no non-empty UGC action.
     */
    public static String UGC_ACTION = "com.sankuai.waimai.ugc.creator.MEDIA_PREVIEW";
    private static final String ACTION_UGC_CAMERA = "com.sankuai.waimai.ugc.creator.UGC_CAMERA";
    private static final String ACTION_UGC_ALBUM = "com.sankuai.waimai.ugc.creator.UGC_ALBUM";
    private static final String ACTION_UGC_EDIT = "com.sankuai.waimai.ugc.creator.UGC_IMAGE_EDIT";

    /**
     * Schemes and hosts for the deep-link preview fallback. getUGCHost picks one from the app
     * code, and the waimai host pairs with the shorter WAIMAI_PATH_PREVIEW.
     */
    private static final String HOST_MEITUAN = "imeituan://www.meituan.com";
    private static final String HOST_WAIMAI = "meituanwaimai://waimai.meituan.com";
    private static final String HOST_DIANPING = "dianping://waimai.dianping.com";
    private static final String PATH_PREVIEW = "takeout/UGCReview/video";
    private static final String WAIMAI_PATH_PREVIEW = "UGCReview/video";

    /**
     * App codes that getUGCHost compares exactly and case-sensitively; any other code, including
     * "", keeps the Meituan host.
     */
    private static final String HOST_APPCODE_WAIMAI = "waimai";
    private static final String HOST_APPCODE_DIANPING = "Nova";
    private static final String HOST_APPCODE_DIANPING_LITE = "dianping_lite";

    private static final int BIZ_ID = 1002;
    private static final String SOURCE_CAMERA = "camera";

    /**
     * Codes sent in the "mediaType" extra. resolveMediaType returns one of these three values.
     */
    private static final int MEDIA_TYPE_MIX = 0;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Both are public and mutable; IMAGE_LIVE_PHOTO_TYPE has no initializer, so it holds 0 until
     * assigned.
     */
    public static int IMAGE_LIVE_PHOTO_TYPE;
    public static int VIDEO_TYPE= 1;


    /**
     * Codes sent in the "sizeType" extra. ALL is used when both or neither of original and
     * compressed are requested.
     */
    private static final int SIZE_TYPE_ALL = 0;
    private static final int SIZE_TYPE_ORIGINAL = 1;
    private static final int SIZE_TYPE_COMPRESSED = 2;

    private static final String EXTRA_CROP_X = "crop_x";
    private static final String EXTRA_CROP_Y = "crop_y";
    private static final String EXTRA_CROP_WIDTH = "crop_width";
    private static final String EXTRA_CROP_HEIGHT = "crop_height";
    private static final String EXTRA_CROP_SCALE = "cropScale";

    /**
     * Album limits used when the param count is 0 or negative; video albums always allow exactly
     * one pick.
     */
    private static final int MEDIA_DEFAULT_COUNT = 9;
    private static final int IMAGE_DEFAULT_COUNT = 1;
    private static final int VIDEO_COUNT = 1;

    /**
     * Values of the "camera" extra; anything other than the exact string "front" selects the back
     * camera.
     */
    private static final int CAMERA_FRONT = 1;
    private static final int CAMERA_BACK = 0;

    /**
     * Upper bound in seconds for prepareMediaIntent; 180 / 60 = 3 also serves there as the lower
     * bound.
     */
    private static final int DEFAULT_MAX_DURATION = 180;
    private static final int MIN_SELECT_DURATION_DEFAULT = 0;
    private static final int MIN_CAPTURE_DURATION_DEFAULT = 0;

    /**
     * Passed to MSIError.getGeneralError when neither preview route resolves to an activity.
     */
    private static final int TARGET_ACTIVITY_NOT_EXIST = 20003;

    /**
     * One picked item as read from the result JSON. livePhotoData stays null unless the entry had
     * isLivePhoto true and a livePhotoData object.
     */
    public static final class UgcMediaItem {
        public int mediaType;
        public String localIdentifier;
        public String localPath;
        public long fileSize;
        public int width;
        public int height;
        public int duration;
        public String videoCoverPath;
        public String videoCoverId;
        public LivePhotoData livePhotoData;
    }

    /**
     * On success errCode is 0 and errDes null; userLocPr reports only the Media.Location grant.
     */
    public interface UgcPermissionCallback {
        void onPermissionResult(boolean reqResult, boolean userLocPr, int errCode, String errDes);
    }

    private UgcMediaHelper() {
    }

    /**
     * Returns null for a null object or an empty localPath, so callers can drop the entry. Missing
     * numbers default to 0, except mediaType, which defaults to -1.
     */
    @Nullable
    private static UgcMediaItem parseMediaItem(@Nullable JSONObject obj) {
        if (obj == null) {
            return null;
        }
        UgcMediaItem item = new UgcMediaItem();
        item.mediaType = obj.optInt("mediaType", -1);
        item.localIdentifier = obj.optString("localIdentifier");
        item.localPath = obj.optString("localPath");
        // An item without a local path is rejected even if the other fields are present, so the
        // result list can be shorter than the JSON array.
        if (TextUtils.isEmpty(item.localPath)) {
            return null;
        }
        item.fileSize = obj.optLong("fileSize");
        item.width = obj.optInt("width");
        item.height = obj.optInt("height");
        item.duration = obj.optInt("duration");
        item.videoCoverPath = obj.optString("videoCoverPath");
        item.videoCoverId = obj.optString("videoCoverId");
        boolean isLivePhoto = obj.optBoolean("isLivePhoto");
        if (isLivePhoto){
            item.livePhotoData = parseLivePhotoData(obj.optJSONObject("livePhotoData"));
        }
        return item;
    }

    /**
     * Missing keys fall back to 0 or "" through the opt getters; a null object gives null.
     */
    public static LivePhotoData parseLivePhotoData(@Nullable  JSONObject obj){
        if (obj == null) {
            return null;
        }
        LivePhotoData livePhotoData = new LivePhotoData();
        livePhotoData.liveVideoWidth =  obj.optInt("liveVideoWidth");
        livePhotoData.liveVideoHeight =  obj.optInt("liveVideoHeight");
        livePhotoData.liveVideoDuration =  obj.optInt("liveVideoDuration");
        livePhotoData.liveVideoLocalPath = obj.optString("liveVideoLocalPath");
        livePhotoData.liveVideoFileSize = obj.optLong("liveVideoFileSize");
        return livePhotoData;
    }

    /**
     * Never returns null. A null intent, an absent or empty extra, or malformed JSON each give an
     * empty list, and Collections.emptyList is immutable, so callers must not add to it.
     */
    public static List<UgcMediaItem> parseMediaList(Intent data) {
        if (data == null) {
            return Collections.emptyList();
        }
        String raw = data.getStringExtra("mediaList");
        if (TextUtils.isEmpty(raw)) {
            return Collections.emptyList();
        }
        try {
            JSONArray array = new JSONArray(raw);
            List<UgcMediaItem> result = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and parseMediaItem
                // turns that into null, so such entries are skipped.
                UgcMediaItem item = parseMediaItem(array.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        } catch (JSONException e) {
            // The raw payload is logged in full, so whatever the picker returned appears in the
            // log.
            ApiLog.loganLogic("parseMediaList failed: " + e.getMessage() + ", raw=" + raw);
            return Collections.emptyList();
        }
    }

    /**
     * Camera capture of a still image uses fixed defaults: no duration limits, back camera. The
     * album path honours count, and both paths forward enableLivePhoto.
     */
    public static Intent prepareImageIntent(Context context, ChooseImageParam param, String source, String permissionToken) {
        int sizeType = resolveSizeType(param.sizeType);
        // True only when _mt is present and saveToSandbox is set. buildCameraIntent stores its
        // negation in the "saveToAlbum" extra.
        boolean saveToAlbum = param._mt != null && param._mt.saveToSandbox;
        if (isCameraSource(source)) {
            return resolve(context, buildCameraIntent(permissionToken, MEDIA_TYPE_IMAGE, sizeType, saveToAlbum, MIN_CAPTURE_DURATION_DEFAULT, 0, CAMERA_BACK, param.enableLivePhoto));
        }
        // For example, count 0 or -2 becomes 1, while count 4 stays 4.
        int count = param.count > 0 ? param.count : IMAGE_DEFAULT_COUNT;
        return resolve(context, buildAlbumIntent(permissionToken, MEDIA_TYPE_IMAGE, sizeType, count, MIN_SELECT_DURATION_DEFAULT, 0, param.enableLivePhoto));
    }

    public static Intent prepareMediaIntent(Context context, ChooseMediaParam param, String source, String permissionToken, String bizId) {
        // Clamps the duration to 3..180. For example, maxDuration 0 becomes 3, 60 stays 60, and
        // 200 becomes 180.
        int duration = Math.max(param.maxDuration, DEFAULT_MAX_DURATION / 60);
        if (duration > DEFAULT_MAX_DURATION) {
            duration = DEFAULT_MAX_DURATION;
        }
        // Only the int code is used here; the string half of the pair serves other callers.
        int type = resolveMediaType(param.mediaType).first;
        int camera = "front".equals(param.camera) ? CAMERA_FRONT : CAMERA_BACK;
        int sizeType = resolveSizeType(param.sizeType);
        boolean saveToAlbum = param._mt != null && param._mt.saveToSandbox;
        Intent intent;
        if (isCameraSource(source)) {
            intent = buildCameraIntent(permissionToken, type, sizeType, saveToAlbum, 0, duration, camera, param.enableLivePhoto);
        } else {
            int count = param.count > 0 ? param.count : MEDIA_DEFAULT_COUNT;
            intent = buildAlbumIntent(permissionToken, type, sizeType, count, 0, duration, param.enableLivePhoto);
        }
        // The bundleId extra is added only for a non-empty bizId, before resolve checks the
        // finished intent.
        if (!TextUtils.isEmpty(bizId)) {
            intent.putExtra("bundleId", bizId);
        }
        return resolve(context, intent);
    }

    /**
     * Unlike the image and media paths, sizeType comes from the compressed flag alone, and no
     * enableLivePhoto extra is sent on either route.
     */
    public static Intent prepareVideoIntent(Context context, @NonNull ChooseVideoParam param, String source, String permissionToken) {
        // 0 or a negative value means the default of 60 seconds; there is no upper cap here.
        int maxDuration = param.maxDuration <= 0 ? 60 : param.maxDuration;
        int camera = "front".equals(param.camera) ? CAMERA_FRONT : CAMERA_BACK;
        int sizeType = param.compressed ? SIZE_TYPE_COMPRESSED : SIZE_TYPE_ORIGINAL;
        boolean saveToAlbum = param._mt != null && param._mt.saveToSandbox;
        int minDuration = 0;
        if (isCameraSource(source)) {
            // A negative minDuration is raised to 0. The album branch below applies the same
            // clamp.
            minDuration = Math.max(param.minDuration, minDuration);
            return resolve(context, buildCameraIntent(permissionToken, MEDIA_TYPE_VIDEO, sizeType, saveToAlbum, minDuration, maxDuration, camera));
        }
        minDuration = Math.max(param.minDuration, minDuration);
        return resolve(context, buildAlbumIntent(permissionToken, MEDIA_TYPE_VIDEO, sizeType, VIDEO_COUNT, minDuration, maxDuration));
    }

    /**
     * Tries the UGC preview activity by action first, then a deep link on the host picked from the
     * app code. It reports success as soon as either one is launched, and an error if neither
     * resolves.
     */
    public static void previewMedia(MsiContext msiContext, JSONArray urls, int current, boolean enableLivePhoto) {
        Intent intent = new Intent();
        // Limits the first lookup to activities in the host app's own package.
        intent.setPackage(ApiPortalGlobalEnv.getContext().getPackageName());
        intent.putExtra("from", 5);
        intent.putExtra("index", current);
        intent.putExtra("media_data", urls.toString());
        intent.putExtra("enableLivePhoto", enableLivePhoto);
        IIntentActionConfig config = ApiPortalGlobalEnv.getIntentActionConfig();
        if (config != null && !TextUtils.isEmpty(config.getUgcAction())) {
            intent.setAction(config.getUgcAction());
        } else {
            intent.setAction(UGC_ACTION);
        }
        PackageManager pm = ApiPortalGlobalEnv.getContext().getPackageManager();
        if (ActivityUtils.resolveActivity(pm, intent)) {
            // onSuccess fires right after the launch, not when the preview screen returns; -1 is
            // passed as the request code.
            msiContext.startActivityForResult(intent, -1);
            msiContext.onSuccess(null);
            return;
        }
        String host = getUGCHost();
        String pathPreview = PATH_PREVIEW;
        // Only the waimai host uses the path without the "takeout/" prefix.
        if (TextUtils.equals(host, HOST_WAIMAI)) {
            pathPreview = WAIMAI_PATH_PREVIEW;
        }
        Uri uri = Uri.parse(host).buildUpon()
                .appendEncodedPath(pathPreview)
                .appendQueryParameter("from", String.valueOf(5))
                .appendQueryParameter("index", String.valueOf(current))
                .appendQueryParameter("media_data", urls.toString())
                .appendQueryParameter("theme", String.valueOf(0))
                .build();
        // This intent sets no package, so the lookup can match any app that handles the URI.
        intent = new Intent(Intent.ACTION_VIEW, uri);
        if (ActivityUtils.resolveActivity(pm, intent)) {
            msiContext.startActivityForResult(intent, -1);
            msiContext.onSuccess(null);
            return;
        }
        msiContext.onError(500, "API not found, host need to import takeout-library dependencies", MSIError.getGeneralError(TARGET_ACTIVITY_NOT_EXIST));
    }

    /**
     * Builds the permission names from the source and flags, requests them with the token, and
     * reduces the grant results to one callback call. Media.Location never decides success.
     */
    public static void requestUgcPermissions(MsiContext msiContext, String source, String primaryType, boolean needAddWritePremission, int mediaCount, String permissionToken, boolean cameraClient, boolean cameraAudio, UgcPermissionCallback callback) {
        List<String> permissions = new ArrayList<>();
        boolean isCamera = isCameraSource(source);
        // Microphone is added only on the camera route, even when mix, video or cameraAudio asks
        // for it.
        boolean requestMic = "video".equalsIgnoreCase(primaryType) || "mix".equalsIgnoreCase(primaryType) || cameraAudio;
        if (isCamera) {
            permissions.add("Camera");
            // Storage is requested only when needAddWritePremission is false.
            if (!needAddWritePremission) {
                permissions.add("Storage");
            }
            if (requestMic) {
                permissions.add("Microphone");
            }
        } else {
            permissions.add("Storage.read");
        }
        // A picker allowing more than one item also needs MultiImgPicker, on both the camera and
        // album routes.
        if (mediaCount > 1) {
            permissions.add("MultiImgPicker");
        }
        if (cameraClient) {
            permissions.add("Media.Location");
        }
        msiContext.requestPermissions(permissions.toArray(new String[0]), permissionToken, new MsiPermissionGuard.ICallback() {
            @Override
            public void onResult(String s, String[] permissions, int[] grantResults, String s1) {
                // Null or empty grants skip the loop and report failure with location false.
                if (grantResults != null && grantResults.length != 0) {
                    boolean hasLocationPermission = true;
                    // Indexes grantResults by the permissions' positions, so both arrays must have
                    // the same length.
                    for (int i = 0; i < permissions.length; i++) {
                        String perm = permissions[i];
                        // A positive grant value counts as allowed; zero or a negative value
                        // counts as denied.
                        boolean allow = grantResults[i] > 0;
                        if (perm.equals("Media.Location")) {
                            hasLocationPermission = allow;
                            continue;
                        }
                        // Stops at the first denied non-location permission. The location flag
                        // then reflects only Media.Location entries seen before it, and stays true
                        // if none came first.
                        if (!allow) {
                            callback.onPermissionResult(false, hasLocationPermission, PermissionError.getMsiErrorCode(grantResults), PermissionError.getErrorDes(grantResults));
                            return;
                        }
                    }
                    callback.onPermissionResult(true, hasLocationPermission, 0, null);
                    return;
                }
                callback.onPermissionResult(false, false, PermissionError.getMsiErrorCode(grantResults), PermissionError.getErrorDes(grantResults));
            }
        });
    }

    // first: whether the call was intercepted, second: whether location access was granted
    public static Pair<Boolean, Boolean> interceptPermissions(MsiContext context, String[] permissions, int[] grantResults) {
        // Unlike requestUgcPermissions, the loop does not stop at a denial. Each denied
        // non-location entry calls onError separately, so two denials give two error reports.
        boolean interceptFlag = false;
        boolean locationP = true;
        if (grantResults != null && grantResults.length != 0) {
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                int grantResult = grantResults[i];
                boolean allow = grantResult > 0;
                if (perm.equals("Media.Location")) {
                    locationP = allow;
                } else if (!allow) {
                    interceptFlag = true;
                    context.onError(PermissionError.getMsiErrorCode(grantResult), PermissionError.getErrorDes(grantResult), MSIError.getIgnoreError(59995));
                }
            }
            return new Pair<>(interceptFlag, locationP);
        }
        // With no grant data the call is intercepted, yet locationP stays true.
        interceptFlag = true;
        context.onError(PermissionError.getMsiErrorCode(grantResults), PermissionError.getErrorDes(grantResults), MSIError.getIgnoreError(59995));
        return new Pair<>(interceptFlag, locationP);
    }

    /**
     * Case-insensitive, and null gives false, so any other source takes the album route.
     */
    private static boolean isCameraSource(String source) {
        return SOURCE_CAMERA.equalsIgnoreCase(source);
    }

    /**
     * "" when no provider is set, which makes getUGCHost keep the Meituan host.
     */
    private static String getAppCode() {
        MsiProvider provider = ApiPortalGlobalEnv.getProvider();
        if (provider != null) {
            return provider.getAppCode();
        }
        return "";
    }

    private static String getUGCHost() {
        String host = HOST_MEITUAN;
        String appCode = getAppCode();
        if (TextUtils.equals(HOST_APPCODE_WAIMAI, appCode)) {
            host = HOST_WAIMAI;
        } else if (TextUtils.equals(HOST_APPCODE_DIANPING, appCode) || TextUtils.equals(HOST_APPCODE_DIANPING_LITE, appCode)) {
            host = HOST_DIANPING;
        }
        return host;
    }

    /**
     * Pins the intent to the caller's package and returns it only if an activity there resolves.
     * Callers get null for a null context, a null intent or no match.
     */
    private static Intent resolve(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        intent.setPackage(context.getPackageName());
        return ActivityUtils.resolveActivity(context.getPackageManager(), intent) ? intent : null;
    }

    /**
     * Null gives mix, and so does any array with "mix" or more than one entry. Otherwise "image"
     * gives image and anything else gives video. For example, {"image","video"} gives mix,
     * {"video"} gives video, and an empty array also gives video.
     */
    public static Pair<Integer, String> resolveMediaType(String[] mediaType) {
        if (mediaType != null) {
            if (contains(mediaType, "mix") || mediaType.length > 1) {
                return new Pair<>(MEDIA_TYPE_MIX, "mix");
            }
            if (contains(mediaType, "image")) {
                return new Pair<>(MEDIA_TYPE_IMAGE, "image");
            }
            return new Pair<>(MEDIA_TYPE_VIDEO, "video");
        }
        return new Pair<>(MEDIA_TYPE_MIX, "mix");
    }

    /**
     * Matching is case-insensitive through contains, and unknown values are ignored. For example,
     * {"Original"} gives ORIGINAL, while {"thumb"} gives ALL.
     */
    private static int resolveSizeType(String[] sizeType) {
        if (sizeType == null || sizeType.length == 0) {
            return SIZE_TYPE_ALL;
        }
        boolean containsOriginal = contains(sizeType, "original");
        boolean containsCompressed = contains(sizeType, "compressed");
        return resolveSizeType(containsOriginal, containsCompressed);
    }

    /**
     * Same mapping as the array form. It skips null entries and compares case-insensitively, so
     * the list ["compressed", null] gives COMPRESSED.
     */
    private static int resolveSizeType(List<String> sizeType) {
        if (sizeType == null || sizeType.isEmpty()) {
            return SIZE_TYPE_ALL;
        }
        boolean original = false;
        boolean compressed = false;
        for (String type : sizeType) {
            if (type == null) {
                continue;
            }
            if ("original".equalsIgnoreCase(type)) {
                original = true;
            } else if ("compressed".equalsIgnoreCase(type)) {
                compressed = true;
            }
        }
        return resolveSizeType(original, compressed);
    }

    /**
     * Both flags or neither give ALL; exactly one flag gives the matching code.
     */
    private static int resolveSizeType(boolean containsOriginal, boolean containsCompressed) {
        int sizeType = SIZE_TYPE_ALL;
        if (containsOriginal && containsCompressed) {
            return SIZE_TYPE_ALL;
        }
        if (containsOriginal) {
            return SIZE_TYPE_ORIGINAL;
        }
        if (containsCompressed) {
            return SIZE_TYPE_COMPRESSED;
        }
        return sizeType;
    }

    /**
     * Sets the extras shared by the camera and album screens: the fixed biz id, the token, the
     * type codes and the is_ugc_new flag.
     */
    private static Intent newIntent(String action, String permissionToken, int mediaType, int sizeType) {
        Intent intent = new Intent(action);
        intent.putExtra("biz", BIZ_ID);
        intent.putExtra("permissionToken", permissionToken);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("sizeType", sizeType);
        intent.putExtra("is_ugc_new", true);
        return intent;
    }

    /**
     * Adds enableLivePhoto on top of the base camera intent; the video path calls the base version
     * directly.
     */
    private static Intent buildCameraIntent(String permissionToken, int mediaType, int sizeType, boolean saveToAlbum,
                                            int minCaptureDuration, int maxCaptureDuration, int camera, boolean enableLivePhoto) {
        Intent intent = buildCameraIntent(permissionToken, mediaType, sizeType, saveToAlbum,
                minCaptureDuration, maxCaptureDuration, camera);
        intent.putExtra("enableLivePhoto", enableLivePhoto);
        return intent;
    }

    private static Intent buildCameraIntent(String permissionToken, int mediaType, int sizeType, boolean saveToAlbum,
                                            int minCaptureDuration, int maxCaptureDuration, int camera) {
        Intent intent = newIntent(ACTION_UGC_CAMERA, permissionToken, mediaType, sizeType);
        intent.putExtra("minCaptureDuration", minCaptureDuration);
        intent.putExtra("maxCaptureDuration", maxCaptureDuration);
        intent.putExtra("camera", camera);
        // The extra carries the negation of the flag passed in, so saveToSandbox true sends
        // saveToAlbum false.
        intent.putExtra("saveToAlbum", !saveToAlbum);
        return intent;
    }

    /**
     * Duration limits are sent as given. The min and max values come from the prepare methods'
     * clamps.
     */
    private static Intent buildAlbumIntent(String permissionToken, int mediaType, int sizeType, int maxMediaCount,
                                           int minSelectDuration, int maxSelectDuration) {
        Intent intent = newIntent(ACTION_UGC_ALBUM, permissionToken, mediaType, sizeType);
        intent.putExtra("maxMediaCount", maxMediaCount);
        intent.putExtra("minSelectDuration", minSelectDuration);
        intent.putExtra("maxSelectDuration", maxSelectDuration);
        return intent;
    }

    private static Intent buildAlbumIntent(String permissionToken, int mediaType, int sizeType, int maxMediaCount,
                                           int minSelectDuration, int maxSelectDuration, boolean enableLivePhoto) {
        Intent intent = buildAlbumIntent(permissionToken, mediaType, sizeType, maxMediaCount,
                minSelectDuration, maxSelectDuration);
        intent.putExtra("enableLivePhoto", enableLivePhoto);
        return intent;
    }

    /**
     * Case-insensitive match that skips null elements; a null array or null target gives false.
     */
    public static boolean contains(String[] array, String target) {
        if (array != null && target != null) {
            for (String str : array) {
                if (str != null && str.equalsIgnoreCase(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null on any failure, including a failed open, so callers must check for null before
     * reading tags.
     */
    public static ExifInterface getExifInterface(String filePath, String bizId) {
        ExifInterface exifInterface = null;
        try {
            // Content URIs on API 24 and up are read through a file descriptor from the privacy
            // resolver, because ExifInterface accepts a FileDescriptor only from that level. Other
            // inputs are treated as file paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && URLUtil.isContentUrl(filePath)) {
                MtContentResolver contentResolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), bizId);
                ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(Uri.parse(filePath), "r");
                try {
                    exifInterface = new ExifInterface(pfd.getFileDescriptor());
                } finally {
                    // The descriptor is closed once the EXIF data has been read, even when that
                    // read throws.
                    pfd.close();
                }
            } else {
                exifInterface = new ExifInterface(filePath);
            }
        } catch (Exception exception) {
            // A null descriptor or a failed read lands here, and the method returns null.
            ApiLog.loganLogic("chooseImage getExifInterface exception: " + exception.getMessage());
        }
        return exifInterface;
    }

    /**
     * Copies the source into the context's temp dir and returns its container path. It returns ""
     * for an empty path or a content URI that cannot be opened, and "file:" plus the input when
     * the copy fails.
     */
    public static String getPath(String filePath, MsiContext msiContext, String reqestMethod) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        Date curDate = new Date();
        // For example, 1700000000000 ms formats as "18bcfe56800".
        String date = Long.toHexString(curDate.getTime());
        String suffix = "";
        InputStream in = null;
        try {
            // Content URIs are opened through the privacy resolver, keyed by reqestMethod; any
            // other path is copied by path further down.
            if (filePath.startsWith("content://")) {
                MtContentResolver contentResolver = Privacy.createContentResolver(ApiPortalGlobalEnv.getContext(), reqestMethod);
                if (contentResolver == null) {
                    return "";
                }
                Uri uri = Uri.parse(filePath);
                in = contentResolver.openInputStream(uri);
                // The extension comes from the resolver's MIME type, so "image/jpeg" usually maps
                // to "jpg"; an unknown type leaves the suffix empty.
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                suffix = TextUtils.isEmpty(extension) ? "" : "." + extension;
                // Checked only after the type lookup, but a null stream still returns "" before
                // any temp file is named.
                if (in == null) {
                    return "";
                }
            } else {
                // For plain paths the suffix is taken from the path itself through FileUtil.
                suffix = FileUtil.getFileSuffix(filePath);
            }
        } catch (Exception e) {
            // The stream may already be open when getType or a later step throws, so it is closed
            // before returning "".
            ApiLog.loganLogic("getPath open stream failed: " + e.getMessage());
            IOUtil.closeAll(in);
            return "";
        }
        // The name is "tmp_" plus the current time in milliseconds as hex plus the suffix. Two
        // copies made in the same millisecond with the same suffix therefore share a name. For
        // content URIs the suffix is the extension mapped from the type getType returned, and it is left out when empty or
        // null.
        final String fileName = "tmp_" + date + (!TextUtils.isEmpty(suffix) ? suffix : "");
        // The file goes into the tmp dir of this context's file provider, and the name built above
        // is reused to form the returned path.
        File destFile = new File(msiContext.getFileProvider().getTmpDir(), fileName);
        boolean isSuc = false;
        try {
            // A content URI copies the open stream; a plain path is copied by name, using the
            // token taken from the call args.
            isSuc = in != null
                    ? FileUtil.copyFile(in, destFile.getAbsolutePath())
                    : FileUtil.copyFile(filePath, destFile.getAbsolutePath(), Utils.getToken(msiContext.getArgs()));
        } finally {
            IOUtil.closeAll(in);
        }
        // A failed copy does not give "": the caller gets the original path prefixed with "file:".
        return isSuc
                ? msiContext.getFileProvider().getContainerTmpFile(fileName)
                : "file:" + filePath;
    }
}
