/*
 * Bottom-anchored picker dialog with one or two scroll wheels whose contents come from adapters
 * supplied by a subclass. onCreate asks createLeftAdapter and createRightAdapter for adapters and
 * drops to single-wheel mode when the right one is null. It then wires the wheels, colors and
 * listeners; the wheel listeners are built with this dialog so they can reach its state. Confirm
 * reads the item at each adapter's current index, hands the pair to OnConfirmListener and
 * dismisses, while cancel only dismisses. highlightSelected restyles an adapter's text views by
 * matching their text.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.android.paybase.ColorRes;
import com.meituan.android.paybase.IdRes;
import com.meituan.android.paybase.LayoutRes;
import com.meituan.android.paybase.StyleResources;
import com.meituan.android.paybase.widgets.wheelview.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelChooseDialog<T> extends Dialog implements View.OnClickListener
{
    private WheelView leftWheel;
    private WheelView rightWheel;
    private int selectedTextColor;
    private int normalTextColor;
    WheelTextAdapter rightAdapter;
    WheelTextAdapter leftAdapter;
    /**
     * Starts at 2 and drops to 1 in onCreate when createRightAdapter returns null; it picks the
     * left text size, hides the right wheel and decides whether right listeners are added.
     */
    private int wheelCount;
    /**
     * Left size 21 and right size 19 apply only with two wheels; a lone left wheel uses 17
     * instead.
     */
    private int leftTextSize;
    private int rightTextSize;
    /**
     * Both lists start empty and are replaced in onCreate by the adapters' own item lists, so
     * confirm indexes the same data the wheels show.
     */
    private List<T> rightItems;
    private List<T> leftItems;
    /**
     * Called on confirm with no null check, so it must be non-null whenever the confirm button can
     * be pressed.
     */
    private OnConfirmListener callback;

    public WheelChooseDialog(final Context context, final OnConfirmListener onConfirmListener) {
        super(context, StyleResources.paybase__TransparentDialog);
        this.wheelCount = 2;
        this.leftTextSize = 21;
        this.rightTextSize = 19;
        this.rightItems = new ArrayList<T>();
        this.leftItems = new ArrayList<T>();
        this.callback = onConfirmListener;
    }
    
    // Enlarges and highlights the item whose text matches, resets all others.
    final void highlightSelected(final String s, final WheelTextAdapter wheelTextAdapter) {
        // Every text view the adapter hands back is visited: with texts "4", "5", "6" and s "5",
        // only "5" becomes size 20 in the selected color, and the other two become 16 in the
        // normal color. If nothing matches, all are reset, and a null s throws because equals is
        // called on it. Both colors are read in onCreate, so before that they are 0.
        final ArrayList textViews = wheelTextAdapter.getTextViews();
        for (int size = textViews.size(), i = 0; i < size; ++i) {
            final TextView textView = (TextView) textViews.get(i);
            if ((s).equals(textView.getText().toString())) {
                textView.setTextSize(20);
                textView.setTextColor(this.selectedTextColor);
            }
            else {
                textView.setTextSize(16);
                textView.setTextColor(this.normalTextColor);
            }
        }
    }
    
    @Override
    public final void onClick(final View view) {
        final int id = view.getId();
        if (id == IdRes.datePicker_cancel) {
            this.dismiss();
        }
        else if (id == IdRes.datePicker_confirm) {
            // The left value is always read, so leftItems must hold an entry at the left adapter's
            // current index.
            final Object value = this.leftItems.get(this.leftAdapter.getCurrentIndex());
            Object value2;
            // In single-wheel mode rightAdapter is null, so the right value passed on is null.
            if (this.rightAdapter != null && this.rightItems != null) {
                value2 = this.rightItems.get(this.rightAdapter.getCurrentIndex());
            }
            else {
                value2 = null;
            }
            // The listener runs before dismiss is called.
            this.callback.onConfirm(value, value2);
            this.dismiss();
        }
    }
    
    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Both adapters are created first because wheelCount, the text sizes and the listener
        // setup below all depend on whether the right adapter exists.
        this.leftAdapter = this.createLeftAdapter();
        this.rightAdapter = this.createRightAdapter();
        if (this.rightAdapter == null) {
            this.wheelCount = 1;
        }
        final Window window = this.getWindow();
        // Clearing the decor padding together with width -1 (MATCH_PARENT)
        // and height -2 (WRAP_CONTENT) lets the sheet span the full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = -1;
        attributes.height = -2;
        window.setAttributes(attributes);
        // Inflating with a null parent discards the root layout params from the layout file, so
        // setContentView supplies MATCH_PARENT for both sides.
        final View inflate = LayoutInflater.from(this.getContext()).inflate(LayoutRes.paybase__wheel_choose_dialog, (ViewGroup)null);
        this.setContentView(inflate, new ViewGroup.LayoutParams(-1, -1));
        inflate.findViewById(IdRes.datePicker_cancel).setOnClickListener((View.OnClickListener)this);
        inflate.findViewById(IdRes.datePicker_confirm).setOnClickListener((View.OnClickListener)this);
        // Colors are fetched before any adapter is configured, since the adapters receive them
        // below and highlightSelected uses them later.
        this.selectedTextColor = this.getContext().getResources().getColor(ColorRes.paybase__base_green);
        this.normalTextColor = this.getContext().getResources().getColor(ColorRes.paybase__text_color_3);
        this.leftWheel = (WheelView)inflate.findViewById(IdRes.wheel_left);
        this.rightWheel = (WheelView)inflate.findViewById(IdRes.wheel_right);
        // The hidden right wheel and divider let the left wheel take the whole row.
        if (this.wheelCount != 2) {
            this.rightWheel.setVisibility(View.GONE);
            // Looked up through the dialog, which works because setContentView has already
            // attached the inflated layout.
            this.findViewById(IdRes.divider).setVisibility(View.GONE);
        }
        // Clears the list made in the constructor, then swaps in the adapter's own list.
        this.leftItems.clear();
        this.leftItems = this.leftAdapter.getItems();
        this.leftAdapter.setTextSize(this.wheelCount == 2 ? this.leftTextSize : 17);
        this.leftAdapter.setSelectedTextColor(this.selectedTextColor);
        this.leftAdapter.setNormalTextColor(this.normalTextColor);
        this.leftWheel.setViewAdapter(this.leftAdapter);
        // Moves the wheel to the index the adapter reports, so the wheel matches what confirm will
        // read if the user never scrolls.
        this.leftWheel.setCurrentItem(this.leftAdapter.getCurrentIndex());
        if (this.wheelCount == 2) {
            if (this.rightAdapter == null) {
                this.wheelCount = 1;
            }
            else {
                this.rightItems.clear();
                this.rightItems = this.rightAdapter.getItems();
                this.rightAdapter.setTextSize(this.rightTextSize);
                this.rightAdapter.setSelectedTextColor(this.selectedTextColor);
                this.rightAdapter.setNormalTextColor(this.normalTextColor);
                this.rightWheel.setViewAdapter(this.rightAdapter);
                this.rightWheel.setCurrentItem(this.rightAdapter.getCurrentIndex());
            }
        }
        // Right listeners are attached only when the right wheel is shown; the left wheel gets its
        // listeners in either mode.
        if (this.wheelCount == 2) {
            this.rightWheel.addChangingListener(RightWheelListenerFactory.create(this));
            this.rightWheel.addScrollingListener(new RightWheelChangeListener(this));
        }
        this.leftWheel.addChangingListener(LeftWheelListenerFactory.create(this));
        this.leftWheel.addScrollingListener(new LeftWheelChangeListener(this));
    }
    
    /**
     * Called once from onCreate and used without a null check, so it must return a non-null
     * adapter.
     */
    public abstract WheelTextAdapter createLeftAdapter();
    
    /**
     * Returning null gives a single left wheel and a null right value on confirm.
     */
    protected abstract WheelTextAdapter createRightAdapter();
    
    public interface OnConfirmListener
    {
        /**
         * leftValue comes from the left adapter's items, and rightValue from the right adapter's
         * items or null with one wheel.
         */
        void onConfirm(final Object leftValue, final Object rightValue);
    }
}
