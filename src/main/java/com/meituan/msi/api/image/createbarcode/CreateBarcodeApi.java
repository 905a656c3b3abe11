/*
 * Handles the createBarcode call. It encodes param.codeString as a CODE_128 barcode or a QR code
 * at the requested width and height, writes the image as a JPEG into the container's temp
 * directory and returns that file's container path. Each run ends in one context callback: onError
 * for an unsupported type, a failed encode or a failed save, and onSuccess otherwise.
 */
package com.meituan.msi.api.image.createbarcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.meituan.android.base.util.QrCodeEncoder;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.util.file.FileUtil;

import java.io.File;
import java.util.UUID;

public class CreateBarcodeApi implements IMsiApi
{
    /**
     * These are the codeType values createBarcode accepts; any other value is rejected with a
     * general error before encoding starts.
     */
    public static final int CODE_TYPE_CODE128 = 128;
    public static final int CODE_TYPE_QR = 64;
    public static final int DEFAULT_WIDTH = 1024;;
    public static final int DEFAULT_HEIGHT = 1024;;
    /**
     * ARGB ints with alpha in the top byte, so both colors are fully opaque.
     */
    public static final int BLACK = 0xff000000;
    public static final int WHITE = 0xFFFFFFFF;


    //generateBitmapFailed
    public static final int ERROR_CODE_GENERATE_BARCODE_FAILED = 20004;
    //保存图片失败
    public static final int ERROR_CODE_SAVE_JPE_FAILED = 20006;
    private static final String hornKey  ="1244200_91646988_createBarcode";


    @MsiApiMethod(name = "createBarcode", request = CreateBarcodeParam.class, response = CreateBarcodeResponse.class)
    public void createBarcode(CreateBarcodeParam param,MsiContext context)
    {
        Bitmap ret = null;
        if(param.codeType == CODE_TYPE_CODE128){
            ret=QrCodeEncoder.encodeBitmap(param.codeString, BarcodeFormat.CODE_128, param.width, param.height, false);
        } else if(param.codeType == CODE_TYPE_QR){
            ret=QrCodeEncoder.encodeBitmap(param.codeString, BarcodeFormat.QR_CODE, param.width, param.height, false);
        } else {
            String msg = "不支持的编码类型";
            context.onError(msg,MSIError.getGeneralError(29999));
            return;
        }

        // A null bitmap from the encoder means encoding failed, so nothing is written to disk.
        if(ret == null){
            String msg = "生成条码失败";
            context.onError(msg,MSIError.getGeneralError(ERROR_CODE_GENERATE_BARCODE_FAILED));
            return;
        }

        //写出到文件临时路径
        ContainerFileProvider fileProvider = context.getFileProvider();
        // The random UUID gives each call its own file name, so repeated calls do not overwrite
        // each other's images.
        String tempUri = fileProvider.getTempFileName(UUID.randomUUID().toString() + ".jpg", 0);
        File dest = new File(fileProvider.getTmpDir(), tempUri);

        // Saved as a quality-80 JPEG. The bitmap is recycled right after, whether or not the save
        // worked, so it must not be used past this point.
        boolean isSuccess = FileUtil.saveBitmapToFile(ret, dest, Bitmap.CompressFormat.JPEG, 80);
        if (!ret.isRecycled()) {
            ret.recycle();
        }

        if (!isSuccess) {
            //写入本地失败
            String msg = "保存图片失败";
            context.onError(msg, MSIError.getGeneralError(ERROR_CODE_SAVE_JPE_FAILED));
        } else {
            CreateBarcodeResponse msiBarcodeImage = new CreateBarcodeResponse();
            // The response carries the container-visible path built from the same temp name, not
            // the absolute File path.
            msiBarcodeImage.tempFilePath = context.getFileProvider().getContainerTmpFile(tempUri);
            context.onSuccess(msiBarcodeImage);
        }

    }

}
