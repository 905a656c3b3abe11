/*
 * Builds one image load through chained setters, and an into method or preload then submits it.
 * submit records the request as the latest for its target and serves a memory-cache hit at once.
 * On a miss it shows the placeholder, then reads, samples, resizes and transforms the image on
 * loader.executor, caches it and posts delivery to loader.mainHandler. Each result passes through
 * current, which drops it if a newer request has claimed the target or the Activity is finishing.
 * The listener may consume a result before the Sink sees it.
 */
package com.squareup.picasso;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One image request: its source, size, transformations, cache use and callbacks, then one of the
 * into methods (for an ImageView, a SimpleDrawableTarget, a BitmapTarget or a Target) runs it.
 */
public class RequestCreator {

  /** The request that each target waits for; a newer request for the same target wins. */
  private static final Map<Object, RequestCreator> requestsByTarget = new WeakHashMap<>();

  final Picasso loader;
  final Uri uri;
  /**
   * Used only when uri is null; a null uri with resourceId 0 fails at once with "no image source".
   */
  final int resourceId;
  private Context context;
  private Picasso.Priority priority = Picasso.Priority.NORMAL;
  private boolean skipDiskCache;
  private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
  private ErrorCallback errorCallback;
  private Animation animation;
  private boolean dontAnimate;
  private RequestListener listener;
  /**
   * Applied in the order added, after the resize, and each one's key is appended to the cache key.
   */
  private final List<Transformation> transformations = new ArrayList<>();
  private int placeholderResId;
  private int errorResId;
  private boolean noPlaceholder;
  /**
   * A value of 0 or less in either dimension turns off both sampling in decode and resizing in
   * shape, but the value still goes into the cache key.
   */
  private int targetWidth;
  private int targetHeight;
  private boolean centerCrop;
  private boolean centerInside;
  private boolean skipMemoryCache;

  RequestCreator(Picasso loader, Uri uri, int resId) {
    this.loader = loader;
    this.uri = uri;
    this.resourceId = resId;
  }

  /** Ties the request to a context: nothing is delivered once that Activity is finishing. */
  public RequestCreator context(Context context) {
    // Only an Activity is checked, in current; other contexts never block delivery.
    this.context = context;
    return this;
  }

  public RequestCreator priority(Picasso.Priority priority) {
    this.priority = priority;
    return this;
  }

  /** True keeps the source out of the disk cache. */
  public RequestCreator skipDiskCache(boolean skipDiskCache) {
    // Either this flag or DiskCacheStrategy.NONE turns off disk use for the read.
    this.skipDiskCache = skipDiskCache;
    return this;
  }

  /** Disk cache strategy; NONE keeps the source out of the disk cache. */
  public RequestCreator diskCacheStrategy(DiskCacheStrategy strategy) {
    this.diskCacheStrategy = strategy;
    return this;
  }

  /** Receives the message and cause of a failed load. */
  public RequestCreator errorCallback(ErrorCallback errorCallback) {
    this.errorCallback = errorCallback;
    return this;
  }

  /** The animation an ImageView runs when its image arrives; null runs none. */
  public RequestCreator animate(Animation animation) {
    // Runs only in into(ImageView), and never for a memory-cache hit or after dontAnimate.
    this.animation = animation;
    return this;
  }

  /** Sets the image without animation. */
  public RequestCreator dontAnimate() {
    this.dontAnimate = true;
    return this;
  }

  /** Still image only: no animation runs when the image is set. */
  public RequestCreator asBitmap() {
    // Same effect as dontAnimate: the bitmap is still delivered the same way.
    return dontAnimate();
  }

  public RequestCreator listener(RequestListener listener) {
    this.listener = listener;
    return this;
  }

  public RequestCreator transform(Transformation transformation) {
    // Calling this twice with the same transformation applies it twice.
    transformations.add(transformation);
    return this;
  }

  /** Placeholder resource shown while loading. */
  public RequestCreator placeholder(int placeholderResId) {
    // A value of 0 shows no placeholder, because drawable returns null for 0.
    this.placeholderResId = placeholderResId;
    return this;
  }

  /** Shows no placeholder while loading. */
  public RequestCreator noPlaceholder() {
    this.noPlaceholder = true;
    return this;
  }

  /** Error resource shown when the load fails. */
  public RequestCreator error(int errorResId) {
    this.errorResId = errorResId;
    return this;
  }

  /** Resizes the image to width x height. */
  public RequestCreator resize(int width, int height) {
    this.targetWidth = width;
    this.targetHeight = height;
    return this;
  }

  /**
   * Same as resize.
   */
  public RequestCreator override(int width, int height) {
    return resize(width, height);
  }

  /** Scales to fill the resize bounds and crops the rest. */
  public RequestCreator centerCrop() {
    this.centerCrop = true;
    return this;
  }

  /** Scales to fit inside the resize bounds, keeping the aspect ratio. */
  public RequestCreator centerInside() {
    this.centerInside = true;
    return this;
  }

  /** Neither reads nor writes the memory cache. */
  public RequestCreator skipMemoryCache() {
    this.skipMemoryCache = true;
    return this;
  }

  /** Fetches the image at width x height into the caches without a target. */
  public void preload(int width, int height) {
    resize(width, height);
    // A new Object is used as the target on every call, so a preload is never superseded. With a
    // null sink, no placeholder or image is shown, but the listener and errorCallback still run.
    submit(new Object(), null);
  }

  /** Loads into an ImageView. */
  public void into(final ImageView view) {
    submit(view, new Sink() {
      @Override
      void start(Drawable placeholder) {
        view.setImageDrawable(placeholder);
      }

      @Override
      void ok(Bitmap bitmap, Picasso.LoadedFrom from) {
        view.setImageDrawable(new PicassoBitmapDrawable(bitmap));
        // Images from disk or the network animate in; a memory-cache hit appears without
        // animation.
        if (animation != null && !dontAnimate && from != Picasso.LoadedFrom.MEMORY) {
          view.startAnimation(animation);
        }
      }

      @Override
      void fail(Exception e, Drawable error) {
        // With no error resource set, the view keeps whatever it showed before, often the
        // placeholder.
        if (error != null) {
          view.setImageDrawable(error);
        }
      }
    });
  }

  /** Loads into a drawable target, at the size it asks for. */
  public void into(final SimpleDrawableTarget target) {
    // The target is asked for its size only when neither dimension is set, and a reported size
    // with any non-positive side is ignored.
    if (targetWidth <= 0 && targetHeight <= 0) {
      target.getSize(new SizeReadyCallback() {
        @Override
        public void onSizeReady(int width, int height) {
          if (width > 0 && height > 0) {
            resize(width, height);
          }
        }
      });
    }
    submit(target, new Sink() {
      @Override
      void start(Drawable placeholder) {
        target.onLoadStarted(placeholder);
      }

      @Override
      void ok(Bitmap bitmap, Picasso.LoadedFrom from) {
        target.onResourceReady(new PicassoBitmapDrawable(bitmap), from);
      }

      @Override
      void fail(Exception e, Drawable error) {
        target.onLoadFailed(e, error);
      }
    });
  }

  /** Loads into a bitmap target. */
  public void into(final BitmapTarget target) {
    submit(target, new Sink() {
      @Override
      void start(Drawable placeholder) {
        target.onPrepareLoad(placeholder);
      }

      @Override
      void ok(Bitmap bitmap, Picasso.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, from);
      }

      @Override
      void fail(Exception e, Drawable error) {
        target.onBitmapFailed(error);
      }
    });
  }

  public void into(final Target target) {
    // The Target is adapted into a new BitmapTarget, and that adapter is the key in
    // requestsByTarget. So two into(Target) calls on the same Target do not supersede each other.
    into(new BitmapTarget() {
      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, from);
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

  /**
   * start runs on the calling thread, and only on a memory-cache miss. ok and fail run through
   * deliver or deliverFailure.
   */
  abstract static class Sink {
    abstract void start(Drawable placeholder);

    abstract void ok(Bitmap bitmap, Picasso.LoadedFrom from);

    abstract void fail(Exception e, Drawable error);
  }

  private String key() {
    // Example: resourceId 7, resize 100x50, centerCrop and one transformation keyed "blur" give
    // "res:7|100x50c|blur"; with no resize the key is "res:7|0x0".
    StringBuilder sb = new StringBuilder(uri != null ? uri.toString() : "res:" + resourceId);
    sb.append('|').append(targetWidth).append('x').append(targetHeight)
        .append(centerCrop ? "c" : "").append(centerInside ? "i" : "");
    for (Transformation t : transformations) {
      sb.append('|').append(t.key());
    }
    return sb.toString();
  }

  private Drawable drawable(int resId) {
    // Resource id 0 means "none" and gives null instead of a lookup.
    return resId == 0 ? null : loader.context.getResources().getDrawable(resId, null);
  }

  final void submit(final Object target, final Sink sink) {
    synchronized (requestsByTarget) {
      // The request is registered before any early return, so even an immediate failure or cache
      // hit passes current. A later submit for the same target replaces this entry, and a
      // WeakHashMap key disappears once the target is garbage-collected.
      requestsByTarget.put(target, this);
    }
    if (uri == null && resourceId == 0) {
      // The failure is delivered synchronously on the calling thread.
      deliverFailure(target, sink, new IllegalArgumentException("no image source"));
      return;
    }
    final String key = key();
    Bitmap cached = skipMemoryCache ? null : loader.memoryCache.get(key);
    if (cached != null) {
      // Delivered synchronously, with source MEMORY and no placeholder step.
      deliver(target, sink, cached, Picasso.LoadedFrom.MEMORY);
      return;
    }
    if (sink != null) {
      sink.start(noPlaceholder ? null : drawable(placeholderResId));
    }
    loader.executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // A one-element array lets readSource report where the bytes came from; it starts as
          // DISK, and a resource decode leaves it that way.
          Picasso.LoadedFrom[] from = {Picasso.LoadedFrom.DISK};
          Bitmap bitmap;
          if (uri == null) {
            bitmap = BitmapFactory.decodeResource(loader.context.getResources(), resourceId);
          } else {
            boolean useDisk = !skipDiskCache && diskCacheStrategy != DiskCacheStrategy.NONE;
            byte[] bytes = loader.readSource(uri, useDisk, from);
            bitmap = decode(bytes);
          }
          // BitmapFactory returns null for bytes it cannot decode, so that case becomes a failure
          // instead of a null result.
          if (bitmap == null) {
            throw new IllegalStateException("cannot decode " + (uri != null ? uri : resourceId));
          }
          // The resize comes first, so transformations see the resized bitmap, and the memory
          // cache stores the bitmap after both steps.
          bitmap = shape(bitmap);
          for (Transformation t : transformations) {
            bitmap = t.transform(bitmap);
          }
          if (!skipMemoryCache) {
            loader.memoryCache.put(key, bitmap);
          }
          final Bitmap result = bitmap;
          final Picasso.LoadedFrom source = from[0];
          // Results are delivered on the main handler, never on the executor thread.
          loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
              deliver(target, sink, result, source);
            }
          });
        } catch (final Exception ex) {
          // Only Exceptions are caught and reported. An Error thrown during the load skips
          // delivery entirely.
          loader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
              deliverFailure(target, sink, ex);
            }
          });
        }
      }
    });
  }

  /**
   * Returns true only for the newest request on this target, and removes its entry, so a second
   * delivery for the same target returns false. A finishing or destroyed Activity also returns
   * false, and in that case the entry has already been removed.
   */
  private boolean current(Object target) {
    synchronized (requestsByTarget) {
      if (requestsByTarget.get(target) != this) {
        return false;
      }
      requestsByTarget.remove(target);
    }
    return !(context instanceof Activity
        && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
  }

  /**
   * If the listener returns true, it has consumed the result and the sink is not called;
   * isFirstResource is always true.
   */
  private void deliver(Object target, Sink sink, Bitmap bitmap, Picasso.LoadedFrom from) {
    if (!current(target)) {
      return;
    }
    if (listener != null && listener.onResourceReady(
        new PicassoBitmapDrawable(bitmap), uri, true, from == Picasso.LoadedFrom.MEMORY)) {
      return;
    }
    if (sink != null) {
      sink.ok(bitmap, from);
    }
  }

  /**
   * errorCallback runs whenever the request is current, even if the listener then consumes the
   * failure. A null message is passed as the string "null".
   */
  private void deliverFailure(Object target, Sink sink, Exception ex) {
    if (!current(target)) {
      return;
    }
    if (errorCallback != null) {
      errorCallback.onError(String.valueOf(ex.getMessage()), ex);
    }
    if (listener != null && listener.onException(ex, uri, true)) {
      return;
    }
    if (sink != null) {
      sink.fail(ex, drawable(errorResId));
    }
  }

  /**
   * Example: a 1000x800 source with target 200x150 doubles the sample from 1 to 2 to 4. At 8 the
   * width, 125, falls below 200, so it decodes at 250x200, and shape then scales it to the exact
   * size. A sample is never chosen that would take either side below the target.
   */
  private Bitmap decode(byte[] bytes) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    if (targetWidth > 0 && targetHeight > 0) {
      // The first pass reads only the dimensions into outWidth and outHeight, without allocating
      // pixels.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
      int sample = 1;
      while (opts.outWidth / (sample * 2) >= targetWidth
          && opts.outHeight / (sample * 2) >= targetHeight) {
        sample *= 2;
      }
      // Fresh options clear inJustDecodeBounds, so the second pass decodes the pixels.
      opts = new BitmapFactory.Options();
      opts.inSampleSize = sample;
    }
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
  }

  /** Applies the resize: center crop, center inside, or an exact scale. */
  private Bitmap shape(Bitmap src) {
    // A non-positive dimension, or a bitmap already at the exact size, returns the same instance
    // with no copy.
    if (targetWidth <= 0 || targetHeight <= 0
        || (src.getWidth() == targetWidth && src.getHeight() == targetHeight)) {
      return src;
    }
    float sx = (float) targetWidth / src.getWidth();
    float sy = (float) targetHeight / src.getHeight();
    if (centerCrop) {
      // Example: 250x200 into 100x100 gives sx 0.4 and sy 0.5, so the scale is 0.5. The image
      // becomes 125x100, shifted by -12.5 in x to crop evenly on both sides.
      float scale = Math.max(sx, sy);
      Bitmap out = Bitmap.createBitmap(targetWidth, targetHeight,
          src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888);
      Matrix matrix = new Matrix();
      matrix.setScale(scale, scale);
      matrix.postTranslate((targetWidth - src.getWidth() * scale) / 2f,
          (targetHeight - src.getHeight() * scale) / 2f);
      new Canvas(out).drawBitmap(src, matrix, null);
      return out;
    }
    if (centerInside) {
      // The same 250x200 source at scale 0.4 gives 100x80, smaller than the target on one side.
      // Math.max(1, ...) keeps each side at least 1 pixel.
      float scale = Math.min(sx, sy);
      return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
          Math.max(1, Math.round(src.getHeight() * scale)), true);
    }
    // With neither mode set, the image is stretched to the exact size, and its aspect ratio may
    // change.
    return Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);
  }
}
