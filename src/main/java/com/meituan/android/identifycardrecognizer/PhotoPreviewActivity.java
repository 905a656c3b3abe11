package com.meituan.android.identifycardrecognizer;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.identifycardrecognizer.adapter.PhotoPagerAdapter;
import com.meituan.android.identifycardrecognizer.widgets.MyViewPager;

import java.util.ArrayList;

/**
 * Shows the given photos ("photos", paths) full size in a pager, from "position" on; the back
 * button, like the back key, closes it.
 */
public class PhotoPreviewActivity extends FragmentActivity {
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identifycard_recognizer_activity_photo_preview);
        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        MyViewPager pager = findViewById(R.id.photo_preview_pager);
        pager.setAdapter(new PhotoPagerAdapter(this, photos == null ? new ArrayList<>() : photos));
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        findViewById(R.id.photo_preview_back).setOnClickListener(new PhotoPreviewBackListener(this));
    }
}
