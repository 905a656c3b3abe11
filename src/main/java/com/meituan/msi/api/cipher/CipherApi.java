/*
 * Exposes string encryption and decryption plus whole-file encryption as MSI API methods, which
 * report results through the MsiContext passed in. decrypt and encrypt pick a cipher by a numeric
 * type (0 AES/ECB, 1 AES/CBC, 2 RSA, and for encrypt also 3 or 4 TTE). They hand the work to
 * CipherManager with a callback from buildCallBack. encryptFile validates the path, type, key
 * format and keys, reads the whole file into memory, encrypts it with MTGuard.encryptAppMode,
 * writes the output into the provider's temp directory and returns its container path. The static
 * int fields are the codes handed to MSIError.getGeneralError.
 */
package com.meituan.msi.api.cipher;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class CipherApi implements IMsiApi {

    /**
     * 不支持的加密类型
     */
    public static int NOT_SUPPORT_TYPE = 20001;
    /**
     * 未处理成功
     */
    public static int PROGRESS_FAIL = 20002;

    /**
     * 参数错误
     */
    public static int PARAMS_IS_NULL = 29999;
    //错误码-------------------------------------------------------------------------

    /**
     * 加密文件数据错误
     */
    public static int ERROR_CODE_FILE_DATA = 20002;

    /**
     * 格式错误
     */
    public static int ERROR_CODE_FORMAT_ERROR = 20003;

    /**
     * 文件dk、edk格式错误
     */
    public static int ERROR_CODE_FILE_DK_EDK_INVALID = 20005;

    /**
     * 不支持的加密类型
     */
    public static int ERROR_CODE_ENCRYPT_TYPE_ERROR = 20006;

    /**
     * 文件path错误
     */
    public static int ERROR_CODE_FILE_PATH_ERROR = 20007;

    /**
     * 加解密的文件不存在
     */
    public static int ERROR_CODE_FILE_EXISTS = 20008;

    /**
     * 文件加密过程异常
     */
    public static int ERROR_CODE_EXCEPTION = 20009;

    /**
     * 文件加密关闭流异常
     */
    public static int ERROR_CODE_EXCEPTION_STREAM_CLOSE = 20012;

    public static int ERROR_CODE_TTE_MAX_LENGTH= 20015;

    /**
     * 解密
     *
     * @param decryptParam
     */
    @MsiApiMethod(name = "decrypt", request = DecryptParam.class, response = CipherResponse.class)
    public void decrypt(DecryptParam decryptParam, final MsiContext msiContext) {
        // decryptType selects both the CipherManager method and the transformation string; both
        // AES branches pass iv, while the RSA branch takes only the key.
        if (decryptParam.decryptType == 0) {
            CipherManager.decryptByAES(decryptParam.decryptStr, decryptParam.decryptKey, decryptParam.iv, "AES/ECB/PKCS5Padding", buildCallBack(msiContext));
        } else if (decryptParam.decryptType == 1) {
            CipherManager.decryptByAES(decryptParam.decryptStr, decryptParam.decryptKey, decryptParam.iv, "AES/CBC/PKCS7Padding", buildCallBack(msiContext));
        } else if (decryptParam.decryptType == 2) {
            /**
             * 非对称解密RSA
             */
            CipherManager.decryptByRSA(decryptParam.decryptStr, decryptParam.decryptKey, "RSA/None/PKCS1Padding", buildCallBack(msiContext));
        } else {
            // Any other decryptType, including negatives, ends here with an error and no
            // CipherManager call.
            msiContext.onError("不支持的decryptType : " + decryptParam.decryptType, MSIError.getGeneralError(PARAMS_IS_NULL));
        }
    }

    /**
     * 加密
     *
     * @param encryptParam
     * @param msiContext
     */
    @MsiApiMethod(name = "encrypt", request = EncryptParam.class, response = CipherResponse.class)
    public void encrypt(EncryptParam encryptParam, final MsiContext msiContext) {
        byte[] encryptData;
        // Only the format "base64", in any letter case, makes encryptStr be Base64-decoded into
        // raw bytes. Otherwise the UTF-8 bytes of the text are encrypted, so a 4-character Base64
        // string gives 3 bytes with the format and 4 bytes without it.
        if (!TextUtils.isEmpty(encryptParam.encryptStrFormat) && "base64".equalsIgnoreCase(encryptParam.encryptStrFormat)) {
            encryptData = Base64.decode(encryptParam.encryptStr,Base64.DEFAULT);
        } else {
            encryptData = encryptParam.encryptStr.getBytes(StandardCharsets.UTF_8);
        }
        // Types 0 and 1 use AES with key and iv, 2 uses RSA with the key alone, and 3 or 4 pass
        // the type itself and biz to encryptByTTE instead of any key.
        if (encryptParam.encryptType == 0) {
            CipherManager.encryptByAES(encryptData, encryptParam.encryptKey, encryptParam.iv, "AES/ECB/PKCS5Padding", buildCallBack(msiContext));
        } else if (encryptParam.encryptType == 1) {
            CipherManager.encryptByAES(encryptData, encryptParam.encryptKey, encryptParam.iv, "AES/CBC/PKCS7Padding", buildCallBack(msiContext));
        } else if (encryptParam.encryptType == 2) {
            /**
             * 非对称加密RSA
             */
            CipherManager.encryptByRSA(encryptData, encryptParam.encryptKey, "RSA/None/PKCS1Padding", buildCallBack(msiContext));
        } else if (encryptParam.encryptType==3 || encryptParam.encryptType==4){
            //TTE加密
            CipherManager.encryptByTTE(encryptData,encryptParam.encryptType,encryptParam.biz,buildCallBack(msiContext));

        } else {
            msiContext.onError("不支持的decryptType : " + encryptParam.encryptType, MSIError.getGeneralError(NOT_SUPPORT_TYPE));
        }

    }

    @MsiApiMethod(name = "encryptFile", request = EncryptFileParam.class, response = EncryptFileResponse.class)
    public void encryptFile(EncryptFileParam encryptFileParam, MsiContext msiContext) {
        // path is a container path that getRealPath maps to a filesystem path; an empty result
        // stops with ERROR_CODE_FILE_PATH_ERROR before any other check runs.
        String encryptPath = encryptFileParam.path;
        ContainerFileProvider containerFileProvider = msiContext.getFileProvider();
        String realPath = containerFileProvider.getRealPath(encryptPath);
        if (TextUtils.isEmpty(realPath)) {
            /**
             * message 描述
             * ERROR_CODE_FILE_PATH_ERROR 自己设置的错误码
             */
            msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "real path is not exist", MSIError.getGeneralError(ERROR_CODE_FILE_PATH_ERROR));

            return;
        }
        String encryptType = encryptFileParam.encryptType;
        // An empty encryptType is accepted as GCM. Any other value is refused, including "gcm",
        // because equals is case sensitive.
        if (!TextUtils.isEmpty(encryptType) && !encryptType.equals("GCM")) {
            msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "encryptType is not support", MSIError.getGeneralError(ERROR_CODE_ENCRYPT_TYPE_ERROR));
            return;
        }

        File srcFile = new File(realPath);
        if (!srcFile.exists()) {
            msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "file is not exist", MSIError.getGeneralError(ERROR_CODE_FILE_EXISTS));
            return;
        }

        // decryptBase64Key returns null for an empty key string, so the check below rejects both a
        // missing key and one that decodes to no bytes.
        byte[] dk;
        byte[] edk;
        dk = new byte[0];
        edk = new byte[0];
        EncryptFileParam.EncryptConfig encryptConfig = encryptFileParam.encryptConfig;
        String format = encryptConfig.format;
        // As with encryptType, an empty format counts as base64; only a non-empty value other than
        // exactly "base64" is rejected.
        if (!TextUtils.isEmpty(format) && !format.equals("base64")) {
            msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "format error", MSIError.getGeneralError(ERROR_CODE_FORMAT_ERROR));
            return;
        } else {
            dk = decryptBase64Key(encryptConfig.dk);
            edk = decryptBase64Key(encryptConfig.edk);
        }
        if (edk == null || edk.length == 0 || dk == null || dk.length == 0) {
            msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "dk or edk is invalid", MSIError.getGeneralError(ERROR_CODE_FILE_DK_EDK_INVALID));
            return;
        }
        byte[] buffer;
        int len = -1;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(srcFile);
            byteOutputStream = new ByteArrayOutputStream();
            // The whole file is gathered in memory in 1024-byte reads because encryptAppMode takes
            // the plaintext as one array; a 3000-byte file takes reads of 1024, 1024 and 952
            // bytes.
            buffer = new byte[1024];
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteOutputStream.write(buffer, 0, len);
            }

            byte[] resultData = MTGuard.encryptAppMode(byteOutputStream.toByteArray(), edk, dk);
            // A null or empty result from encryptAppMode counts as failure, and no output file is
            // created.
            if (resultData == null || resultData.length == 0) {
                msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "encrypt file error", MSIError.getGeneralError(ERROR_CODE_FILE_DATA));
                return;
            }

            String outPutName = encryptFileParam.outputFileName;
            // Without outputFileName, the name falls back to FileUtil.getMD5 of the source file.
            if (TextUtils.isEmpty(outPutName)) {
                //默认使用md5
                outPutName = FileUtil.getMD5(new File(realPath));
            }
            //产生临时文件
            String encryName = containerFileProvider.getTempFileName(outPutName, 0);
            // The output file is placed in the provider's temp directory under the name from
            // getTempFileName. The canonical-path check then rejects a name resolving outside that
            // directory, such as one with ../ segments, before any file is opened for writing.
            File encryFile = new File(msiContext.getFileProvider().getTmpDir(), encryName);
            File tmpDir = new File(String.valueOf(msiContext.getFileProvider().getTmpDir()));
            if (!isInsideDir(tmpDir, encryFile)) {
                msiContext.onError(HttpURLConnection.HTTP_BAD_REQUEST, "outputFileName is invalid", MSIError.getGeneralError(ERROR_CODE_FILE_PATH_ERROR));
                return;
            }
            // The response carries the container-form path from getContainerTmpFile rather than
            // the real filesystem path of the written file.
            fileOutputStream = new FileOutputStream(encryFile.getAbsolutePath());
            fileOutputStream.write(resultData);
            EncryptFileResponse encryptFileResponse = new EncryptFileResponse();
            encryptFileResponse.path = containerFileProvider.getContainerTmpFile(encryName);
            msiContext.onSuccess(encryptFileResponse);
        } catch (Exception e) {
            // Any exception from reading, encrypting, naming, the canonical-path check or writing
            // is reported as HTTP 500 with ERROR_CODE_EXCEPTION and the exception message.
            msiContext.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, "encryptFile error :" + e.getMessage(), MSIError.getGeneralError(ERROR_CODE_EXCEPTION));
        } finally {
            // The finally block runs on every exit from the try, including its early returns. A
            // close failure is reported as a further error with ERROR_CODE_EXCEPTION_STREAM_CLOSE.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (byteOutputStream != null) {
                    byteOutputStream.close();
                }
            } catch (IOException e) {
                msiContext.onError(HttpURLConnection.HTTP_INTERNAL_ERROR, "encryptFile stream close error:" + e.getMessage(), MSIError.getGeneralError(ERROR_CODE_EXCEPTION_STREAM_CLOSE));
            }
        }
    }

    /**
     * A null or empty result string becomes a PROGRESS_FAIL error; otherwise it is wrapped as
     * CipherResponse.result. onFail forwards code, message and error unchanged.
     */
    public CipherManager.CipherCallBack buildCallBack(final MsiContext msiContext) {
        return new CipherManager.CipherCallBack() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    msiContext.onError("处理失败", MSIError.getGeneralError(PROGRESS_FAIL));
                } else {
                    CipherResponse cipherResponse = new CipherResponse();
                    cipherResponse.result = response;
                    msiContext.onSuccess(cipherResponse);
                }
            }

            @Override
            public void onFail(int code, String message, IError error) {
                msiContext.onError(code, message, error);
            }
        };
    }

    /**
     * Both paths are made canonical, which removes . and .. segments and resolves symbolic links,
     * before a string prefix test. The separator is appended so that a sibling is not counted as
     * inside: base /data/tmp gives prefix /data/tmp/, which /data/tmpx/a does not match. dir
     * itself also fails the test. getCanonicalPath may throw IOException.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Returns null rather than an empty array for a null or empty string; otherwise decodes with
     * Base64.DEFAULT.
     */
    public static byte[] decryptBase64Key(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return Base64.decode(str, Base64.DEFAULT);
    }
}
