/*
 * Calls the share.base64FileConvert bridge method the way a web page would, through
 * BridgeManager.invoke with callback id "1", and collects the JSON replies. A PNG data URL
 * produces one success reply whose fileKey maps in DensityUtil.posterCache to a non-empty file.
 * Arguments without base64Url produce a failure with errorCode -1.
 */
package com.sankuai.android.share.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.dianping.titans.js.BridgeManager;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.android.share.common.util.DensityUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareSdkToLocalImageHandlerTest {

    private static List<JSONObject> run(String args) throws Exception {
        // The page's bridge call, as the web container hands it on.
        List<JSONObject> results = new ArrayList<>();
        // Each reply the bridge sends is added to the list through results::add.
        new BridgeManager(null, results::add).invoke("share.base64FileConvert", args, "1");
        return results;
    }

    /** The page's base64 image is saved to a file, and its file key answers the page. */
    @Test
    public void savesTheBase64ImageAndReturnsItsFileKey() throws Exception {
        // Binds the application to ContextSingleton before saving; the failure case below runs
        // without this.
        ContextSingleton.bindInstance(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4×4 red bitmap, compressed losslessly to PNG bytes.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 on one line after the data:image/png;base64, prefix.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

        List<JSONObject> results = run(new JSONObject().put("base64Url", dataUrl).toString());
        assertEquals(1, results.size());
        String key = results.get(0).getString("fileKey");
        assertEquals("success", results.get(0).getString("status"));
        // The returned key is looked up in the shared poster cache, which maps it to the saved
        // file's path.
        String path = DensityUtil.posterCache.get(key);
        assertNotNull(path);
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void missingBase64FailsWithMinusOne() throws Exception {
        // An empty object carries no base64Url.
        List<JSONObject> results = run("{}");
        assertEquals("fail", results.get(0).getString("status"));
        assertEquals(-1, results.get(0).getInt("errorCode"));
    }
}
