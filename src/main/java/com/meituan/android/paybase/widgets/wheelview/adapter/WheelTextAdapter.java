/*
 * Subclasses supply the item count and each item's text. getItem inflates the item layout, finds
 * its TextView and sets the text. It sets the size in sp and picks a colour by comparing the
 * item's index to currentIndex. Each TextView it makes is recorded in textViews. The index, size
 * and colours are read only when a view is built, so the setters affect later getItem calls and
 * not views already made.
 */
package com.meituan.android.paybase.widgets.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Gives a wheel its item views: each one the item layout with the item's text, in the selected
 * colour for the current index and the normal colour for the rest.
 */
public abstract class WheelTextAdapter {
    protected final Context context;
    protected final ArrayList items;
    private final int itemLayout;
    private final int textViewId;
    /**
     * Holds one entry per getItem call, in creation order. getTextViews returns this list itself,
     * and WheelView clears it before rebuilding.
     */
    private final ArrayList<TextView> textViews = new ArrayList<>();
    private int currentIndex;
    /**
     * The size is in sp and stays 16 unless setTextSize is called before items are built.
     */
    private int textSize = 16;
    /**
     * Both colours are 0 until their setters run, and a colour int of 0 is fully transparent.
     */
    private int selectedTextColor;
    private int normalTextColor;

    protected WheelTextAdapter(Context context, int itemLayout, int textViewId, int currentIndex, ArrayList items) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.textViewId = textViewId;
        this.currentIndex = currentIndex;
        this.items = items;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public View getItem(int index, ViewGroup parent) {
        // Inflating without attaching leaves the caller to add the view, which WheelView does.
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        // The layout's root may itself be the TextView. Otherwise textViewId must name a TextView
        // inside the layout, or setText below throws NullPointerException.
        TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(textViewId);
        textView.setText(getItemText(index));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The colour is fixed when the view is built, so for example currentIndex 2 colours only
        // the third item as selected.
        textView.setTextColor(index == currentIndex ? selectedTextColor : normalTextColor);
        textViews.add(textView);
        return view;
    }

    public ArrayList<TextView> getTextViews() {
        return textViews;
    }

    public ArrayList getItems() {
        return items;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        // This only stores the index and recolours no existing view.
        this.currentIndex = currentIndex;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }
}
