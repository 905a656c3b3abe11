/*
 * Debug screen that starts the shared automator client when it is launched with a URI carrying an
 * automatorServer query parameter. It passes that URL and the application context.
 */
package com.meituan.android.testability.automator.debug;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.testability.automator.ResourceIds;
import com.meituan.android.testability.automator.manager.AutomatorClient;

public class TestActivity extends AppCompatActivity {
    private String serverUrl;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.activity_test);

        Uri data = getIntent().getData();
        if (data != null) {
            this.serverUrl = data.getQueryParameter("automatorServer");
        }
        String str = this.serverUrl;
        // A missing URI, a missing parameter or an empty value all leave the client unstarted.
        if (str != null && !str.isEmpty()) {
            AutomatorClient.getInstance().start(this.serverUrl, getApplicationContext());
        }
    }
}
