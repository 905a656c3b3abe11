/*
 * Activity that rewrites its launch intent so the base container opens the debug loading
 * component.
 */
package com.meituan.android.mrn.debug;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.mrn.container.MRNBaseActivity;

public class MRNDevLoadActivity extends MRNBaseActivity {

    private void transformUr() {
        Uri uri = getIntent().getData();
        // Leaves the intent alone only when all three routing parameters are already present.
        if (uri != null && uri.getQueryParameter("mrn_biz") != null && uri.getQueryParameter(
                "mrn_entry")
                != null
                && uri.getQueryParameter("mrn_component") != null) {
            //如果原始url里面已经包含了这些参数，则不进行转换
            return;
        }
        // With no intent data, the three parameters are appended to a default internal URI.
        if (uri == null) {
            uri = Uri.parse("mrn_internal://mrn/mrn");
        }
        //追加加载调试页面所需的参数
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("mrn_biz", "mrn");
        builder.appendQueryParameter("mrn_entry", "mrn-debug");
        builder.appendQueryParameter("mrn_component", "mrndebug_load");

        getIntent().setData(builder.build());
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The rewrite runs before super.onCreate, so the intent data is already updated when the
        // base activity's onCreate runs.
        transformUr();
        super.onCreate(savedInstanceState);
    }
}
