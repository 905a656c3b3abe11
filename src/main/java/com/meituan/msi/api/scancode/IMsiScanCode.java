package com.meituan.msi.api.scancode;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * Scans a code with the app's scan page (IScanCode is the default).
 */
public interface IMsiScanCode extends IMsiApi {
    @MsiApiMethod(name = "scanCode", request = ScanCodeApiParam.class, response = ScanCodeApiResponse.class, isExtendable = true)
    void mtScan(ScanCodeApiParam params, IMsiContext context);
}
