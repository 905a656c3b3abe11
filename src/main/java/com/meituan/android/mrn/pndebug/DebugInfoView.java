/*
 * A floating panel, shown through the WindowManager, that displays prefetch counts for the top
 * page and can be dragged across the screen. The constructor inflates the layout, sizes it to the
 * screen width less 20dp, publishes its size in the static fields and wires the buttons to
 * DebugManager. updateInfo refreshes the counts from DebugManager. Touch handling records the grab
 * point on down and moves the window on each move. setParams must be called before the first drag,
 * because moving writes into those parameters.
 */
package com.meituan.android.mrn.pndebug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.util.JarvisReporter;
import com.meituan.android.mrn.prefetch.PrefetchModel;
import com.meituan.android.mrn.prefetch.debug.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Description：悬浮窗
 */
public class DebugInfoView extends LinearLayout {

    private View layoutView;
    private Button btnMore;
    private Button btnMismatch;
    private Button btnClose;
    private TextView tvRequest;
    private TextView tvMatch;
    private TextView tvTransfer;
    private TextView tvUpdate;
    private TextView tvReduce;

    /**
     * The window parameters this view was added with; updateViewPosition changes its x and y.
     */
    private WindowManager.LayoutParams mParams;
    private WindowManager windowManager;

    // viewWidth、viewHeight 窗口宽高
    public static int viewWidth;
    /**
     * Written by every constructor call, so they hold the size of the most recently built panel.
     */
    public static int viewHeight;
    /**
     * Shared across instances; 0 means it has not been read yet, or that the lookup failed and
     * will be tried again.
     */
    private static int statusBarHeight;

    // 屏幕宽度
    private int screenWidth;

    //手指坐标
    private float xInScreen;
    /**
     * Screen positions have the status-bar height taken off; the InView values are the touch
     * offset inside the panel at ACTION_DOWN.
     */
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInView;
    private float yInView;

    Context mContext;

    public DebugInfoView(Context context) {
        super(context);
        mContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        LayoutInflater.from(context).inflate(R.layout.mrn_prefetch_debug_info, this);

        layoutView = findViewById(R.id.debug_info_layout);
        // Leaves 20dp of total width between the panel and the screen edges.
        layoutView.getLayoutParams().width = screenWidth - JarvisReporter.dip2px(context, 20.0F);
        viewWidth = layoutView.getLayoutParams().width;
        viewHeight = layoutView.getLayoutParams().height;

        btnMore = (Button) layoutView.findViewById(R.id.more_btn);
        btnMismatch = (Button) layoutView.findViewById(R.id.mismatch_btn);
        btnClose = (Button) layoutView.findViewById(R.id.close_btn);
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.openDebugDetail(mContext);
            }
        });
        // The mismatch button opens the same detail screen as the more button.
        btnMismatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.openDebugDetail(mContext);
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugManager.closeDebug(mContext);
            }
        });

        tvRequest = (TextView) layoutView.findViewById(R.id.request_count);
        tvMatch = (TextView) layoutView.findViewById(R.id.match_count);
        tvTransfer = (TextView) layoutView.findViewById(R.id.transfer_count);
        tvUpdate = (TextView) layoutView.findViewById(R.id.update_count);
        tvReduce = (TextView) layoutView.findViewById(R.id.reduce_time);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // The status-bar height is read by reflection from the platform's internal dimen
                // resource id; on any exception the cached value stays 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 更新浮动窗口位置
     */
    private void updateViewPosition() {
        // Subtracting the grab offset keeps the grabbed point under the finger: grabbed at (40,30)
        // with the finger at (500,830), the window moves to (460,800).
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        //设置没有动画
        mParams.windowAnimations = 0;
        windowManager.updateViewLayout(this, mParams); // 刷新显示
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every event, so the view keeps receiving the move events of the
        // gesture; only down and move are handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Makes the panel background fully opaque when a drag starts.
                touchBegin();
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                updateViewPosition();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Transfer count is the total minus the valid count, floored at 0: 5 requests with 3 valid
     * give 2, while 5 with 6 valid give 0.
     */
    public void updateInfo() {
        List<PrefetchModel> list = DebugManager.getInstance().getTopPage();
        if (list != null && list.size() > 0) {
            tvRequest.setText(String.valueOf(list.size()));
            tvMatch.setText(String.valueOf(DebugManager.getInstance().getTopValidCount()));
            int transferCount = list.size() - DebugManager.getInstance().getTopValidCount();
            if (transferCount <= 0) {
                transferCount = 0;
            }
            tvTransfer.setText(String.valueOf(transferCount));
            tvUpdate.setText(String.valueOf(DebugUtils.getUpdateCount(list)));
            tvReduce.setText(DebugUtils.getReduceTime(list));
        } else {
            tvRequest.setText("0");
            tvMatch.setText("0");
            tvTransfer.setText("0");
            tvUpdate.setText("0");
            tvReduce.setText("0ms");
        }
        // The mismatch button is shown only while DebugManager holds page comparison entries.
        if (DebugManager.getInstance().pageCompareList.size() > 0) {
            btnMismatch.setVisibility(VISIBLE);
        } else {
            btnMismatch.setVisibility(GONE);
        }
    }

    private void touchBegin() {
        layoutView.getBackground().setAlpha(255);
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
