/*
 * Shows the remembered accounts that can log in with one tap and reports what is shown to the
 * metrics and funnel helpers. The constructor copies the beans and works out, for each row, the
 * login api type to show and its recommend type. These are kept in three parallel lists (mData,
 * showApiTypes, preferApiTypes) whose indices must stay aligned. Binding fills each row and
 * switches between a login button and a delete button according to manager mode, and it skips
 * exposure reports while a refresh is in progress. Button taps go from the ViewHolder to
 * OnItemClickListener, and a comma-joined summary of the types and the row count is kept in static
 * fields.
 */
package com.meituan.passport.login.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.singleton.NamedThreadFactory;
import com.meituan.passport.R;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.exception.babel.MetricsUtil;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.ReSizeDownloadHook;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.utils.LoginFunnelManager;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.Utils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.ArrayList;
import java.util.List;

public class MultipleRecommendAdapter extends RecyclerView.Adapter<MultipleRecommendAdapter.ViewHolder> {
    /**
     * Static, so these hold the values from whichever adapter instance last built or changed its
     * list; only updateTypeAndCnt writes them.
     */
    private static int multiRecommendCnt;
    private static String multiRecommendType = "";
    // 是否是管理状态
    private boolean isInManager;
    //是否是刷新界面动作
    private boolean isRefresh;
    // 需要展示的ApiType
    private List<Integer> showApiTypes;
    // showApiType所对应的推荐类型
    private List<String> preferApiTypes;
    private OnItemClickListener mListener;
    private List<RecommendBean> mData;

    /**
     * The list is copied, so removals here never change the caller's list.
     * createMultiRecommendParams must run after mData is set because it iterates mData to fill the
     * two type lists.
     */
    public MultipleRecommendAdapter(List<RecommendBean> list, OnItemClickListener listener) {
        mData = new ArrayList<>(list);
        showApiTypes = new ArrayList<>(mData.size());
        preferApiTypes = new ArrayList<>(mData.size());
        this.mListener = listener;

        createMultiRecommendParams();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.passport_multiple_fragment_item, parent, false);
        return new ViewHolder(this, view, mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so a later click passes the same api type this row was bound with.
        holder.showApiType = showApiTypes.get(position);
        RecommendBean bean = mData.get(position);
        holder.phoneNum.setText(bean.phoneNum);

        //更新界面不需要检测
        if (!isRefresh) {
            // The row's api type is mapped to a login type, then to a funnel type, and both go to
            // the phone-number exposure report.
            String realLoginType = RecommendUserManager.getInstance().getRealLoginType(holder.showApiType);
            String realType = LoginFunnelManager.getInstance().getRealType(realLoginType);

            checkKeyMsgShown(holder.phoneNum, realLoginType, realType);
        }

        // When isSystemUsername is 1 the user name is hidden and the phone number is pinned to the
        // parent's top. Otherwise the top constraint captured when the holder was created is
        // restored, because a recycled holder may still carry the pinned value from an earlier
        // row.
        if (bean.isSystemUsername == 1) {
            ViewGroup.LayoutParams params = holder.phoneNum.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                holder.phoneNum.setLayoutParams(params);
            }
            holder.userName.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = holder.phoneNum.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).topToTop = holder.phoneNumTopToTop;
                holder.phoneNum.setLayoutParams(params);
            }
            holder.userName.setVisibility(View.VISIBLE);
            holder.userName.setText(bean.userName);
        }
        // Manager mode swaps the login button for the delete button. A login-button exposure is
        // reported only in normal mode and only when not refreshing.
        if (isInManager) {
            holder.loginButton.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.loginButton.setVisibility(View.VISIBLE);
            holder.deleteTv.setVisibility(View.GONE);

            if (!isRefresh) {
                MetricsUtil.reportLoginBtn(RecommendUserManager.getInstance().getRealLoginType(holder.showApiType), "曝光");
            }
        }

        // The last-login tag can appear only on the first row, and only when isLastLogin is 1. The
        // posted check runs after layout: if the visible rect is narrower than the view's own
        // width, the tag is partly clipped, so it is hidden.
        if (position == 0 && bean.isLastLogin == 1) {
            holder.lastLogin.setVisibility(View.VISIBLE);
            holder.lastLogin.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    holder.lastLogin.getGlobalVisibleRect(rect);
                    if (rect.width() < holder.lastLogin.getWidth()) {
                        holder.lastLogin.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            holder.lastLogin.setVisibility(View.INVISIBLE);
        }

        // 600 gets the WeChat drawable and 700 gets the QQ drawable. Any other type keeps the
        // small icon's space but hides it.
        switch (holder.showApiType) {
            case 600:
                holder.oauthSmallIcon.setVisibility(View.VISIBLE);
                holder.oauthSmallIcon.setImageResource(R.drawable.passport_wechat_ic_normal);
                break;
            case 700:
                holder.oauthSmallIcon.setVisibility(View.VISIBLE);
                holder.oauthSmallIcon.setImageResource(R.drawable.passport_qq_ic_normal);
                break;
            default:
                holder.oauthSmallIcon.setVisibility(View.INVISIBLE);
                break;
        }

        // The avatar loads through the plugin hook, which asks ReSizeDownload for a target size
        // and then calls its success or failure method.
        PassportPlugins.getInstance().getImageDownloadHook().downloadBitmap(bean.avatarUrl, new ReSizeDownload(holder.avatar));
    }

    /**
     * Download callback bound to one avatar ImageView: it requests a fixed 58dp square converted
     * with Utils.dip2px, sets the bitmap on success, and falls back to the default avatar drawable
     * on failure.
     */
    private static class ReSizeDownload extends ReSizeDownloadHook {

        private ImageView avatarView;

        public ReSizeDownload(ImageView avatarView) {
            this.avatarView = avatarView;
        }

        @Override
        public void getSize(SizeReadyCallback sizeCallback) {
            sizeCallback.onSizeReady(Utils.dip2px(NamedThreadFactory.getContext(), 58f),
                    Utils.dip2px(NamedThreadFactory.getContext(), 58f));
        }

        @Override
        public void onLoadFailed() {
            if (avatarView != null) {
                avatarView.setImageResource(R.drawable.pic_avatar);
            }
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            if (avatarView != null) {
                avatarView.setImageBitmap(bitmap);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public ImageView oauthSmallIcon;
        public TextView phoneNum;
        public TextView userName;
        public TextView lastLogin;
        public Button loginButton;
        public TextView deleteTv;
        /**
         * -999 is the same "no type" value that getOperatorShowApi returns; every bind overwrites
         * it.
         */
        public int showApiType = -999;
        /**
         * Captured once in the constructor from the inflated layout, so onBindViewHolder can put
         * the phone number's original top constraint back.
         */
        private int phoneNumTopToTop = ConstraintLayout.LayoutParams.UNSET;

        public ViewHolder(final MultipleRecommendAdapter adapter, View itemView, final OnItemClickListener listener) {
            super(itemView);

            avatar = itemView.findViewById(R.id.multiple_recommend_big_image);
            oauthSmallIcon = itemView.findViewById(R.id.multiple_recommend_small_image);
            phoneNum = itemView.findViewById(R.id.multiple_recommend_phone_num);
            ViewGroup.LayoutParams phoneParams = phoneNum.getLayoutParams();
            if (phoneParams instanceof ConstraintLayout.LayoutParams) {
                phoneNumTopToTop = ((ConstraintLayout.LayoutParams) phoneParams).topToTop;
            }
            userName = itemView.findViewById(R.id.multiple_recommend_username);
            lastLogin = itemView.findViewById(R.id.multiple_recommend_last_login);
            loginButton = itemView.findViewById(R.id.multiple_recommend_login_btn);
            // Both buttons share btnAction, which tells them apart by view id.
            loginButton.setOnClickListener(v -> {
                btnAction(adapter, listener, v);
            });
            deleteTv = itemView.findViewById(R.id.multiple_recommend_delete_btn);
            deleteTv.setOnClickListener(v -> {
                btnAction(adapter, listener, v);
            });
        }

        /**
         * Reads the adapter position at click time, so removals made after binding are taken into
         * account; NO_POSITION ignores the click. Any view whose id is not the login button is
         * treated as a remove action.
         */
        private void btnAction(MultipleRecommendAdapter adapter, OnItemClickListener listener, View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && adapter != null && adapter.mData != null) {
                    RecommendBean bean = adapter.mData.get(position);
                    if (v.getId() == R.id.multiple_recommend_login_btn) {
                        listener.onButtonClick(position, OnItemClickListener.ACTION_LOGIN, bean, showApiType);
                    } else {
                        listener.onButtonClick(position, OnItemClickListener.ACTION_REMOVE, bean, showApiType);
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * action carries ACTION_LOGIN or ACTION_REMOVE; showApiType is the row's api type as it was
     * bound.
     */
    public interface OnItemClickListener {
        int ACTION_LOGIN = 1;
        int ACTION_REMOVE = 2;

        void onButtonClick(int position, int action, RecommendBean bean, int showApiType);
    }

    /**
     * 上报界面是否展示了手机号
     */
    private void checkKeyMsgShown(TextView view, String nextLoginType, String preferType) {
        // A null, non-visible or empty-text view reports nothing.
        if (!(view != null && view.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(view.getText()))) {
            return;
        }

        //只上报手机号
        MetricsUtil.reportUserKeyMsgShow(nextLoginType, preferType, "手机号");
    }

    /**
     * For each bean, RecommendHelper picks the api type to show, which is mapped to a recommend
     * type and appended with a comma. Two types "a" and "b" produce "a,b,", which updateTypeAndCnt
     * trims to "a,b". Module exposure is then reported once per row.
     */
    private void createMultiRecommendParams() {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < mData.size(); i++) {
            int showType = RecommendHelper.getInstance().showWhichRecommendLoginType(mData.get(i));
            showApiTypes.add(showType);

            String type = LoginFunnelManager.getInstance().getRealRecommendType(showType);
            preferApiTypes.add(type);

            builder.append(type).append(",");
        }

        reportShowMonitor(showApiTypes);

        updateTypeAndCnt(builder);
    }

    private void reportShowMonitor(List<Integer> showApiTypes) {
        for (Integer showType :
                showApiTypes) {
            MetricsUtil.reportModuleShow(RecommendUserManager.getInstance().getRealLoginType(showType));
        }
    }

    /**
     * Rebuilds the summary from the remaining preferApiTypes after a removal without asking
     * RecommendHelper again, so each row keeps the types first computed for it.
     */
    private void updateMultiRecommendParams() {
        StringBuilder builder = new StringBuilder();

        for (String type : preferApiTypes) {
            builder.append(type).append(",");
        }

        updateTypeAndCnt(builder);
    }

    /**
     * Drops the trailing comma; an empty list gives "" and a count of 0. The count comes from
     * mData.size(), so call this only after mData reflects the change.
     */
    private void updateTypeAndCnt(StringBuilder builder) {
        if (builder == null) {
            return;
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        multiRecommendType = builder.toString();
        multiRecommendCnt = mData.size();
    }

    /**
     * Returns the first operator type in row order, or -999 when there is none.
     */
    public int getOperatorShowApi() {
        for (Integer showApi : showApiTypes) {
            if (LoginUtils.isOperatorType(showApi)) {
                return showApi;
            }
        }

        return -999;
    }

    public static int getMultiRecommendCnt() {
        return multiRecommendCnt;
    }

    public static String getMultiRecommendType() {
        return multiRecommendType;
    }

    /**
     * Out-of-range positions are ignored. All three lists lose the same index so they stay
     * aligned, and then the static summary is rebuilt.
     */
    public void removeData(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            //同时删除类型数据
            showApiTypes.remove(position);
            preferApiTypes.remove(position);
            notifyItemRemoved(position);

            updateMultiRecommendParams();
        }
    }

    /**
     * 更新列表展示内容
     *
     * @param isInManager 是否是管理
     * @param isRefresh   是否是刷新,刷新的时候不再上报曝光或其它数据
     */
    public void updateAllData(boolean isInManager, boolean isRefresh) {
        // If manager mode is unchanged, the method returns before storing isRefresh or rebinding.
        // Once isRefresh is stored as true, nothing here sets it back, so later binds in this
        // adapter skip exposure reports.
        if (this.isInManager == isInManager)
            return;

        this.isInManager = isInManager;
        this.isRefresh = isRefresh;

        notifyDataSetChanged();
    }

}
