/*
 * Supplies a ViewPager with one zoomable PhotoView per image path, decoding each file at a reduced
 * size that fits the pager. instantiateItem builds each page on demand, adds it to the container
 * and returns the view itself as the key. isViewFromObject matches that key by identity, and
 * destroyItem removes it. A tap on any page goes to the single PhotoTapListener, which is read at
 * tap time.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.xdphotoview.PhotoView;

import java.util.List;

public final class PhotoPagerAdapter extends PagerAdapter {

    private List<String> paths;
    private Context context;
    private PhotoTapListener listener;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        String path = paths.get(position);
        PhotoView photoView = new PhotoView(context);
        // 获取图片的宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image dimensions and loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int viewWidth = container.getMeasuredWidth();
        int viewHeight = container.getMeasuredHeight();
        BitmapFactory.Options decode = new BitmapFactory.Options();
        // The sample size is the ceiling of the larger of the width and height ratios. A 4000x3000
        // file in a 1080x1920 pager gives ratios 3.70 and 1.56, so the size is 4 and the decode is
        // about 1000x750. Images that already fit decode at full size.
        if (width > viewWidth || height > viewHeight) {
            float scale = Math.max((float) width / viewWidth, (float) height / viewHeight);
            decode.inSampleSize = (int) Math.ceil(scale);
        }
        photoView.setImageBitmap(BitmapFactory.decodeFile(path, decode));
        container.addView(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return photoView;
    }

    public final void setOnPhotoTapListener(PhotoTapListener listener) {
        this.listener = listener;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return paths.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface PhotoTapListener {
        void onClick();
    }
}
