/* Stand-in for React Native (not served): lists the title and frames of a JS error. */
package com.facebook.react.devsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.react.devsupport.interfaces.StackFrame;

public class StackAdapter extends BaseAdapter {
    private final String mTitle;
    private final StackFrame[] mStack;

    public StackAdapter(String title, StackFrame[] stack) {
        mTitle = title;
        mStack = stack == null ? new StackFrame[0] : stack;
    }

    @Override
    public int getCount() {
        return mStack.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? mTitle : mStack[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * React Native inflates separate layouts for the title row and the frame rows; this stub uses
     * a plain TextView for each.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        if (position == 0) {
            view.setText(mTitle);
        } else {
            StackFrame frame = mStack[position - 1];
            view.setText(frame.getMethod() + "\n" + frame.getFileName() + ":" + frame.getLine() + ":" + frame.getColumn());
        }
        return view;
    }
}
