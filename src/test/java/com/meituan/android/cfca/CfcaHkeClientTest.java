/*
 * Checks that CfcaHkeClient turns PIN states 3 and 4 from HKEApi's authentication callback into
 * HKEException errors, so the flatMap never reaches downloadCertificates. Each state gets a stub
 * HKEApi that answers inside the call with an AuthenticateInfo of that state. subscribe records
 * either "downloaded" or the error's class name and message.
 */
package com.meituan.android.cfca;

import static org.junit.Assert.assertEquals;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEApi;
import cn.com.cfca.sdk.hke.data.AuthenticateInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The certificate error path (its flow runs in CFCAJSHandlerTest): a locked PIN ends the
 * authentication in an error, so no certificate is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CfcaHkeClientTest {

    @Test
    public void lockedPinStatesEndInAnError() {
        List<String> seen = new ArrayList<>();
        // State 3 gives "Pin is locked!" and state 4 gives "Pin is locked forever", in this order.
        for (int pinState : new int[]{3, 4}) {
            HKEApi api = new HKEApi() {
                @Override
                public void authenticateWithServerSignature(String serverSignature, Callback<AuthenticateInfo> callback) {
                    callback.onResult(new AuthenticateInfo(pinState));
                }
            };
            CfcaHkeClient client = new CfcaHkeClient(api);
            client.authenticate("server-signature")
                    .flatMap(info -> client.downloadCertificates("CERT-1"))
                    .subscribe(certificates -> seen.add("downloaded"),
                            error -> seen.add(error.getClass().getSimpleName() + " " + error.getMessage()));
        }
        // The errors are already recorded when the loop ends, in loop order, and neither state
        // reaches "downloaded".
        assertEquals("[HKEException -1: Pin is locked!, HKEException -1: Pin is locked forever]", seen.toString());
    }
}
