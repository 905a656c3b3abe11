/*
 * Snackbar-style toast attached to a dialog window's decor view, with optional sub text and an
 * icon. makeToast builds it and the setters only store subText and iconType. show then applies the
 * background colour, corner radius, text size, sub text and icon to the view before calling the
 * superclass show, so the setters take effect only if called before show.
 */
package com.meituan.android.paybase.utils;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.ColorRes;
import com.meituan.android.paybase.DimenRes;
import com.meituan.android.paybase.IdRes;
import com.meituan.android.paybase.LayoutRes;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.sankuai.meituan.android.ui.widget.CustomSnackbar;

public final class PayToast extends CustomSnackbar {

	private String subText;
	private int iconType;
	private String mainText;

	private PayToast(@NonNull View view, CharSequence charSequence, int type) {
		super(view, charSequence, type);
		// mainText keeps the text given at construction and serves as the base string when show
		// builds the highlighted sub text.
		mainText = charSequence.toString();
	}

	/**
	 * Returns null when the dialog has no window, the decor view is null or text is null, so
	 * callers must check the result before chaining.
	 */
	public static PayToast makeToast(@NonNull Dialog dialog, CharSequence text, int duration) {
		Window window;
		if ((window = dialog.getWindow()) != null && window.getDecorView() != null && text != null) {
			return new PayToast(window.getDecorView(), text, duration);
		} else {
			return null;
		}
	}

	public final PayToast setSubText(String subText) {
		this.subText = subText;
		return this;
	}

	public final PayToast setIconType(int iconType) {
		this.iconType = iconType;
		return this;
	}

	@Override
	public final void show() {
		View view = getView();
		if (view == null) {
			return;
		}

		setBackgroundColor(getView().getContext().getResources().getColor(ColorRes.paybase__toast_background_color));
		setCornerRadius(view.getContext().getResources().getDimensionPixelSize(DimenRes.paybase__toast_radius));

		// The text and icon steps run only when the snackbar view is a LinearLayout; otherwise
		// only the colour and radius are applied.
		if (view instanceof LinearLayout) {
			TextView mainView = (TextView) getView().findViewById(IdRes.snackbar_text);
			if (mainView != null) {
				// setTextSize with a plain number uses scaled pixel units.
				mainView.setTextSize(16);
			}
			// The sub text step writes to the same snackbar_text view. It replaces the text with
			// DialogUtils.buildHighlightedText built from mainText, subText and the black3 colour.
			TextView subTextView = (TextView) view.findViewById(IdRes.snackbar_text);
			if (subTextView != null && !TextUtils.isEmpty(this.subText)) {
				subTextView.setText(DialogUtils.buildHighlightedText(mainText, subText,
						view.getContext().getResources().getColor(ColorRes.paybase__black3)));
			}
			View iconView = null;
			// iconType 2 inflates the right-icon layout and 3 the error-icon layout; any other
			// value, including the default 0, adds no icon.
			if (2 == iconType) {
				iconView = View.inflate(view.getContext(), LayoutRes.paybase__toast_icon_right, null);
			} else if (3 == iconType) {
				iconView = View.inflate(view.getContext(), LayoutRes.paybase__toast_icon_error, null);
			}
			if (iconView != null) {
				addIconView(iconView);
			}
		}
		super.show();
	}

}
