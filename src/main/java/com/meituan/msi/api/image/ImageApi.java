package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.image.watermark.AddWatermarkTask;
import com.meituan.msi.bean.MsiContext;

/**
 * The image APIs. This build has the watermark one (addWaterMark); the others of the metadata
 * (choose, preview, compress, rotate, save, image info, exif) are not part of it.
 */
public class ImageApi implements IMsiApi {

    /**
     * Draws the watermark rows (and a tiled text) over the image and answers with the new file.
     */
    @MsiApiMethod(name = "addWaterMark", request = WaterMaskParam.class, response = WaterMaskResponse.class)
    public void addWaterMark(WaterMaskParam param, MsiContext msiContext) {
        new AddWatermarkTask().addWaterMask(msiContext, param);
    }
}
