/*
 * Tints the cursor, selection handles and selection highlight of one EditText. From API 29 it uses
 * the public drawable getters and setters, and on API 28 it does nothing. Below that, it reads
 * drawable resource ids from private TextView fields by reflection, tints fresh copies of those
 * drawables, and writes them into the matching fields of the internal Editor object, whose class
 * getEditorClass finds. A missing field or denied access is caught and ignored, which leaves that
 * part of the view unchanged.
 */
package com.meituan.msi.api.component.input;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meituan.msi.util.MsiGrayscaleConfig;
import com.meituan.msi.util.SystemInfoUtils;

import java.lang.reflect.Field;

/**
 * 设置输入框焦点颜色
 */
class CursorColorHelper {

  private final EditText editText;

  CursorColorHelper(@NonNull EditText editText) {
    this.editText = editText;
  }

  /**
   * Walks up the editor's class chain to the class named android.widget.Editor, because private
   * fields are only visible through their declaring class. A null editor or a chain without a
   * match yields Object.class; its getDeclaredField then throws NoSuchFieldException, which the
   * callers catch.
   */
  private Class getEditorClass(final Object editor) {
    Class mClass = (editor == null) ? null : editor.getClass();

    while (mClass != null && !"android.widget.Editor".equals(mClass.getName())) {
      mClass = mClass.getSuperclass();
    }
    if (mClass == null) {
      mClass = Object.class;
    }

    return mClass;
  }

  /**
   * A null color leaves the cursor as it is.
   */
  protected void setCursorColor(@Nullable Integer color) {
    if (color == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Drawable cursor = editText.getTextCursorDrawable();
      if (cursor != null) {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the same drawable.
        cursor = cursor.mutate();
        cursor.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
        cursor.setTint(color);
        editText.setTextCursorDrawable(cursor);
      }
    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
      // API 28 不做处理
    } else {
      Field cursorDrawableRes;
      try {
        cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
        cursorDrawableRes.setAccessible(true);
        final int mCursorDrawableRes = cursorDrawableRes.getInt(editText);
        // A resource id of 0 means there is no cursor drawable resource, so nothing is replaced.
        if (mCursorDrawableRes != 0) {
          Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
          if (drawable == null) {
            return;
          }
          drawable = drawable.mutate();
          drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
          drawable.setTint(color);
          // The same tinted drawable fills both entries of the array stored in the Editor field.
          final Drawable[] cursorDrawable = new Drawable[] {drawable, drawable};

          Field mEditor = TextView.class.getDeclaredField("mEditor");
          mEditor.setAccessible(true);
          Object editor = mEditor.get(editText);
          Field cursorDrawableField =
              getEditorClass(editor).getDeclaredField("mCursorDrawable");
          cursorDrawableField.setAccessible(true);
          cursorDrawableField.set(editor, cursorDrawable);
        }
      } catch (NoSuchFieldException e) {
      } catch (IllegalAccessException e) {}
    }
  }

  /**
   * Parallel to DRAWABLE_HANDLE_FIELDS: the TextView resource field at index i supplies the
   * drawable for the Editor field at the same index.
   */
  private static final String[] DRAWABLE_HANDLE_RESOURCES = {
    "mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"
  };

  private static final String[] DRAWABLE_HANDLE_FIELDS = {
    "mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"
  };

  public void setSelectionHandleColor(@Nullable Integer color) {
    // Returns without changes on Xiaomi devices when the named gray-release switch is on.
    if (SystemInfoUtils.isXiaomi()
        && MsiGrayscaleConfig.shouldExecNewCode("1222400_85248369_setSelectionHandleColor")) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Drawable handle = editText.getTextSelectHandle().mutate();
      Drawable handleLeft = editText.getTextSelectHandleLeft().mutate();
      Drawable handleRight = editText.getTextSelectHandleRight().mutate();
      // Unlike setCursorColor, a null color here is not ignored: it removes any filter and tint,
      // restoring the handles' default look.
      if (color != null) {
        BlendModeColorFilter filter = new BlendModeColorFilter(color, BlendMode.SRC_IN);
        handle.setColorFilter(filter);
        handleLeft.setColorFilter(filter);
        handleRight.setColorFilter(filter);
        handle.setTint(color);
        handleLeft.setTint(color);
        handleRight.setTint(color);
      } else {
        handle.clearColorFilter();
        handleLeft.clearColorFilter();
        handleRight.clearColorFilter();
        handle.setTintList(null);
        handleLeft.setTintList(null);
        handleRight.setTintList(null);
      }
      editText.setTextSelectHandle(handle);
      editText.setTextSelectHandleLeft(handleLeft);
      editText.setTextSelectHandleRight(handleRight);
    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
      // API 28 不做处理
    } else {
      for (int i = 0; i < DRAWABLE_HANDLE_RESOURCES.length; i++) {
        Field mHandleRes;
        try {
          mHandleRes = TextView.class.getDeclaredField(DRAWABLE_HANDLE_RESOURCES[i]);
          mHandleRes.setAccessible(true);
          final int mTextSelectHandleRes = mHandleRes.getInt(editText);
          // This returns from the whole method, not just this iteration, so any later handles in
          // the arrays are left untouched.
          if (mTextSelectHandleRes == 0) {
            return;
          }
          Drawable drawable = ContextCompat.getDrawable(editText.getContext(), mTextSelectHandleRes);
          drawable = drawable.mutate();
          if (color != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
          } else {
            drawable.clearColorFilter();
          }

          Field mEditor = TextView.class.getDeclaredField("mEditor");
          mEditor.setAccessible(true);
          Object editor = mEditor.get(editText);
          Field cursorDrawableField =
              getEditorClass(editor).getDeclaredField(DRAWABLE_HANDLE_FIELDS[i]);
          cursorDrawableField.setAccessible(true);
          cursorDrawableField.set(editor, drawable);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {}
      }
    }
  }

  protected void setSelectionColor(@Nullable Integer color) {
    if (color == null) {
      return;
    }
    // The highlight color is the background drawn behind selected text.
    editText.setHighlightColor(color);
  }
}
