/*
 * Serves a file system API for scripts, limited to the app's own directories. buildEvent turns
 * each named request's JSON into a typed event. onInvoke sends that event to its handler, and each
 * Sync name shares its case with the plain name. Most handlers resolve the caller's path with
 * FileUtils.resolvePath, check that it lies in the scope the operation allows (the readable,
 * writable, temp or store directory, or a bundle path for some reads), do the I/O, and reply
 * through respondFailure or sendFailure. The only shared state is openFiles: fs_open adds a
 * handle, fs_read and fs_write move its position, and fs_close removes it.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.mtc.AppContextHolder;
import com.meituan.android.mtc.api.file.payload.MTCAccessPayload;
import com.meituan.android.mtc.api.file.payload.MTCAccessResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCAppendFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCClosePayload;
import com.meituan.android.mtc.api.file.payload.MTCCopyFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCFstatPayload;
import com.meituan.android.mtc.api.file.payload.MTCFtruncatePayload;
import com.meituan.android.mtc.api.file.payload.MTCGetFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCGetFileRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCGetSavedFileListRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCMkdirPayload;
import com.meituan.android.mtc.api.file.payload.MTCOpenPayload;
import com.meituan.android.mtc.api.file.payload.MTCOpenRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadDirPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadDirResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCReadFileResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCRemoveSavedFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCRenamePayload;
import com.meituan.android.mtc.api.file.payload.MTCRmdirPayload;
import com.meituan.android.mtc.api.file.payload.MTCSaveFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCSaveFileResultPayload;
import com.meituan.android.mtc.api.file.payload.MTCStatPayload;
import com.meituan.android.mtc.api.file.payload.MTCStatRspPayload;
import com.meituan.android.mtc.api.file.payload.MTCTruncatePayload;
import com.meituan.android.mtc.api.file.payload.MTCUnlinkPayload;
import com.meituan.android.mtc.api.file.payload.MTCUnzipPayload;
import com.meituan.android.mtc.api.file.payload.MTCWriteFilePayload;
import com.meituan.android.mtc.api.file.payload.MTCWritePayload;
import com.meituan.android.mtc.api.file.payload.MTCWriteResultPayload;
import com.meituan.android.mtc.api.file.payload.entity.FileHandle;
import com.meituan.android.mtc.api.file.payload.entity.StatRspData;
import com.meituan.android.mtc.api.framework.AbstractApi;
import com.meituan.android.mtc.api.framework.MTCEvent;
import com.meituan.android.mtc.api.framework.payload.MTCBaseFailPayload;
import com.meituan.android.mtc.log.LogUtils;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.FileSizeUtils;
import com.meituan.android.mtc.utils.FileUtils;
import com.meituan.android.mtc.utils.GsonHolder;
import com.meituan.android.mtc.utils.JsonHelper;
import com.meituan.android.mtc.utils.PathUtils;
import com.meituan.android.mtc.utils.ZipUtils;
import com.sankuai.common.utils.CommonFileUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Size limits are enforced by hasStorageSpace, which measures the writable and store directories
 * together. Appends, saves, truncates and unzips call it before they touch the disk.
 */
public final class FileSystemApi extends AbstractApi {
    private static final String TAG = "MGCFileManagerApi";
    /**
     * Open handles, keyed by the fd string that fs_open returns. Each FileHandle keeps the path as
     * the caller gave it, and every use resolves it again. It also keeps a position: fs_read and
     * fs_write use it when the request's position is negative, then move it forward. Entries stay
     * until fs_close removes them, because no other code here takes them out of the map.
     */
    @NonNull
    private final ConcurrentHashMap<String, FileHandle> openFiles = new ConcurrentHashMap<>();


    /**
     * The name is handed to the base class and then read as apiName. Every path lookup below
     * passes apiName to FileUtils and PathUtils together with the app context.
     */
    public FileSystemApi(String apiName) {
        super(apiName);
    }


    @Override
    @NonNull
    public final String[] getEventNames() {
        // Builds a new array on each call. Each name here must match a case label in buildEvent
        // and in onInvoke. A name that onInvoke does not handle falls into its empty default case
        // and gets no reply.
        return new String[]{
                "fs_access",
                "fs_accessSync",
                "fs_appendFile",
                "fs_appendFileSync",
                "fs_close",
                "fs_closeSync",
                "fs_readFile",
                "fs_readFileSync",
                "fs_read",
                "fs_readSync",
                "fs_saveFile",
                "fs_writeSync",
                "fs_write",
                "fs_saveFileSync",
                "fs_readZipEntry",
                "fs_mkdir",
                "fs_mkdirSync",
                "fs_open",
                "fs_openSync",
                "fs_readdir",
                "fs_readdirSync",
                "fs_removeSavedFile",
                "fs_rename",
                "fs_renameSync",
                "fs_rmdir",
                "fs_rmdirSync",
                "fs_stat",
                "fs_statSync",
                "fs_truncate",
                "fs_truncateSync",
                "fs_ftruncate",
                "fs_ftruncateSync",
                "fs_copyFile",
                "fs_copyFileSync",
                "fs_fstat",
                "fs_fstatSync",
                "fs_getFileInfo",
                "fs_getSavedFileList",
                "fs_writeFile",
                "fs_writeFileSync",
                "fs_unlink",
                "fs_unlinkSync",
                "fs_unzip",
        };
    }


    /**
     * 根据事件名将原始数据解析为对应类型的事件，解析失败时返回null
     *
     * @param eventName 方法名称
     * @return 解析后的事件
     * @see #getEventNames()
     * @see #onInvoke(String, MTCEvent)
     */
    @Nullable
    @Override
    @SuppressWarnings("rawtypes")
    protected final MTCEvent buildEvent(@NonNull String eventName, @NonNull String originalData) {
        // Each case parses the JSON with a fresh Gson into the Type that its event-type class
        // reports. Any exception, such as malformed JSON or a field of the wrong type, is
        // swallowed and null is returned. A Sync name and its plain name always parse to the same
        // type. Among the names in getEventNames, only fs_getSavedFileList has no case here, so it
        // reaches parseEvent in the default branch.
        switch (eventName) {
            case "fs_readFile":
            case "fs_readFileSync": {
                try {
                    return new Gson().fromJson(originalData, new ReadFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_saveFileSync":
            case "fs_saveFile": {
                try {
                    return new Gson().fromJson(originalData, new SaveFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_read":
            case "fs_readSync": {
                try {
                    return new Gson().fromJson(originalData, new ReadEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_readZipEntry": {
                try {
                    return new Gson().fromJson(originalData, new ReadZipEntryEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_readdir":
            case "fs_readdirSync": {
                try {
                    return new Gson().fromJson(originalData, new ReadDirEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_mkdir":
            case "fs_mkdirSync": {
                try {
                    return new Gson().fromJson(originalData, new MkdirEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_open":
            case "fs_openSync": {
                try {
                    return new Gson().fromJson(originalData, new OpenEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_access":
            case "fs_accessSync": {
                try {
                    return new Gson().fromJson(originalData, new AccessEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_appendFile":
            case "fs_appendFileSync": {
                try {
                    return new Gson().fromJson(originalData, new AppendFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_close":
            case "fs_closeSync": {
                try {
                    return new Gson().fromJson(originalData, new ClosePayloadEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_removeSavedFile": {
                try {
                    return new Gson().fromJson(originalData, new RemoveSavedFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_rename":
            case "fs_renameSync": {
                try {
                    return new Gson().fromJson(originalData, new RenameEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_rmdir":
            case "fs_rmdirSync": {
                try {
                    return new Gson().fromJson(originalData, new RmdirEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_stat":
            case "fs_statSync": {
                try {
                    return new Gson().fromJson(originalData, new StatEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_truncate":
            case "fs_truncateSync": {
                try {
                    return new Gson().fromJson(originalData, new TruncateEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_copyFile":
            case "fs_copyFileSync": {
                try {
                    return new Gson().fromJson(originalData, new CopyFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_fstat":
            case "fs_fstatSync": {
                try {
                    return new Gson().fromJson(originalData, new FstatEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_ftruncate":
            case "fs_ftruncateSync": {
                try {
                    return new Gson().fromJson(originalData, new FtruncateEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_getFileInfo": {
                try {
                    return new Gson().fromJson(originalData, new GetFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_writeFile":
            case "fs_writeFileSync": {
                try {
                    return new Gson().fromJson(originalData, new WriteFileEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_write":
            case "fs_writeSync": {
                try {
                    return new Gson().fromJson(originalData, new WritePayloadEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_unlink":
            case "fs_unlinkSync": {
                try {
                    return new Gson().fromJson(originalData, new UnlinkEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            case "fs_unzip": {
                try {
                    return new Gson().fromJson(originalData, new UnzipEventType().getType());
                } catch (Exception e) {
                }
                return null;
            }
            default:
                // Any name without a case is parsed generically by the base class.
                // getSavedFileList then reads no payload fields, so a generic event is enough for
                // it.
                return parseEvent(originalData);
        }
    }

    @Override
    protected final void onInvoke(@NonNull String eventName, @NonNull MTCEvent event) {
        // Each case casts event.payload, which relies on buildEvent having produced the matching
        // payload class for the same name; a mismatch would throw ClassCastException. The checks
        // in a case run in order, and the first one that fails sends its message and breaks, so
        // one request gets one reply.
        switch (eventName) {
            case "fs_access":
            case "fs_accessSync": {
                MTCAccessPayload payload = (MTCAccessPayload) event.payload;
                // A path that resolves to empty is reported under the name localPath. Passing the
                // raw payload.path, not the resolved one, to isUnrestrictedPath lets it look at
                // the scheme prefix the caller used.
                String path = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.path);
                if (TextUtils.isEmpty(path)) {
                    sendFailure(eventName, event, "localPath is empty");
                    break;
                }
                // The path passes if it is a bundle path inside the bundle root, or if its
                // resolved form lies inside the readable directory.
                if (!isUnrestrictedPath(payload.path) && !FilePathScope.isPathInScope(path, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                    sendFailure(eventName, event, "path [" + payload.path + "] is invalid");
                    break;
                }

                File file = new File(path);
                if (file.exists()) {
                    MTCAccessResultPayload resultPayload = new MTCAccessResultPayload();
                    resultPayload.exists = true;
                    // Success always carries exists = true. A missing path is sent as a failure,
                    // not as exists = false, so callers learn that a file is absent from the error
                    // message.
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                } else {
                    sendFailure(eventName, event, "such file not exist: " + file.getPath());
                }
                break;
            }
            case "fs_appendFileSync":
            case "fs_appendFile": {
                MTCAppendFilePayload payload = (MTCAppendFilePayload) event.payload;
                String data = payload.data;
                //如果追加内容为空，那么直接返回成功状态
                if (TextUtils.isEmpty(data)) {
                    // This runs before any path or scope check, so an append with empty data
                    // succeeds even when filePath does not resolve or names no file.
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                    break;
                }
                String targetFilePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.filePath);
                if (TextUtils.isEmpty(targetFilePath)) {
                    sendFailure(eventName, event, "targetFilePath is empty");
                    break;
                }
                // Appending is allowed only under the writable directory, unlike reading, which
                // only needs the readable one.
                String writablePath = PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName).getPath();
                if (!FilePathScope.isPathInScope(targetFilePath, new File(writablePath))) {
                    sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
                    break;
                }
                File localFile = new File(targetFilePath);
                if (!localFile.exists()) {
                    sendFailure(eventName, event, "such file or directory not exist " + targetFilePath);
                    break;
                }
                if (localFile.exists() && localFile.isDirectory()) {
                    sendFailure(eventName, event, "illegal operation on a directory, open " + targetFilePath);
                    break;
                }
                // An unknown encoding name makes getEncoder return null, and that is reported
                // before any bytes are produced.
                EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder(payload.encoding);
                if (encoder == null) {
                    sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                    break;
                }
                ByteBuffer byteBuffer = null;
                try {
                    byteBuffer = encoder.getBytes(data);
                } catch (Exception e) {
                    LogUtils.logWarning(TAG, e.getMessage());
                }
                // The quota check below reads byteBuffer.array(), so a heap-backed buffer is
                // required. An encoder that throws leaves byteBuffer null, and that case also ends
                // here.
                if (byteBuffer == null || !byteBuffer.hasArray()) {
                    sendFailure(eventName, event, "invalid byteBuffer");
                    break;
                }
                // The whole backing array length counts toward the quota. For example, 12 encoded
                // bytes add 12 to the current usage of the writable and store directories before
                // the comparison.
                if (!hasStorageSpace(byteBuffer.array().length)) {
                    sendFailure(eventName, event, "the maximum size of the file storage limit is exceeded");
                    break;
                }
                // The last argument, true, writes in append mode and keeps the existing content;
                // writeFile passes false and replaces the content instead. Any false return is
                // reported as permission denied.
                if (FileUtils.writeBytes(localFile, byteBuffer, true)) {
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                } else {
                    sendFailure(eventName, event, "permission denied, open: " + payload.filePath);
                }
                break;
            }
            case "fs_closeSync":
            case "fs_close": {
                MTCClosePayload payload = (MTCClosePayload) event.payload;
                // No stream stays open between calls, because fs_read and fs_write each open the
                // file again. Closing therefore only drops the map entry, and an fd unknown to the
                // map is a bad descriptor.
                final String fd = payload.fd;
                if (TextUtils.isEmpty(fd)) {
                    sendFailure(eventName, event, "fd is empty");
                    break;
                }
                if (!openFiles.containsKey(payload.fd)) {
                    sendFailure(eventName, event, "bad file descriptor " + fd);
                    break;
                }
                openFiles.remove(fd);
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                break;
            }
            case "fs_removeSavedFile": {
                // Unlike most handlers here, this one rejects an empty filePath before trying to
                // resolve it.
                String filePath = ((MTCRemoveSavedFilePayload) event.payload).filePath;
                if (TextUtils.isEmpty(filePath)) {
                    sendFailure(eventName, event, "filePath is empty");
                    break;
                }
                String savedFilePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, filePath);
                if (TextUtils.isEmpty(savedFilePath)) {
                    sendFailure(eventName, event, "filepath = \"" + filePath + "\" is invalid");
                    break;
                }
                // Removal is limited by the readable scope. The boolean from FileUtils.deleteFile
                // decides between success and the 'delete failed' message.
                if (!FilePathScope.isPathInScope(savedFilePath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                    sendFailure(eventName, event, "filePath [" + filePath + "] is invalid");
                    break;
                }
                File file = new File(savedFilePath);
                if (file.exists()) {
                    if (FileUtils.deleteFile(file)) {
                        respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                    } else {
                        sendFailure(eventName, event, "file [" + filePath + "] delete failed");
                    }
                } else {
                    sendFailure(eventName, event, "file [" + filePath + "] is not exist");
                }
                break;
            }
            case "fs_rename":
            case "fs_renameSync": {
                MTCRenamePayload payload = (MTCRenamePayload) event.payload;
                String oldPathStr = payload.oldPath;
                String newPathStr = payload.newPath;

                // Each path is resolved separately, and an empty result is reported under the name
                // of the path that failed.
                String oldFilePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, oldPathStr);
                if (TextUtils.isEmpty(oldFilePath)) {
                    sendFailure(eventName, event, "oldFilePath is empty");
                    break;
                }
                String newFilePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, newPathStr);
                if (TextUtils.isEmpty(newFilePath)) {
                    sendFailure(eventName, event, "newFilePath is empty");
                    break;
                }
                File writableDir = PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName);
                // Both the old and the new path must lie inside the writable directory. The one
                // message names both paths, since the test does not record which of the two
                // failed.
                if (!FilePathScope.isPathInScope(oldFilePath, writableDir) || !FilePathScope.isPathInScope(newFilePath, writableDir)) {
                    sendFailure(eventName, event, "oldPath [" + payload.oldPath + "] is invalid or newPath [" + payload.newPath + "] is invalid");
                    break;
                }
                File oldFile = new File(oldFilePath);
                File newFile = new File(newFilePath);
                // The new path's parent directory must already exist, because no directories are
                // created. A missing source and a missing target parent share the same 'no such
                // file' message.
                if (!oldFile.exists() || !newFile.getParentFile().exists()) {
                    sendFailure(eventName, event, String.format("no such file or directory, rename \"%s\" -> \"%s\"", oldPathStr, newPathStr));
                    break;
                }
                // Only files can be renamed. The directory test runs after the existence test, so
                // a missing path reports 'no such file' first.
                if (oldFile.isDirectory()) {
                    //oldPath does not point to a file
                    sendFailure(eventName, event, String.format("Invalid path: %s. The target path should point to a file!", oldPathStr));
                    break;
                }
                // File.renameTo signals failure by returning false, and every false is reported as
                // permission denied, whatever the cause.
                if (!oldFile.renameTo(newFile)) {
                    sendFailure(eventName, event, String.format("permission denied, rename \"%s\" -> \"%s\"", oldPathStr, newPathStr));
                } else {
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                }
                break;
            }
            case "fs_readdir":
            case "fs_readdirSync": {
                MTCReadDirPayload payload = (MTCReadDirPayload) event.payload;
                String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.dirPath);
                if (TextUtils.isEmpty(localPath)) {
                    sendFailure(eventName, event, "localPath is empty");
                    break;
                }
                String writablePath = PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName).getPath();
                // Listing is limited to the writable directory.
                if (!FilePathScope.isPathInScope(localPath, new File(writablePath))) {
                    sendFailure(eventName, event, "dirPath [" + payload.dirPath + "] is invalid");
                    break;
                }
                File dir = new File(localPath);
                // A regular file gets 'not a directory'. The next test then catches paths that do
                // not exist, because isFile and isDirectory are both false for them.
                if (dir.isFile()) {
                    sendFailure(eventName, event, "not a directory: " + payload.dirPath);
                    break;
                }
                if (!dir.exists() || !dir.isDirectory()) {
                    sendFailure(eventName, event, "no such file or directory: " + payload.dirPath);
                    break;
                }
                try {
                    // The reply holds bare entry names in File.list order, with no sorting and no
                    // path prefix. A null list makes the loop throw, and the catch reports it as
                    // 'trigger error'.
                    String[] list = dir.list();
                    JSONArray jsonArray = new JSONArray();
                    for (String name : list) {
                        jsonArray.put(name);
                    }
                    MTCReadDirResultPayload resultPayload = new MTCReadDirResultPayload(apiName);
                    resultPayload.files = jsonArray;
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                } catch (Exception e) {
                    sendFailure(eventName, event, "trigger error: " + e.getMessage());
                }
                break;
            }
            case "fs_rmdirSync":
            case "fs_rmdir": {
                removeDirectory(eventName, event);
                break;
            }
            case "fs_copyFile":
            case "fs_copyFileSync": {
                copyFile(eventName, event);
                break;
            }
            case "fs_fstat":
            case "fs_fstatSync": {
                MTCFstatPayload payload = (MTCFstatPayload) event.payload;
                final String fd = payload.fd;
                if (TextUtils.isEmpty(fd)) {
                    sendFailure(eventName, event, "fd is empty");
                    break;
                }
                if (!openFiles.containsKey(fd)) {
                    sendFailure(eventName, event, "bad file descriptor " + fd);
                    break;
                }
                // containsKey and get are two separate map calls, so the null test covers a close
                // that ran between them. The handle's stored path then goes through statFile,
                // non-recursively.
                FileHandle fileHandle = openFiles.get(payload.fd);
                if (fileHandle == null) {
                    sendFailure(eventName, event, "param is null");
                    break;
                }
                // statFile resolves fileHandle.path again and applies the readable-scope check
                // again. A handle opened on a path outside the readable directory therefore fails
                // here.
                statFile(eventName, event, fileHandle.path, false);
                break;
            }
            case "fs_ftruncate":
            case "fs_ftruncateSync": {
                ftruncateFile(eventName, event);
                break;
            }
            case "fs_getFileInfo": {
                getFileInfo(eventName, event);
                break;
            }
            case "fs_getSavedFileList": {
                getSavedFileList(eventName, event);
                break;
            }
            case "fs_readZipEntry": {
                MTCReadZipEntryPayload payload = (MTCReadZipEntryPayload) event.payload;

                String zipFilePath = payload.filePath;
                String localZipFile = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, zipFilePath);
                if (TextUtils.isEmpty(localZipFile)) {
                    sendFailure(eventName, event, "localZipFilePath is empty");
                    break;
                }
                // The zip may be a bundle path or any file inside the readable directory, the same
                // rule fs_readFile applies.
                if (!isUnrestrictedPath(zipFilePath) && !FilePathScope.isPathInScope(localZipFile, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                    sendFailure(eventName, event, "filePath [" + zipFilePath + "] can not access");
                    break;
                }
                File zipFile = new File(localZipFile);
                if (!zipFile.exists() || !zipFile.isFile()) {
                    sendFailure(eventName, event, String.format("no such file or directory, srcFile %s", localZipFile));
                    break;
                }
                // payload.entries is a raw JSON string. A JSON primitive other than "all" is
                // refused. "all" reads every entry with one encoding, and anything else is parsed
                // as a list of Entry objects.
                Map<String, String> result;

                //第一次校验
                if (JsonHelper.isJsonPrimitive(payload.entries) && !TextUtils.equals("all", payload.entries)) {
                    sendFailure(eventName, event, "bad entries " + payload.entries);
                    break;
                }
                if (TextUtils.equals(payload.entries, "all")) {
                    EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder(payload.encoding);
                    if (encoder == null) {
                        sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                        break;
                    }
                    // With "all", the encoder is checked first and applies to every entry. The
                    // list branch passes no encoder to readZipEntries.
                    result = ZipFileReader.readZipFile(localZipFile, encoder);
                } else {
                    Gson gson = GsonHolder.getInstance().getGson();
                    Type listType = new ZipEntryListType().getType();
                    // A JSON null parses to a null list and is refused. Malformed JSON makes
                    // fromJson throw, and no catch in this case handles it.
                    List<MTCReadZipEntryPayload.Entry> entriesList = gson.fromJson(payload.entries, listType);//解析json
                    if (entriesList == null) {
                        sendFailure(eventName, event, "Entries decode fail");
                        break;
                    }
                    result = ZipFileReader.readZipEntries(localZipFile, entriesList);
                }
                // An empty map is treated as failure, whatever made ZipFileReader return no
                // entries. The caller therefore gets 'Entries read fail' instead of an empty
                // result.
                if (result.isEmpty()) {
                    sendFailure(eventName, event, "Entries read fail");
                    break;
                }
                //成功
                MTCReadZipEntryRspPayload rspPayload = new MTCReadZipEntryRspPayload(apiName);
                rspPayload.entries = result;
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, rspPayload, true));
                break;
            }
            case "fs_readFile":
            case "fs_readFileSync": {
                MTCReadFilePayload payload = (MTCReadFilePayload) event.payload;
                if (TextUtils.isEmpty(payload.encoding)) {
                    // A missing encoding becomes the empty name, which is the same name fs_read
                    // looks up for its reply.
                    payload.encoding = "";
                }
                String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.filePath);
                if (TextUtils.isEmpty(localPath)) {
                    sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
                    break;
                }

                // A bundle path skips the readable-directory test, as in fs_access. Any other path
                // must resolve inside the readable directory.
                if (!isUnrestrictedPath(payload.filePath) && !FilePathScope.isPathInScope(localPath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                    sendFailure(eventName, event, "filePath [" + payload.filePath + "] can not access");
                    break;
                }

                File localFile = new File(localPath);
                // Only existence is checked, so a directory path reaches readFileBytes and fails
                // only if that returns null.
                if (!localFile.exists()) {
                    sendFailure(eventName, event, "no such file: " + payload.filePath);
                    break;
                }

                //接下来选择编码器
                EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder(payload.encoding);
                if (encoder == null) {
                    sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                    break;
                }

                //读取文件内容到buffer
                ByteBuffer byteBuffer = ByteBufferUtils.readFileBytes(localFile, payload.position, payload.length);
                if (byteBuffer == null) {
                    sendFailure(eventName, event, "Failed to read byte stream：" + payload.filePath);
                    break;
                }

                //返回buffer的字符串编码
                String s = encoder.encodeToString(byteBuffer);
                MTCReadFileResultPayload resultPayload = new MTCReadFileResultPayload(apiName);
                resultPayload.data = s;
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                break;
            }
            case "fs_readSync":
            case "fs_read": {
                MTCReadPayload payload = (MTCReadPayload) event.payload;
                if (TextUtils.isEmpty(payload.fd)) {
                    sendFailure(eventName, event, "fail the value of \"fd\" is empty.");
                    break;
                }
                // A negative length or offset fails here. A negative position is allowed and means
                // to read from the handle's current position.
                if (payload.length < 0) {
                    sendFailure(eventName, event, "fail the value of \"length\" is out of range");
                    break;
                }
                if (payload.offset < 0) {
                    sendFailure(eventName, event, "fail the value of \"offset\" is out of range");
                    break;
                }
                FileHandle fileHandle = openFiles.get(payload.fd);
                if (fileHandle == null) {
                    sendFailure(eventName, event, "bad file descriptor");
                    break;
                }
                // The handle stores the unresolved path, so each read resolves it again. Reading
                // repeats no scope check; the check made when the fd was opened is what applies.
                String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, fileHandle.path);
                if (TextUtils.isEmpty(localPath)) {
                    //文件路径为空
                    sendFailure(eventName, event, "this filePath of fd[" + payload.fd + "] is empty");
                    break;
                }

                //目标buffer
                ByteBuffer targetByteBuffer = ByteBufferUtils.toByteBuffer(payload.arrayBuffer);
                //重置位置指针位置
                targetByteBuffer.clear();
                // After clear, position(offset) makes new bytes land from offset up to the
                // capacity. For example, a 10-byte buffer with offset 2 has 8 bytes remaining.
                targetByteBuffer.position(payload.offset);

                InputStream inputStream;

                try {
                    inputStream = new BufferedInputStream(new FileInputStream(localPath));

                    // At most the smaller of the space left and the requested length is read. With
                    // 8 bytes remaining and length 5, the cap is 5; with length 20, it is 8.
                    int bufferCapacity = Math.min(targetByteBuffer.remaining(), payload.length);
                    if (payload.position < 0) {
                        payload.position = fileHandle.position;
                    }
                    // Receives a fresh stream, the start position, the byte cap and the target
                    // buffer. A null return is reported as permission denied.
                    ByteBuffer putByteBuffer = ByteBufferUtils.readStreamInto(inputStream, payload.position, bufferCapacity, targetByteBuffer);

                    if (putByteBuffer == null) {
                        sendFailure(eventName, event, "fail permission denied");
                        break;
                    }

                    // The bytes read are how far the buffer position moved past offset. Position 7
                    // after the read with offset 2 gives 5. If payload.position was 10, the handle
                    // moves to 15, so the next read with a negative position continues there.
                    int bytesRead = putByteBuffer.position() - payload.offset;
                    fileHandle.position = payload.position + bytesRead;
                    // clear sets the position to 0 and the limit to the capacity. The whole caller
                    // buffer, including the bytes before offset, is then handed to the encoder,
                    // not only the slice just read.
                    putByteBuffer.clear();
                    EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder("");
                    String s = encoder.encodeToString(putByteBuffer);
                    MTCReadResultPayload resultPayload = new MTCReadResultPayload(apiName);
                    resultPayload.arrayBuffer = s;
                    resultPayload.bytesRead = bytesRead;
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                } catch (FileNotFoundException e) {
                    //文件没有找到
                    sendFailure(eventName, event, "bad file descriptor");
                }

                break;
            }
            case "fs_open":
            case "fs_openSync": {
                MTCOpenPayload payload = (MTCOpenPayload) event.payload;

                String path = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.filePath);
                if (TextUtils.isEmpty(path)) {
                    sendFailure(eventName, event, "file [" + payload.filePath + "] is invalid");
                    break;
                }

                //首先对文件访问权限进行校验
                boolean isPermitted = !FilePathScope.isPathInScope(path, PathUtils.getTempDir(AppContextHolder.getInstance().getContext(), apiName))
                        && !FilePathScope.isPathInScope(path, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))
                        && !FilePathScope.isPathInScope(path, PathUtils.getStoreDir(AppContextHolder.getInstance().getContext(), apiName));

                if (isPermitted) {
                    //如果没有权限，则返回no permission
                    sendFailure(eventName, event, "file [" + payload.filePath + "] permission denied");
                    break;
                }
                // Opening never creates a file, so a missing path fails here.
                if (!new File(path).exists()) {
                    sendFailure(eventName, event, "file [" + payload.filePath + "] is not exist");
                    break;
                }

                //用路径的hashCode作为fd
                String fd = "" + path.hashCode();
                // The handle keeps payload.filePath, not the resolved path. read, write, fstat and
                // ftruncate each resolve it again when they use it.
                openFiles.put(fd, new FileHandle(payload.filePath));

                MTCOpenRspPayload openPayload = new MTCOpenRspPayload(apiName);
                openPayload.fd = fd;
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, openPayload, true));
                break;
            }
            case "fs_stat":
            case "fs_statSync": {
                MTCStatPayload statPayload = (MTCStatPayload) event.payload;
                // Recursive affects only directories. statFile always reports a file on its own,
                // and it lists a directory tree only when recursive is true.
                statFile(eventName, event, statPayload.path, statPayload.recursive);
                break;
            }
            case "fs_saveFileSync":
            case "fs_saveFile": {
                MTCSaveFilePayload payload = (MTCSaveFilePayload) event.payload;
                String targetPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.filePath);
                // filePath may resolve to empty, which means save into the store directory. An
                // empty source is an error.
                String sourcePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.tempFilePath);
                if (TextUtils.isEmpty(sourcePath)) {
                    sendFailure(eventName, event, "saveFile:fail tempFilePath file not exist");
                    break;
                }
                // The source must lie in the temp, writable or store directory. Its scope later
                // chooses between a move (temp) and a copy (writable or store).
                String srcScope = getFileScope(sourcePath);
                if (TextUtils.isEmpty(srcScope)) {
                    sendFailure(eventName, event, String.format("saveFile:fail permission denied, open \"%s\"", sourcePath));
                    break;
                }
                File tempFile = new File(sourcePath);
                if (!tempFile.exists() || !tempFile.isFile()) {
                    sendFailure(eventName, event, "saveFile:fail tempFilePath file not exist");
                    break;
                }
                // The full source size counts against the quota, whether the file is moved from
                // temp or copied from the writable or store directory.
                if (!hasStorageSpace(tempFile.length())) {
                    sendFailure(eventName, event, "saveFile:fail the maximum size of the file storage limit is exceeded");
                    break;
                }
                // The saved file keeps the source's file name. filePath only chooses the directory
                // it goes into.
                String tmpFilePath = tempFile.getName();
                File destFile = null;
                if (TextUtils.isEmpty(targetPath)) {
                    //filePath为空时保存到store目录下面
                    destFile = new File(PathUtils.getStoreDir(AppContextHolder.getInstance().getContext(), apiName), tmpFilePath);
                } else {
                    File destDir = new File(targetPath);
                    // filePath must name a directory. An existing regular file, or a path that
                    // does not exist, fails here with 'illegal operation on a file'.
                    if (!destDir.isDirectory()) {
                        sendFailure(eventName, event, String.format("saveFile:fail illegal operation on a file %s", targetPath));
                        break;
                    }
                    String destScope = getFileScope(targetPath);
                    // A destination in temp, or outside all three scopes, is refused, so a file
                    // can be saved only into the writable or store directory.
                    if (TextUtils.isEmpty(destScope) || TextUtils.equals(destScope, "tmp")) {
                        sendFailure(eventName, event, String.format("saveFile:fail permission denied, open \"%s\"", destDir));
                        break;
                    }
                    if (TextUtils.equals(destScope, "store") && !destDir.exists()) {
                        //如果不存在，那么会写到store文件夹里面
                        destDir = PathUtils.getStoreDir(AppContextHolder.getInstance().getContext(), apiName);
                    } else if (TextUtils.equals(destScope, "usr") && !destDir.exists()) {
                        sendFailure(eventName, event, String.format("saveFile:fail no such file or directory \"%s\"", destDir));
                        break;
                    }
                    destFile = new File(destDir, tmpFilePath);
                }
                if (TextUtils.equals(srcScope, "tmp")) {
                    // A temp source is moved, so the temp file no longer exists after success. A
                    // writable or store source is copied and left in place.
                    if (!CommonFileUtils.moveFile(tempFile.getAbsolutePath(), destFile.getAbsolutePath())) {
                        sendFailure(eventName, event, String.format("saveFile:fail move file, open \"%s\"", targetPath));
                        break;
                    }
                } else if (!CommonFileUtils.copyFile(tempFile.getAbsolutePath(), destFile.getAbsolutePath())) {
                    sendFailure(eventName, event, String.format("saveFile:fail copy file, open \"%s\"", targetPath));
                    break;
                }
                MTCSaveFileResultPayload resultPayload = new MTCSaveFileResultPayload(apiName);
                // The reply gives the saved file's path converted back with
                // FileUtils.toRelativePath, not the absolute device path.
                resultPayload.savedFilePath = FileUtils.toRelativePath(apiName, destFile.getAbsolutePath());
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                break;
            }
            case "fs_mkdirSync":
            case "fs_mkdir": {
                MTCMkdirPayload payload = (MTCMkdirPayload) event.payload;
                String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, payload.dirPath);
                if (TextUtils.isEmpty(localPath)) {
                    sendFailure(eventName, event, "dirPath is empty");
                    break;
                }
                String userDir = PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName).getPath();
                File file = new File(localPath);
                // New directories may be created only inside the writable directory.
                if (!FilePathScope.isPathInScope(localPath, new File(userDir))) {
                    sendFailure(eventName, event, "fail permission denied, open: " + payload.dirPath);
                    break;
                }
                // An existing path, whether a file or a directory, counts as success when
                // recursive is true and as 'already exists' when it is false.
                if (file.exists()) {
                    if (payload.recursive) {
                        respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                    } else {
                        sendFailure(eventName, event, "file already exists: " + payload.dirPath);
                    }
                    break;
                }
                //如果不是递归创建，而且父目录不存在
                if (!payload.recursive && !file.getParentFile().exists()) {
                    sendFailure(eventName, event, "fail no such file or directory: " + payload.dirPath);
                    break;
                }
                boolean status = false;
                try {
                    if (payload.recursive) {
                        // mkdirs creates every missing parent. Any false return from mkdirs or
                        // mkdir is reported as 'status is false'.
                        status = file.mkdirs();
                    } else {
                        if (file.getParentFile().exists()) {
                            status = file.mkdir();
                        } else {
                            sendFailure(eventName, event, "no such file or directory: " + payload.dirPath);
                            break;
                        }
                    }
                } catch (SecurityException securityException) {
                    //权限不足
                    sendFailure(eventName, event, "permission denied, open: " + payload.dirPath);
                    break;
                }
                if (status) {
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
                } else {
                    sendFailure(eventName, event, "mkdir failed: status is false");
                }
                break;
            }
            case "fs_truncateSync":
            case "fs_truncate": {
                MTCTruncatePayload payload = (MTCTruncatePayload) event.payload;
                if (TextUtils.isEmpty(payload.filePath)) {
                    sendFailure(eventName, event, "filePath is empty");
                    break;
                }
                // Zero is accepted and empties the file. Sizes are then checked against the quota
                // inside truncateFile.
                if (payload.length < 0) {
                    sendFailure(eventName, event, "length can't be < 0");
                    break;
                }
                truncateFile(eventName, event, payload.filePath, payload.length);
                break;
            }
            case "fs_unzip": {
                unzipFile(eventName, event);
                break;
            }
            case "fs_unlinkSync":
            case "fs_unlink": {
                unlinkFile(eventName, event);
                break;
            }
            case "fs_writeFile":
            case "fs_writeFileSync":
                writeFile(eventName, event);
                break;
            case "fs_writeSync":
            case "fs_write": {
                MTCWritePayload payload = (MTCWritePayload) event.payload;
                // Both fd and data must be non-empty, so writing zero bytes through an fd is
                // refused.
                if (TextUtils.isEmpty(payload.fd)) {
                    sendFailure(eventName, event, "fd is empty");
                    break;
                }

                if (TextUtils.isEmpty(payload.data)) {
                    sendFailure(eventName, event, "data is empty");
                    break;
                }

                // ArrayBuffer data needs a non-negative offset into data. String data ignores
                // offset, as the existing comment notes.
                if (!payload.isStringData && payload.offset < 0) {
                    //string模式没有offset
                    sendFailure(eventName, event, "the data(ArrayBuffer) offset can't be < 0");
                    break;
                }

                FileHandle fileHandle = openFiles.get(payload.fd);
                if (fileHandle == null) {
                    sendFailure(eventName, event, "bad file descriptor");
                    break;
                }

                String filePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, fileHandle.path);
                if (TextUtils.isEmpty(filePath)) {
                    sendFailure(eventName, event, "the filePath of fd[" + payload.fd + "] is empty");
                    break;
                }

                //路径如果不在当前的可写目录下，返回失败
                if (!FilePathScope.isPathInScope(filePath, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                    sendFailure(eventName, event, "fail permission denied");
                    break;
                }

                RandomAccessFile raf = null;

                try {
                    // Mode "rw" creates the file if it is missing and never truncates it, so bytes
                    // past the end of this write stay as they were.
                    raf = new RandomAccessFile(filePath, "rw");

                    // A negative position continues at the handle's position. For example, after 4
                    // bytes were written from position 0, the next such write starts at 4.
                    if (payload.position < 0) {
                        payload.position = fileHandle.position;
                    }
                    raf.seek(payload.position);
                    byte[] array;
                    if (payload.isStringData) {
                        EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder(payload.encoding);
                        if (encoder == null) {
                            sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                            // A break inside the try leaves the switch, and the finally block
                            // still closes raf.
                            break;
                        }
                        ByteBuffer byteBuffer = encoder.getBytes(payload.data);
                        array = byteBuffer.array();
                    } else {
                        if (payload.length < 0) {
                            // A negative length means the rest of data after offset. For example,
                            // data of length 8 with offset 3 gives a length of 5.
                            payload.length = payload.data.length() - payload.offset;
                        }
                        ByteBuffer dataByteBuffer = ByteBufferUtils.toByteBuffer(payload.data);
                        // Takes length bytes, starting at offset, from the buffer decoded from
                        // data.
                        array = ByteBufferUtils.subBytes(dataByteBuffer, payload.offset, payload.length);
                    }
                    //写入
                    int offset = array.length;
                    raf.write(array);
                    //newOffset
                    fileHandle.position = raf.getFilePointer();
                    MTCWriteResultPayload resultPayload = new MTCWriteResultPayload(apiName);
                    resultPayload.bytesWritten = offset;
                    respondFailure(event, new MTCEvent<>(eventName, event.callbackId, resultPayload, true));
                } catch (Exception e) {
                    // I/O errors and runtime exceptions alike are reported with their own message.
                    sendFailure(eventName, event, e.getMessage());
                } finally {
                    if (raf != null) {
                        ByteBufferUtils.closeQuietly(raf);
                    }
                }
                break;
            }
            // A name with no case gets no reply at all.
            default:
        }
    }


    /**
     * Called by fs_stat with the caller's path and by fs_fstat with a handle's stored path. The
     * path must resolve inside the readable directory.
     */
    private void statFile(@NonNull String eventName, @NonNull MTCEvent<?> event, @NonNull String path, boolean recursive) {
        String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, path);
        if (TextUtils.isEmpty(localPath)) {
            sendFailure(eventName, event, "path [" + path + "] is not found");
            return;
        }
        if (!FilePathScope.isPathInScope(localPath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "path [" + path + "] can not access");
            return;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            sendFailure(eventName, event, String.format("no such file or directory \"%s\"", path));
            return;
        }
        // A file, or a directory when recursive is false, gives a single StatRspData. Only a
        // recursive request on a directory produces the list form below.
        if (file.isFile() || (file.isDirectory() && !recursive)) {
            FileUtils.FileStat fileStat = FileUtils.getFileStat(file.getAbsolutePath());
            StatRspData statRspData = new StatRspData();
            statRspData.lastAccessedTime = fileStat.lastAccessedTime;
            // lastModified is in milliseconds, so dividing by 1000 gives whole seconds; for
            // example, 1500 ms becomes 1. type is 0 for a directory and 1 for anything else.
            statRspData.lastModifiedTime = file.lastModified() / 1000;
            statRspData.size = file.length();
            statRspData.mode = fileStat.mode;
            statRspData.type = file.isDirectory() ? 0 : 1;
            MTCStatRspPayload statRspPayload = new MTCStatRspPayload(apiName);
            statRspPayload.stats = statRspData;
            respondFailure(event, new MTCEvent<>(eventName, event.callbackId, statRspPayload, true));
            return;
        }
        String rootPath = file.getAbsolutePath();
        // This is the length of the prefix to strip from each child path, separator included. For
        // /data/x, 7 characters plus 1 gives 8, so /data/x/a.txt becomes a.txt. A root ending in /
        // already includes its separator, so nothing is added.
        int rootPathLen = rootPath.endsWith("/") ? rootPath.length() : rootPath.length() + 1;
        HashSet<File> fileList = new HashSet<>();
        // Entries are gathered into a HashSet, so their order in the reply is not defined.
        FileUtils.collectFiles(file, fileList, recursive, true);
        MTCStatRspPayload payload = new MTCStatRspPayload(apiName);
        List<MTCStatRspPayload.StatRspDirWrapper> stats = new ArrayList<>();

        for (File listFile : fileList) {
            MTCStatRspPayload.StatRspDirWrapper statRspDir = new MTCStatRspPayload.StatRspDirWrapper();
            // The root directory, if it is in the set, is reported with an empty path instead of a
            // substring, which would otherwise fail on the shorter string.
            if (listFile.getAbsolutePath().equals(rootPath)) {
                statRspDir.path = "";
            } else {
                statRspDir.path = listFile.getAbsolutePath().substring(rootPathLen);
            }
            FileUtils.FileStat fileStat = FileUtils.getFileStat(listFile.getAbsolutePath());
            StatRspData statRspData = new StatRspData();
            statRspData.lastAccessedTime = fileStat.lastAccessedTime;
            statRspData.lastModifiedTime = listFile.lastModified() / 1000;
            statRspData.size = listFile.length();
            statRspData.mode = fileStat.mode;
            statRspData.type = listFile.isDirectory() ? 0 : 1;
            statRspDir.stats = statRspData;

            stats.add(statRspDir);
        }
        payload.stats = stats;
        respondFailure(event, new MTCEvent<>(eventName, event.callbackId, payload, true));
    }


    /**
     * Tests the temp directory first, then the writable one, then the store one, and returns the
     * first match; an empty string means none. The order decides the answer when one directory
     * lies inside another.
     */
    @NonNull
    private String getFileScope(@NonNull String filePath) {
        if (FilePathScope.isPathInScope(filePath, PathUtils.getTempDir(AppContextHolder.getInstance().getContext(), apiName))) {
            return "tmp";
        } else if (FilePathScope.isPathInScope(filePath, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            return "usr";
        } else if (FilePathScope.isPathInScope(filePath, PathUtils.getStoreDir(AppContextHolder.getInstance().getContext(), apiName))) {
            return "store";
        }
        return "";
    }

    /**
     * Truncates or extends the file behind an open fd. The position stored in the handle is left
     * as it was, even if it now points past the new end.
     */
    private void ftruncateFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCFtruncatePayload payload = (MTCFtruncatePayload) event.payload;
        final String fd = payload.fd;
        if (TextUtils.isEmpty(fd)) {
            sendFailure(eventName, event, "fd is empty");
            return;
        }
        if (!openFiles.containsKey(fd)) {
            sendFailure(eventName, event, "bad file descriptor");
            return;
        }
        FileHandle fileHandle = openFiles.get(payload.fd);
        if (fileHandle == null) {
            sendFailure(eventName, event, "the file of fd[" + fd + "] is not exist");
            return;
        }
        // The length is passed on without the negative-length test that fs_truncate does first.
        truncateFile(eventName, event, fileHandle.path, payload.length);
    }

    /**
     * The file must lie inside the readable directory. The reply holds only the size, taken from
     * FileSizeUtils.getFileLength, and a directory also passes the exists check.
     */
    private void getFileInfo(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCGetFilePayload payload = (MTCGetFilePayload) event.payload;
        String filePath = payload.filePath;
        if (TextUtils.isEmpty(filePath)) {
            sendFailure(eventName, event, "filePath is empty");
            return;
        }
        String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, filePath);
        if (TextUtils.isEmpty(localPath)) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }

        if (!FilePathScope.isPathInScope(localPath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] can not access");
            return;
        }

        File localFile = new File(localPath);
        if (localFile.exists()) {
            long size = FileSizeUtils.getFileLength(new File(localPath));

            MTCGetFileRspPayload rspPayload = new MTCGetFileRspPayload(apiName);
            rspPayload.size = size;
            respondFailure(event, new MTCEvent<>(eventName, event.callbackId, rspPayload, true));
        } else {
            sendFailure(eventName, event, "localFile not exist");
        }
    }

    private void getSavedFileList(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        // Uses the canonical store path so that the equals test below can match the root directory
        // if collectFiles includes it.
        String savePath = FileUtils.getCanonicalPath(PathUtils.getStoreDir(AppContextHolder.getInstance().getContext(), apiName).getAbsolutePath());
        File saveDirFile = new File(savePath);
        HashSet<File> fileList = new HashSet<>();
        FileUtils.collectFiles(saveDirFile, fileList, true, false);
        // Every exit from this method sends a success reply. The root directory itself is skipped,
        // and each other entry reports its size, its last-modified time in seconds as createTime,
        // and its relative path.
        MTCGetSavedFileListRspPayload payload = new MTCGetSavedFileListRspPayload(apiName, new ArrayList<MTCGetSavedFileListRspPayload.SavedFileData>());
        for (File file : fileList) {
            if (file.equals(saveDirFile)) {
                continue;
            }
            MTCGetSavedFileListRspPayload.SavedFileData saveData = new MTCGetSavedFileListRspPayload.SavedFileData();
            saveData.size = file.length();
            saveData.createTime = file.lastModified() / 1000;
            saveData.filePath = FileUtils.toRelativePath(apiName, file.getAbsolutePath());
            payload.fileList.add(saveData);
        }
        respondFailure(event, new MTCEvent<>(eventName, event.callbackId, payload, true));
    }

    /**
     * Adds the current sizes of the writable and store directories and the new bytes, then
     * compares the total with 2.097152E08. That is 200 × 1024 × 1024 = 209715200 bytes, matching
     * the existing 200MB comment. For example, 209000000 bytes in use plus 800000 new gives
     * 209800000, which is over the limit.
     */
    private boolean hasStorageSpace(long additionalSize) {
        final String writablePath = PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName).getPath();
        final String storePath = PathUtils.getStoreDir(AppContextHolder.getInstance().getContext(), apiName).getPath();
        //可写目录和store目录合计不超过200MB
        return (long) (FileSizeUtils.getPathSize(writablePath) + FileSizeUtils.getPathSize(storePath)) + additionalSize <= 2.097152E08;
    }

    private void removeDirectory(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCRmdirPayload payload = (MTCRmdirPayload) event.payload;
        String dirPath = payload.dirPath;
        boolean recursive = payload.recursive;
        //解析路径
        String nativePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, dirPath);
        if (TextUtils.isEmpty(nativePath)) {
            sendFailure(eventName, event, "dirFilePath is empty");
            return;
        }
        if (!FilePathScope.isPathInScope(nativePath, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            //只能删除writable目录下的文件
            sendFailure(eventName, event, "dirPath [" + payload.dirPath + "] is invalid");
            return;
        }
        File file = new File(nativePath);
        if (!file.exists()) {
            sendFailure(eventName, event, "such file not exist: " + nativePath);
            return;
        }
        // file.list() is null for a regular file, so a file counts as having no entries. It then
        // goes to deleteDirectory whether recursive is set or not.
        int length = file.list() != null ? file.list().length : 0;
        if (!recursive && length > 0) {
            sendFailure(eventName, event, "directory not empty");
            return;
        }
        // deleteDirectory gets the absolute path. A non-empty directory reaches it only when
        // recursive is true.
        if (FileUtils.deleteDirectory(file.getAbsolutePath())) {
            //成功
            respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
        } else {
            sendFailure(eventName, event, "permission denied, open " + file.getAbsolutePath());
        }
    }

    /**
     * Opens the source stream first and carries either that stream or an error message in pair. An
     * empty message means the stream is ready.
     */
    private void copyFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        final MTCCopyFilePayload payload = (MTCCopyFilePayload) event.payload;
        String srcPath = payload.srcPath;
        String destPath = payload.destPath;
        String localSrcFilePath = "";
        String localDestFilePath = "";
        InputStream fin = null;
        Pair<InputStream, String> pair;
        //源文件检查
        try {
            if (TextUtils.isEmpty(srcPath)) {
                LogUtils.logWarning(TAG, "srcFilePath is empty");
                pair = Pair.create(null, "srcFilePath is empty");
            } else {
                String nativePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, srcPath);
                if (TextUtils.isEmpty(nativePath)) {
                    LogUtils.logWarning(TAG, "localFilePath is empty");
                    pair = Pair.create(null, "localFilePath is empty");
                } else if (!isUnrestrictedPath(srcPath) && !FilePathScope.isPathInScope(nativePath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                    LogUtils.logWarning(TAG, "srcFilePath can not access");
                    pair = Pair.create(null, "srcPath [" + srcPath + "] can not access");
                } else if (!FileUtils.fileExists(nativePath)) {
                    LogUtils.logWarning(TAG, "localFilePath is not exist");
                    pair = Pair.create(null, "srcFilePath [" + srcPath + "] is not exist");
                } else {
                    localSrcFilePath = nativePath;
                    File file = new File(localSrcFilePath);
                    pair =Pair.create(new FileInputStream(file),"");
                }
            }
        } catch (Exception e) {
            LogUtils.logWarning(TAG, e.getMessage());
            pair = Pair.create(null, e.getMessage());
        }
        if (!TextUtils.isEmpty(pair.second)) {
            sendFailure(eventName, event, pair.second);
            return;
        }
        // An empty or unresolvable destination is only logged. localDestFilePath then stays empty,
        // and the check below sends one failure for both cases.
        if (TextUtils.isEmpty(destPath)) {
            LogUtils.logWarning(TAG, "destFilePath is empty");
        } else {
            String nativePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, destPath);
            if (TextUtils.isEmpty(nativePath)) {
                LogUtils.logWarning(TAG, "destFilePath[" + destPath + "] is invalid");
            } else if (!FilePathScope.isPathInScope(nativePath, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
                sendFailure(eventName, event, "destPath [" + destPath + "] is invalid");
                return;
            } else {
                localDestFilePath = nativePath;
            }
        }
        if (TextUtils.isEmpty(localDestFilePath)) {
            sendFailure(eventName, event, "localDestFilePath is empty");
            return;
        }
        try {
            fin = pair.first;

            // available() stands in for the file size. A zero-byte source gives a fileSize of 0
            // and is reported as 'no such file'. The destination's parent must be an existing
            // directory.
            int fileSize = fin.available();    //文件大小
            File localDestFile = new File(localDestFilePath);
            //第一重校验
            if (fileSize <= 0 || !localDestFile.getParentFile().exists() || !localDestFile.getParentFile().isDirectory()) {
                sendFailure(eventName, event, String.format("no such file or directory, copyFile \"%s\" -> \"%s\"", srcPath, destPath));
                return;
            }
            boolean status = FileUtils.copyStream(fin, localDestFile.getPath());
            if (status) {
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
            } else {
                // After a failed copy, any partial destination file is deleted.
                sendFailure(eventName, event, "copy file failed");
                //删除拷贝失败的目标文件
                FileUtils.deleteQuietly(localDestFile);
            }
        } catch (Exception e) {
            sendFailure(eventName, event, e.getMessage());
        }
    }

    /**
     * Logs the message, wraps it in MTCBaseFailPayload and replies with the flag false on the
     * request's callbackId. Each failure path makes exactly one call to it and then stops.
     */
    private void sendFailure(String eventName, MTCEvent<?> event, String msg) {
        LogUtils.logWarning(TAG, "fail API = " + eventName + ", msg = " + msg);
        MTCBaseFailPayload failPayload = new MTCBaseFailPayload(apiName, msg);
        respondFailure(event, new MTCEvent<>(eventName, event.callbackId, failPayload, false));
    }

    /**
     * Shared by fs_truncate and fs_ftruncate. Only a regular file inside the writable directory
     * may change size.
     */
    private void truncateFile(@NonNull String eventName, @NonNull MTCEvent<?> event, @NonNull String originPath, long length) {
        String localPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, originPath);
        if (TextUtils.isEmpty(localPath)) {
            sendFailure(eventName, event, "filePath[" + originPath + "] is invalid");
            return;
        }
        if (!FilePathScope.isPathInScope(localPath, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "fail permission denied, open " + originPath);
            return;
        }
        File localFile = new File(localPath);
        if (!localFile.exists()) {
            //检查文件是否存在
            sendFailure(eventName, event, "fail no such file or directory, open " + originPath);
            return;
        }
        if (localFile.isDirectory()) {
            sendFailure(eventName, event, "fail illegal operation on a directory, open " + originPath);
            return;
        }

        // The size change in bytes, negative when shrinking. Truncating a 10-byte file to 4 gives
        // -6, which only lowers the quota total; extending it to 16 gives +6.
        int size = (int) (length - localFile.length());
        if (!hasStorageSpace(size)) {
            sendFailure(eventName, event, "fail the maximum size of the file storage limit is exceeded");
            return;
        }

        // A larger length appends zero bytes: a 10-byte file with length 16 gets 6 zero bytes. An
        // equal or smaller length goes to setLength instead.
        if (localFile.length() < length) {
            //扩容的逻辑
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(localFile, true);    //设置追加模式
                int remainingByte = (int) (length - localFile.length());
                // A new byte array starts filled with zeros, so writing it as-is pads the file
                // with zero bytes.
                byte[] emptyBytes = new byte[remainingByte];
                fos.write(emptyBytes, 0, emptyBytes.length);    //在文件末尾补0
                //包括空文件也可以扩容
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
            } catch (Exception e) {
                sendFailure(eventName, event, e.getMessage());
            } finally {
                ByteBufferUtils.closeQuietly(fos);
            }
        } else {
            //正常情况：可以不考虑文件不存在或者是空文件的情况，因为处于这个逻辑上面的文件肯定存在
            try (RandomAccessFile oneRaf = new RandomAccessFile(localFile, "rw")) {
                //如果文件大小大于length，那么其中超过部分的内容将会被截断
                oneRaf.setLength(length);
                respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
            } catch (Exception e) {
                sendFailure(eventName, event, e.getMessage());
            }
        }
    }

    /**
     * Extracts a zip that is a bundle path or lies in the readable directory into a target inside
     * the writable directory.
     */
    private void unzipFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCUnzipPayload payload = (MTCUnzipPayload) event.payload;
        // targetPath: 目标目录, zipFilePath: zip文件路径
        String zipFilePath = payload.zipFilePath;
        String targetPath = payload.targetPath;
        // targetPath is resolved before zipFilePath is tested, so a bad target is reported before
        // a missing archive path.
        String targetDir = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, targetPath);
        if (TextUtils.isEmpty(targetDir)) {
            sendFailure(eventName, event, "targetPath is empty");
            return;
        }
        if (TextUtils.isEmpty(zipFilePath)) {
            sendFailure(eventName, event, "zipFilePath is empty");
            return;
        }
        String srcPath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, zipFilePath);
        if (TextUtils.isEmpty(srcPath)) {
            sendFailure(eventName, event, "srcPath is empty");
            return;
        }
        if (!isUnrestrictedPath(zipFilePath) && !FilePathScope.isPathInScope(srcPath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "zipFilePath [" + payload.zipFilePath + "] can not access");
            return;
        }
        if (!FilePathScope.isPathInScope(targetDir, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "targetPath [" + payload.targetPath + "] is invalid");
            return;
        }
        File targetFile = new File(targetDir);
        File srcFile = new File(srcPath);
        if (!srcFile.exists() || !srcFile.isFile()) {
            sendFailure(eventName, event, String.format("no such file %s", zipFilePath));
            return;
        }
        // Only the target's parent must exist. Whether the target directory itself already exists
        // is left to ZipUtils.unzip.
        if (!targetFile.getParentFile().exists() || !targetFile.getParentFile().isDirectory()) {
            sendFailure(eventName, event, String.format("no such file or directory, open \"%s\"", targetPath));
            return;
        }
        // The quota check uses FileSizeUtils.getZipSize of the archive, cast to int, added to the
        // current usage of the writable and store directories.
        if (!hasStorageSpace((int) FileSizeUtils.getZipSize(srcPath))) {
            sendFailure(eventName, event, "the maximum size of the file storage limit is exceeded");
            return;
        }

        // Absolute paths are passed to ZipUtils.unzip, and a false return is reported as
        // permission denied.
        if (ZipUtils.unzip(srcFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
            respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
        } else {
            sendFailure(eventName, event, String.format("permission denied, open \"%s\"", targetPath));
        }
    }

    /**
     * Deletes one file anywhere in the readable directory. A directory is refused with 'operation
     * not permitted', and a false from File.delete is reported as permission denied.
     */
    private void unlinkFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCUnlinkPayload payload = (MTCUnlinkPayload) event.payload;
        String filePath = payload.filePath;

        //目标文件
        String nativeFilePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, filePath);
        if (TextUtils.isEmpty(nativeFilePath)) {
            sendFailure(eventName, event, "filePathNative is empty");
            return;
        }
        if (!FilePathScope.isPathInScope(nativeFilePath, PathUtils.getReadableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }
        File localFile = new File(nativeFilePath);
        if (!localFile.exists()) {
            sendFailure(eventName, event, String.format("no such file or directory \"%s\"", filePath));
            return;
        }

        if (localFile.isDirectory()) {
            sendFailure(eventName, event, String.format("operation not permitted, unlink \"%s\"", filePath));
            return;
        }

        if (localFile.delete()) {
            //成功
            respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
        } else {
            //没有权限
            sendFailure(eventName, event, String.format("permission denied, open \"%s\"", filePath));
        }
    }

    /**
     * Replaces a file's whole content, since it passes false for append. The parent directory must
     * already exist, and no directories are created.
     */
    private void writeFile(@NonNull String eventName, @NonNull MTCEvent<?> event) {
        MTCWriteFilePayload payload = (MTCWriteFilePayload) event.payload;
        String filePath = payload.filePath;
        String data = payload.data;
        //目标文件
        String targetFilePath = FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, filePath);
        if (TextUtils.isEmpty(targetFilePath)) {
            sendFailure(eventName, event, "filePath is empty");
            return;
        }

        if (!FilePathScope.isPathInScope(targetFilePath, PathUtils.getWritableDir(AppContextHolder.getInstance().getContext(), apiName))) {
            sendFailure(eventName, event, "filePath [" + payload.filePath + "] is invalid");
            return;
        }

        File targetFile = new File(targetFilePath);
        File targetParentFile = targetFile.getParentFile();
        if (targetParentFile == null || !targetParentFile.exists()) {
            sendFailure(eventName, event, String.format("no such file or directory, open \"%s\"", filePath));
            return;
        }

        ByteBuffer byteBuffer = null;
        // String data goes through the named encoder; any other data is decoded by
        // ByteBufferUtils.toByteBuffer. An unknown encoding name fails before any encoding
        // happens.
        if (payload.isStringData) {
            //开始编码器的过程
            EncodingRegistry.Encoder encoder = EncodingRegistry.getEncoder(payload.encoding);
            if (encoder == null) {
                sendFailure(eventName, event, "encoding[" + payload.encoding + "] is invalid");
                return;
            }
            try {
                byteBuffer = encoder.getBytes(data);
            } catch (Exception e) {
                // An encoder that throws leaves byteBuffer null. That is logged only at verbose
                // level and then reported by the check below.
                LogUtils.logVerbose(TAG, e.getMessage());
            }
        } else {
            //转化成字节流buffer
            byteBuffer = ByteBufferUtils.toByteBuffer(payload.data);
        }

        if (byteBuffer == null || !byteBuffer.hasArray()) {
            sendFailure(eventName, event, "byteBuffer empty");
            return;
        }

        // A false from writeBytes is reported as permission denied on the caller's path.
        if (FileUtils.writeBytes(targetFile, byteBuffer, false)) {
            respondFailure(event, new MTCEvent<>(eventName, event.callbackId, null, true));
        } else {
            sendFailure(eventName, event, "permission denied, open: " + payload.filePath);
        }
    }

    /**
     * True only for a path that starts with FileUtils.BUNDLE_SCHEME and also resolves inside the
     * bundle root. Such paths skip the readable-directory test in access, readFile, readZipEntry,
     * copyFile and unzip. Both tests must pass, so the prefix alone is never enough.
     */
    private boolean isUnrestrictedPath(@NonNull String filePath) {
        return filePath.startsWith(FileUtils.BUNDLE_SCHEME) && FilePathScope.isPathInScope(FileUtils.resolvePath(AppContextHolder.getInstance().getContext(), apiName, filePath), PathUtils.getBundleRootDir(AppContextHolder.getInstance().getContext()));
    }
}
