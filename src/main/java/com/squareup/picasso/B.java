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
 * into methods (E for an ImageView, J for a SimpleDrawableTarget, K for a BitmapTarget) runs it.
 */
public class B {

  /** The request that each target waits for; a newer request for the same target wins. */
  private static final Map<Object, B> a = new WeakHashMap<>();

  final p b;
  final Uri c;
  final int d;
  private Context e;
  private p.Priority f = p.Priority.NORMAL;
  private boolean g;
  private DiskCacheStrategy h = DiskCacheStrategy.ALL;
  private ErrorCallback i;
  private Animation j;
  private boolean k;
  private RequestListener l;
  private final List<Transformation> m = new ArrayList<>();
  private int n;
  private int o;
  private boolean pNoPlaceholder;
  private int q;
  private int r;
  private boolean s;
  private boolean u;
  private boolean w;

  B(p loader, Uri uri, int resId) {
    this.b = loader;
    this.c = uri;
    this.d = resId;
  }

  /** Ties the request to a context: nothing is delivered once that Activity is finishing. */
  public B p(Context context) {
    this.e = context;
    return this;
  }

  public B T(p.Priority priority) {
    this.f = priority;
    return this;
  }

  /** True keeps the source out of the disk cache. */
  public B d0(boolean skipDiskCache) {
    this.g = skipDiskCache;
    return this;
  }

  /** Disk cache strategy; NONE keeps the source out of the disk cache. */
  public B s(DiskCacheStrategy strategy) {
    this.h = strategy;
    return this;
  }

  /** Receives the message and cause of a failed load. */
  public B a0(ErrorCallback errorCallback) {
    this.i = errorCallback;
    return this;
  }

  /** The animation an ImageView runs when its image arrives; null runs none. */
  public B g(Animation animation) {
    this.j = animation;
    return this;
  }

  /** Sets the image without animation. */
  public B t() {
    this.k = true;
    return this;
  }

  /** Still image only: no animation runs when the image is set. */
  public B A() {
    return t();
  }

  public B M(RequestListener listener) {
    this.l = listener;
    return this;
  }

  public B e0(Transformation transformation) {
    m.add(transformation);
    return this;
  }

  /** Placeholder resource shown while loading. */
  public B Q(int placeholderResId) {
    this.n = placeholderResId;
    return this;
  }

  /** Shows no placeholder while loading. */
  public B n() {
    this.pNoPlaceholder = true;
    return this;
  }

  /** Error resource shown when the load fails. */
  public B w(int errorResId) {
    this.o = errorResId;
    return this;
  }

  /** Resizes the image to width x height. */
  public B V(int width, int height) {
    this.q = width;
    this.r = height;
    return this;
  }

  public B P(int width, int height) {
    return V(width, height);
  }

  /** Scales to fill the resize bounds and crops the rest. */
  public B m() {
    this.s = true;
    return this;
  }

  /** Scales to fit inside the resize bounds, keeping the aspect ratio. */
  public B h() {
    this.u = true;
    return this;
  }

  /** Neither reads nor writes the memory cache. */
  public B Y() {
    this.w = true;
    return this;
  }

  /** Fetches the image at width x height into the caches without a target. */
  public void S(int width, int height) {
    V(width, height);
    a(new Object(), null);
  }

  /** Loads into an ImageView. */
  public void E(final ImageView view) {
    a(view, new Sink() {
      @Override
      void start(Drawable placeholder) {
        view.setImageDrawable(placeholder);
      }

      @Override
      void ok(Bitmap bitmap, p.LoadedFrom from) {
        view.setImageDrawable(new PicassoBitmapDrawable(bitmap));
        if (j != null && !k && from != p.LoadedFrom.MEMORY) {
          view.startAnimation(j);
        }
      }

      @Override
      void fail(Exception e, Drawable error) {
        if (error != null) {
          view.setImageDrawable(error);
        }
      }
    });
  }

  /** Loads into a drawable target, at the size it asks for. */
  public void J(final SimpleDrawableTarget target) {
    if (q <= 0 && r <= 0) {
      target.getSize(new SizeReadyCallback() {
        @Override
        public void onSizeReady(int width, int height) {
          if (width > 0 && height > 0) {
            V(width, height);
          }
        }
      });
    }
    a(target, new Sink() {
      @Override
      void start(Drawable placeholder) {
        target.onLoadStarted(placeholder);
      }

      @Override
      void ok(Bitmap bitmap, p.LoadedFrom from) {
        target.onResourceReady(new PicassoBitmapDrawable(bitmap), from);
      }

      @Override
      void fail(Exception e, Drawable error) {
        target.onLoadFailed(e, error);
      }
    });
  }

  /** Loads into a bitmap target. */
  public void K(final BitmapTarget target) {
    a(target, new Sink() {
      @Override
      void start(Drawable placeholder) {
        target.onPrepareLoad(placeholder);
      }

      @Override
      void ok(Bitmap bitmap, p.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, from);
      }

      @Override
      void fail(Exception e, Drawable error) {
        target.onBitmapFailed(error);
      }
    });
  }

  abstract static class Sink {
    abstract void start(Drawable placeholder);

    abstract void ok(Bitmap bitmap, p.LoadedFrom from);

    abstract void fail(Exception e, Drawable error);
  }

  private String key() {
    StringBuilder sb = new StringBuilder(c != null ? c.toString() : "res:" + d);
    sb.append('|').append(q).append('x').append(r).append(s ? "c" : "").append(u ? "i" : "");
    for (Transformation t : m) {
      sb.append('|').append(t.key());
    }
    return sb.toString();
  }

  private Drawable drawable(int resId) {
    return resId == 0 ? null : b.b.getResources().getDrawable(resId, null);
  }

  final void a(final Object target, final Sink sink) {
    synchronized (a) {
      a.put(target, this);
    }
    if (c == null && d == 0) {
      deliverFailure(target, sink, new IllegalArgumentException("no image source"));
      return;
    }
    final String key = key();
    Bitmap cached = w ? null : b.e.get(key);
    if (cached != null) {
      deliver(target, sink, cached, p.LoadedFrom.MEMORY);
      return;
    }
    if (sink != null) {
      sink.start(pNoPlaceholder ? null : drawable(n));
    }
    b.d.execute(new Runnable() {
      @Override
      public void run() {
        try {
          p.LoadedFrom[] from = {p.LoadedFrom.DISK};
          Bitmap bitmap;
          if (c == null) {
            bitmap = BitmapFactory.decodeResource(b.b.getResources(), d);
          } else {
            boolean useDisk = !g && h != DiskCacheStrategy.NONE;
            byte[] bytes = b.a(c, useDisk, from);
            bitmap = decode(bytes);
          }
          if (bitmap == null) {
            throw new IllegalStateException("cannot decode " + (c != null ? c : d));
          }
          bitmap = shape(bitmap);
          for (Transformation t : m) {
            bitmap = t.transform(bitmap);
          }
          if (!w) {
            b.e.put(key, bitmap);
          }
          final Bitmap result = bitmap;
          final p.LoadedFrom source = from[0];
          b.c.post(new Runnable() {
            @Override
            public void run() {
              deliver(target, sink, result, source);
            }
          });
        } catch (final Exception ex) {
          b.c.post(new Runnable() {
            @Override
            public void run() {
              deliverFailure(target, sink, ex);
            }
          });
        }
      }
    });
  }

  private boolean current(Object target) {
    synchronized (a) {
      if (a.get(target) != this) {
        return false;
      }
      a.remove(target);
    }
    return !(e instanceof Activity && (((Activity) e).isFinishing() || ((Activity) e).isDestroyed()));
  }

  private void deliver(Object target, Sink sink, Bitmap bitmap, p.LoadedFrom from) {
    if (!current(target)) {
      return;
    }
    if (l != null && l.onResourceReady(new PicassoBitmapDrawable(bitmap), c, true, from == p.LoadedFrom.MEMORY)) {
      return;
    }
    if (sink != null) {
      sink.ok(bitmap, from);
    }
  }

  private void deliverFailure(Object target, Sink sink, Exception ex) {
    if (!current(target)) {
      return;
    }
    if (i != null) {
      i.onError(String.valueOf(ex.getMessage()), ex);
    }
    if (l != null && l.onException(ex, c, true)) {
      return;
    }
    if (sink != null) {
      sink.fail(ex, drawable(o));
    }
  }

  private Bitmap decode(byte[] bytes) {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    if (q > 0 && r > 0) {
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
      int sample = 1;
      while (opts.outWidth / (sample * 2) >= q && opts.outHeight / (sample * 2) >= r) {
        sample *= 2;
      }
      opts = new BitmapFactory.Options();
      opts.inSampleSize = sample;
    }
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
  }

  /** Applies the resize: center crop, center inside, or an exact scale. */
  private Bitmap shape(Bitmap src) {
    if (q <= 0 || r <= 0 || (src.getWidth() == q && src.getHeight() == r)) {
      return src;
    }
    float sx = (float) q / src.getWidth();
    float sy = (float) r / src.getHeight();
    if (s) {
      float scale = Math.max(sx, sy);
      Bitmap out = Bitmap.createBitmap(q, r, src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888);
      Matrix matrix = new Matrix();
      matrix.setScale(scale, scale);
      matrix.postTranslate((q - src.getWidth() * scale) / 2f, (r - src.getHeight() * scale) / 2f);
      new Canvas(out).drawBitmap(src, matrix, null);
      return out;
    }
    if (u) {
      float scale = Math.min(sx, sy);
      return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
          Math.max(1, Math.round(src.getHeight() * scale)), true);
    }
    return Bitmap.createScaledBitmap(src, q, r, true);
  }
}
