/*
 * Encrypts and decrypts data with AES and RSA, and encrypts with TTE, reporting each result
 * through a CipherCallBack instead of a return value. Each public entry point wraps a private
 * worker in a try/catch, so any thrown error becomes onFail with code 500. AES and RSA decryption
 * first Base64-decode their input, and ciphertext is handed back as Base64 text. RSA work builds
 * its key with loadPublicKey and processes the data block by block in rsaSplitCodec. TTE
 * encryption picks a standard and an environment, then reuses AppContext instances from a
 * process-wide cache keyed by those settings and a namespace.
 */
package com.meituan.msi.api.cipher;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.util.NetWorkUtils;
import com.sankuai.meituan.logtrace.AppContext;

import java.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherManager {

    /**
     * 加密密钥长度
     */
    private static final int KEY_BYTE_COUNT = 16;

    /**
     * 目前仅支持 RSA
     */
    private static final String RSA_ALGORITHM = "RSA";
    /**
     * 目前仅支持 AES
     */
    private static final String AES_ALGORITHM = "AES";

    /**
     * These are transformation names passed to Cipher.getInstance. Only the ECB name is compared
     * in doRealAESCipherAction; any other transformation string is treated as one that needs an
     * IV.
     */
    public static final String AES_ECB_PKCS5PADDING = "AES/ECB/PKCS5Padding";
    public static final String AES_CBC_PKCS7PADDING = "AES/CBC/PKCS7Padding";
    public static final String RSA_NONE_PKCS1PADDING = "RSA/None/PKCS1Padding";

    /**
     * RSA加密填充预留字节数
     */
    private static final int RSA_SPACE_SIZE = 11;
    /**
     * kb 单位换算
     */
    private static final int RSA_KB_SIZE = 8;

    /**
     * Keys have the form STANDARD_ENVIRONMENT_namespace, for example "FIPS_PROD_msi-default". A
     * ConcurrentHashMap keeps concurrent lookups and inserts from corrupting the map.
     */
    private static final Map<String, AppContext> tteInstanceCache = new ConcurrentHashMap<>();

    //TTE限制大小2M
    private static final int TTE_MSI_MAX_NUM_BYTES = 2097152;

    /**
     * Rejected input is reported with code 400 and thrown errors with code 500.
     */
    public interface CipherCallBack {
        void onSuccess(String result);

        void onFail(int code, String msg, IError error);
    }

    /**
     * 获取秘钥。如果和约定长度有差，截断或者补零。
     */
    private static byte[] createAesSecretByte(String keyStr) {
        // The UTF-8 bytes are copied into a zero-filled 16-byte array. For example, "abc" gives 3
        // bytes followed by 13 zeros, and a 20-byte key keeps only its first 16 bytes. A null
        // keyStr throws here and returns null, which SecretKeySpec then rejects, so the error
        // reaches the caller's catch.
        try {
            byte[] keyBytes = keyStr.getBytes(StandardCharsets.UTF_8);
            byte[] keyZoomBytes = new byte[KEY_BYTE_COUNT];
            System.arraycopy(keyBytes, 0, keyZoomBytes, 0, Math.min(keyBytes.length, KEY_BYTE_COUNT));
            return keyZoomBytes;
        } catch (Exception e) {
            ApiLog.loganLogic("create Secret key error");
            return null;
        }
    }

    /**
     * 用AES算法加密数据
     *
     * @param content         数据
     * @param secretKey       秘钥
     * @param transformations transformation.
     */
    public static void encryptByAES(byte[] content, String secretKey, String iv, String transformations, CipherCallBack cipherCallBack) {
        try {
            doRealAESCipherAction(content, secretKey, iv, transformations, Cipher.ENCRYPT_MODE, cipherCallBack);
        } catch (Throwable e) {
            // Any Throwable, including one thrown from inside onSuccess, becomes onFail with the
            // exception's message, which may be null.
            cipherCallBack.onFail(500, e.getMessage(), MSIError.getGeneralError(CipherApi.PROGRESS_FAIL));
        }
    }

    /**
     * 用AES算法解密数据
     *
     * @param data
     * @param transformations transformation
     */
    public static void decryptByAES(String data, String secretKey, String iv, String transformations, CipherCallBack cipherCallBack) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // onFail.
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            doRealAESCipherAction(bytes, secretKey, iv, transformations, Cipher.DECRYPT_MODE, cipherCallBack);
        } catch (Throwable e) {
            cipherCallBack.onFail(500, e.getMessage(), MSIError.getGeneralError(CipherApi.PROGRESS_FAIL));
        }
    }

    private static void doRealAESCipherAction(byte[] content, String secretKey, String iv, String transformations, int mode, CipherCallBack cipherCallBack) throws Exception {
        byte[] secretByte = createAesSecretByte(secretKey);
        Cipher cipher = Cipher.getInstance(transformations);//算法/模式/补码方式
        // ECB takes no IV. Every other transformation gets the iv string stretched to 16 bytes in
        // the same way as the key, which matches the AES block size.
        if (TextUtils.equals(transformations, AES_ECB_PKCS5PADDING)) {
            cipher.init(mode, new SecretKeySpec(secretByte, AES_ALGORITHM));
        } else {
            byte[] ivByte = createAesSecretByte(iv);
            cipher.init(mode, new SecretKeySpec(secretByte, AES_ALGORITHM), new IvParameterSpec(ivByte));// 使用CBC模式，初始化向量和填充方式
        }

        // The whole buffer is processed in one call. A wrong key or wrong padding during
        // decryption throws here and is reported by the public wrapper.
        byte[] bytes = cipher.doFinal(content);
        // Only ciphertext is Base64-encoded; decrypted bytes are returned as UTF-8 text.
        if (mode == Cipher.ENCRYPT_MODE) {
            bytes = Base64.encode(bytes, Base64.NO_WRAP);
        }
        cipherCallBack.onSuccess(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * 用RSA算法解密数据
     * 解密只需接口返回的密文、公钥即可
     *
     * @param data            数据
     * @param privateKey      公钥
     * @param transformations transformation
     */
    public static void decryptByRSA(String data, String privateKey, String transformations, CipherCallBack cipherCallBack) {
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            // For both directions the key string is parsed as an X.509 public key by
            // loadPublicKey.
            doRealRSACipher(bytes, privateKey, transformations, Cipher.DECRYPT_MODE, cipherCallBack);
        } catch (Throwable e) {
            cipherCallBack.onFail(500, e.getMessage(), MSIError.getGeneralError(CipherApi.PROGRESS_FAIL));
        }

    }

    /**
     * 用RSA算法加密数据
     * 加密需接口返回的公钥
     *
     * @param content         数据
     * @param publicKey       公钥
     * @param transformations transformations
     */
    public static void encryptByRSA(byte[] content, String publicKey, String transformations, CipherCallBack cipherCallBack) {
        try {
            doRealRSACipher(content, publicKey, transformations, Cipher.ENCRYPT_MODE, cipherCallBack);
        } catch (Throwable e) {
            cipherCallBack.onFail(500, e.getMessage(), MSIError.getGeneralError(CipherApi.PROGRESS_FAIL));
        }
    }

    private static void doRealRSACipher(byte[] content, String key, String transformations, int mode, CipherCallBack cipherCallBack) throws Exception {
        RSAPublicKey publicKey = loadPublicKey(key);
        // The modulus bit length, for example 2048, sets the block sizes used in rsaSplitCodec.
        int keySize = publicKey.getModulus().bitLength();

        Cipher cipher = Cipher.getInstance(transformations);
        cipher.init(mode, publicKey);
        byte[] doFinal = rsaSplitCodec(cipher, mode, content, keySize);

        if (mode == Cipher.ENCRYPT_MODE) {
            cipherCallBack.onSuccess(Base64.encodeToString(doFinal, Base64.NO_WRAP));
        } else {
            cipherCallBack.onSuccess(new String(doFinal, StandardCharsets.UTF_8));
        }
    }

    private static void doRealTTECipher(byte[] content, int cipherType, String namespace, CipherCallBack cipherCallBack) throws Exception {
        // 2097152 is 2 × 1024 × 1024 bytes. The check runs before any TTE setup, and content of
        // exactly that length is accepted.
        if (content.length > TTE_MSI_MAX_NUM_BYTES) {
            cipherCallBack.onFail(400, "TTE加密数据超过2M限制", MSIError.getGeneralError(CipherApi.ERROR_CODE_TTE_MAX_LENGTH));
            return;
        }

        AppContext.CryptoStandard cryptoStandard;
        switch (cipherType) {
            case CipherType.TTE_FIPS:
                cryptoStandard = AppContext.CryptoStandard.FIPS;
                break;
            case CipherType.TTE_SM:
                cryptoStandard = AppContext.CryptoStandard.SM;
                break;
            default:
                cipherCallBack.onFail(400, "TTE当前不支持这种加密类型: ", MSIError.getGeneralError(29999));
                return;
        }
        AppContext.Environment environment;
        String currEnv = NetWorkUtils.getCurrentNetWorkEnvName();
        // Only "prod" and "stage", compared ignoring case, select PROD. Any other value, including
        // null, selects TEST.
        if ("prod".equalsIgnoreCase(currEnv) || "stage".equalsIgnoreCase(currEnv)) {
            environment = AppContext.Environment.PROD;
        } else {
            environment = AppContext.Environment.TEST;
        }
        // A null or empty namespace falls back to a shared default, so those callers share one
        // cached instance.
        String tteNamespace = TextUtils.isEmpty(namespace) ? "msi-default" : namespace;
        AppContext appContext = getTTEInstance(cryptoStandard, environment, tteNamespace);
        String encrypt = appContext.encrypt(content);
        cipherCallBack.onSuccess(encrypt);
    }

    /**
     * 用TTE加密数据
     *
     * @param content     数据
     * @param cipherCallBack callback.
     */
    public static void encryptByTTE(byte[] content, int type, String namespace, CipherCallBack cipherCallBack) {
        try {
            doRealTTECipher(content, type, namespace, cipherCallBack);
        } catch (Throwable e) {
            cipherCallBack.onFail(500, e.getMessage(), MSIError.getGeneralError(CipherApi.PROGRESS_FAIL));
        }
    }

    private static AppContext getTTEInstance(@NonNull AppContext.CryptoStandard standard, @NonNull AppContext.Environment environment, @NonNull String namespace) {
        // For example, SM, TEST and "msi-default" give "SM_TEST_msi-default".
        String key = standard.name() + "_" + environment.name() + "_" + namespace;
        AppContext instance = tteInstanceCache.get(key);
        // An instance is built only on a cache miss and then stored, so later calls with the same
        // key reuse it.
        if (instance == null) {
            AppContext.Config.Builder builder = AppContext.Config.builder();
            builder.setStandard(standard);
            builder.setEnvironment(environment);
            builder.setNamespace(namespace);
            AppContext.Config build = builder.build();
            instance = AppContext.create(ApiPortalGlobalEnv.getContext(), build);
            tteInstanceCache.put(key, instance);
        }
        return instance;
    }


    /**
     * 将base64格式公钥转换为 PublicKey
     */
    private static RSAPublicKey loadPublicKey(String pubKey) throws Exception {
        // The Base64 text must hold DER-encoded X.509 SubjectPublicKeyInfo bytes. Otherwise
        // generatePublic throws, and the error surfaces through onFail.
        byte[] publicKeyBytes = Base64.decode(pubKey, Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        return (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * [加密、解密] 均需要使用。
     * <p>
     * RSA解密对于DECRYPT_MODE，此处block大小保持与加密时一致即可。
     *
     * @param cipher  Cipher对象
     * @param opmode  操作模式（ENCRYPT_MODE/DECRYPT_MODE）
     * @param datas   数据
     * @param keySize 密钥长度 1024｜2048
     * @return 分段处理后的数据
     */
    private static byte[] rsaSplitCodec(Cipher cipher, int opmode, byte[] datas, int keySize) throws Exception {
        int maxBlock;
        // With a 2048-bit key, decryption reads 256-byte blocks and encryption takes 245-byte
        // chunks, because PKCS1 padding uses 11 bytes.
        if (opmode == Cipher.DECRYPT_MODE) {
            // 解密需要使用全部长度，比如1024位的密钥，解密密文最大长度为128byte
            maxBlock = keySize / RSA_KB_SIZE;
        } else {
            // 加密填充需要预留11byte，比如1024位的密钥，加密明文最大长度为117byte
            maxBlock = keySize / RSA_KB_SIZE - RSA_SPACE_SIZE;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] buff;
        int i = 0;
        // Example: 300 bytes encrypted with a 1024-bit key use chunks of 117, 117 and 66 bytes at
        // offsets 0, 117 and 234. Each chunk yields 128 bytes, so the output is 384 bytes. Empty
        // input skips the loop and yields an empty array.
        while (datas.length > offset) {
            if (datas.length - offset > maxBlock) {
                buff = cipher.doFinal(datas, offset, maxBlock);
            } else {
                buff = cipher.doFinal(datas, offset, datas.length - offset);
            }
            out.write(buff, 0, buff.length);
            i++;
            // Multiplying the chunk count by maxBlock gives the same offset as adding chunk
            // lengths, because every chunk except the last is exactly maxBlock long.
            offset = i * maxBlock;
        }
        byte[] resultDatas = out.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the exception is ignored.
        try {
            out.close();
        } catch (IOException e) {
            // ignore.
        }
        return resultDatas;
    }
}
