/*
 * Shows one hybrid page in an activity. A compat delegate is built from the query of the intent's
 * data uri, and each lifecycle step is forwarded to it. onCreate must run first: it creates the
 * delegate, builds its view and sets it as content, then reports the created view and activity to
 * the delegate in that order. On pause, stop and destroy the delegate hears the step before the
 * activity handles it; on the way up it hears it after.
 */
package com.meituan.android.neohybrid.framework.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.neohybrid.framework.compat.NeoCompatDelegate;
import com.meituan.android.neohybrid.protocol.utils.MapUtils;

/**
 * An activity that shows one hybrid page. Its arguments are the query of the intent's data uri
 * (url, neo_scene, plugin_config and so on, as NeoBrowserBuilder writes them); every lifecycle
 * step is passed to the page's compat delegate.
 */
public class NeoBaseActivity extends AppCompatActivity {

    private NeoCompatDelegate neoCompat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or no data uri the delegate gets an empty Bundle, so it always has
        // arguments.
        Bundle arguments = intent != null && intent.getData() != null
                ? MapUtils.fromUri(intent.getData()) : new Bundle();
        neoCompat = NeoCompatDelegate.create(this, arguments);
        neoCompat.onCreate(savedInstanceState);
        // No parent is passed, because setContentView attaches the view on the next line.
        View view = neoCompat.createView(getLayoutInflater(), null);
        setContentView(view);
        neoCompat.onViewCreated(view);
        neoCompat.onActivityCreated(savedInstanceState);
    }

    /**
     * Null until onCreate has run.
     */
    public NeoCompatDelegate getNeoCompat() {
        return neoCompat;
    }

    @Override
    protected void onStart() {
        super.onStart();
        neoCompat.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        neoCompat.onResume();
    }

    @Override
    protected void onPause() {
        neoCompat.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        neoCompat.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        neoCompat.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        neoCompat.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        neoCompat.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        neoCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the page did not take the key.
        if (!neoCompat.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
