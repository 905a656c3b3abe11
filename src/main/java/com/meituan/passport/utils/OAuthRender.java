/*
 * Builds a row of tappable login icons inside a horizontal container from a list of OAuthItem
 * entries. The constructor copies the items and takes the container's Context. Calling apply, or
 * notifyDataChanged with new items, clears the container and adds one ImageView per item. All
 * icons share one 43dp square LayoutParams whose side margins depend on how many items there are.
 * Each icon passes taps to whichever listener is set when the tap happens, carries its item type
 * as its tag, and gets a readable content description from that type; apply and notifyDataChanged
 * are marked for the main thread.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.core.content.ContextCompat;

import com.meituan.passport.R;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.OAuthItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OAuthRender {

    /**
     * Private copy of the items that is never null, so later changes to the caller's list do not
     * reach the row until notifyDataChanged is called.
     */
    private List<OAuthItem> thirdLoginDatas;
    private LinearLayout hostView;

    private OnItemClickListener itemClickListener;

    private Context context;


    /**
     * container must be non-null because init reads its Context right away; a null items list
     * gives an empty row.
     */
    public OAuthRender(List<OAuthItem> items, LinearLayout container) {
        if (items != null) {
            thirdLoginDatas = new ArrayList<>(items);
        } else {
            thirdLoginDatas = new ArrayList<>();
        }

        hostView = container;

        init();
    }

    /**
     * Maps an item type to a localized label used as the icon's content description. It returns
     * null before a Context is known, and a null item or any unrecognised type falls back to the
     * generic login label; for example, type "weixin" gives passport_login_type_wechat.
     */
    private String getLoginTypeName(OAuthItem oAuthItem) {
        if (context == null) return null;
        if (oAuthItem == null) {
            return context.getString(R.string.passport_login_type_login);
        }
        switch (oAuthItem.type) {
            case "tencent":
                return context.getString(R.string.passport_login_type_qq);
            case "weixin":
                return context.getString(R.string.passport_login_type_wechat);

            case "verification_code/password":
                return context.getString(R.string.passport_login_type_phone);
            case "password_free":
                return context.getString(R.string.passport_login_type_operator);
            default:
                return context.getString(R.string.passport_login_type_login);
        }
    }

    private void render() {

        // Clearing first keeps repeated apply calls from stacking duplicate icons.
        hostView.removeAllViews();

        if (thirdLoginDatas == null) {
            return;
        }

        final int dataCount = thirdLoginDatas.size();

        // One params object is reused for every child, so all icons get the same size and margins.
        LinearLayout.LayoutParams logoLayout = new LinearLayout.LayoutParams(
                Utils.dip2px(getContext(), 43f),
                Utils.dip2px(getContext(), 43f));

        // Fewer icons get wider side margins to spread across the row; with four items each icon
        // takes 11 + 43 + 11 = 65dp. Counts outside 2 to 5 keep zero margins.
        switch (dataCount) {
            case 5:
                logoLayout.setMargins(
                        Utils.dip2px(getContext(), 7.5f),
                        0,
                        Utils.dip2px(getContext(), 7.5f),
                        0);
                break;

            case 4:
                logoLayout.setMargins(
                        Utils.dip2px(getContext(), 11f),
                        0,
                        Utils.dip2px(getContext(), 11f),
                        0);
                break;

            case 3:
                logoLayout.setMargins(
                        Utils.dip2px(getContext(), 12.5f),
                        0,
                        Utils.dip2px(getContext(), 12.5f),
                        0);
                break;

            case 2:
                logoLayout.setMargins(
                        Utils.dip2px(getContext(), 25f),
                        0,
                        Utils.dip2px(getContext(), 25f),
                        0);
                break;
        }

        // The read-only view stops wrap from changing the stored list.
        wrap(hostView, Collections.unmodifiableList(thirdLoginDatas), logoLayout);
    }

    private void wrap(LinearLayout container, List<OAuthItem> oauthTypeList, LinearLayout.LayoutParams oauthLayout) {
        for (int i = 0; i < oauthTypeList.size(); ++i) {
            container.addView(getLoginItem(oauthTypeList.get(i)), oauthLayout);
        }
    }


    /**
     * Builds one icon view; a null item gives a bare ImageView with no image, listener, tag or
     * description.
     */
    public View getLoginItem(OAuthItem oAuthItem) {
        ImageView itemImageView = new ImageView(getContext());
        if (oAuthItem != null) {
            try {
                Drawable loginTypeImage;
                // password_free items pick their image from the current operator hook: "0" uses
                // telephoneRes, "1" uses mobileRes, and any other value, null included, uses
                // unicomRes.
                if (TextUtils.equals(oAuthItem.type, "password_free")) {
                    String operatorType = PassportPlugins.getInstance().getCurrentOperatorHook().getOperator();
                    if (TextUtils.equals(operatorType, "0")) {
                        loginTypeImage = ContextCompat.getDrawable(getContext(), oAuthItem.telephoneRes);
                    } else if (TextUtils.equals(operatorType, "1")) {
                        loginTypeImage = ContextCompat.getDrawable(getContext(), oAuthItem.mobileRes);
                    } else {
                        loginTypeImage = ContextCompat.getDrawable(getContext(), oAuthItem.unicomRes);
                    }
                } else {
                    loginTypeImage = ContextCompat.getDrawable(getContext(), oAuthItem.imageRes);
                }

                itemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                itemImageView.setImageDrawable(loginTypeImage);
            } catch (Resources.NotFoundException e) {
                LogUtil.throwExceptionIfDebug(e);
            }
            // The listener field is read at click time, so setItemClickListener can be called
            // after apply.
            itemImageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(oAuthItem);
                }
            });
            itemImageView.setTag(oAuthItem.type);
            itemImageView.setContentDescription(getLoginTypeName(oAuthItem));
        }
        return itemImageView;
    }

    @MainThread
    public void notifyDataChanged(final List<OAuthItem> data) {
        // Refills the existing list instead of replacing it, so the field stays non-null; a null
        // data list empties the row.
        thirdLoginDatas.clear();
        if (data != null) {
            thirdLoginDatas.addAll(data);
        }
        apply();
    }

    private Context getContext() {
        return context;
    }

    private void init() {
        context = hostView.getContext();
    }

    @MainThread
    public OAuthRender apply() {
        render();
        return this;
    }

    public OAuthRender setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(OAuthItem oAuthItem);
    }
}
