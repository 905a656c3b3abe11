package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * The request builder under its long names.
 */
public class RequestCreator extends B {

  RequestCreator(p loader, Uri uri, int resId) {
    super(loader, uri, resId);
  }

  @Override
  public RequestCreator V(int width, int height) {
    super.V(width, height);
    return this;
  }

  public RequestCreator transform(Transformation transformation) {
    e0(transformation);
    return this;
  }

  public void into(ImageView view) {
    E(view);
  }

  public void into(final Target target) {
    K(new BitmapTarget() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap, p.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.valueOf(from.name()));
      }

      @Override
      public void onBitmapFailed(Drawable errorDrawable) {
        target.onBitmapFailed(errorDrawable);
      }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {
        target.onPrepareLoad(placeHolderDrawable);
      }
    });
  }
}
