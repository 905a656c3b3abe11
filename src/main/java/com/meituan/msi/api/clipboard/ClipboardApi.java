/*
 * Sets and reads clipboard text through the privacy guard's clipboard manager. Each call creates a
 * new manager with the scene token taken from the call's _mt, or an empty token when there is
 * none. When the guard gives no manager, the helper fails the call itself with errno 20001 and the
 * API method does nothing more. Setting turns null text into an empty string, and reading answers
 * with an empty string when the clipboard holds no text.
 */
package com.meituan.msi.api.clipboard;

import com.meituan.android.privacy.interfaces.MtClipboardManager;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.common.MtPrivacyParam;
import com.meituan.msi.bean.MsiContext;

/**
 * Copies text to and reads text from the system clipboard, through the privacy guard's clipboard
 * manager; the caller's scene token names it to the guard.
 */
public class ClipboardApi implements IMsiApi {
    /**
     * Errno of the general error sent when the guard gives no clipboard manager.
     */
    static final int ERROR_NO_CLIPBOARD = 20001;

    private static MtClipboardManager manager(MtPrivacyParam privacy, MsiContext context) {
        MtClipboardManager manager = Privacy.createClipboardManager(ApiPortalGlobalEnv.getContext(),
                privacy == null ? "" : privacy.sceneToken);
        if (manager == null) {
            // The call has already been answered here, so callers must not answer again when this
            // returns null.
            context.onError(500, "clipboard is not available", MSIError.getGeneralError(ERROR_NO_CLIPBOARD));
        }
        return manager;
    }

    @MsiApiMethod(name = "setClipboardData", request = ClipboardData.class)
    public void setClipboardData(ClipboardData param, MsiContext context) {
        MtClipboardManager manager = manager(param._mt, context);
        if (manager != null) {
            // Null data is written as an empty string, which clears the clipboard text.
            manager.setText(param.data == null ? "" : param.data);
            context.onSuccess(null);
        }
    }

    @MsiApiMethod(name = "getClipboardData", request = ClipboardParam.class, response = ClipboardData.class)
    public void getClipboardData(ClipboardParam param, MsiContext context) {
        // A null param is allowed and gives an empty scene token.
        MtClipboardManager manager = manager(param == null ? null : param._mt, context);
        if (manager != null) {
            CharSequence text = manager.getText();
            ClipboardData data = new ClipboardData();
            // No text on the clipboard is answered as an empty string, never null.
            data.data = text == null ? "" : text.toString();
            context.onSuccess(data);
        }
    }
}
